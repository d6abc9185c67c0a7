/*
 * Finds submissions that match a set of search criteria and holds each hit as a SubmissionElm.
 * Each constructor fills the inherited keys map, either from a given PrimaryKey, from its non-null
 * person and submission arguments, or from an owner ID, and then calls execSearch. execSearch
 * marks the set invalid when no known criterion is present. Otherwise its rowCount comes from
 * connector.makeSet. makeTemporaryTable selects sb_id from submission joined to person on ow_id,
 * narrows it by the criteria, and runs it with this set as the handler. processResultSet turns
 * each returned row into an element keyed by sb_id.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 *サブミッション集合を管理するクラスです。
 */
public class SubmissionSet extends AnonymSet implements Externalizable {

	/**
	 * クラスのバージョン番号を保持する定数です。
	 */
	static final long serialVersionUID = 8999824828705242735L;

	/* KEY_* 定義 */
	public static final String KEY_PN_LNAME = "pers.pn_lname";
	/**
	 * Each KEY_* value is both an entry name in the criteria map and the qualified column passed
	 * to ISQLMaker.qualify, so its prefix must match the pers and subm aliases in the template
	 * SQL.
	 */
	public static final String KEY_PN_MNAME = "pers.pn_mname";
	public static final String KEY_PN_FNAME = "pers.pn_fname";
	public static final String KEY_PN_INITIAL = "pers.pn_inital";
	public static final String KEY_PN_SUFFIX = "pers.pn_suffix";
	public static final String KEY_EMAIL = "pers.email";
	public static final String KEY_URL = "pers.URL";
	public static final String KEY_PHONE = "pers.phone";
	public static final String KEY_PHEXT = "pers.phext";
	public static final String KEY_FAX = "pers.fax";
	public static final String KEY_TELEX = "pers.telex";
	public static final String KEY_PHONE_HOME = "pers.phone_home";
	public static final String KEY_OWNER_STATUS = "pers.status";
	public static final String KEY_PN_LOGIN_NAME = "pers.pn_loginname";
	public static final String KEY_SB_MEDIUM = "subm.sb_medium";
	public static final String KEY_SB_TEXT = "subm.sp_text";
	/**
	 * When present, KEY_OW_ID takes precedence over every other criterion in makeTemporaryTable.
	 */
	public static final String KEY_OW_ID = "subm.ow_id";

	/**
	 * Public no-argument constructor, as Externalizable requires for deserialization; it sets no
	 * keys and runs no search.
	 */
	public SubmissionSet() {}

    /**
     * 指定したプライマリキーを基に情報を取得するためのコンストラクタです。
	 *
	 * @param connector DBControllerのラッパー。
	 * @param pkey 検索条件のプライマリキー。
     */
  public SubmissionSet(IConnector connector, PrimaryKey pkey){
            super(connector);
            // The given key is used as the criteria unchanged; execSearch recognizes only the
            // KEY_* entries, so a key with none of them leaves the set invalid.
            this.keys = pkey;
            this.execSearch();
            }

	/**
	 * 指定したプライマリキーを基に情報を取得するためのコンストラクタです。
	 *
	 * @param connector DBControllerのラッパー。
	 */
	public SubmissionSet(IConnector connector, String pn_lname, String pn_mname,
						   String pn_fname, String pn_inital, String pn_suffix,
						   String email, String URL, String phone, String phext,
						   String fax, String telex, String phone_home, Short status,
						   String pn_loginname, Integer sb_medium, String sp_text) {
		super(connector);

		// Only non-null arguments become criteria, so passing all nulls gives an empty map and
		// execSearch marks the set invalid with rowCount -1.
		this.keys = new PrimaryKey();
		if(pn_lname != null) keys.put(KEY_PN_LNAME, pn_lname);
		if(pn_mname != null) keys.put(KEY_PN_MNAME, pn_mname);
		if(pn_fname != null) keys.put(KEY_PN_FNAME, pn_fname);
		if(pn_inital != null) keys.put(KEY_PN_INITIAL, pn_inital);
		if(pn_suffix != null) keys.put(KEY_PN_SUFFIX, pn_suffix);
		if(email != null) keys.put(KEY_EMAIL, email);
		if(URL != null) keys.put(KEY_URL, URL);
		if(phone != null) keys.put(KEY_PHONE, phone);
		if(phext != null) keys.put(KEY_PHEXT, phext);
		if(fax != null) keys.put(KEY_FAX, fax);
		if(telex != null) keys.put(KEY_TELEX, telex);
		if(phone_home != null) keys.put(KEY_PHONE_HOME, phone_home);
		if(status != null) keys.put(KEY_OWNER_STATUS, status);
		if(pn_loginname != null) keys.put(KEY_PN_LOGIN_NAME, pn_loginname);
		if(sb_medium != null) keys.put(KEY_SB_MEDIUM, sb_medium);
		if(sp_text != null) this.keys.put(KEY_SB_TEXT, sp_text);

		this.execSearch();
	}

