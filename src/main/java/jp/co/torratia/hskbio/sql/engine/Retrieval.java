package jp.co.torratia.hskbio.sql.engine;

import java.sql.SQLWarning;

/**
 * 特定用途の SQL 処理 (Retrieval) を表す抽象クラスです。
 * <p>
 * 実装する Retrieval は、実行する SQL と、
 * それに対応する {@link SQLResultHandler} を提供する必要があります。
 * </p>
 * <p>
 * Retrieval は、{@link RetrievalMachine}.execute() によって実行されます。
 * </p>
 */
public abstract class Retrieval
{
	/**
	 * Marker value -1 for an id that is not known.
	 */
	public static final int UNKNOWN_ID = -1;

	/**
	 * 発生した警告の連鎖の先頭を保持します。
	 * 後続の警告は SQLWarning の連鎖として保持されます。
	 */
	protected SQLWarning warnings;

	public Retrieval()
	{
		warnings = null;
	}

	/**
	 * この retrieval が実行する SQL を String 配列で戻します。
	 * この SQL は、<code>RetrievalMachine</code> から実行されます。
	 * 
	 * @return 実行する SQL
	 */
	public abstract String[] getSql();

	/**
	 * SQL の実行結果を処理する <code>SQLResultHandler</code> を戻します。
	 * 
	 * @return SQL の実行結果を処理する <code>SQLResultHandler</code>
	 */
	public abstract SQLResultHandler getHandler();

	/**
	 * この retrieval に対して発生した警告を、保持している警告の連鎖の末尾に追加します。
	 */
	protected void chainWarning(SQLWarning warning)
	{
		// The first warning becomes the head; a null argument here leaves the chain empty.
		if (warnings == null)
		{
			warnings = warning;
		}
		else
		{
			SQLWarning temp = warnings;
			// Walks to the last warning so earlier warnings stay in order; the walk costs time
			// proportional to the chain length on every call.
			while (temp.getNextWarning() != null )
			{
				temp = temp.getNextWarning();
			}
			temp.setNextWarning(warning);
		}
	}

	/**
	 * この retrieval の実行中に発生した SQLWarning の 1つがあれば戻します。
	 * 各 SQLWarning の連鎖は SQLWarning 内のリストによって管理されます。
	 *
	 * @return SQLWarning
	 */
	public SQLWarning getWarning()
	{
		return warnings;
	}
}
