package ddbj.util.nuc;

/**  DBから配列を取得するSequenceRetrieverであることを示す。
 *
 * @see SequenceRetrieverFactory
 * @see SequenceRetrieverFactory#create(java.lang.String)
 * @see SequenceRetriever
 */
public interface DBSequenceRetriever extends SequenceRetriever {

}
