package ddbj.util.nuc;

/**
 * SequenceRetrieverを生成するファクトリー用クラスのIF。
 * SequenceRetrieverの実装目的に応じて生成するコンストラクタは違うので、たとえば初期化メソッドにその引数を指定する等、
 * クラス毎に実装して作成するたとよい。
 *
 * SequenceRetrieverを利用したSequencerの制御をする際は、
 * Factoryクラスのcreateメソッドから取得したSequenceRetrieverを利用する。
 *
 * @see FileSequenceRetriever
 * @see FileSequenceRetrieverFactory
 * @see DBSequenceRetriever
 */
public interface SequenceRetrieverFactory {

    /**
     * 指定したエントリーのSequenceRetrieverを生成する。
     *
     * @param entry エントリー名
     * @return SequenceRetriever
     */
    SequenceRetriever create(String entry) throws Exception;
}
