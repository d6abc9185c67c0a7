package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * SequenceElmクラスは、独立したsequenceテーブルのエレメントを扱うクラスです。
 */
public class SequenceElm extends AnonymElm {
	/** ObjectStreamClassクラスのserialVersionUIDです。 */
	static final long serialVersionUID = 8926364709057557341L;
	
	/** このエレメントの識別子のキーです。 */
	public static final String KEY_AC_ID = "ac_id";

	/**
	 * □コンストラクタです。
	 *
	 * Connectorを指定しないエレメントを作成します。
	 * このエレメントは、実際の接続を持たずにスタンドアロンで存在します。
	 * この状態では、実データベースより値を取得することはできません。
	 */
	public SequenceElm() {
		super();
	}

	/**
	 * 接続のみを指定してエレメントを生成します。
	 * @param connector 接続
	 */
	private SequenceElm(IConnector connector) {
		super(connector);
	}

	/**
	 * □コンストラクタです。 <br>
	 *
	 * インスタンス生成時に与える引数に関する遵守事項は以下の通りです。
	 * <ul>
	 * <li> connector引数は必須。
	 * <li> keysがnullの場合はdetachedステートになる。
	 * </ul> <br>
	 *
	 * @param connector  このエレメントを扱う接続インスタンス
	 * @param keys       このエレメントの基になる代表レコードのキー
	 */
	public SequenceElm(IConnector connector, PrimaryKey keys) {
		super(connector, keys);
		// A null key makes the element detached, so invoke() reads nothing and the element starts
		// empty.
		if (keys==null) {
			detached();
		}
	}
	
	/**
	 * □このエレメントは削除を行いません。
	 *
	 * @return 常に false を返します。
	 */
	public final boolean delete() {
		return false;
	}

	/**
	 * 専用のレコードを作成します。
	 */
	protected final void makeRecordContainer() {
		if (rec == null) rec = new SequenceRec(connector);
	}

	/**
	 * このエレメントは新規登録を行いません。
	 *
	 * @return 常に false を返します。
	 */
	public final boolean enroll() {
		return false;
	}
	
	/** □sequenceを参照するメソッドです。
	 *
	 * @return シーケンス文字列が返ります。
	 */
	public final String getSequence() {
		String sequence = null;
		if (invoke()) sequence = ((SequenceRec)rec).sequence;
		return sequence;
	}

	/** □sequenceを変更するメソッドです。
	 *
	 * @param sequence 生命体のシーケンス
	 *
	 * @return 処理の成功可否が返ります。条件により変更ができない場合もあります。
	 */
	public final boolean setSequence(String sequence) {
		if (invoke()) {
			((SequenceRec)rec).sequence = sequence;
			touch();
		}
		return status;
	}

	/** □ac_idを参照するメソッドです。
	 *
	 * @return ac_idが返ります。
	 */
	public final long getAcId() {
		long id = 0;
		if (keys != null){
			// 主キーからac_idを取得する
			Object tmpObj = keys.get(KEY_AC_ID);
			// The cast assumes ac_id is stored as a Long, as setAcId stores it.
			id = (tmpObj != null) ? ((Long)tmpObj).longValue() : 0;
		}
		return id;
	}

	/** □ac_idを変更するメソッドです。
	 *
	 * @return 処理の成功可否が返ります。条件により変更ができない場合もあります。
	 */
	public final boolean setAcId(long id) {
		if (invoke()) {
			if (keys == null) {
				keys = new PrimaryKey();
			}
			// Setting ac_id works whether or not a key existed, and the change is marked dirty for
			// exuviate().
			keys.put(KEY_AC_ID, new Long(id));
			touch();
		}
		return status;
	}

	/**
	 * detachedステートまたは変更がある場合に、主キーのac_idをレコードに設定して更新します。
	 * それ以外の場合は何もせずに成功とします。
	 * @return 処理結果を返します。
	 */
	public final boolean exuviate() {
		boolean result;
		if (isDetached() || isDirty()) {
			((SequenceRec)rec).acId = (Long)keys.get(KEY_AC_ID);
			result = update();
		} else {
			result = true;
		}
		if (result) syncUp();
		return result;
	}

	/**
	 * 主キーのacIdを使ってレコードを読み込みます。
	 * @return 処理の成功可否が返ります。
	 */
	public final boolean invoke() {
		// The record is loaded only once; later calls return the saved status without reading
		// again.
		if (rec == null && status) {
			makeRecordContainer();
			status = rec.getStatus();

			if (!isDetached() && keys != null && status) {
				// 主キーからac_idを取得する
				((SequenceRec)rec).acId = (Long)keys.get(KEY_AC_ID);

				status = true;
				if (true) {
					rec = connector.invoke(rec);
					status = rec.getStatus() && connector.getStatus();
				}
			}
		}
		return status;
	}
}
