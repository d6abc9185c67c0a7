package ddbj.umss.app;

import ddbj.umss.exception.UMSSException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;

/**
 * UMSS登録アプリケーションの抽象クラス
 * @see AppBase
 */
public abstract class RegisterAppBase extends AppBase {

	/** MODIFYだったかどうかの判定 true:MODIFY false:新規 */
	protected boolean isModify;

	/** ACCプール予約を利用するかどうか false:利用しない true:利用する */
	protected boolean isAccReserve;

	/** バッチ処理対象ファイルパス */
	protected String targetPath;

	/** 受付日 */
	protected Date acceptDate;

	/** 保留日 */
	protected Date holdDate;

	/** 出力ディレクトリ */
	protected String outputDir;

	/** 行番号 */
	protected int lineNo = 0;


	/**
	 * ターゲットパス
	 * @param targetPath ターゲットパス
	 */
	public void setTargetPath(String targetPath) {
		// Subclasses read these fields in exec, so the setters must be called before exec.
		this.targetPath = targetPath;
	}


	/**
	 * MODIFYだったかどうかのセット
	 * @param isModify true:MODIFY false:新規
	 */
	public void setIsModify(boolean isModify) {
		this.isModify = isModify;
	}


	/**
	 * ACCプール予約を利用するかどうかのセット
	 * @param isAccReserve false:利用しない true:利用する
	 */
	public void setIsAccReserve(boolean isAccReserve) {
		this.isAccReserve = isAccReserve;
	}


	/**
	 * 受付日のセット
	 * @param acceptDate
	 */
	public void setAcceptDate(Date acceptDate) {
		// The Date reference is kept as given, so any later change the caller makes to it is seen
		// here.
		this.acceptDate = acceptDate;
	}


	/**
	 * 保留日をセットする。
	 * @param holdDate
	 */
	public void setHoldDate(Date holdDate) {
		// A null holdDate is stored as is, and this class applies no default.
		this.holdDate = holdDate;
	}


	/**
	 * 出力ディレクトリをセットする。
	 * @param outputDir 出力パス
	 */
	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}


	/**
	 * 処理を実行する。
	 * @return 終了コード
	 */
	public abstract int exec() throws UMSSException, IOException, SQLException;


}
