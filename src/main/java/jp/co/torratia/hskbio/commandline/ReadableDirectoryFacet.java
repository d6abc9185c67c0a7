/*
 * Accepts a path only if it names an existing directory that can be read; any exception, such as
 * from a null path, gives false.
 */
package jp.co.torratia.hskbio.commandline;

import java.io.File;

/**
 * 読取可能なディレクトリを表す ファセット クラスです。
 */
public class ReadableDirectoryFacet
implements Facet {

	/**
	 * 指定されたパスが読取可能なディレクトリを指しているか否かを判定します。
	 */
	public boolean validate(String path) {
		try {
			File file = new File(path);
			return file.exists() && file.isDirectory() && file.canRead();
		} catch (Throwable ex) {
			return false;
		}
	}

	/** ファセットの説明を取得します。 */
	public String getDescription() { return "readable directory"; }
}
