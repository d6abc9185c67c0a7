/*
 * Builds one URLClassLoader whose search path is collected from the given directories, then
 * delegates loadClass to it. gather adds the .jar and .zip files found in each directory. When
 * deep is set, it also adds the directory itself, so class files under it load by package path.
 * Constructors without a parent use this class's own loader as the parent, and those without deep
 * pass false.
 */
package jp.co.torratia.hskbio.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * ディレクトリやJARファイルの中にあるクラスをロードするユーティリティです。
 */
public class PluginLoader{

  URLClassLoader loader;

  public PluginLoader(String[] dirNames){
    this(dirNames,false);
  }

  public PluginLoader(String[] dirNames,boolean recursive){
    this(dirNames,false,recursive);
  }

  public PluginLoader(String[] dirNames,boolean deep,boolean recursive){
    loader = initLoader(getClass().getClassLoader(),dirNames,deep,recursive);
  }

  public PluginLoader(ClassLoader parent,String[] dirNames){
    this(parent,dirNames,false);
  }

  public PluginLoader(ClassLoader parent,String[] dirNames,boolean recursive){
    this(parent,dirNames,false,recursive);
  }

  public PluginLoader(ClassLoader parent,String[] dirNames,boolean deep,boolean recursive){
    loader = initLoader(parent,dirNames,deep,recursive);
  }

  protected URLClassLoader initLoader(ClassLoader parent,String[] dirNames,boolean deep,boolean recursive){
    Vector v = new Vector();
    // Entries keep the order of dirNames and then of listFiles, which sets the class loader's
    // search order.
    for(int i=0;i<dirNames.length;i++) gather(v,new File(dirNames[i]),deep,recursive);
    try{
      URL[] url = new URL[v.size()];
      for(int i=0;i<v.size();i++){
        File f = (File)v.elementAt(i);
        // If any URL cannot be formed, the stack trace is printed and loader stays null, so
        // loadClass then returns null instead of throwing.
        url[i] = f.toURL();
      }
      return new URLClassLoader(url,parent);
    }catch(MalformedURLException ex){ ex.printStackTrace(); }
    return null;
  }

  /**
   * A path that is not a directory is added only if its name ends in .jar or .zip; other files are
   * ignored.
   */
  protected void gather(Vector v,File d,boolean deep,boolean recursive){
    if(d.isDirectory()){
      if(deep) v.addElement(d);
      File[] f = d.listFiles();
      // 読めないディレクトリでは null が返る
      if(f==null) return;
      for(int i=0;i<f.length;i++){
        File g = f[i];
        if(g.isDirectory()){
          // In deep mode subdirectories are not visited even if recursive is set, so jars inside
          // them are not collected.
          if(recursive&&!deep) gather(v,g,deep,recursive);
        }else gather(v,g,deep,recursive);
      }
    }else{
      String name = d.getName();
      if(name.endsWith(".jar")||name.endsWith(".zip")) v.addElement(d);
    }
  }

  public Class loadClass(String className)
    throws ClassNotFoundException
  {
    if(loader!=null){
      return loader.loadClass(className);
    }
    return null;
  }
}
