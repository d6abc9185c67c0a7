/*
 * Wraps one sec_entry_manager row, which pairs a primary accession (P) with a secondary accession
 * or range string (S), two dates, a worker name and a process form of normal (1) or compelled (2).
 * The element keeps its identity in the keys map under se_id and its field values in a
 * SecEntryManagerRec. Getters and setters call invoke() first and report failure as null, 0 or
 * false instead of throwing. New rows start detached, are filled through the setters, and are
 * written by exuviate(). The static addSecondaryReservation filters candidate S numbers through
 * checkSecondaryReservation, consolidates the survivors into ranges and writes one row per range.
 */
package tsunami.dblib;

import ddbj.util.AccessionRange;
import ddbj.util.Datetime;

import java.util.Vector;

import tsunami.dblib.anonym.AnonymElm;

/************************************************
 * SecEntryManagerElmクラスは、2次アクセッション番号を管理する
 * sec_entry_man テーブルの１件分のレコードに属するデータ群
 * を抽象化したクラスです。
 */
public final class SecEntryManagerElm extends AnonymElm {
	/** このエレメントの識別子のキーです。 */
	public static final String KEY_SE_ID = "se_id";

	// process_formの定数です。
	/** 通常処理を意味する定数です。 process_formに対して使用します。 */
	public static final short NORMAL_PROCESS = 1;
	/** 強制発行処理を意味する定数です。 process_formに対して使用します。 */
	public static final short COMPEL_PROCESS = 2;

	/** P番号の最大長です。 */
	public static final int P_ACCESSION_LENGTH = 10;
	/** S番号の最大長です。 */
	public static final int S_ACCESSION_LENGTH = 21;

	/** ObjectStreamClassクラスのserialVersionUIDです。 */
	private static final long serialVersionUID = 4663050935481165795L;

	/** □コンストラクタです。
	 *
	 * Connectorを指定しないエレメントを作成します。
	 * このエレメントは、実際の接続を持たずにスタンドアロンで
	 * 存在します。この状態では、実データベースより値を取得する
	 * ことはできません。
	 */
	public SecEntryManagerElm() {
		super();
	}

	/** □コンストラクタです。
	 *
	 * このエレメントは、DB利用に関して全く初期状態のエレメント
	 * を生成します。 <br>
	 *
	 * インスタンス生成時に与える引数に関する遵守事項は以下の通りです。
	 * <ul>
	 * <li> connector引数は必須。
	 * </ul> <br>
	 *
	 * @param connector    このエレメントが保持する接続名
	 */
	public SecEntryManagerElm(IConnector connector) {
		super(connector);
	}

	/** □コンストラクタです。
	 *
	 * 識別値以外、DB利用に関して全く初期状態のエレメント
	 * を生成します。 <br>
	 *
	 * インスタンス生成時に与える引数に関する遵守事項は以下の通りです。
	 * <ul>
	 * <li> connector引数は必須。
	 * <li> key引数のキーの内、適した名前のキーが含まれていなければならない。
	 * <li> キーが指し示す値は正でなければならない。
	 * </ul> <br>
	 *
	 * @param connector    このエレメントが保持する接続名
	 * @param key          主キーの値
	 *
	 * @see #isDetached
	 */
	public SecEntryManagerElm(IConnector connector, PrimaryKey key) {
		// The key is checked only when the superclass left the element usable and attached. A
		// missing se_id, or a value of 0 or below, detaches the element. The cast means the se_id
		// value must be held as a Long.
		super(connector, key);
		// 与えられたキーが不正な場合、detachedステートにする。
		if (status && !isDetached())
			if (!key.containsKey(KEY_SE_ID) || ((Long)key.get(KEY_SE_ID)).longValue() <= 0)
				detached();
	}

