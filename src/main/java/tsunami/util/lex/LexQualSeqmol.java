/*
 * Supplies the allowed values for a choice qualifier, loaded from seqmols.list into a static
 * MonoBag that all instances share.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

/**
 * LexQualSeqmol は seqmols.list に定義された値を表すクラス．
 */


public class LexQualSeqmol extends LexQualChoice {
	private final String VALUE_CONDITION = "please confirm at DDBJ web site";
	private final static String qualFile = "seqmols.list"; // ここに資格リストファイル名を書く．(ex seqmol.list)
	/**
	 * Static, so the file is read once when the class initialises, not once per instance.
	 */
	static MonoBag list = loadlist(qualFile);

	public MonoBag getlist() throws FileReadException {
		// A null list means the load gave no data, and the exception names the file.
		if (list != null) {
			return list;
		}
		else throw new FileReadException(qualFile);
	}

	public String getValueCondition() {
		return VALUE_CONDITION;
	}

}
