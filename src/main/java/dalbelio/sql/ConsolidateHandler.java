/*
 * Collects query rows through the inherited pool and, when the query finishes, runs them through
 * two Consolidater passes keyed on one chosen column. The outcome is kept for getResult, which
 * returns null until finished has run. Each finished call copies the pool and then empties it, so
 * pooled rows are consolidated once.
 */
package dalbelio.sql;

import ddbj.util.AccTools;
import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.ChunkConsolidationModel;
import ddbj.util.consolidater.Consolidater;

import java.util.ArrayList;

import dalbelio.ui.UIFacade;

/**
 * 検索結果を集約し，
 * 選択された行IDに対して集約された列情報をまとめるハンドラ．
*/

public class ConsolidateHandler extends PoolingHandler
{
	private int idColumn = 0;
	private Object[][] result = null;

	/**
	 * コンストラクタ
	 * @param ui UI．ステータスを報告する必要がある．
	 * @param clm 集約対象とする列．0，1，2，…，で指定．
	 */
	public ConsolidateHandler(UIFacade ui, int clm)
	{
		super(ui);
		idColumn = clm;
	}

	/**
	 * クエリ終了を受け，集約を行う．
	 */
	public void finished()
	{
		// Runs after handleResultSet has filled the pool; each call replaces any earlier result.
		result = consolidate(getPool());
	}

	/**
	 * 内部で集約を行う．
	 * @param src 集約対象.最小単位の行の配列
	 * @return 合成結果.最終行の配列．
	 */
	protected Object[][] consolidate(ArrayList src)
	{
		Object[][] ret = null;
		Object[][] temp = null;
		//集約
		int size = getColumnCount();
		// A zero column count means no result set was received, so an empty 0x0 array is returned
		// and the pool is left as it is.
		if (size == 0)
		{
			ret = new Object[0][0];
		}
		else
		{
			// Each pooled element is an Object[] row built by handleResultSet, so the list
			// converts directly to a row array.
			temp = (Object[][])src.toArray(new Object[src.size()][]);
			// clear swaps in a new pool list only after the rows are copied into temp, so src and
			// temp keep the rows while later queries start from an empty pool.
			clear();
			//キー以外の列
			int[] indices = AccTools.getOtherColumns(size, idColumn);
			//交差列集約基準
			AlnumConsolidationModel mdlAlnum =
					new AlnumConsolidationModel(idColumn, indices);
			//集約エンジン（文字交差列セット）
			Consolidater cnsldAlnum =
					new Consolidater(mdlAlnum);
			//文字列集合列セット
			temp = cnsldAlnum.consolidate(temp);
			//集約基準
			ChunkConsolidationModel mdlChunk =
					new ChunkConsolidationModel(idColumn, indices);
			//集約エンジン（集合列セットエンジン）
			Consolidater cnsldChunk =
					new Consolidater(mdlChunk);
			//集約列セットに集約列セット
			ret = cnsldChunk.consolidate(temp);
		}

		return ret;
	}

	/**
	 * 集約結果の代入
	 * @param res 集約済み行データ
	 */
	protected void setResult(Object[][] res)
	{
		result = res;
	}

	/**
	 * 集約結果の取得
	 * @return 集約済み行データ
	 */
	public Object[][] getResult()
	{
		return result;
	}
}
