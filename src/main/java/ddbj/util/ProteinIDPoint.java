package ddbj.util;

import ddbj.util.exception.IllegalIDException;
import ddbj.util.exception.IllegalIDPrefixException;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

/**
 * Protein accession number を扱う。
 *
 * Protein accession number は8桁で、
 * 頭3文字と後5文字の数値にわかれている。
 * 全角文字は接頭辞に指定できない。
 */

public class ProteinIDPoint extends IDPoint {

    /** ８桁タイプ. */
    private final int EIGHT_TYPE = 8;

    /**
     * コンストラクタ。
     *
     * @param prefix 頭3文字。
     * @param tail 数値部分。
     * @param length 頭３文字＋数値部分5文字の桁数
     * @throws IllegalIDPrefixException プレフィクスが英字３文字ではない場合、又は桁数が8ではない場合。
     * @throws IllegalIDException 親クラスで不正と判定された場合。
     */
    public ProteinIDPoint(final String prefix, final int tail, final int length) throws IllegalIDException {
        // The parent's checks run first, so their exceptions take precedence over the prefix and
        // length checks below.
        super(prefix, tail, length);

        // タイプが 8 桁のときはアルファベット 3 文字
        if (EIGHT_TYPE == length) {
            // アルファベットチェックNG時にはメソッドパラメータのprefixを利用。
            if (prefix.length() != 3 || !IDPoint.AlphabetChecker.isAlphabet(prefix)) {
                throw new IllegalIDPrefixException(prefix);
            }
        }
        else {
            // Only length 8 is admitted, which is the only length toString formats.
            throw new IllegalIDPrefixException("Illegal protein_id length : " + length);
        }
    }

     /**
     * 文字列から Protein ID を生成する。
     * "." 以降のバージョン部分は無視する。
     * <br/>nullを受け取った場合や、生成中に例外が生じた場合は、nullを返す。
     */
    public static ProteinIDPoint set(final String proteinIDSrc) {

        ProteinIDPoint accp = null;
        try {
            // "ABC12345.2" keeps "ABC12345": prefix "ABC", tail 12345 and length 8. Null or empty
            // input, a non-numeric tail or a wrong length all end in null rather than an
            // exception.
            StringTokenizer st = new StringTokenizer(proteinIDSrc, ".");
            String proteinID = st.nextToken();

            accp = new ProteinIDPoint(proteinID.substring(0, 3),
                                   Integer.parseInt(proteinID.substring(3)),
                                   proteinID.length());
        } catch (Exception e) {
            accp = null;
        }

        return accp;
    }

    /**
     * 次の ProteinIDPoint インスタンスを生成する。
     *
     * @return 次の ProteinIDPoint。
     * @throws IllegalIDException
     */
    public ProteinIDPoint next() throws IllegalIDException {
        return (ProteinIDPoint) nextID();
    }

    /**
     * 次の IDPoint インスタンスを生成する。（オーバーライド）
     * @see ddbj.util.IDPoint#nextID()
     */
    protected IDPoint nextID() throws IllegalIDException {
        return new ProteinIDPoint(
            this.prefix,
            this.tail + 1,
            this.length);
    }

    /**
     * この Protein ID を、文字列として出力する。
     */
    public String toString() {
        DecimalFormat decformat = null;
        String proteinID = null;

        // 8桁Protein ID は、数値部分を5桁にフォーマットして結合。
        if (EIGHT_TYPE == this.length) {
            decformat = new DecimalFormat("00000");
            // The pattern pads to at least five digits: tail 7 prints "00007", while 100000 prints
            // all six digits.
            proteinID = this.prefix + decformat.format(this.tail);
        }

        return proteinID;
    }

    /**
     * この Protein ID の大小比較を行う。
     * @param o ProteinIDPoint（パラメータ）
     * @return int （自インスタンスが大きい場合は正の数）
     * @see java.lang.String#compareTo(java.lang.String)
     */
    public int compareTo(Object o) {
         // String order matches numeric order only while prefixes are equal and tails fit in five
         // digits. A non-ProteinIDPoint argument throws ClassCastException.
         return this.toString().compareTo(((ProteinIDPoint) o).toString());
    }
}
