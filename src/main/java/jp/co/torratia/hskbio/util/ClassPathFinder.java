/*
 * Searches the entries of the java.class.path property for the first one ending in a given suffix,
 * and locates the .class resource of a given class.
 */
package jp.co.torratia.hskbio.util;

import java.net.URL;
import java.util.StringTokenizer;

/**
 *	Javaアプリケーションの起動時に指定したCLASSPATHの設定内容から、指定された接尾辞を
 *	持つファイル/フォルダを検索するユーティリティクラス。
 *
 *	「java.class.path」として取得出来るCLASSPATHの設定内容を、"path.separator"（Unixなら
 *	コロン、Windowsならセミコロン）で分割し、"*.jar"のような接尾辞マッチを行なう。
 */
public class ClassPathFinder{

	/**
	 *	接尾辞に一致した最初のCLASSPATHの要素を返す。見つからなければnull。
	 */
	public static String find(String suffix) {
		String classPath = System.getProperty("java.class.path");
		String pathSep = System.getProperty("path.separator");
		// StringTokenizer skips empty entries, and entries are tried in class-path order, so with
		// "a.jar:lib/b.jar" and suffix "b.jar" the result is "lib/b.jar".
		StringTokenizer tok = new StringTokenizer(classPath, pathSep);
		while(tok.hasMoreTokens()) {
			String next = tok.nextToken();
			if (next.endsWith(suffix)) {
				return next;
			}
		}
		return null;
	}

	/**
	 *	クラスからの検索。引数のクラスのクラスファイルのURLをgetResourceで取得する。
	 */
	public static URL find(Class clazz) {
		String className = ClassNameUtility.getClassNameFromFQCN(clazz.getName());
		// Class.getResource resolves the bare name relative to the class's own package; a nested
		// class "p.Outer$Inner" looks up "Outer$Inner.class".
		return clazz.getResource(className + ".class");
	}

}
