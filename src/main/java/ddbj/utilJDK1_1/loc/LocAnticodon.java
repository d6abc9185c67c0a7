/*
 * Holds an anticodon location of the form "(pos:<location>,aa:<symbol>)" as its five parsed parts.
 * Parsing runs on a look-ahead copy of a Context and builds a node only when all five parts match
 * in order. Range and block queries and shift hand their work to the pos part. Both cut methods
 * throw an Error, and the four splice methods throw an Exception. accept visits the node first and
 * then its parts in text order. main prints a table of parse results for sample strings.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.util.Dictionary;

//
//	LocAnticodon [位置表現]
//		<anticodon>	::= (pos:<anticodon_pos>,aa:<symbol>)
//		<anticodon_pos> ::= <location>
//
public class LocAnticodon extends LocRelative {

    //'(pos:'
    protected LocOperator loperator;

    /**
     * Every range and block query below delegates to this part, so a node with a null pos throws
     * NullPointerException from those methods.
     */
    protected LocAnticodonPos anticodonPos;

    //',aa:'
    protected LocOperator moperator;

    //アミノ酸シンボル
    protected LocEntry entry;

    //位置表現の終り')'
    protected LocOperator roperator;

    //construct method.
    public LocAnticodon(String test, LocOperator loperator,
                        LocAnticodonPos anticodonPos, LocOperator moperator,
                        LocEntry entry, LocOperator roperator) {
        // The given text is passed to super unchanged; the parts are not checked against it.
        super(test);
        this.loperator = loperator;
        this.anticodonPos = anticodonPos;
        this.moperator = moperator;
        this.entry = entry;
        this.roperator = roperator;
    }

    //construct method.
    public LocAnticodon(LocOperator loperator,
                        LocAnticodonPos anticodonPos, LocOperator moperator,
                        LocEntry entry, LocOperator roperator) {
        // The leading "" makes the + operators join strings, so the text is the concatenation of
        // each part's toString; a null part appears as "null".
        this("" + loperator + anticodonPos + moperator + entry + roperator,
                loperator, anticodonPos, moperator, entry, roperator);
    }

    /**
     * Supplies the three standard operator tokens, so a caller needs only the pos part and the
     * amino-acid symbol.
     */
    public LocAnticodon(LocAnticodonPos anticodonPos, LocEntry entry) {
        this(new LocOperator("(pos:"), anticodonPos,
                new LocOperator(",aa:"), entry, new LocOperator(")"));
    }

    public LocEntry getSymbol() {
        return entry;
    }

    public boolean includesMin(int point) {
        return anticodonPos.includesMin(point);
    }

    public boolean includesMax(int point) {
        return anticodonPos.includesMax(point);
    }

    public boolean includes1(int point) {
        return anticodonPos.includes1(point);
    }

    public boolean includes2(int point) {
        return anticodonPos.includes2(point);
    }

    public int minBlock(int[] frames) {
        return anticodonPos.minBlock(frames);
    }

    public int maxBlock(int[] frames) {
        return anticodonPos.maxBlock(frames);
    }

    /**
     * Returns a new node whose pos is shifted; the operator and entry objects are reused. The cast
     * throws ClassCastException if the pos part's shift returns a different type.
     */
    public LocRelative shift(int value) {
        return new LocAnticodon(loperator,
                (LocAnticodonPos) anticodonPos.shift(value),
                moperator, entry, roperator);
    }

    /**
     * Error is not a subclass of Exception, so callers that catch Exception do not stop this.
     */
    public LocRelative cut(int shift, int length) {
        throw new Error("Invalid attempt to cut inside <anticodon>.");
    }

    public LocRelative cut(int shift, int[] frames, String[] lines) {
        throw new Error("Invalid attempt to cut inside <anticodon>.");
    }

    /**
     * The parameter dictionary is ignored and the node itself is returned.
     */
    public LocVariable rename(Dictionary parameter) {
        return (LocVariable) this;
    }

    /**
     * Both partial tests answer false whatever the pos part contains.
     */
    public boolean partial5() {
        return false;
    }

    public boolean partial3() {
        return false;
    }

    public String splice(String sequenceSymbol,
                         NucleotideSequencer sequencer,
                         boolean isCircular)
            throws Exception {
        throw new Exception("not for splice.");
    }

    public NucleotideFragment[] splice(String symbol, boolean isCircular)
            throws Exception {
        throw new Exception("not for splice.");
    }

    public int splice(LocDescription description,
                      boolean isCircular)
            throws Exception {
        throw new Exception("not for splice.");
    }

    public int splice()
            throws Exception {
        throw new Exception("not for splice.");
    }

    //位置表現「(pos:<anticodon_pos>,aa:<symbol>)」を切出し、ANTICODON類(附属情報)の
    //位置表現となる
    public static LocAnticodon parseAnticodon(Context context) {
        // All parsing works on preContext; the original context is used, through takeApart, only
        // after every part has matched.
        Context preContext = context.lookAhead();

        LocOperator loperator;
        LocAnticodonPos anticodonPos;
        LocOperator moperator;
        LocEntry entry;
        LocOperator roperator;

        // The && chain stops at the first part that fails, and each parse continues on preContext
        // from where the one before it stopped.
        if (accept((loperator =
                LocOperator.parseOperator(preContext, "(pos:")))
                && accept((anticodonPos =
                LocAnticodonPos.parseAnticodonPos(preContext)))
                && accept((moperator =
                LocOperator.parseOperator(preContext, ",aa:")))
                && accept((entry =
                LocEntry.parseEntry(preContext)))
                && accept((roperator =
                LocOperator.parseOperator(preContext, ")")))) {

            return new LocAnticodon(context.takeApart(preContext),
                    loperator,
                    anticodonPos,
                    moperator,
                    entry,
                    roperator);
        } else {
            return null;
        }
    }//parseAnticodon

    //文字列全体がanticodon表現の場合のみ解析結果を返す
    public static LocAnticodon parseAnticodonAll(String line) {
        // Example: "(pos:467,aa:Trp)" is returned; the same text followed by anything more leaves
        // eos false, so the result is null.
        Context _context = new Context(line);
        LocAnticodon answer = parseAnticodon(_context);
        if (answer == null) {
            return null;
        }
        if (_context.eos()) {
            return answer;
        } else {
            return null;
        }
    }

    //構成要素
    public LocOperator getLoperator() {
        return loperator;
    }

    public LocAnticodonPos getAnticodonPos() {
        return anticodonPos;
    }

    public LocOperator getMoperator() {
        return moperator;
    }

    public LocEntry getEntry() {
        return entry;
    }

    public LocOperator getRoperator() {
        return roperator;
    }

    public void accept(LocVisitor visitor) {
        // A false answer from the visitor skips all five parts; otherwise they are visited in the
        // order they are written, and null parts are passed over.
        if (!visitor.visit(this)) {
            return;
        }
        if (loperator != null) {
            loperator.accept(visitor);
        }
        if (anticodonPos != null) {
            anticodonPos.accept(visitor);
        }
        if (moperator != null) {
            moperator.accept(visitor);
        }
        if (entry != null) {
            entry.accept(visitor);
        }
        if (roperator != null) {
            roperator.accept(visitor);
        }
    }

    //     結果の変動を見る用
    public static void main(String[] args) {
        // Prints a header, then one tab-separated row per sample, covering single bases, ranges,
        // partial ends, join and complement inside pos.
        testAnticodonAllShowHead();
        testAnticodonAll("(pos:467,aa:Trp)");
        testAnticodonAll("(pos:340..565,aa:Trp)");
        testAnticodonAll("(pos:<345..500,aa:Trp)");
        testAnticodonAll("(pos:<1..888,aa:Trp)");
        testAnticodonAll("(pos:1..>888,aa:Trp)");
        testAnticodonAll("(pos:102.110,aa:Trp)");
        testAnticodonAll("(pos:123^124,aa:Trp)");
        testAnticodonAll("(pos:join(12..780,134..202),aa:Trp)");
        testAnticodonAll("(pos:complement(34..126),aa:Trp)");
    }//test

    public static void testAnticodonAll(String line) {
        String result = "";
        LocAnticodon testAnticodon = parseAnticodonAll(line);
        if (testAnticodon != null) {
            // The columns are max, min and splice() of the pos part, followed by the input text.
            result = "success!" + "\t" +
                    testAnticodon.getAnticodonPos().maxValue() + "\t" +
                    testAnticodon.getAnticodonPos().minValue() + "\t" +
                    testAnticodon.getAnticodonPos().splice() + "\t" +
                    line;
        } else {
            // A failed parse prints asterisks in the three value columns, so the rows stay aligned
            // under the header.
            result = "!!error!!" + "\t" +
                    "*" + "\t" +
                    "*" + "\t" +
                    "*" + "\t" +
                    line;
        }

        //結果表示
        System.out.println(result);
    }

    public static void testAnticodonAllShowHead() {
        //結果表示
        System.out.println("testResult" + "\t" +
                "max" + "\t" +
                "min" + "\t" +
                "splice" + "\t" +
                "value");
        System.out.println(
                "--------------------------------------------------------------------");
    }


}//LocAnticodon
