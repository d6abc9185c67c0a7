package ddbj.util.nuc;

/**
 * ファイルから配列を取得するSequenceRetrieverであることを示す。
 *
 * @see SequenceRetrieverFactory
 * @see SequenceRetrieverFactory#create(java.lang.String)
 * @see SequenceRetriever
 */
public interface FileSequenceRetriever extends SequenceRetriever {}
