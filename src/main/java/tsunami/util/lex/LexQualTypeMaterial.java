/*
 * Provides the type_material choice list, loaded from type_material.list into a static MonoBag
 * that all instances share.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

/**
* LexQualTypeMaterial は,Propertyの qualifier name type_material を表すクラス．
 */

public class LexQualTypeMaterial extends LexQualChoice {
	private final static String qualFile = "type_material.list"; // ここにリストファイル名を書く．（ｈａｒｄ ｃｏｄｉｎｇ）
	static MonoBag list = loadlist(qualFile);

	public MonoBag getlist() throws FileReadException {
		if (list != null) {
			return list;
		}
		else throw new FileReadException(qualFile);
	}

	public String getValueCondition() {
		// The message text comes from the list's contents rather than from a fixed string.
		return "limited value; " + list.toString();
	}
}
