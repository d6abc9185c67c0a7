package ddbj.util.executer;

import java.io.Serializable;

/**
 * リモート環境から呼び出しのできるオブジェクトの基本インターフェース
 */
public interface IRemoteExecutable extends Serializable {
	/**
	 * 処理を行う（処理成功時には true、処理失敗 or キャンセル時は false を返す）
	 * @return 処理結果フラグ（成功時 true、失敗/キャンセル時 false）
	 */
	public boolean execute();
}
