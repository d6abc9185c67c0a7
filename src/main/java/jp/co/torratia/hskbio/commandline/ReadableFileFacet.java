/*
 * Accepts a path that exists and can be read; any exception thrown while checking, such as from a
 * null path, yields false.
 */
package jp.co.torratia.hskbio.commandline;

import java.io.File;

/**
 * 読取可能なファイルを表す ファセット クラスです。
 */
public class ReadableFileFacet
implements Facet {

	/**
	 * 指定されたパスが読取可能なファイルを指しているか否かを判定します。
	 */
	public boolean validate(String path) {
		try {
			File file = new File(path);
			return file.exists() && file.canRead();
		} catch (Throwable ex) {
			return false;
		}
	}

	/** ファセットの説明を取得します。 */
	public String getDescription() { return "readable file"; }
}
