package ddbj.fastamaker;

import java.io.IOException;

/**
 * FASTAファイルを出力するクラス。 1エントリにつき1ファイル出力する。
 */
public class FastaWriterToMultiFile implements FastaWriter {
	private String dir_path;

	/**
	 * コンストラクタ 1エントリにつき1ファイル出力する。
	 * 
	 * @param String
	 *            ディレクトリパス
	 * @return なし
	 * @exception なし
	 */
	public FastaWriterToMultiFile(String path) {
		this.dir_path = path;
	}

	/**
	 * １エントリFASTA出力する
	 * 
	 * @param String
	 *            エントリ名、エントリの配列
	 * @return なし
	 * @exception IOException
	 */
	@Override
	public void writeOneEntry(String entName, String entSeq)
			throws IOException {

		// The entry name becomes the file name unchanged, so a name containing a separator or a
		// repeated name writes to another path or overwrites a file.
		FastaWriterToOneFile fastaWriter = new FastaWriterToOneFile(dir_path
				+ System.getProperty("file.separator") + entName + ".fasta");
		fastaWriter.writeOneEntry(entName, entSeq);
		fastaWriter.close();
	}

	/**
	 * クロージング
	 * 
	 * @param なし
	 * @return なし
	 * @exception なし
	 */
	@Override
	public void close() {
		// do nothing
	}

}
