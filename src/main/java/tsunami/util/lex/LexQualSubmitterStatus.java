/*
 * Provides the submitter status choice list, read from sub_status.list when the class initialises
 * into a static MonoBag that all instances share.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

/**
 * LexQualSubmitterStatus は sub_status.list に定義された submitter の状態を表すクラス．
 */
public class LexQualSubmitterStatus extends LexQualChoice {
	protected final String VALUE_CONDITION = 
		"limited value; " +
		"\"Submitter\", \"FFSeeRef\", \"SeeRef\", \"Nowhere\"";

	/**
	 * Not final, but list is loaded from its value at class initialisation. Reassigning it later
	 * only changes the name that FileReadException reports.
	 */
	protected static String qualFile = "sub_status.list"; // ここに資格リストファイル名を書く．(ex seqmol.list)
	static MonoBag list = loadlist(qualFile);
	
	/**
	 * この根拠にするリストを返します。
	 * 
	 * @return 根拠にするリスト
	 * @throws FileReadException
	 *             リストが読み込めなかった場合。
	 */
	public MonoBag getlist() throws FileReadException {
		if (list != null) {
			return list;
		}
		else throw new FileReadException(qualFile);
	}

	public String getValueCondition() {
		return VALUE_CONDITION;
	}
}
