/*
 * Splits a path at the last occurrence of fileSeparator, which starts as the system file.separator
 * and may be longer than one character.
 */
package jp.co.torratia.hskbio.util;

/**
 * パス名をディレクトリ名とファイル名に分離するユーティリティです。
 * システムプロパティで定義されたファイル区切り文字(/や\)
 * で区切られた階層化された文字列に対して分解を行ないます。
 * 区切り文字は setFileSeparator() で変更することができます。
 */
public class PathNameUtility{
  protected String pathSeparator;
  protected String fileSeparator;

  public PathNameUtility(){
    super();
    pathSeparator = System.getProperty("file.separator");
    fileSeparator = System.getProperty("file.separator");
  }

  public void setPathSeparator(String pathSeparator){
    this.pathSeparator = pathSeparator;
  }

  public void setFileSeparator(String fileSeparator){
    this.fileSeparator = fileSeparator;
  }

  public String getDirectory(String pathName){
    int i = pathName.lastIndexOf(fileSeparator);
    // With "/", "/usr/lib/x.jar" gives "/usr/lib" and "/x" gives "". With no separator present,
    // both methods return the whole name.
    if(i>=0) return pathName.substring(0,i);
    else return pathName;
  }

  public String getFile(String pathName){
    int i = pathName.lastIndexOf(fileSeparator);
    // Skips the whole separator, so "a::b" with "::" gives "b".
    if(i>=0) return pathName.substring(i+fileSeparator.length());
    else return pathName;
  }
}
