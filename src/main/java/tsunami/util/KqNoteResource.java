/*
 * Loads a tab-separated qualifier settings file into one table shared by all instances, keyed by
 * qualifier name, and answers lookups of table name, value type, format and definition from it.
 * The file-taking constructor steps through the lines with TabSeparatedFileReader. For each line,
 * readAQualInfo takes the cells and parseValueType turns the value cell into a KqValue subclass.
 * The inherited status flag links these steps: the first bad line sets it false, which ends the
 * loop and keeps only the lines read before it. Every lookup strips a leading "/" from the name
 * first.
 */
package tsunami.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import tsunami.util.base.AppBase;

/**
 * 修飾子の設定情報を保持するクラス<br>
 *
 */
public final class KqNoteResource extends AppBase{

//	-------------------------------------
//	クラス変数
//	-------------------------------------

	/**
	 * 扱うテーブル名をString配列として持つ。<br>
	 */
	private static final String[] tableNames =
		{ KqNoteContainer.QUAL_PHI,
		  KqNoteContainer.QUAL_INT,
		  KqNoteContainer.QUAL_STR,
		  KqNoteContainer.QUAL_TXT
		};



//	-------------------------------------
//	インスタンス変数
//	-------------------------------------

	/**
	 * 修飾子情報をkeyとvalueで保持するHashtable<br>
	 * key: 修飾子の名前<br>
	 * value: KqNoteContainer
	 */
   private static Hashtable resources = null;




//	-------------------------------------
//	コンストラクタ
//	-------------------------------------

	public KqNoteResource() {
	}

	
	
	/**
	 * Builds a new table and puts it in the static field, so a later construction with another
	 * file discards what earlier instances loaded. The no-argument constructor leaves the current
	 * table untouched.
	 */
	public KqNoteResource(String resourceFile) {

		resources = new Hashtable();

		// A null path leaves the new table empty and status unchanged.
		if(resourceFile != null){

			TabSeparatedFileReader reader = null;

			try{
				File file = new File(resourceFile);

				// A missing or unreadable file is reported through throwError with status set
				// false. The reader then stays null, so the parse block below does not run.
				if(file.exists() && file.canRead()){


					FileReader goResFile = new FileReader(file);
					reader = new TabSeparatedFileReader(goResFile);

					goResFile.close();

				}else{
					status = false;
					throwError("Resource file not exists. or I cannot read it. File name is " + resourceFile);
				}
			}catch(FileNotFoundException e){
				status = false;
				throwError("Resource file not exists. File name is " + resourceFile);
			}catch(IOException e){
				status = false;
				throwError("IOException occured. Origianl message : \n" + e.getMessage());
			}

			// Parsing needs both a reader and a true reader status; otherwise the table stays
			// empty.
			if(reader != null && reader.getStatus()){

				reader.goTop();

				KqNoteContainer temp = null;

				while(reader.nextLine()){

					// Checked at the top of each pass, so once a line has been rejected the loop
					// stops before reading the next one.
					if(!status) break;

					temp = readAQualInfo(reader);

					if(temp != null){
							// A repeated qualifier name overwrites the container from the earlier
							// line.
							resources.put(temp.getKqName(), temp );
					}
				}
			}
		}

	}




//	-------------------------------------
//	パブリックメソッド
//	-------------------------------------

	/**
	 * 文字列で与えられた修飾子の所属するテーブル名を返すメソッド<BR>
	 *
	 * @param qualName 修飾子の名前
	 *
	 * @return "qual_phi", "qual_int", "qual_str", "qual_txt" のいずれか
	 */
	public final String getTableType(String qualName){

		String tblName = null;

		// Makes "/note" and "note" find the same entry. Only one leading slash is removed.
		qualName = removeSlash(qualName);

		KqNoteContainer tempNote = (KqNoteContainer)resources.get(qualName);

		if(tempNote != null){
			tblName = tempNote.getTableType();
		}

		return tblName;
	}



