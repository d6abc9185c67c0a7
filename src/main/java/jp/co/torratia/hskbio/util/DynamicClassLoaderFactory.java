/*
 * Collects the .jar and .zip files in a directory, optionally through every subdirectory, and
 * wraps their URLs in a URLClassLoader. Each build variant runs lookup and then createLoader, and
 * they differ only in the parent loader: the given loader, this class's own loader, or that loader
 * with recursion switched on.
 */
package jp.co.torratia.hskbio.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

/**
 *	フォルダ（ディレクトリ）内のJar・ZipファイルからURLClassLoaderを生成する
 *	オブジェクト工場。
 */
public class DynamicClassLoaderFactory {

	/**
	 *	外部のフォルダ（ディレクトリ）の情報からURLClassLoaderを生成する工場。
	 */
	public static URLClassLoader build(File baseDir, boolean recursive, ClassLoader sysLoader) {
		URL[] urls = lookup(baseDir, recursive);
		return createLoader(urls, sysLoader);
	}

	/**
	 *	外部のフォルダ（ディレクトリ）の情報からURLClassLoaderを生成する工場。親の
	 *	ClassLoaderとしては現在のクラスのClassLoaderを結び付ける。
	 */
	public static URLClassLoader build(File baseDir, boolean recursive) {
		URL[] urls = lookup(baseDir, recursive);
		ClassLoader curLoader = DynamicClassLoaderFactory.class.getClassLoader();
		return createLoader(urls, curLoader);
	}

	/**
	 *	サブフォルダも再帰的に物色するClassLoaderを生成する。
	 */
	public static URLClassLoader build(File baseDir) {
		return build(baseDir, true);
	}

	/**
	 *	外部のフォルダ（ディレクトリ）から拡張ライブラリを物色して、Jar等のURLの配列に
	 *	直す。指定したフォルダ（ディレクトリ）の直下のJar・Zipファイルは全て対象。
	 *	recursiveを指定すれば、サブフォルダも巡回の対象にする。
	 */
	protected static URL[] lookup(File baseDir, boolean recursive) {
		ArrayList urlList = new ArrayList();
		urlList = lookup(baseDir, urlList, recursive);
		// The array keeps the order in which files were found, and URLClassLoader uses that order
		// as its search order.
		return (URL[])urlList.toArray(new URL[urlList.size()]);
	}

	/**
	 *	見つかったJar・ZipファイルのURLをArrayListに追加するロジック。サブフォルダは
	 *	再帰呼び出しで巡回する。
	 */
	protected static ArrayList lookup(File baseDir, ArrayList urlList, boolean recursive) {
		File[] inners = baseDir.listFiles();
		// listFiles returns null when baseDir is not a readable directory, so such a base yields
		// no URLs and a loader with an empty path.
		if (inners != null) {
			for (int i = 0; i < inners.length; i++) {
				File inner = inners[i];
				String innerName = inner.getName();
				// Matching is case-sensitive, so "LIB.JAR" is skipped; a directory's own archives
				// are added before any subfolder is entered, which puts them first in search
				// order.
				if (inner.isFile() && (innerName.endsWith(".jar")
								|| innerName.endsWith(".zip"))) {
					try{
						urlList.add(inner.toURL());
					}
					catch (MalformedURLException mue) {
						// A failure to turn an existing file into a URL is raised as InternalError
						// instead of being passed to the caller as a checked exception.
						throw new InternalError("Failed to produce URL from file name '" + inner + "'.");
					}
				}
			}
			if (recursive) {
				for (int i = 0; i < inners.length; i++) {
					File inner = inners[i];
					if (inner.isDirectory()) {
						lookup(inner, urlList, recursive);
					}
				}
			}
		}
		return urlList;
	}

	/**
	 *	見つかったJar・Zipファイル等のURLと親のClassLoaderからURLClassLoaderを生成する。
	 */
	protected static URLClassLoader createLoader(URL[] urls, ClassLoader sysLoader) {
		return new URLClassLoader(urls, sysLoader);
	}

}
