/*
 * Serves sequence slices by asking a SequenceRetrieverFactory for the entry and cutting the
 * retriever's sequence with substring. For DBSequenceRetriever instances, a version suffix after
 * the last dot is removed according to checkSeqVersionType before the names must match. Any
 * failure falls back to the PhantomSequencer result unless ignoreSequenceError is false. In that
 * case the exception is rethrown, and an index error becomes QueryIsOutsideRangeException. Without
 * a factory, each call ends in that fallback or, if errors are not ignored, in a
 * NullPointerException.
 */
package ddbj.util.nuc;

import ddbj.utilJDK1_1.nuc.NucleotideSequencer;
import ddbj.utilJDK1_1.nuc.PhantomSequencer;

/**
 * SequenceRetrieverを利用した配列取得の機構を提供するクラス。
 * <p>
 * DBSequenceRetrieverから取得する場合、バージョン情報を取り除いた状態でエントリー名を比較する。
 * </p>
 *
 * 開始位置が0始点であることに注意。
 *
 *
 * @see SequenceRetriever
 * @see SequenceRetrieverFactory
 */
public class SequenceRetrievalSequencer extends PhantomSequencer implements NucleotideSequencer {
    /**
     * Version kinds returned by checkSeqVersionType and tested in seqNormal.
     */
    protected final byte NoSeqVersion    = 1;
    protected final byte ZeroSeqVersion  = 2;
    protected final byte WithSeqVersion  = 3;

    private   SequenceRetrieverFactory retrieverFactory = null;
    private   boolean ignoreSequenceError = true;

    /**
     * <p>
     * DBSequenceRetrieverから取得する場合、バージョン情報を取り除いた状態でエントリー名を比較する。
     * 取得に失敗した場合、ignoreSequenceErrorがtrueであればPhantomSequencerの配列を返す。
     * </p>
     * <p>
     * DB内に<code>var</code>が存在しないエントリーだったらどうするか？
     * - 初めて配列が取得できるバージョン以降であることが保証される場合は取得してきたシーケンスをそのまま返せばよい。
     * - ver間の同一性が保証されているなら、それを返せばよい。
     * - ver間の同一性が保証されていない場合、最新のバージョンを取得してきて、それをシーケンスとして返す
     * </p>
     */
    public String seqNormal(String entry, int start, int end) throws Exception {
        String seq     = null;
        String db_name = null;
        try {
            SequenceRetriever retriever = retrieverFactory.create(entry);

            db_name = retriever.getName();
            if (retriever instanceof DBSequenceRetriever) {
                byte seqverion_type = this.checkSeqVersionType(entry);
                // Entry "AB1" against database name "AB1.2": the database name is cut to "AB1" and
                // the two match. For entry "AB1.2" both names are cut. For entry "AB1.0"
                // (ZeroSeqVersion) neither is cut, so the names must match exactly.
                if (NoSeqVersion == seqverion_type) {
                    db_name = removeSeqVersion(db_name);
                } else if (WithSeqVersion == seqverion_type) {
                    entry   = removeSeqVersion(entry);
                    db_name = removeSeqVersion(db_name);
                }
            }
            if (db_name.equals(entry)) {
                seq     = retriever.getSequence();
            }
            if (null == seq) {
                throw new EntryNotFoundException(EntryNotFoundException.makeStandardMessage(entry));
            }
            // start is zero-based and end is exclusive: start 2 and end 5 on "ACGTACGT" yield
            // "GTA".
            return seq.substring(start, end);
        } catch (Exception e) {
            // When errors are ignored, the exception is dropped and control reaches the superclass
            // call below.
            if (! ignoreSequenceError) {
                if (e instanceof StringIndexOutOfBoundsException) {
                    throw new QueryIsOutsideRangeException(
                        QueryIsOutsideRangeException.makeStandardMessage(start, end, 0, seq.length()));
                } else {
                    throw e;
                }
            }
        }
        return super.seqNormal(entry, start, end);
    }

    public void setSequencerRetrieverFactory(SequenceRetrieverFactory factory) {
        retrieverFactory = factory;
    }

    public SequenceRetrieverFactory getSequencerRetrieverFactory() {
        return retrieverFactory;
    }

    /**
     * @param ignore 配列エントリーに異常な場合、デフォルト（補正）配列を返すかを指定する。
     * 通常trueが適当来る。意図的に補正配列を返さないようにしたい場合(テストなど）、falseを設定する。
     */
    public void setIgnoreSequenceError(boolean ignore) {
        ignoreSequenceError = ignore;
    }

    public boolean isIgnoreSequeceError() {
        return ignoreSequenceError;
    }

    /**
     * 指定したエントリーのバージョン情報のタイプを査定する。
     * バージョンが存在しない場合や、数値でない・0以下の場合はNoSeqVersion、
     * バージョンが0で始まる場合はZeroSeqVersionとなる。
     *
     * @return NoSeqVersion(defined in this), ZeroSeqVersion(deefined in this),
     *         WithSeqVersion(deefined in this)
     */
    protected byte checkSeqVersionType(String name) {
        int get = name.lastIndexOf('.');
        if (-1 == get) {
            return NoSeqVersion;
        }
        if ('0' == name.charAt(get+1)) {
            return ZeroSeqVersion;
        }
        try {
            // "AB1.2" gives WithSeqVersion, while "AB1.-1" (not positive) and "AB1.x" (parse
            // failure) give NoSeqVersion; "AB1.0" was already classed as ZeroSeqVersion above.
            if (0 >= Integer.parseInt(name.substring(get+1))) {
                return NoSeqVersion;
            }
        } catch (NumberFormatException nfe) {
            return NoSeqVersion;
        }
        return WithSeqVersion;
    }

    private String removeSeqVersion(String name) {
        // Only the text from the last dot onward is removed: "AB1.2" becomes "AB1".
        int get = name.lastIndexOf('.');
        if (-1 != get)
            return name.substring(0, get);
        else
            return name;
    }
}
