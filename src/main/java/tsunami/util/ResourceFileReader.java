/*
 * Registers the regular files of one subdirectory under a base directory and returns a file's
 * whole text by name, reading the file only on the first request. The static block takes the base
 * directory and the path separator from system properties. The constructor maps each file name to
 * its File, and getTemplate replaces that File with the String read from it, so later requests
 * return the stored text. Failures set a status flag that getStatus reports and that is never
 * reset.
 */
package tsunami.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

import tsunami.util.base.AppBase;

/**
 * 定型データテンプレートを読み込むためのクラス.<br>
 * 
 * <br><b><<注意>>インスタンス生成時に対象ディレクトリにあるファイルを登録し、
 *  getTemplate呼び出し時に内容を読み込んで保持する。
 *  リソースのサイズが大きくなりすぎないよう注意すること。</b> <p>
 *
 */
public final class ResourceFileReader {


//  -------------------------------------
//	クラス変数
//	-------------------------------------


	/**
	 * シリアル番号
	 */
	private static final long serialVersionUID = 8367446644031004061L;


//	-------------------------------------
//	インスタンス変数
//	-------------------------------------

	/**
	 * Keyにファイル名を含む、すべてのデータをここへ集積。
	 */
	private Hashtable templates;
	
	/**
	 * This class's own flag, separate from AppBase; it stays true until listing or reading fails.
	 */
	private boolean status = true;
	
	/**
	 * このクラスが呼び出すテンプレートのベースとなるディレクトリ名。<br>
	 * <br>
	 * 例：　/tsunami/resources/etc　のような階層
	 */
	private static String baseDir;
	
	
	/**
	 * テンプレートを読み出す、ターゲットディレクトリ。<br>
	 */
	private File targetDir;

	
//	-------------------------------------
	// パスの区切り文字
	private static String fileSeparator ;

    static{
    	// getProperty can throw SecurityException when a security manager forbids the access; both
    	// values then fall back to "." and "/".
    	try{

    		// システムプロパティから与えられるresourceフォルダーのパスを取得
    		baseDir = System.getProperty("tsunami.util.resourcefilereader.basename", ".");
            fileSeparator = System.getProperty("file.separator", "/");


       		System.out.println("Get resource file path: " + baseDir);
            System.out.println("File separator        : " + fileSeparator);

    	}catch(java.lang.SecurityException e){
			baseDir = ".";
			fileSeparator = "/";
    	}
    }


//	-------------------------------------
//	コンストラクタ
//	-------------------------------------



	/**
	 * テンプレート取得用ファイルリーダを生成
	 * 
	 * @param subDirName ベースディレクトリ下のサブディレクトリ名
	 */
	public ResourceFileReader(String subDirName ) {
		
		String targetPath = null;  // ターゲットディレクトリへのパス
		String contentPath = null; // 個々のファイルへのパス
		
		try {
			
			targetPath = baseDir + fileSeparator + subDirName;
			
			this.targetDir = new File(targetPath);
			
			// list() returns null when the path is not a readable directory. The length access
			// then throws NullPointerException, which is caught below, leaving templates null.
			String[] allFiles = this.targetDir.list();        
	        this.templates = new Hashtable(allFiles.length); 

	        
			for(int ii=0; ii<allFiles.length; ii++){
				
					contentPath = targetPath + fileSeparator + allFiles[ii];
					File fc = new File(contentPath);
					
					// Subdirectories and other entries that are not regular files are skipped.
					// Keys are bare file names, not paths.
					if(fc.isFile()){
							this.templates.put(allFiles[ii], fc );
					} // ファイルの場合のみput
			}
			
		}catch(NullPointerException e){
			
			this.status=false;
			System.out.println( AppBase.makeObjMessage(this, e.getClass().getName() + "; " + e.getMessage()) );
		}

	}



	//********************************************************************************
    public final String getTemplate( String templateName ){
    	
    	// An unknown name gives null, which is returned unchanged.
    	Object obj =  this.templates.get(templateName);
    	
    	// Only the first request finds a File here. Once the file has been read, the entry is a
    	// String and this block is skipped.
    	if(obj instanceof File){
    		
    		StringBuffer gBuffer = new StringBuffer();  // 内容文字列の作成
    		
    		try {
    			
    			BufferedReader br = new BufferedReader( new FileReader( (File)obj ) );
    			
    			/// テンプレートファイルの内容を集積
    			while(br.ready()){
    				// Reads one character at a time for as long as the reader reports ready.
    				gBuffer.append( (char)br.read() );
    			}           
    			
    			br.close();
    			
    			/// 読み込んだ内容でファイルを置き換えて保持する
    			obj = gBuffer.toString();
    			this.templates.put( templateName, obj );
    			
    			
    		} catch (IOException e) {
    			
    			// On a read error the entry stays a File, so a later call tries the file again;
    			// this call returns null.
    			obj = null;
    			
    			this.status=false;
    			System.out.println( AppBase.makeObjMessage(this, e.getClass().getName() + "; " + e.getMessage()) );
    			
    		}
    		
    	} // Object が ファイル型の場合
		

    	return (String) obj;
    }
    
    //********************************************************************************
    public final boolean getStatus(){
    	return this.status;
    }

} // tsunami.util.ResourceFileReader
