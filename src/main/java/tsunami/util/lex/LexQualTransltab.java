/*
 * Provides the translation-table choice list, read from transltabs.list into a static MonoBag when
 * the class initialises.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

/**
 * LexQualTransltab は資格を表すクラス．
 */


public class LexQualTransltab extends LexQualChoice {
	private final String VALUE_CONDITION = "please confirm at DDBJ web site";
	private final static String qualFile = "transltabs.list"; // ここに資格リストファイル名を書く．(ex seqmol.list)
	static MonoBag list = loadlist(qualFile);

	public MonoBag getlist() throws FileReadException {
		// Null means the load gave no list, and callers then get a FileReadException that names
		// the file.
		if (list != null) {
			return list;
		}
		else throw new FileReadException(qualFile);
	}

	public String getValueCondition() {
		return VALUE_CONDITION;
	}

}
