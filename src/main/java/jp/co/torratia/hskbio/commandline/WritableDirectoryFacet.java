/*
 * Accepts a path only if it names an existing directory that can be written; any exception, such
 * as from a null path, gives false.
 */
package jp.co.torratia.hskbio.commandline;

import java.io.File;

/**
 * 書込可能なディレクトリを表す ファセット クラスです。
 */
public class WritableDirectoryFacet
implements Facet {

	/**
	 * 指定されたパスが書込可能なディレクトリを指しているか否かを判定します。
	 */
	public boolean validate(String path) {
		try {
			File file = new File(path);
			return file.exists() && file.isDirectory() && file.canWrite();
		} catch (Throwable ex) {
			return false;
		}
	}

	/** ファセットの説明を取得します。 */
	public String getDescription() { return "writable directory"; }
}
