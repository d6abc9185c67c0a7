/*
 * Provides the shared driver for keyword link changes. Callers first set mode, t_order, targetDkid
 * and newDkid through the setters, then call exec. exec resolves the targets to sorted accession
 * ids, rejects an empty result and merges duplicate ids. It then verifies the check-in state and
 * hands off to the subclass's process. Every exception is reported through ThrowError and turned
 * into a nonzero return code, while 0 means the whole run succeeded.
 */
package dalbelio.util.keyword;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import dalbelio.util.base.UpdateBase;
import dalbelio.util.err.AlreadyCheckInException;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.DuplicateTargetException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/**
 * UPDATE系kwd操作クラスの基底<br>
 */
public abstract class KeywordEngineBase extends UpdateBase {
	
	protected final String LINKTABLENAME = "link_dk_ac"; //リンクテーブル名
	protected final String TABLENAME = "dict_keyword"; //テーブル名
	protected final String IDNAME =  "dk_id"; //idのカラム名
	
	private final int INSDICTKEYDKIDPOS = 1;	//dict_keywordへのinsertに必要なidのポジション
	private final int INSDICTKEYKWDPOS = 2;	//dict_keywordへのinsertに必要なkwdのポジション
	
	/**
	 * Subclasses pass this through replaceAuthIdMeta before executing it, which substitutes the
	 * %AUTH_ID_META token.
	 */
	protected final String LOCKTABLES = 
		"lock table %AUTH_ID_META."+LINKTABLENAME+" in share mode";

	/* MODE定数 */
	public static final int MODE_TORDER = 1;
	/**
	 * mode starts at 1, so MODE_TORDER is the default until setMode is called.
	 */
	public static final int MODE_DKID = 2;   
	
	/* パラメータ */
	protected int mode = 1; // 処理MODE
	/**
	 * Zero means not specified; subclasses reject 0 where the value is required.
	 */
	protected short t_order = 0; // 処理するt_orderの値
	protected long targetDkid	= 0; //処理対象dk_id(modeがdkIDModeのときのみ)
	protected long newDkid = 0; //処理結果dk_id(insertのときと、kwdを変更するupdateのときのみ)の値

	/**
	 * mode変更
	 * 
	 * @param newMode MODE_TORDERといった、このクラスでもっている定数を入れるが--変更された時点で既に一方のidが入っていないと正常に
	 * 処理は終えられないので注意<br>
	 * 未知の値や0等を入れた場合はSAVEに失敗する
	 */
	public void setMode(int newMode) {
		// No validation here; an unknown mode is rejected only later by the delete and update
		// engines, as SetupException with code 4, while inserts ignore mode.
		this.mode = newMode;
	}

	/**
	 * t_order 変更。
	 * 
	 * @param torder
	 */
	public void setTorder(short torder) {
		this.t_order = torder;
	}

	/**
	 * 処理対象のdkidを設定。
	 * 
	 * @param tgtDkid
	 */
	public void setTargetDkid(long tgtDkid) {
		this.targetDkid = tgtDkid;
	}
	
	/**
	 * 処理結果のdkidを設定。
	 * 
	 * @param newDkid
	 */
	public void setNewDkid(long newDkid) {
		this.newDkid = newDkid;
	}

	/**
	 * 派生クラス固有のprocessを実行
	 * @param con
	 * @param objIds
	 * @param targetRecord
	 * @throws Exception
	 */
	abstract void process(Connection con, long[] objIds, List targetRecord) throws Exception;
	
	/**
	 * 実行.
	 * 
	 * @param con 接続（コネクション）
	 * @param targetList AccessionNoのオブジェクトの列<br>
	 * @return ret 処理結果(正常終了なら0,エラーがある場合は1～)
	 */
	public int exec(Connection con, List targetList) {

		// Remains 0 only if every step, including process, completes without an exception.
		int reno = 0;

		try {
			long[] objIds = null;
			List targetObj = null; // オブジェクトのList

			// convert to accession id only sorted by id
			objIds = makeSortedAcIdList(con, targetList);
			
			//存在チェック
			if (objIds == null
					|| objIds.length == 0) {
			
				// A null or empty id array both map to return code 5.
				throw new NoTargetEntryException("No target was found.");
			}
			
			//重複したidをまとめる
			targetObj = makeConsoliIdList(objIds);
			
			//チェックイン状態のチェック
			checkCheckIn(con, targetObj);
			
			//派生クラスのprocessを実行
			process(con, objIds, targetObj);

		} catch (SQLException e) {
			// Each catch sets the value returned by exec and passes a message to ThrowError.
			reno = 3;
			ThrowError(e.getMessage(), reno);
		} catch (SetupException e) {
			reno = 4;
			ThrowError((e.getMessage() + "\nPlease call developer"), reno);
		} catch (NoTargetEntryException e) {
			reno = 5;
			ThrowError(e.getMessage(), reno);
		} catch (InvalidAccessionException e) {
			reno = 6;
			ThrowError(e.getMessage(), reno);
		} catch (NoTargetRecordException e) {
			reno = 5;
			ThrowError(e.getMessage(), 7);
		} catch (SystemException e) {
			reno = 8;
			ThrowError((e.getMessage() + "\nPlease call developer"), reno);
		} catch (DBdataInconsistencyException e) {
			reno = 9;
			ThrowError((e.getMessage() + "\nPlease call developer"), reno);
		} catch (DuplicateTargetException e) {
			reno = 5;
			ThrowError(e.getMessage(), 10);
		} catch (AlreadyCheckInException e) {
			reno = 11;
			ThrowError(e.getMessage(), reno);
		} catch (Exception e) {
			// Any other exception, including runtime ones, becomes code 15 with a generic message.
			reno = 15;
			ThrowError(
				"Unexpected error was occured.\nPlease call developer",
				reno);
		}

		return reno;
	}
}