	/**
	 * オーナーIDを指定して登録をリストアップするためのコンストラクタです。
	 *
	 * @param connector DBControllerのラッパー。
	 */
	public SubmissionSet(IConnector connector, Integer ow_id) {
		super(connector);

		this.keys = new PrimaryKey();
		// A null ow_id leaves the map empty and the search is skipped.
		if (ow_id != null) keys.put(KEY_OW_ID, ow_id);
		this.execSearch();
	}

	/**
	 * 検索条件が一つも指定されていなければ無効とし、それ以外は検索を実行します。
	 */
	private void execSearch() {
		// The set is invalid only when none of the seventeen KEY_* entries is present; other
		// entries in the map do not count.
		if ((!keys.containsKey(KEY_PN_LNAME))
				&&(!keys.containsKey(KEY_PN_MNAME))
				&&(!keys.containsKey(KEY_PN_FNAME))
				&&(!keys.containsKey(KEY_PN_INITIAL))
				&&(!keys.containsKey(KEY_PN_SUFFIX))
				&&(!keys.containsKey(KEY_EMAIL))
				&&(!keys.containsKey(KEY_URL))
				&&(!keys.containsKey(KEY_PHONE))
				&&(!keys.containsKey(KEY_PHEXT))
				&&(!keys.containsKey(KEY_FAX))
				&&(!keys.containsKey(KEY_TELEX))
				&&(!keys.containsKey(KEY_PHONE_HOME))
				&&(!keys.containsKey(KEY_OWNER_STATUS))
				&&(!keys.containsKey(KEY_PN_LOGIN_NAME))
				&&(!keys.containsKey(KEY_SB_MEDIUM))
				&&(!keys.containsKey(KEY_SB_TEXT))
				&&(!keys.containsKey(KEY_OW_ID))) {
			// A false status makes makeTemporaryTable build no query and getPrimaryKeyFromDB read
			// nothing; rowCount -1 marks that no search ran, as distinct from zero hits.
			super.status = false;
			super.rowCount = -1;
		} else {
			super.tableName = super.makeTableName("submission");
			// The count returned by makeSet becomes rowCount before the element container is
			// built.
			super.rowCount = connector.makeSet(this);
			super.makeElementContainer();
		}
	}

	/**
	 * テンポラリテーブルを生成します。
	 *
	 * @return テンポラリテーブルの生成に成功したかを表す boolean 値。
	 */
	@Override
	public boolean makeTemporaryTable() {
		try{
			// The controller is looked up by the connector's name on each call; any exception here
			// or below goes to catchException, and the current status is returned.
			IJdbcController control = SybDBRMIManager.getController(this.connector.getName());
			ISQLMaker sqlGen = control.getSQLMaker();

			// Criteria are added only while status is true; a set already marked invalid produces
			// no query.
			if (this.status == true) {
				// The join on ow_id lets person columns (pers.*) filter submissions (subm.*); only
				// sb_id is selected.
				sqlGen.setTemplateSQL("select subm.sb_id from %AUTH_ID_META.submission as subm,"+
				" %AUTH_ID_META.person as pers where subm.ow_id = pers.ow_id");

						// ow_id が指定されていれば他のパラメータを無視する
				if (keys.containsKey(KEY_OW_ID)) {
					sqlGen.qualify(KEY_OW_ID, keys.get(KEY_OW_ID));
					sqlGen.order("subm.sb_id DESC");
				// sb_medium と sp_text のみが指定された場合
				} else if (keys.size() == 2 && keys.containsKey(KEY_SB_MEDIUM) && keys.containsKey(KEY_SB_TEXT)) {
					sqlGen.qualify(KEY_SB_MEDIUM, keys.get(KEY_SB_MEDIUM));
					sqlGen.qualify(KEY_SB_TEXT, keys.get(KEY_SB_TEXT));
				} else {
					// Every criterion is passed here, and absent ones arrive as null from
					// keys.get, so how a null value is treated rests with ISQLMaker; results are
					// ordered by highest sb_id first.
					sqlGen.qualify(KEY_PN_LNAME, keys.get(KEY_PN_LNAME));
					sqlGen.qualify(KEY_PN_MNAME, keys.get(KEY_PN_MNAME));
					sqlGen.qualify(KEY_PN_FNAME, keys.get(KEY_PN_FNAME));
					sqlGen.qualify(KEY_PN_INITIAL, keys.get(KEY_PN_INITIAL));
					sqlGen.qualify(KEY_PN_SUFFIX, keys.get(KEY_PN_SUFFIX));
					sqlGen.qualify(KEY_EMAIL, keys.get(KEY_EMAIL));
					sqlGen.qualify(KEY_URL, keys.get(KEY_URL));
					sqlGen.qualify(KEY_PHONE, keys.get(KEY_PHONE));
					sqlGen.qualify(KEY_PHEXT, keys.get(KEY_PHEXT));
					sqlGen.qualify(KEY_FAX, keys.get(KEY_FAX));
					sqlGen.qualify(KEY_TELEX, keys.get(KEY_TELEX));
					sqlGen.qualify(KEY_PHONE_HOME, keys.get(KEY_PHONE_HOME));
					sqlGen.qualify(KEY_OWNER_STATUS, keys.get(KEY_OWNER_STATUS));
					sqlGen.qualify(KEY_PN_LOGIN_NAME, keys.get(KEY_PN_LOGIN_NAME));
					sqlGen.qualify(KEY_SB_MEDIUM, keys.get(KEY_SB_MEDIUM));
					sqlGen.qualify(KEY_SB_TEXT, keys.get(KEY_SB_TEXT));
					sqlGen.order("subm.sb_id DESC");
				}
			}

			if (this.status == true) {
				BasicSQLIterater iterator = new BasicSQLIterater(new String[]{sqlGen.getSQL()});

				// If getStatus is false after building the SQL, the whole set is marked invalid
				// and the query is not run.
				if (sqlGen.getStatus()) {
					// Runs the query with this set passed as the receiver of its results.
					control.execSQL(iterator, this);
				} else {
					this.status = false;
				}
			}
		}catch(Exception e) {
			this.catchException(e);
		}
		return this.status;
	}