	/** □コンストラクタです。
	 *
	 * 識別値のみ設定され、その他はinvoke()メソッドの
	 * 介入を期待する状態のエレメントを生成します。 <br>
	 *
	 * インスタンス生成時に与える識別値は正値でなければなりません。 <br>
	 *
	 * @param connector    このエレメントが保持する接続名
	 * @param seId         識別値
	 */
	public SecEntryManagerElm(IConnector connector, Long seId) {
		super(connector);
		// A null or non-positive id (for example 0 or -5) leaves the element detached with no
		// keys. A positive id becomes the only key, and the element is marked tied to its row.
		if (seId == null || seId.longValue() <= 0)
			detached();
		else {
			keys = new PrimaryKey();
			keys.put(KEY_SE_ID, seId);
			tied();
		}
	}

	/** □コンストラクタです。
	 *
	 * アクセス層の判断により、このオブジェクトを作成し、
	 * 属するレコードを特定して知らせるコンストラクタです。
	 *
	 * 与えられたキーが不正な場合はdetachedステートになり、
	 * それ以外の場合は与えられたレコードを保持します。
	 *
	 * @param connector このエレメントを誰が扱うかを表す接続
	 * @param key {@code tsunami.dblib.PrimaryKey} の汎用型インスタンス
	 * @param rec 属するレコードの汎用型インスタンス
	 */
	protected SecEntryManagerElm(IConnector connector, PrimaryKey key, SecEntryManagerRec rec) {
		// Unlike the key-only constructor, this one adopts the record supplied by the set and
		// takes over its status, so a failed record makes the element unusable. The else branch
		// also runs when the superclass left status false or the element already detached, so in
		// those cases the record is adopted as well and its status replaces the earlier one.
		super(connector, key);

		// 構造が定まらない汎用型PrimaryKeyよりse_idを取り出す
		if (status && !isDetached()
				&& (! key.containsKey(KEY_SE_ID) || ((Long)key.get(KEY_SE_ID)).longValue() <= 0))
			detached();
		else {
			this.rec = rec;
			status = rec.getStatus();
		}
	}

	/**
	 * レコードの内容をリモート上に書き出します。
	 * 必須項目が揃っていない場合や、process_formが不正な場合は書き出しません。 <br>
	 *
	 * @return 処理が成功した場合は true、それ以外は false を返します。
	 */
	public final boolean exuviate() {
		// Only the P number, the S number and the process form are required; the owner and the
		// dates may be absent. A process form other than 1 or 2 returns false without calling the
		// superclass write. For example, form 3 is rejected, while form 2 goes on to
		// super.exuviate(), whose result is returned.
		boolean result = false;

		// 書き出し可能な内容かをチェック
		if (rec != null &&
				rec.getValue(SecEntryManagerRec.KEY_P_ACCESSION) != null &&
				rec.getValue(SecEntryManagerRec.KEY_S_ACCESSION) != null &&
				rec.getValue(SecEntryManagerRec.KEY_PROCESS_FORM) != null) {
			// The stored process form must be a Short, or this cast fails.
			short shortValue = ((Short)rec.getValue(SecEntryManagerRec.KEY_PROCESS_FORM)).shortValue();
			if (shortValue == COMPEL_PROCESS ||
					shortValue == NORMAL_PROCESS) result = super.exuviate();
		}

		return result;
	}

	/**
	 * リモート上にレコードを新規登録します。
	 *
	 * @return 登録が成功した場合 true、それ以外は false を返します。
	 */
	public final boolean enroll() {
		// Runs only for a new element, which must be usable, detached, without keys and holding a
		// record. The connector returns the enrolled record, which replaces the local one, and
		// success needs both the connector and that record to report true. On failure status
		// becomes false, which blocks later calls because this guard requires status.
		boolean enrolled = false;

		// レコードが未だデータベース上に存在しない状態であることを確認。
		// レコードが変更されているかどうかは問いません。
		if (status && isDetached() && keys == null && rec != null) {
			rec = connector.enroll(rec);
			status = connector.getStatus() && rec.getStatus();
			// The assignment stores the combined status as the return value and tests it in one
			// step.
			if (enrolled = status) {
				keys = new PrimaryKey();
				// The se_id issued by the database is copied from the returned record into a fresh
				// key before syncUp().
				keys.put(KEY_SE_ID, rec.getValue(KEY_SE_ID));
				syncUp();
			}
		}
		return enrolled;
	}

