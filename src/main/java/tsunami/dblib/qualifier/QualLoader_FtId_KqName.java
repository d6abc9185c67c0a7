/*
 * Builds the four SELECT statements that load qualifier rows for a set of feature ids, filtered by
 * a key-qualifier name. makeSQL does work only while the inherited status flag is set. It feeds
 * each template in turn to the connector's ISQLMaker, applies the qualify step for kqName,
 * collects the generated SQL and folds every maker status into status. The results are wrapped in
 * a BasicSQLIterater stored in sqls, which is left null when status was already false on entry.
 */
package tsunami.dblib.qualifier;

import ddbj.util.database.BasicSQLIterater;

import tsunami.dblib.IConnector;
import tsunami.util.ISQLMaker;

public class QualLoader_FtId_KqName extends QualLoader_FtId
{
	/**
	 * Passed with alias "keyq" to the maker's qualify call for each of the four queries; stored as
	 * given, with no null check.
	 */
	private String kqName;

	/**
	 * The ids go to the parent loader; kqName only has to be set before makeSQL runs.
	 */
	public QualLoader_FtId_KqName(IConnector jc,Number[] anyIds,String kqName)
	{
		super(jc,anyIds);
		this.kqName=kqName;
	}
	
	public void makeSQL()
	{
		if (status){
			// Filled in a fixed order (0 qual_phi, 1 qual_int, 2 qual_str, 3 qual_txt), and the
			// iterator yields them in that order.
			String[] templates=new String[4];
			ISQLMaker tsm=jdbc.getSQLMaker();
			// Each query joins the id table (first tableList entry, column anyid) to a qualifier
			// table by ft_id. It keeps only rows whose kq_id is paired in attr_kf_kq with the
			// feature's own kf_id, and joins key_qualifier as keyq so the name filter can target
			// it; the phi rows carry no value column.
			tsm.setTemplateSQL(new StringBuilder().append("select QUAL.ft_id, qf_id, QUAL.kq_id, QUAL.ac_id FROM ")
												                     .append(tableList.get(0)).append(" AS FT_IDS")
												                      .append("  inner join %AUTH_ID_META.qual_phi AS QUAL")
												                      .append("   on QUAL.ft_id = FT_IDS.anyid")
												                      .append("  inner join %AUTH_ID_META.attr_kf_kq AS attr")
												                      .append("   on attr.kq_id = QUAL.kq_id")
												                      .append("  inner join %AUTH_ID_META.feature AS feat")
												                      .append("   on feat.ft_id = QUAL.ft_id")
												                      .append("  AND feat.kf_id = attr.kf_id")
												                      .append("  inner join %AUTH_ID_META.key_qualifier AS keyq")
												                      .append("   on keyq.kq_id = QUAL.kq_id")
												                      .append(" ORDER BY attr.t_order").toString());
			
			// Must come after setTemplateSQL and before getSQL, because the maker works on the
			// template set last.
			tsm.qualify("keyq",kqName);
			templates[0]=tsm.getSQL();
			// With &=, one failed step clears status for good, yet the later templates are still
			// built and sqls is still assigned below.
			status&=tsm.getStatus();

			// Integer variant: within one attr.t_order slot, values 5 and 2 come back as 2 then 5.
			tsm.setTemplateSQL(new StringBuilder().append("select QUAL.ft_id, qf_id, QUAL.kq_id, QUAL.ac_id,  QUAL.intvalue FROM ")
			        															   .append(tableList.get(0)).append(" AS FT_IDS")
			        															   .append("  inner join %AUTH_ID_META.qual_int AS QUAL")
			        															   .append("   on QUAL.ft_id = FT_IDS.anyid")
			        															   .append("  inner join %AUTH_ID_META.attr_kf_kq AS attr")
			        															   .append("   on attr.kq_id = QUAL.kq_id")
			        															   .append("  inner join %AUTH_ID_META.feature AS feat")
			        															   .append("   on feat.ft_id = QUAL.ft_id")
			        															   .append("  AND feat.kf_id = attr.kf_id")
			        															   .append("  inner join %AUTH_ID_META.key_qualifier AS keyq")
			        															   .append("   on keyq.kq_id = QUAL.kq_id")
			        															   .append(" ORDER BY attr.t_order, QUAL.intvalue").toString());
			
			tsm.qualify("keyq",kqName);
			templates[1]=tsm.getSQL();
			status&=tsm.getStatus();
			
			// String variant, sorted by strvalue within each attr.t_order slot.
			tsm.setTemplateSQL(new StringBuilder().append("select QUAL.ft_id, qf_id, QUAL.kq_id, QUAL.ac_id,  QUAL.strvalue FROM ")
					                                      .append(tableList.get(0)).append(" AS FT_IDS")
				                                          .append("  inner join %AUTH_ID_META.qual_str AS QUAL")
				                                          .append("   on QUAL.ft_id = FT_IDS.anyid")
				                                          .append("  inner join %AUTH_ID_META.attr_kf_kq AS attr")
				                                          .append("   on attr.kq_id = QUAL.kq_id")
				                                          .append("  inner join %AUTH_ID_META.feature AS feat")
				                                          .append("   on feat.ft_id = QUAL.ft_id")
				                                          .append("  AND feat.kf_id = attr.kf_id")
				                                          .append("  inner join %AUTH_ID_META.key_qualifier AS keyq")
				                                          .append("   on keyq.kq_id = QUAL.kq_id")
				                                          .append(" ORDER BY attr.t_order, QUAL.strvalue").toString());

			tsm.qualify("keyq",kqName);
			templates[2]=tsm.getSQL();
			status&=tsm.getStatus();
			
			// Text variant, sorted only by attr.t_order, like the phi query.
			tsm.setTemplateSQL(new StringBuilder().append("select QUAL.ft_id, qf_id, QUAL.kq_id, QUAL.ac_id,  QUAL.txtvalue FROM ")
					                                      .append(tableList.get(0)).append(" AS FT_IDS")
					                                      .append("  inner join %AUTH_ID_META.qual_txt AS QUAL")
					                                      .append("   on QUAL.ft_id = FT_IDS.anyid")
					                                      .append("  inner join %AUTH_ID_META.attr_kf_kq AS attr")
					                                      .append("   on attr.kq_id = QUAL.kq_id")
					                                      .append("  inner join %AUTH_ID_META.feature AS feat")
					                                      .append("   on feat.ft_id = QUAL.ft_id")
					                                      .append("  AND feat.kf_id = attr.kf_id")
					                                      .append("  inner join %AUTH_ID_META.key_qualifier AS keyq")
					                                      .append("   on keyq.kq_id = QUAL.kq_id")
					                                      .append(" ORDER BY attr.t_order").toString());
																     
			tsm.qualify("keyq",kqName);
			templates[3]=tsm.getSQL();
			status&=tsm.getStatus();
			
			// Reached even if one of the status checks above failed.
			sqls = new BasicSQLIterater(templates);
		}else{
			// Callers get null instead of an iterator when status was false before the call.
			sqls = null;
		}
	}
}
