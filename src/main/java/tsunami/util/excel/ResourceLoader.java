/*
 * Opens readers for named resource files from the file system, the classpath or over HTTP, chosen
 * by one static mode shared by every instance. Auto mode, the default, tries the file directory
 * first and falls back to the classpath; HTTP mode falls back to the classpath on any exception.
 */
package tsunami.util.excel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import tsunami.util.net.HttpResourceLoader;

/**
 * Parserに利用される（または、参考にされる）内部リソースファイルを読み込むクラス
 */
public class ResourceLoader {

	/** Classpathからリソースファイルを読み込む際に系当するディレクトリパス */
	public static final String BARE_RESOURCE_PATH = "/resource/FQ/";
	/** Classpathからリソースファイルを読み込む際に系当するディレクトリパス */
	public static final String CLASSPATH_RESOURCE_PATH = System.getProperty("PARSER_RESOURCE_PATH", BARE_RESOURCE_PATH);
	/** tsunami環境下でリソースファイルを読み込むパス */
	public static final String TSUNAMI_RESOURCE_PATH = System.getProperty("user.dir") + BARE_RESOURCE_PATH;
	/** ファイルからリソースファイルを読み込む際のディレクトリパス */
	public static final String PARSER_RESOURCE_PATH = System.getProperty("PARSER_RESOURCE_PATH", TSUNAMI_RESOURCE_PATH);
	/** mst環境下でリソースファイルを読み込むパス */
	public static final String MST_RESOURCE_PATH = System.getProperty("user.dir") + "/Parser/";
	 /** ファイルの読み込み方法を自動で設定する値 */
	public static int FROM_AUTO = 0;	
	/** ファイルを読み込み方法を直接参照にする値 */
	public static int FROM_FILE = 1;
	/** ファイルの読み込み方法をClasspathからにする値 */
	public static int FROM_CLASSPATH = 2;
	/** ファイルの読み込み方法をHTTP経由にする値 */
	public static int FROM_HTTP = 3;	
	
	/**
	 * Static, so setReadFrom changes how every later openReader call on any instance loads.
	 */
	private static int readfrom = FROM_AUTO;

	public static void setReadFrom(int fromvalue){
		ResourceLoader.readfrom = fromvalue;
	}

	public static int getReadFrom(){
		return readfrom;
	}
	
	/**
	 * Uses PARSER_RESOURCE_PATH when that directory exists, otherwise the Parser directory under
	 * the working directory. That path comes from the PARSER_RESOURCE_PATH system property, which
	 * also sets the classpath prefix, and it is fixed once when the class is initialized.
	 */
	private String getFilePath(){
		if((PARSER_RESOURCE_PATH !=null)&&(new File(PARSER_RESOURCE_PATH).exists())){
			return  PARSER_RESOURCE_PATH + System.getProperty("file.separator");				
		}
		return MST_RESOURCE_PATH;
	}

	/** 現在の設定に基づいてリソースファイルの読み込み用Readerを開きます。 
	 * @throws FileNotFoundException */
	public BufferedReader openReader(String name) throws FileNotFoundException{
		// Any mode value other than FROM_FILE, FROM_CLASSPATH or FROM_HTTP behaves as auto.
		if(readfrom == FROM_CLASSPATH)
			return openClasspathReader(name);
		else if(readfrom == FROM_FILE)
			return openFileReader(name);
		else if(readfrom == FROM_HTTP ){
			try{
				return new HttpResourceLoader().getHttpFile(name);					
			} catch(Exception e){
				return openClasspathReader(name);
			}
		} else{
			// In auto mode a missing file falls back to the classpath, which throws
			// FileNotFoundException if the resource is absent there too.
			try {
				return openFileReader(name);
			}catch (FileNotFoundException FIEXP) {
				return openClasspathReader(name);
			}
		}			
	}

	/** Classpathからリソースファイルを読み込むためのReaderを返す
	 * @throws FileNotFoundException 
	 */
	public BufferedReader openClasspathReader(String name) throws FileNotFoundException{
		String location = CLASSPATH_RESOURCE_PATH;
		// The prefix starts with '/', so the name is resolved from the classpath root; by default,
		// name x gives /resource/FQ/x.
		InputStream is = this.getClass().getResourceAsStream(location + name);
		if(is != null)
			return new BufferedReader(new InputStreamReader(is));
		else
			throw new FileNotFoundException(name + " not found.");
	}


	/**
	 * 引数で指定された名前のファイル（PARSER_RESOURCE_PATH から見た相対パス）を取得するためのReader経由で返します
	 * @param name	ロードするファイル名
	 * @return	外部ファイルを読み込むためのBufferedReader
	 * @throws FileNotFoundException
	 */
	public BufferedReader openFileReader(String name) throws FileNotFoundException{
		String location = getFilePath();
		// FileReader here and the InputStreamReader in openClasspathReader both decode with the
		// platform default charset.
		return new BufferedReader(new FileReader(location + name));
	}

}