	/**
	 * レコードのコンテナを作成します。
	 */
	protected final void makeRecordContainer() {
		// The record is created lazily and only once; an existing record is kept.
		if (rec == null) rec = new SecEntryManagerRec(connector);
	}





	/** □se_idを参照するメソッドです。
	 *
	 * se_idは主キーに含まれているものを参照します。 <br>
	 * 主キーが無い場合は0を返します。 <br>
	 *
	 * @return se_id値
	 */
	public final long getSeId() {
		// Reads the key, not the record, so no invoke() is needed. Returns 0 when there are no
		// keys or no se_id, as for a new element before enroll(). Any Number type is accepted
		// here.
		long seId = 0;
		if (keys != null) {
			Number number = (Number)keys.get(KEY_SE_ID);
			seId = (number != null) ? number.longValue() : 0;
		}
		return seId;
	}

	/** □p_accessionを参照するメソッドです。
	 *
	 * @return P番号が返ります。
	 */
	public final String getPrimaryAccession() {
		// Like the other getters, this returns null when invoke() fails.
		String accession = null;
		if (invoke())
			accession =
				(String)rec.getValue(SecEntryManagerRec.KEY_P_ACCESSION);

		return accession;
	}

	/** □p_accessionを変更するメソッドです。
	 *
	 * Dettachedステートの場合のみ、変更できます。 <br>
	 * 文字列の長さはP_ACCESSION_LENGTH以内に限ります。 <br>
	 *
	 * @param accession P番号を表す文字列
	 * @return 処理の成功可否が返ります。条件により変更ができない場合もあります。
	 */
	public final boolean setPrimaryAccession(String accession) {
		boolean result = false;
		// The P, S and owner setters work only while the element is detached, so the accession
		// pair of an attached row cannot be changed through them. A null value, or one longer than
		// 10 characters (for example a 12-character string), returns false and leaves the record
		// untouched.
		if (isDetached() && invoke() &&
				accession != null &&
				accession.length() <= P_ACCESSION_LENGTH) {
			rec.setValue(SecEntryManagerRec.KEY_P_ACCESSION, accession);
			touch();
			result = true;
		}
		return result;
	}

	/** □s_accessionを参照するメソッドです。
	 *
	 * @return S番号が返ります。
	 */
	public final String getSecondaryAccession() {
		String accession = null;
		if (invoke())
			accession =
				(String)rec.getValue(SecEntryManagerRec.KEY_S_ACCESSION);

		return accession;
	}

	/** □s_accessionを変更するメソッドです。
	 *
	 * Dettachedステートの場合のみ、変更できます。 <br>
	 * 文字列の長さはS_ACCESSION_LENGTH以内に限ります。 <br>
	 *
	 * @param accession S番号を表す文字列
	 *
	 * @return 処理の成功可否が返ります。条件により変更ができない場合もあります。
	 */
	public final boolean setSecondaryAccession(String accession) {
		boolean result = false;
		// The 21-character limit leaves room for a range string, which isIncludeAsSecondary later
		// parses.
		if (isDetached() && invoke() &&
				accession != null &&
				accession.length() <= S_ACCESSION_LENGTH) {
			rec.setValue(SecEntryManagerRec.KEY_S_ACCESSION, accession);
			touch();
			result = true;
		}
		return result;
	}

	/** □create_dateを参照するメソッドです。
	 *
	 * @return レコードを作成した日付が返ります。
	 */
	public final Datetime getCreateDate() {
		Datetime datetime = null;
		if (invoke())
			datetime =
				(Datetime)rec.getValue(SecEntryManagerRec.KEY_CREATE_DATE);
		return datetime;
	}

