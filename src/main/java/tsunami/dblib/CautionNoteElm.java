/*
 * Represents the caution note of one article, keyed by a positive "ac_id" value in the primary
 * key. invoke() creates a CautionNoteRec on first use and, when the element is attached and keyed,
 * loads it through the connector; the getters and setters go through invoke(), and exuviate()
 * writes the record back only when the element is detached or dirty. Direct enroll() and delete()
 * always return false.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.util.ConvertUtilities;

/**
 * 物品の注意書きのElement
 */

public class CautionNoteElm extends AnonymElm {

	private static final long serialVersionUID = 8821195873351039325L;

	/**
	 * 物品識別子のキーワード
	 */
	public static final String KEY_AC_ID = "ac_id";


	/**
	 * 生成メソッド
	 */
	public CautionNoteElm() {
		super();
	}

	/**
	 * 生成メソッド
	 */
	// コンストラクタ
	private CautionNoteElm( IConnector connect ) {
		super( connect);
	}

	/**
	 * 生成メソッド
	 */
	public CautionNoteElm(IConnector connect, PrimaryKey primaryKey) {
		// After the superclass stores the key, the element is detached when the key is null, lacks
		// "ac_id", or holds a value of zero or less; for example ac_id 0 detaches it.
		super(connect, primaryKey);

		// keyをチェック
		if (primaryKey == null
			||
			!primaryKey.containsKey(KEY_AC_ID)
			||
			(Long)primaryKey.get(KEY_AC_ID) <= 0) {
			super.detached();
		}
	}

	/**
	 * メソッドは使用しません。
	 */
	public final boolean delete() {
		return false;
	}

	/**
	 * 内部データの入れ物を準備します。無ければインスタンスを生成。
	 */
	protected final void makeRecordContainer() {
		// Created once and reused; invoke() relies on rec being null to know the note has not been
		// loaded yet.
		if ( super.rec == null)
			super.rec = new CautionNoteRec(super.connector);
	}

	/**
	 *	メソッドはサポートしません。
	 */
	public final boolean enroll() {
		return false;
	}

	/**
	 * 注意書きを取得します。
	 * @return String 注意書き
	 */
	public final String getCautionNote() {
		String cautionNote = null;
		// Returns null when loading fails, as well as when the stored note is null.
		if (invoke())
			cautionNote = ((CautionNoteRec)rec).cautionNote;
		return cautionNote;
	}

	/**
	 * 注意書きを設定します。
	 * @param cautionNote 注意書き
	 * @return boolean ステイタス
	 */
	public final boolean setCautionNote(String cautionNote) {
		// The value is set only after a successful load, so the new text replaces loaded data
		// instead of being overwritten by a later invoke().
		if (invoke()) {
			((CautionNoteRec)rec).cautionNote =
				ConvertUtilities.convertErrorUtf8Chars(cautionNote);
			touch();
		}
		return status;
	}

	/**
	 * 物品識別子を取得します。
	 * @return long 物品識別子
	 */
	public final long getAcId() {
		// 0 is returned both when there are no keys and when "ac_id" is absent.
		long acId = 0;
		if (keys != null) {
		    Object obj = keys.get(KEY_AC_ID);
			acId = obj != null ?
				((Number)obj).longValue() : 0;
		}
		return acId;
	}

	/**
	 * 物品識別子を設定します。
	 * @param acId 物品識別子
	 * @return boolean ステイタス
	 */
	public final boolean setAcId(long acId) {
		if (invoke()) {
			if (keys == null)
				keys = new PrimaryKey();
			keys.put(KEY_AC_ID, (Object)(new Long(acId)));
			// tied() follows adding the key, so an element detached by the key check in the
			// constructor can become attached once a valid id is set.
			super.tied();
			touch();
		}
		return status;
	}

	/**
	 * 内部結合した注意書きのレコードを閉じます。
	 * また、superコンストラクタによる内部レコードは閉じません。
	 */
	public final boolean exuviate() {
		boolean sts;
		// Clean, attached elements skip the write and still succeed; otherwise the key's ac_id is
		// copied into the record so update() targets the right article.
		if (isDetached() || isDirty()) {
			makeRecordContainer();
			if (keys != null)
				((CautionNoteRec)rec).acId = (Long)keys.get(KEY_AC_ID);
			sts = update();
		} else
			sts = true;
		// syncUp() runs only after a successful write or a skipped one.
		if (sts) syncUp();
		return sts;
	}

	/**
	 * 注意書きデータを取得します。
	 * superクラスによる内部結合レコードは取得しません。
	 * @return boolean ステイタス
	 */
	public final boolean invoke() {
		// Loads at most once: after rec exists, or once status is false, later calls only return
		// status.
		if (rec == null && status) {
			makeRecordContainer();
			status = rec.getStatus();
			if (!isDetached() && keys != null && status) {
				((CautionNoteRec)rec).acId = (Long)keys.get(KEY_AC_ID);
				boolean isInvoked = true;
				if (isInvoked) {
				    // 当leafデータがnullの場合のみ再表示
	                rec = connector.invoke(rec);
    				// Success needs both the returned record and the connector to report a true
    				// status.
    				status = rec.getStatus() && connector.getStatus();
                }
			}
		}
		return status;
	}
}
