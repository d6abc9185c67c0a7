/*
 * Looks up UtaxNames records through the handler inherited from IdNameData, using a two-element
 * list key of ut_id then ut_order (positions named by KEY_UT_ID and KEY_UT_ORDER).
 */
package ddbj.jfexcel.data;

import ddbj.jfexcel.dbaccess.ExecuteException;

import java.util.Arrays;
import java.util.List;

public class UtaxNames_IdNameData extends IdNameData {
	public static final int KEY_UT_ID	= 0;
	public static final int KEY_UT_ORDER= 1;

	public UtaxNames_IdNameData(){
		super("ut_id");
	}
	public Long getId(Object key,boolean canEnd) throws ExecuteException, UnsupportedOperationException{
		// The result of getIdObject is cast to a List, and its first element is returned as the
		// ut_id; a non-List result throws ClassCastException.
		List idObjList =  (List) getIdObject(key,canEnd);
		return (Long)idObjList.get(0);
	};
	public Object getValue(Long key)  throws UnsupportedOperationException{
		//keyの一つ目がut_id、keyの2つ目がut_orderなのでここでut_orderを入れている
		return getUtaxNames(Arrays.asList(new Object[]{key,new Short((short)1)}));
	}
	public UtaxNames getUtaxNames(List key)  throws UnsupportedOperationException{
		Object obj = null;
		// Without a handler, the lookup logs a message and throws instead of returning null.
		if (null != handler) {
			obj = handler.getValue(key);
			return (UtaxNames)obj;
		}

		logger.writeMessage((short)3,this,"UnsupportedOperation. IdName=" + getIdName() + " not have DB result.");
		throw new UnsupportedOperationException("IdNameData.getUtaxNames()");
	}
}
