package ddbj.fastamaker;

import java.io.IOException;

/**
 * FASTAファイルを出力するクラスが継承するinterface.
 */
public interface FastaWriter {

	/**
	 * 1エントリのFASTAを出力する
	 * 
	 * @param entName
	 *            エントリ名
	 * @param entSeq
	 *            エントリの配列
	 * @return なし
	 * @exception IOException
	 *                ファイルアクセスエラー
	 */
	public abstract void writeOneEntry(String entName, String entSeq)
			throws IOException;

	/**
	 * クロージング
	 * 
	 * @param なし
	 * @return なし
	 * @exception なし
	 */
	public abstract void close();

}