	/**
	 * 文字列で与えられたQualifier名の所属するテーブルの、tableNames内の位置を返す<br>
	 *
	 * @param qualName Qualifierの名前 （例：　note）
	 * @return tableNames内のインデクス（該当しない場合 -1）
	 */
	public final int getQualifierType(String qualName){

		// Walks tableNames to turn the table name into its position: qual_phi 0, qual_int 1,
		// qual_str 2, qual_txt 3, and -1 for a qualifier that is not in the table.
		int gbflag = 0 ;

		String gType = getTableType(qualName);

		if(gType != null){

			while(gbflag < tableNames.length){
				if(tableNames[gbflag].equals(gType)){
					break;
				}else{
					++gbflag;
				}
			}

			if(gbflag >= tableNames.length){ gbflag = -1; }

		}else{
			gbflag = -1;
		}

		return gbflag;
	}



	/**
	 * 修飾子の値のタイプを返すメソッド
	 *
	 * @param qualName 修飾子の名前
	 *
	 * @return 修飾子の値のタイプ<br>
	 * 修飾子名と一致するデータがない場合はnull.
	 */
	public final KqValue getValueType(String qualName){

		KqValue tempType = null;

		qualName = removeSlash(qualName);

		KqNoteContainer tempNote = (KqNoteContainer)resources.get(qualName);

		if(tempNote != null){
			tempType = tempNote.getValueType();
		}

		return tempType;
	}


	/**
	 * 修飾子情報テーブルで、指定の修飾子の
	 * ffフォーマットを返す
	 *
	 * @param qualName String 修飾子名
	 *
	 * @return ffフォーマット
	 */
	public final String getFfFormat(String qualName){

		String tempFormat = null;

		qualName = removeSlash(qualName);

		KqNoteContainer tempNote = (KqNoteContainer)resources.get(qualName);

		if(tempNote != null){
			tempFormat = tempNote.getFfFormat();
		}

		return tempFormat;
	}


	/**
	 * 修飾子情報テーブルから、
	 * 指定された修飾子の定義文を取得
	 *
	 * @param qualName 修飾子の名前
	 *
	 * @return 定義文
	 */
	public final String getDefinition(String qualName){

		String definition = null;

		qualName = removeSlash(qualName);

		KqNoteContainer tempNote = (KqNoteContainer)resources.get(qualName);

		if(tempNote != null){
			definition = tempNote.getDefinition();
		}

		return definition;
	}


//	-------------------------------------
//	プライベート/プロテクトメソッド
//	-------------------------------------

	/**
	 * １つの修飾子にたいする情報をreaderから読み出してくる
	 *
	 * @param reader 修飾子情報ファイルを読み取り用リーダー<br>
	 * 					 TabSeparatedFileReaderで読み取られたファイルのリーダーである
	 * 					 （＝＞すなわち、１行分のcellデータが読み取られているはず）
	 *
	 * @return １つの修飾子に関するデータが入ったKqNoteContainer<br>
	 * データに異常があるとnullになる
	 */
	private final KqNoteContainer readAQualInfo(TabSeparatedFileReader reader){

		KqNoteContainer tempNote = null; // ファイルからよみとったデータ

		if(status){

			// Successive getCurrentCell calls take the cells in a fixed order: name, table, value
			// type, format, definition. A sixth cell makes the line invalid; see the check below.
			String qualName = reader.getCurrentCell();
			String workStr = reader.getCurrentCell();
			String tableType = workStr;

			if(workStr != null){

				// "table:qual_int;" is reduced to "qual_int". An unknown name inside this wrapper
				// becomes null and rejects the line. A cell without the wrapper is passed on as
				// written, and setTableType later ignores it unless it is one of the four names.
				if(workStr.startsWith("table:") && workStr.endsWith(";")){
					workStr = workStr.substring("table:".length(), workStr.length() - 1);
					if(workStr.equals(KqNoteContainer.QUAL_PHI) ||
						 workStr.equals(KqNoteContainer.QUAL_INT) ||
						 workStr.equals(KqNoteContainer.QUAL_STR) ||
						 workStr.equals(KqNoteContainer.QUAL_TXT)){
						tableType = workStr;
					}else{
						tableType = null;
					}
				}
			}

			// For example, the cell "value:int:1:10;" becomes a KqValueInt with the range 1 to 10.
			KqValue valueType = parseValueType(reader.getCurrentCell(), qualName);

			String ffFormat = reader.getCurrentCell();

			if(ffFormat != null){
				// "ff:%s;" becomes "%s"; a cell without the wrapper is kept whole.
				if(ffFormat.startsWith("ff:") && ffFormat.endsWith(";")){
					ffFormat = ffFormat.substring("ff:".length(), ffFormat.length() - 1);
				}
			}

			String definition = reader.getCurrentCell();
			if(definition != null){
				// Only the "def:" prefix is cut; no trailing ";" is removed here.
				if(definition.startsWith("def:")) definition = definition.substring("def:".length());
			}


			// The line is accepted only if every required cell was found and no extra cell
			// follows. Anything else yields null and sets status false, which stops the whole
			// load.
			if(reader.getCurrentCell() == null &&
				qualName != null && tableType != null && valueType != null &&
				ffFormat != null && definition != null){

				tempNote = new KqNoteContainer();
				tempNote.setKqName(qualName);
				tempNote.setTableType(tableType);
				tempNote.setValueType(valueType);
				tempNote.setFfFormat(ffFormat);
				tempNote.setDefinition(definition);
			}else{

				tempNote = null;

				status = false;

			}

		}

		return tempNote;
	}




