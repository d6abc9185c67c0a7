/*
 * Pairs a sequence name with its sequence, as supplied by each retriever.
 */
package ddbj.util.nuc;

/**
 * 配列IDと、配列を所持したクラスを表す。
 * 主にファイルや別のサーバーから直接配列を取得形式を持ったクラスを実装する際に利用する。
 *
 *
 */
public interface SequenceRetriever {
    String getName();
    String getSequence();
}
