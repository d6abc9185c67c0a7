/*
 * Provides the data-type choice list, read from datatype.list into a static MonoBag when the class
 * initialises.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

public class LexQualType extends LexQualChoice {
	private final static String qualFile = "datatype.list"; // ここに資格リストファイル名を書く．(ex seqmol.list)
	static MonoBag list = loadlist(qualFile);

	/**
	* この根拠にするリストを返します。
	* 
	* @return 根拠にするリスト
	* @throws FileReadException
	* 　リストが読み込めなかった場合。
	*/

	public MonoBag getlist() throws FileReadException {
		if (list != null) {
			return list;
		}
		else throw new FileReadException(qualFile);
	}

	public String getValueCondition() {
		// Built from the loaded list, so the message shows the values the file actually holds.
		return "limited value; " + list.toString();
	}

}
