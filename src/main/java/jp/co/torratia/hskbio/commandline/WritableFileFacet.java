/*
 * Accepts a path that can be written now or, when nothing exists there, whose parent directory
 * exists and is writable; exceptions yield false.
 */
package jp.co.torratia.hskbio.commandline;

import java.io.File;

/**
 * 書込可能なファイルを表す ファセット クラスです。
 */
public class WritableFileFacet
implements Facet {

	/**
	 * 指定されたパスが書込可能なファイルを指しているか否かを判定します。
	 * ファイルが存在しない場合は、親ディレクトリに書込可能か否かで判定します。
	 */
	public boolean validate(String path) {
		try {
			File file = new File(path);
			if (file.exists())
				return file.canWrite();
			else {
				// The path is made absolute first, so a bare name like "out.txt" gets the working
				// directory as its parent instead of null.
				File parent = new File(new File(file.getAbsolutePath()).getParent());
				return parent.exists() && parent.canWrite();
			}
		} catch (Throwable ex) {
			return false;
		}
	}

	/** ファセットの説明を取得します。 */
	public String getDescription() { return "writable file"; }
}