	//*******************
	/**
	 * "value: #####;"の形式の入力からKqValueのサブクラスのインスタンスを生成
	 *
	 * @param valueCell  "value: #####;"の形式
	 *
	 * @param kqName 修飾子名
	 *
	 * @return KqValueのサブクラスの1つのインスクタンス。
	 */
	private KqValue parseValueType(String valueCell, String kqName){

		KqValue returnVal = null;

		if(valueCell != null){

			// A cell that does not start with "value" gives null without touching status.
			// readAQualInfo then rejects the line through its null check.
			if(valueCell.startsWith("value", 0)){

				// Splits on both ":" and ";", so the first two tokens are "value" and the type
				// word.
				StringTokenizer gt = new StringTokenizer(valueCell, ":;");
				try{

					gt.nextToken(); // -> "value"

					String typeStr = gt.nextToken();

					if(typeStr.equals("none")){
						returnVal = new KqValueNone();
					}else if(typeStr.equals("int")){
						// nextToken(";") switches the delimiters to ";" only, so the rest of the
						// cell comes back with its leading colon. For "value:int:1:10;" this is
						// ":1:10", which KqValueInt then splits on ":" into 1 and 10.
						returnVal = new KqValueInt(gt.nextToken(";") );
					}else if(typeStr.equals("real")){
						returnVal = new KqValueReal(gt.nextToken(";") );
					}else if(typeStr.equals("str")){

						// In "value:str;" only ";" follows the type word, and it is a delimiter.
						// No token remains, so the form is null, meaning any string.
						if(gt.hasMoreTokens()){
							returnVal = new KqValueStr( gt.nextToken(";") );
						}else{
							returnVal = new KqValueStr( null );
						}

					}else if(typeStr.equals("list")){

						// The list's choices are not filled here; only the qualifier name is
						// stored.
						returnVal = new KqValueList(null, kqName);

					}else{
						// An unknown type word rejects the cell and, through status, stops the
						// load.
						status = false;

						returnVal = null;
					}


				}catch(NoSuchElementException e){

					// Thrown when the cell ends before a required token, for example "value;" with
					// no type word or "value:int;" with no range.
					status = false;

					returnVal = null;
				}
			}
		}

		return returnVal;
	}


	//*******************
	/**
	 * 修飾子名の前に"/"が付いていた場合、それをとる。
	 *
	 * @param qualName String 修飾子の名前
	 *
	 * @return qualName "/"が付いていたらそれを飛ばした文字列
	 */
	private final String removeSlash(String qualName){
		// Only one leading "/" is removed, so "//note" becomes "/note". qualName must not be null.
		if(qualName.startsWith("/")){
			qualName = qualName.substring(1);
		}

		return qualName;
	}

} // tsunami.util.KqNoteResource
