/*
 * Loads the qualifiers for a given array of ft_id values. initResources allocates a temporary
 * table and fills it with the ids in blocks, makeSQL builds four join queries against it, one per
 * qualifier table, and disposeResources frees the table. QualLoaderBase.execute calls them in that
 * order. The order of the queries in the batch sets the qualifier type code each row receives.
 */
package tsunami.dblib.qualifier;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.BasicUpdateCountHandler;

import java.util.ArrayList;
import java.util.List;

import tsunami.dblib.IConnector;
import tsunami.util.ISQLMaker;

/**
 * ft_id を指定して修飾語を取得するローダー。
 */

public class QualLoader_FtId extends QualLoaderBase
{
	/**
	 * Null entries and values of 0 or below are skipped when the table is filled.
	 */
	protected Number[] ftIds;	// 取得対象の ft_id
	protected List tableList;	// 一時テーブルのリスト
	
	public QualLoader_FtId(IConnector connector, Number[]_ftIds)
	{
		super(connector);
		ftIds = _ftIds;
		tableList = null;
	}
	
	/**
	 * ft_id を一時テーブルに格納し、リソースを確保する
	 */
	public void initResources()
	{
		if (status)
		{
			// Only the first table name in the returned list is used. A null list or a failed
			// connector stops loading.
			tableList = jdbc.allocTable(1100, 1);
			status = (tableList != null && connector.getStatus());
		}
		int work = 0;
		// Each pass sends one lock statement plus up to 1000 INSERTs. For 2500 ids the passes
		// cover 0–999, 1000–1999 and 2000–2499.
		while (status && work < ftIds.length)
		{
			int i = 0;
			// ---- 1000 ずつ initialize文追加 and SQL実行 ----
			final List initializer = new ArrayList(ftIds.length + 1);
			// lock table + name_temp in exclusive mode
			String tempTable = (String) tableList.get(0);
			initializer.add("lock table " + tempTable + " in exclusive mode");
			
			// INSERT INTO (tempTable) VALUES ( ftIds[j] )
			for( ; i < 1000 && work + i < ftIds.length; i++){
				// i advances past skipped ids too, so work moves forward by the full block.
				if (ftIds[work + i] != null && ftIds[work + i].intValue() > 0)
					initializer.add("INSERT INTO " + tableList.get(0) + " VALUES (" + " " + ftIds[work + i] + " )");
			}
			// The lock alone is never sent, so a block whose ids were all skipped executes
			// nothing.
			if (initializer.size() > 1)
			{
				final String[] sql = new String[initializer.size()];
				initializer.toArray(sql);
				jdbc.execSQL(
					new BasicSQLIterater(sql), new	// lock と insert の実行
					BasicUpdateCountHandler());
			}
			// A failed block ends the loop and leaves later ids unloaded. execute then skips the
			// queries.
			status = jdbc.getStatus();
			work += i;	// 次のブロックへ
		}
	}
	/**
	 * tempテーブルを解放してtableList->nullする部分
	 */
		public void disposeResources()
	{
		jdbc.freeTable(tableList);
		// The table is freed before status is rechecked, so a connector failure during the release
		// still marks the run as failed.
		if (status) status = connector.getStatus();
		tableList = null;
	}
		
	/**
	 * 一時テーブルを使って、取得のためのSQLを生成します。
	 */
	public void makeSQL()
	{
		// 修飾語テーブルごとのSQL
		final String[] qinq = new String[4];
		
		
		// Each template joins the temp table's anyid column to one qualifier table and orders rows
		// by attr.t_order. The int and str queries also sort by value within the same t_order.
		if (status) {
			// ---- SQLを生成する ----
			ISQLMaker querier = null;
			querier = jdbc.getSQLMaker();
			querier.setTemplateSQL(
				"select QUAL.ft_id, "+ "qf_id" + ", QUAL.kq_id, QUAL.ac_id"
				+ " FROM " + tableList.get(0) + " AS FT_IDS"
				+ " inner join %AUTH_ID_META.qual_phi AS QUAL"
				+ " on QUAL.ft_id = FT_IDS.anyid"
				+ " inner join %AUTH_ID_META.attr_kf_kq AS attr"
				+ " on attr.kq_id = QUAL.kq_id"
				+ " inner join %AUTH_ID_META.feature AS feat"
				+ " on feat.ft_id = QUAL.ft_id  AND feat.kf_id = attr.kf_id"
				+ " ORDER BY attr.t_order");

				qinq[0] = querier.getSQL();
				// status &= keeps any earlier failure. All four templates are still built after
				// one of them fails.
				status &= querier.getStatus();
			querier.setTemplateSQL(
				"select QUAL.ft_id, "+ "qf_id" + ", QUAL.kq_id, QUAL.ac_id, "
				+ " QUAL." + "intvalue" + " FROM " + tableList.get(0)
				+ " AS FT_IDS"
				+ " inner join %AUTH_ID_META.qual_int AS QUAL"
				+ " on QUAL.ft_id = FT_IDS.anyid"
				+ " inner join %AUTH_ID_META.attr_kf_kq AS attr"
				+ " on attr.kq_id = QUAL.kq_id"
				+ " inner join %AUTH_ID_META.feature AS feat"
				+ " on feat.ft_id = QUAL.ft_id  AND feat.kf_id = attr.kf_id"
				+ " ORDER BY attr.t_order, QUAL." + "intvalue");

			qinq[1] = querier.getSQL();
			status &= querier.getStatus();
		
		querier.setTemplateSQL(
			"select QUAL.ft_id, " + "qf_id" + ", QUAL.kq_id, QUAL.ac_id, "
			+ " QUAL." + "strvalue" + " FROM " + tableList.get(0)
			+ " AS FT_IDS"
			+ " inner join %AUTH_ID_META.qual_str AS QUAL"
			+ " on QUAL.ft_id = FT_IDS.anyid"
			+ " inner join %AUTH_ID_META.attr_kf_kq AS attr"
			+ " on attr.kq_id = QUAL.kq_id"
			+ " inner join %AUTH_ID_META.feature AS feat"
			+ " on feat.ft_id = QUAL.ft_id  AND feat.kf_id = attr.kf_id"
			+ " ORDER BY attr.t_order, QUAL." + "strvalue");

		qinq[2] = querier.getSQL();
		status &= querier.getStatus();
		querier.setTemplateSQL(
			"select QUAL.ft_id, " + "qf_id" + ", QUAL.kq_id, QUAL.ac_id, "
			+ " QUAL." + "txtvalue" + " FROM " + tableList.get(0)
			+ " AS FT_IDS"
			+ " inner join %AUTH_ID_META.qual_txt AS QUAL"
			+ " on QUAL.ft_id = FT_IDS.anyid"
			+ " inner join %AUTH_ID_META.attr_kf_kq AS attr"
			+ " on attr.kq_id = QUAL.kq_id"
			+ " inner join %AUTH_ID_META.feature AS feat"
			+ " on feat.ft_id = QUAL.ft_id  AND feat.kf_id = attr.kf_id"
			+ " ORDER BY attr.t_order");

		qinq[3] = querier.getSQL();
		status &= querier.getStatus();

		// The array order phi, int, str, txt is the SQL order the base handler sees. That order
		// therefore decides which value column is read for each row.
		sqls = new BasicSQLIterater(qinq);
		} else sqls = null;
	}
}
