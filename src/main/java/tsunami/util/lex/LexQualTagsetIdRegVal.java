/*
 * Accepts a tagset ID only if tagset_id.list holds it; the list is loaded once into a static
 * MonoBag when the class initialises. checkDetail gives the same NotRegulationValueError both for
 * empty input and for any value missing from the list.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.NotRegulationValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
 * LexQualTagsetIdRegVal は,property の tagset_id を表すクラス．
 * tagset_id には tagset_id.list に書かれた値以外は登録できない．
 */

public class LexQualTagsetIdRegVal extends LexQualChoice {
	private final String VALUE_CONDITION = "guidance";
	private final static String qualFile = "tagset_id.list"; // ここにtagsets_id用ファイル名（hard coding）
	static MonoBag list = loadlist(qualFile);
	public MonoBag getlist() throws FileReadException {
		if (list != null) {
			return list;
		}
		else throw new FileReadException(qualFile);
	}
	public String getValueCondition() {
		return VALUE_CONDITION;
	}

	public ValueError[] checkDetail(String argString) throws Exception {
		ValueErrorVec valueErrors = new ValueErrorVec();
		if (argString == null || argString.length() == 0)
			valueErrors.addElement(new NotRegulationValueError(argString, getValueCondition(), messageList));
		else if (!getlist().get(argString))
			valueErrors.addElement(new NotRegulationValueError(argString, getValueCondition(), messageList));
		return valueErrors.asArray();
	}//end checkDetail

}