	/** □processed_dateを参照するメソッドです。
	 *
	 * @return このS番号の登録・削除・変更日付を参照できます。
	 */
	public final Datetime getProcessedDate() {
		Datetime datetime = null;
		if (invoke())
			datetime = (Datetime)rec.getValue(SecEntryManagerRec.KEY_PROCESSED_DATE);
		return datetime;
	}

	/** □processed_dateを変更するメソッドです。
	 *
	 * 日付として解釈できない文字列の場合は変更しません。 <br>
	 *
	 * @param date 日付を表す文字列
	 * @return 処理の成功可否が返ります。条件により変更ができない場合もあります。
	 */
	public final boolean setProcessedDate(String date) {
		boolean result = false;
		try {
			// The Datetime constructor and toTimestamp() act as a parse check: an
			// IllegalArgumentException from either happens before setValue, so the record keeps
			// its old date. Unlike the accession setters, this one does not require the detached
			// state.
			if (invoke()) {
				Datetime datetime = new Datetime(date);
				datetime.toTimestamp();
				rec.setValue(SecEntryManagerRec.KEY_PROCESSED_DATE, datetime);
				touch();
				result = true;
			}
		} catch (IllegalArgumentException e) {
			result = false;
		}
		return result;
	}

	/** □ownerを参照するメソッドです。
	 *
	 * create_date, processed_dateを付けたり発行した作業担当者の名前です。 <br>
	 *
	 * @return 担当者の名前が返ります。
	 */
	public final String getOwner() {
		String owner = null;
		if (invoke())
			owner = (String)rec.getValue(SecEntryManagerRec.KEY_OWNER);

		return owner;
	}

	/** □ownerを変更するメソッドです。 <br>
	 *
	 * Dettachedステートの場合のみ、変更できます。 <br>
	 *
	 * @param owner 作業担当者名を表す文字列
	 * @return 処理の成功可否が返ります。条件により変更ができない場合もあります。
	 */
	public final boolean setOwner(String owner) {
		boolean result = false;
		if (isDetached() && invoke()) {
			rec.setValue(SecEntryManagerRec.KEY_OWNER, owner);
			touch();
			result = true;
		}
		return result;
	}

	/** □process_formを参照するメソッドです。
	 *
	 * @return このエントリがどのような経緯で登録されたかを示す値が返ります。
	 *
	 * @see #NORMAL_PROCESS
	 * @see #COMPEL_PROCESS
	 */
	public final short getProcessForm() {
		// Returns 0 when the record cannot be read or has no form. Because 0 matches neither
		// constant, both isNormalProcess and isCompelProcess then return false.
		short form = 0;
		if (invoke()) {
			Short value = (Short)rec.getValue(SecEntryManagerRec.KEY_PROCESS_FORM);
			form = (value != null) ? value.shortValue() : (short)0;
		}
		return form;
	}

	/** □process_formを判断するメソッドです。
	 *
	 * このエントリの予約方法が通常であった場合にtrueを返します。
	 *
	 * @return 予約方法が通常であった場合に、trueを返します。
	 */
	public final boolean isNormalProcess() {
		return (getProcessForm() == NORMAL_PROCESS);
	}

	/** □process_formを判断するメソッドです。
	 *
	 * このエントリの予約方法が強制発行であった場合にtrueを返します。
	 *
	 * @return 予約方法が強制発行であった場合に、trueを返します。
	 */
	public final boolean isCompelProcess() {
		return (getProcessForm() == COMPEL_PROCESS);
	}

	/** □process_formを通常処理に変更するメソッドです。 <br>
	 *
	 * @return 処理の成功可否が返ります。条件により変更ができない場合もあります。
	 */
	public final boolean setNormalProcess() {
		boolean result = false;
		// Unlike the accession setters, this works in any state. Since updateDB writes
		// process_form, an attached row's form can be changed this way.
		if (invoke()) {
			rec.setValue(SecEntryManagerRec.KEY_PROCESS_FORM, new Short(NORMAL_PROCESS));
			touch();
			result = true;
		}
		return result;
	}

