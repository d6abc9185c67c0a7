/*
 * Holds one row of the new dataflow detail view, keyed by a positive ac_id, and reads its
 * accession, entry id and two flags from a NewDfDetailViewRec that invoke() loads on demand. Each
 * getter calls invoke() first and returns null when loading fails. The Boolean flags can therefore
 * have three values: TRUE, FALSE, or null when the record could not be read.
 */
package tsunami.dblib.new_dataflow;

import tsunami.dblib.IConnector;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymViewElm;
import tsunami.util.ILevelInfo;

/**
 * 新しいデータフローの詳細表示に使う情報を保持する。<br>
 *   Elm(element)とはSetの1要素。
 */
public final class NewDfDetailViewElm extends AnonymViewElm
{
	/** 推奨される serialVersionID */
	private static final long serialVersionUID = -202288138089301226L;
	
	/**
	 * 作成します。
	 */
	public NewDfDetailViewElm() {super();}
	/**
	 * 指定したコネクタを利用して作成します。
	 * @param connector 使用するコネクタ
	 * @param key このクラスのオブジェクトが保持する主キー値
	 */
	public NewDfDetailViewElm(IConnector connector, PrimaryKey key)
	{
		super(connector, key);
		// ---- 主キーなしは受け付けない ----
		if (! status) return;
		// The inherited constructor may already have set status false. Otherwise a null key, a key
		// without ac_id, or an ac_id of 0 or below leaves the element unusable. The ac_id value
		// must be a Long for this cast to succeed.
		if (key == null || !key.containsKey(KEY_AC_ID) || (Long) key.get(KEY_AC_ID) <= 0 )
			status = false;
	}
	
	/**
	 * ac_id を返します。
	 * @return long
	 */
	public long getAcId()
	{
		long accession = 0L;
		
		try
		{
			// Reads the id from the key map, not from the record, so no database access is needed.
			// Casting to Number accepts any numeric key type, and a missing ac_id unboxes to a
			// NullPointerException.
			accession = ((Number) keys.get(KEY_AC_ID)).longValue();
		}
		catch(NullPointerException e)
		{
			// If throwError returns, the method falls through and returns 0.
			throwError("[NewDfDetailViewElm#getAcid]I don't have primary_key.");
		}
		
		return accession;
	}
	/**
	 * Accession値を返します。
	 * @return String
	 */
	public String getAccession()
	{
		// ---- 前提条件 ----
		String accession = null;
		// invoke() loads the record when needed. On failure the caller gets null, the same as for
		// an absent value.
		if (! invoke()) return null;
		// ---- レコード取得 ----
		try
		{
			accession = (String) rec.getValue(NewDfDetailViewRec.KEY_ACCESSION);
		}
		catch (ClassCastException ex)
		{
			// A value of the wrong type is logged at fatal level, and the method still returns
			// null.
			addStackTrace(ex, ILevelInfo.LV_FATAL,"[NewDfDetailViewElm#getAccession]"+lineSeparator());
		}
		return accession;
	}
	/**
	 * EntryId値を返します。
	 * @return String
	 */
	public String getEntryId()
	{
		// ---- 前提条件 ----
		String entry_id = null;
		if (! invoke()) return null;
		// ---- レコード取得 ----
		try
		{
			entry_id = (String) rec.getValue(NewDfDetailViewRec.KEY_ENTRY_ID);
		}
		catch (ClassCastException ex)
		{
			addStackTrace(ex, ILevelInfo.LV_FATAL,"[NewDfDetailViewElm#getEntryId]"+lineSeparator());
		}
		return entry_id;
	}
	/**
	 * 追加コメントの有無を返します。
	 * @return Boolean
	 */
	public Boolean isAddCommentExists()
	{
		// ---- 前提条件 ----
		Boolean commentExists = null;
		if (! invoke()) return null;
		// ---- レコード取得 ----
		try
		{
			// null means the load or the cast failed. FALSE is a real value that processResultSet
			// stored in the record.
			commentExists = (Boolean) rec.getValue(NewDfDetailViewRec.KEY_ADD_COMMENT_EXISTS);
		}
		catch (ClassCastException ex)
		{
			addStackTrace(ex, ILevelInfo.LV_FATAL,"[NewDfDetailViewElm#isAddCommentExists]"+lineSeparator());
		}
		return commentExists;
	}
	/**
	 * 生物種情報が無いかどうかを返します。
	 * @return Boolean
	 */
	public Boolean isNoTaxExists()
	{
		// ---- 前提条件 ----
		Boolean noTaxExists = null;
		if (! invoke()) return null;
		// ---- レコード取得 ----
		try
		{
			noTaxExists = (Boolean) rec.getValue(NewDfDetailViewRec.KEY_NO_TAX_EXISTS);
		}
		catch (ClassCastException ex)
		{
			addStackTrace(ex, ILevelInfo.LV_FATAL,"[NewDfDetailViewElm#isNoTaxExists]"+lineSeparator());
		}
		return noTaxExists;
	}
	
	/**
	 * レコードに合わせたレコードオブジェクトを生成します。
	 * <br>rec フィールドに保持します。
	 */
	protected void makeRecordContainer() {rec = new NewDfDetailViewRec(connector);}
	
	public String toString()
	{
		final StringBuffer buf = new StringBuffer();
		
		// ---- 要素数 ＆ 属性値 ----
		buf.append("[").append(super.toString()).append("], ");
		buf.append(keys);
		
		// ---- レコード内容 ----
		invoke();
		// The result of invoke() is ignored. What is printed depends only on whether a record
		// container exists.
		if (rec != null)
		{
			buf.append(", ");
			buf.append(rec.getValue(NewDfDetailViewRec.KEY_ACCESSION));
			buf.append(", ");
			buf.append(rec.getValue(NewDfDetailViewRec.KEY_ENTRY_ID));
			buf.append(", ");
			buf.append(rec.getValue(NewDfDetailViewRec.KEY_ADD_COMMENT_EXISTS));
			buf.append(", ");
			buf.append(rec.getValue(NewDfDetailViewRec.KEY_NO_TAX_EXISTS));
		}
		else
			buf.append(", null, null, null");
		
		return buf.toString();
	}
	
	/** ac_id のカラム名 */     public static final String KEY_AC_ID = "ac_id";
	
	/**
	 * 情報を呼び出します。<br>
	 * @return boolean 呼び出しに成功した場合 true を返します。他は false を返します。
	 */
	public final synchronized boolean invoke() { return super.invoke(); }

	
}
