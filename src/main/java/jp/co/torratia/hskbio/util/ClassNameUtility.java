/*
 * Converts between three forms of a class name: the dot-separated package form, file-system paths
 * and the slash-separated paths used inside jar URLs. It also splits a class name into its package
 * and simple name, and builds or takes apart "jar:" URL strings. The four path conversions differ
 * only in which pair of separators they hand to StringUtility.substitute. getJarURLWithFQCN builds
 * on packageToUrlPath, and the two methods that read a jar URL split it at the first "!" after the
 * "jar:" prefix.
 */
package jp.co.torratia.hskbio.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 *	FQCN(完全にクォートされたクラス名)に関するユーティリティ関数群。
 */
public class ClassNameUtility {

	/**
	 *	OSに依存したパスセパレータ文字列。
	 */
	static final String pathSeparator = System.getProperty("file.separator");

	/**
	 *	FQCNのセパレータ文字列。FQCNはJavaVM仕様でパッケージのセパレータには"."を使う
	 *	ように仕様が決まっている。
	 */
	static final String packageSeparator = ".";

	/**
	 *	URLのパスセパレータ文字列。JARのURI中でのパッケージのセパレータは"/"という謎
	 *	の仕様。
	 */
	static final String urlPathSeparator = "/";

	/**
	 *	FQCNのパッケージ部分からPATHの文字列を作り出す。FQCNに含まれる(であろう)
	 *	packageSeparatorをpathSeparatorに変換する。
	 *
	 *	@param package_ FQCNのパッケージ部分。
	 */
	public static String packageToPath(String package_) {
		// The path separator comes from the "file.separator" property, read once when the class
		// loads; it is "/" on Unix-like systems, where this method gives the same result as
		// packageToUrlPath, and "\" on Windows, where "a.b" becomes "a\b".
		return StringUtility.substitute(package_,
				packageSeparator, pathSeparator);
	}

	/**
	 *	PATHの文字列からFQCNのパッケージの文字列を作り出す。PATHの文字列に含まれる
	 *	(であろう)pathSeparatorをpackageSeparatorに変換する。
	 *
	 *	@param path PATH文字列。
	 */
	public static String pathToPackage(String path) {
		return StringUtility.substitute(path,
				pathSeparator, packageSeparator);
	}

	/**
	 *	FQCNのパッケージ部分からURLのパスの文字列を作り出す。FQCNに含まれる(であろう)
	 *	packageSeparatorをurlPathSeparatorに変換する。
	 *
	 *	@param package_ FQCNのパッケージ部分。
	 */
	public static String packageToUrlPath(String package_) {
		return StringUtility.substitute(package_,
				packageSeparator, urlPathSeparator);
	}

	/**
	 *	URLのパスの文字列からFQCNのパッケージの文字列を作り出す。URLのパスの文字列に含
	 *	まれる(であろう)urlPathSeparatorをpackageSeparatorに変換する。
	 *
	 *	@param urlPath URLのパスの文字列。
	 */
	public static String urlPathToPackage(String urlPath) {
		return StringUtility.substitute(urlPath,
				urlPathSeparator, packageSeparator);
	}

	/**
	 *	FQCNの中からクラス名を取り出す。
	 *
	 *	@param fqcn 完全にクォートされたクラス名(full quoted class name)。
	 */
	public static String getClassNameFromFQCN(String fqcn) {
		if (fqcn != null) {
			// The last dot divides package from class, so "java.util.Map" gives "Map"; a name with
			// no dot is returned as it is, and null stays null.
			int lastSep = fqcn.lastIndexOf(packageSeparator);
			if (lastSep >= 0) {
				return fqcn.substring(lastSep + packageSeparator.length());
			}
		}
		return fqcn;
	}

	/**
	 *	FQCNの中からパッケージ名を取り出す。
	 *
	 *	@param fqcn 完全にクォートされたクラス名(full quoted class name)。
	 */
	public static String getPackageNameFromFQCN(String fqcn) {
		if (fqcn != null) {
			int lastSep = fqcn.lastIndexOf(packageSeparator);
			if (lastSep >= 0) {
				// Everything before the last dot is returned, so "java.util.Map" gives
				// "java.util"; a name without a dot gives an empty string, and null input returns
				// null.
				return fqcn.substring(0, lastSep);
			}
			else {
				return "";
			}
		}
		return fqcn;
	}

	/**
	 *	JarファイルのURLを作りだす。
	 *	「jar:」に続けて、Jarファイル、「!」、Jar内のクラスのパス、「.class」を付ける。
	 *
	 *	@param jarFile JarファイルのURL。
	 *	@param package_ クラスのFQCN。
	 */
	public static String getJarURLWithFQCN(String jarFile, String package_) {
		String uri = packageToUrlPath(package_);
		// No "/" is inserted after "!", so "file:/x.jar" with "a.b.C" gives
		// "jar:file:/x.jar!a/b/C.class"; any leading slash must come from the arguments.
		return "jar:" + jarFile + "!" + uri + ".class";
	}

	/**
	 *	JarファイルのURLを作りだす。
	 *	「jar:」に続けて、Jarファイル、「!」、Jar内のパス(「/」区切り)を付ける。
	 *
	 *	@param jarFile JarファイルのURL。
	 *	@param urlPath Jar内のパス(「/」区切り)。
	 */
	public static String getJarURLWithPath(String jarFile, String urlPath) {
		return "jar:" + jarFile + "!" + urlPath;
	}

	/**
	 *	JarファイルのURLから、Jarファイルのファイル名を取り出す。
	 *
	 *	@param url JarファイルのURL。
	 */
	public static String getJarFromJarURL(URL url) throws MalformedURLException {
		String surl = url.toExternalForm();
		if (surl.startsWith("jar:")) {
			// Drops the four characters of "jar:" and cuts at the first "!", so
			// "jar:file:/x.jar!/a/B.class" gives "file:/x.jar"; without a "!" the whole rest is
			// returned, and any other scheme raises MalformedURLException carrying the full URL
			// text.
			String noScheme = surl.substring(4);
			int bang = noScheme.indexOf('!');
			if (bang >= 0) {
				return noScheme.substring(0, bang);
			}
			else {
				return noScheme;
			}
		}
		else {
			throw new MalformedURLException(surl);
		}
	}

	/**
	 *	JarファイルのURLから、Jarファイル中のファイル名を取り出す。
	 *
	 *	@param url JarファイルのURL。
	 */
	public static String getFileFromJarURL(URL url) throws MalformedURLException {
		String surl = url.toExternalForm();
		if (surl.startsWith("jar:")) {
			String noScheme = surl.substring(4);
			int bang = noScheme.indexOf('!');
			if (bang >= 0) {
				// Everything after the first "!" is returned, so the same example gives
				// "/a/B.class"; a jar URL with no "!" yields an empty string.
				return noScheme.substring(bang + 1);
			}
			else {
				return "";
			}
		}
		else {
			throw new MalformedURLException(surl);
		}
	}

}