	/** □process_formを強制発行処理に変更するメソッドです。 <br>
	 *
	 * @return 処理の成功可否が返ります。条件により変更ができない場合もあります。
	 */
	public final boolean setCompelProcess() {
		boolean result = false;
		if (invoke()) {
			rec.setValue(SecEntryManagerRec.KEY_PROCESS_FORM, new Short(COMPEL_PROCESS));
			touch();
			result = true;
		}
		return result;
	}


	/** □簡易メソッドです。 <br>
	 *
	 * 文字列が二次アクセッション番号の範囲に含まれているかどうかを返します。 <br>
	 *
	 * @param accession 判断対象の基準となる文字列
	 *
	 * @return 範囲に含まれている場合にtrueを返します。エラーが起きた場合はfalseを返します。
	 */
	public final boolean isIncludeAsSecondary(String accession) {
		boolean result = false;

		// The getter runs before the status test because it may change status through invoke().
		String secondaryAccession = getSecondaryAccession();
		if (status && secondaryAccession != null) {
			// The stored S string is parsed as a range. When the parse yields null, the method
			// returns false for every candidate.
			AccessionRange range = AccessionRange.set(secondaryAccession);
			if (range != null)
				result = range.isInclude(accession);
		}

		return result;
	}


	/** □複合メソッドです。 <br>
	 *
	 * 指定した主番号と二次アクセッション番号群を二次アクセッション番号群の予
	 * 約データベースに登録します。 <br>
	 *
	 * @param connector データベースへの接続名
	 * @param pAccession 主番号
	 * @param secondaries 二次アクセッション番号群
	 * @param processMode 予約形態(NORMAL_PROCESSまたはCOMPEL_PROCESS)
	 *
	 * @return 登録対象となった二次アクセッション番号群が返ります。エラーが起きた場合は空のVectorを返します。
	 */
	public final static Vector addSecondaryReservation(
		IConnector connector,
		String pAccession,
		Vector secondaries,
		short processMode) {

		Vector result = null;

		// Null arguments or an unknown mode are reported through throwFatal, and an empty Vector
		// is then returned.
		if (pAccession != null && secondaries != null) {
			if (processMode != NORMAL_PROCESS && processMode != COMPEL_PROCESS) {
				throwFatal("[SecEntryManagerElm#addSecondaryReservation]" +
					"Illegal process_mode specified.");
				result = new Vector();

			} else {
				// The returned vector holds the individual candidates that passed the check, not
				// the consolidated ranges that are written.
				result = checkSecondaryReservation(connector, pAccession, secondaries);

				// 不連続のs_accessionをまとめる
				Vector consolidated = AccessionRange.consolidate(result);

				// 二次登録予約処理
				for (int i = 0; i < consolidated.size(); i++) {
					String sAccession = (String)consolidated.elementAt(i);
					// Each range gets a new connector-only element, which starts detached, so the
					// accession setters accept values. If P is longer than 10 characters, it stays
					// unset; exuviate() then refuses the row and the failure is reported.
					SecEntryManagerElm elm = new SecEntryManagerElm(connector);
					elm.setPrimaryAccession(pAccession);
					elm.setSecondaryAccession(sAccession);
					// The requested mode is written straight into the record, and touch() marks
					// the change before exuviate() checks that P, S and the form are all present.
					elm.rec.setValue(
						SecEntryManagerRec.KEY_PROCESS_FORM,
						new Short(processMode));
					elm.touch();
					// A failed write is reported, but the loop continues with the remaining
					// ranges, and the returned vector still lists those numbers.
					if (!elm.exuviate()) {
						StringBuffer buffer = new StringBuffer();
						buffer.append("[SecEntryManagerElm#addSecondaryReservation]");
						buffer.append("sec_entry_manager record writing failed.");
						buffer.append("p_accession : ").append(pAccession);
						buffer.append("s_accession : ").append(sAccession);
						throwFatal(buffer.toString());
					}
				}
			}
		} else {
			throwFatal("[SecEntryManagerElm#addSecondaryReservation]" +
				"parameter is null.");
			result = new Vector();
		}

		return result;
	}