	/**
	 * プライマリキーを取得します。
	 *
	 * @param pos ResultSet 内の返り値リストにおける基準となる位置
	 * @return プライマリキー。失敗時は空のプライマリキーを返します。
	 */
	@Override
	public PrimaryKey getPrimaryKeyFromDB(int pos) {

		PrimaryKey key = new PrimaryKey();
		Long id = null;

		// Reads sb_id at the given position; the key stays empty if status is false, if no row is
		// found, or if an SQL error occurs, and the last two cases also set status to false.
		ResultSet rs = getPrimaryFields("sb_id", pos);
		if (this.status == true) {
			try {
				if (rs.next()) {
					key.put("sb_id",(Integer) rs.getObject("sb_id"));
				} else {
					this.status = false;
				}
			} catch (SQLException e) {
				this.status = false;

				// The error is reported through err.throwError after status is cleared; if
				// throwError returns, the empty key is still returned.
				StringBuffer message = new StringBuffer();
				message.append("SQL exception occuarred.\n");
				message.append("("+e.getMessage()+")\n");
				message.append("SQL: Executed by getPrimaryFields method.");
				this.err.throwError(message.toString());
			}
		}
		return key;
	}

	/**
	 * 指定したエレメントがこのインスタンスが取り扱うエレメントかどう
	 * かを検査します。contains やaddAll 等のSet クラスのメソッドを
	 * 使用する上では前提となります (例 : contains メソッドをオブジェ
	 * クトを与えて実行する前に isMyElement メソッドでtrueの判定にな
	 * る必要があります)。
	 *
	 * @param e 判定対象の AnonymElm サブクラスインスタンス。
	 * @return SubmissionElm インスタンスであることを表す boolean 値。
	 */
	@Override
	public final boolean isMyElement (AnonymElm e) {
		// Accepts SubmissionElm and its subclasses; null is rejected.
		return ((e != null) && (e instanceof SubmissionElm));
	}

	/**
	 * 指定した情報を持つエレメントのインスタンスを生成します。
	 *
	 * @param connector   DBControllerのラッパー。
	 * @param pkey エレメントのプライマリキー。
	 * @return SubmissionElm
	 */
	@Override
	protected final AnonymElm makeElement(IConnector connector, PrimaryKey pkey) {
		// Builds a SubmissionElm from the connector and key, the same type that isMyElement
		// accepts.
		return new SubmissionElm(connector, pkey);
	}

	/**
	 * 検索結果の ResultSet から sb_id を読み出し、エレメントを生成します。
	 *
	 * @param rs ResultSet インスタンス。
	 * @param pos 結果セットの位置。
	 * @exception java.sql.SQLException ResultSet の処理中に SQL エラーが発生し
	 * た場合。
	 */
	@Override
	public void processResultSet(ResultSet rs, int pos) throws SQLException {

		// Warnings attached to the result set are recorded before any rows are read.
		this.catchSQLWarning(rs.getWarnings());

		// The set is cleared and rowCount held at -1 while rows are read, so an SQLException
		// part-way through leaves the set marked as uncounted rather than keeping an old count.
		this.reset();
		this.rowCount = -1;

		ResultSetUtility extractor = new ResultSetUtility(rs);
		int index = 0;
		while (extractor.next()) {

			// Each row's sb_id becomes a one-entry key, and the container pairs the element with
			// its row index counted from 0 in result order; three rows give indexes 0, 1 and 2 and
			// a rowCount of 3.
			Long owner_id = extractor.getIDField("sb_id");
			PrimaryKey key = new PrimaryKey();
			key.put("sb_id",owner_id);

			elms.add(new AnonymElmContainer(new SubmissionElm(this.connector,key), new Integer(index)));
			index++;
		}
		this.rowCount = elms.size();
		extractor.close();
	}

}