	/**
	 * 二次アクセッション番号登録予約
	 * @param connector  コネクタ
	 * @param pAccession P番号
	 * @param secondaries 二次アクセッション番号の群れ
	 * @return 登録できるS番号群の文字列の群れ パックなし
	 */
	private final static Vector checkSecondaryReservation(
		IConnector connector,
		String pAccession,
		Vector secondaries) {

		SecEntryManagerSet set = null;
		Vector result = null;
		String[] pAccessions = { pAccession };

		// sec_entry_manager の読み込み
		set = new NonProcessedSecEntryManagerSet(connector, pAccessions);
		// If the set read succeeds with no rows, every candidate passes unchanged as a clone of
		// the input, including duplicates.
		if (set.getStatus() && set.noe() == 0) {
			result = (Vector)secondaries.clone();

		} else {
			result = new Vector(secondaries.size());
			Vector reserved = new Vector();
			// The set is drained by removing element 0 on each pass, and each row's range is
			// tested against every candidate. For example, with candidates A1 and A2 and a first
			// row covering A1, reserved becomes [A1] and the result becomes [A2]. A second row
			// covering neither leaves A1 out, because reserved is checked. If the set read fails,
			// the loop never runs and the result is empty.
			while (set.getStatus() && set.noe() > 0) {
				SecEntryManagerElm elm = (SecEntryManagerElm)set.removeElementAt(0);
				if (elm.invoke()) {
					for (int i = 0; i < secondaries.size(); i++) {
						String candidate = (String)secondaries.elementAt(i);
						// A candidate inside any row's range is kept out of the result, even when
						// another row does not cover it.
						if (elm.isIncludeAsSecondary(candidate)) {
							reserved.addElement(candidate);
							result.removeElement(candidate);
							StringBuffer buffer = new StringBuffer();
							buffer.append(candidate);
							buffer.append(" is already reserved.");
							buffer.append("It remove from this process.");
							throwWarning(buffer.toString());
						} else
							if (!result.contains(candidate) && !reserved.contains(candidate))
								result.addElement(candidate);
					}
				} else {
					StringBuffer buffer = new StringBuffer();
					buffer.append("[SecEntryManagerElm#checkSecondaryReservation]");
					buffer.append("sec_entry_manager record reading failed.");
					buffer.append("p_accession : ").append(pAccession);
					throwFatal(buffer.toString());
				}
			}
		}

		return result;
	}

	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[").append(super.toString()).append("], ");
		buffer.append(keys);
		// invoke() is called for its effect of loading the record, so the field values can be
		// shown. Without a record, six null placeholders keep the same number of columns.
		invoke();
		if (rec != null) {
			buffer.append(", ");
			buffer.append((String)rec.getValue(SecEntryManagerRec.KEY_P_ACCESSION));
			buffer.append(", ");
			buffer.append((String)rec.getValue(SecEntryManagerRec.KEY_S_ACCESSION));
			buffer.append(", ");
			buffer.append(rec.getValue(SecEntryManagerRec.KEY_CREATE_DATE));
			buffer.append(", ");
			buffer.append(rec.getValue(SecEntryManagerRec.KEY_PROCESSED_DATE));
			buffer.append(", ");
			buffer.append(rec.getValue(SecEntryManagerRec.KEY_OWNER));
			buffer.append(", ");
			buffer.append(rec.getValue(SecEntryManagerRec.KEY_PROCESS_FORM));
		} else
			buffer.append(", null, null, null, null, null, null");
		return buffer.toString();
	}
}
