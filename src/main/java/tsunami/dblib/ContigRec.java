/*
 * Stores one contig row identified by the ac_id inside its "PrimaryKey" value. The agp bytes and
 * ffline text are handled by separate binary and long-text helpers, not by the templated row
 * statements. Loading runs the row query, then reads agp, then ffline. Enrolling inserts a row
 * carrying only ac_id and then writes both large columns with update statements. Each step runs
 * only while status is still true. Updating rewrites just the two large columns, and deleting
 * removes the row by ac_id.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.HiRDBBinary;
import tsunami.dblib.util.HiRDBLongText;
import tsunami.dblib.util.IBinary;
import tsunami.dblib.util.ILongText;
import tsunami.dblib.util.PostgreSQLLongText;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class ContigRec extends AnonymRec implements Serializable
{
	public static final String KEY_AGP	= "agp";
	public static final String KEY_FFLINE	= "ffline";
	private static final long serialVersionUID = -3626646752047059962L;
	private static final String DEL_TEMPLATE = "contig.del";
	private static final String INS_TEMPLATE = "contig.ins";
	private static final String QRY_TEMPLATE = "contig.qry";
	private static final String UPD_TEMPLETE_FOR_FFLINE = "update %AUTH_ID_META.contig set ffline = %text";
	private static final String QRY_TEMPLATE_FOR_FFLINE = "select cont.ffline from %AUTH_ID_META.contig as cont";
	private static final String UPD_TEMPLETE_FOR_AGP = "update %AUTH_ID_META.contig set agp = %binary";
	private static final String QRY_TEMPLATE_FOR_AGP = "select cont.agp from %AUTH_ID_META.contig as cont";

	public ContigRec(IConnector conn) { super(conn); }
	
	public int numberOfField() { return 3; }
	
	public boolean invokeFromDB()
	{
		try
		{
			IJdbcController controller = null;
			controller = SybDBRMIManager.getController(connector.getName());
			ISQLMaker maker = controller.getSQLMaker();
			
			if ( setSQLTemplate(qry, QRY_TEMPLATE, maker) )
			{
				// An ac_id rejected by DBUtilities.isValidAcId sets status false, so neither the
				// row query nor the column reads run.
				Object acId = ((PrimaryKey)getValue( "PrimaryKey" ) ).get( ContigElm.KEY_AC_ID );
				if ( DBUtilities.isValidAcId(acId) )
				{
					maker.qualify(ContigElm.KEY_AC_ID, acId);
					String sql = maker.getSQL();

					if ( maker.getStatus() ) { searchBySQL(sql); }
					else { status = false; }
				}
				else { status = false; }
				
				Map map = new HashMap();
				// The helpers receive the row's ac_id through this map.
				map.put( ContigElm.KEY_AC_ID, acId);
				if (status) {
					IBinary binary = new HiRDBBinary(controller);
					binary.setReadTemplate(QRY_TEMPLATE_FOR_AGP);
					setValue(KEY_AGP,binary.read(map));
					// Each read stores its value first and then takes status from the connector,
					// so a failed agp read also skips the ffline read.
					status = connector.getStatus();
				}
				if (status) {
					ILongText longText = new HiRDBLongText(controller);
					longText.setReadTemplate(QRY_TEMPLATE_FOR_FFLINE);
					setValue(KEY_FFLINE, longText.readString(map));
					status = connector.getStatus();
				}
			}
		}
		catch (Exception e) { catchException(e); }	/* エラー： DB 問い合わせ */
		
		return status;
	}
		
	public boolean enrollToDB()
	{
		try
		{
			IJdbcController controller = null;
			controller = SybDBRMIManager.getController(connector.getName());
			ISQLMaker maker = controller.getSQLMaker();
			String sql;
			// The ac_id is read before any check, so a record without a "PrimaryKey" value fails
			// here and the error goes to catchException.
			Object acId = ((PrimaryKey)getValue( "PrimaryKey" ) ).get( ContigElm.KEY_AC_ID );//ac_id取得

			if ( setSQLTemplate(ins, INS_TEMPLATE, maker) )
			{
				if ( DBUtilities.isValidAcId(acId) )
				{
					maker.equip(ContigElm.KEY_AC_ID, acId);
					sql = maker.getSQL();
					if ( maker.getStatus() ) { updateBySQL(sql); }
					else { status = false; }
				}
				else { status = false; }
			}
			
			// The update templates only change an existing row, so agp and ffline are written
			// after the insert has succeeded, and ffline only after agp has succeeded.
			if (status) {
				Map map = new HashMap();
				map.put( ContigElm.KEY_AC_ID, acId);
				//AGPをDBへ書き込む
				IBinary binary = new HiRDBBinary( controller );
				binary.setWriteTemplate(UPD_TEMPLETE_FOR_AGP);
				status = binary.write(map, (byte[])getValue(KEY_AGP));
				//FFLINEをDBへ書き込む
				if (status) {
					ILongText longText = new PostgreSQLLongText(controller);
					longText.setWriteTemplate(UPD_TEMPLETE_FOR_FFLINE);
					status = longText.writeString(map, (String)getValue(KEY_FFLINE));
				}
			}

		}
		catch (Exception e) { catchException(e); }
		
		return status;
	}
		
	public boolean updateDB()
	{
		try
		{
			IJdbcController controller = null;
			controller = SybDBRMIManager.getController(connector.getName());
			Object acId = ((PrimaryKey)getValue( "PrimaryKey" ) ).get( ContigElm.KEY_AC_ID );//ac_id取得

			// Runs only when status is already true. No row statement is issued; only the two
			// large columns are rewritten for the row's ac_id.
			if (status) {
				if ( DBUtilities.isValidAcId(acId) )
				{
					Map map = new HashMap();
					map.put( ContigElm.KEY_AC_ID, acId);
					//AGPをDBへ書き込む
					IBinary binary = new HiRDBBinary(controller);
					binary.setWriteTemplate(UPD_TEMPLETE_FOR_AGP);
					status = binary.write(map, (byte[])getValue(KEY_AGP));
					//FFLINEをDBへ書き込む
					if (status) {
						ILongText longText = new PostgreSQLLongText(controller);
						longText.setWriteTemplate(UPD_TEMPLETE_FOR_FFLINE);
						status = longText.writeString(map, (String)getValue(KEY_FFLINE));
					}
				}
				else { status = false; }
			}
		}
		catch (Exception e) { catchException(e); }
		return status;
	}
		
	public boolean deleteFromDB()
	{
		try
		{
			IJdbcController controller = null;
			controller = SybDBRMIManager.getController(connector.getName());
			ISQLMaker maker = controller.getSQLMaker();
			Object acId = ((PrimaryKey)getValue( "PrimaryKey" ) ).get( ContigElm.KEY_AC_ID );//ac_id取得

			if ( setSQLTemplate(del, DEL_TEMPLATE, maker) )
			{
				String sql;
				if ( DBUtilities.isValidAcId(acId) )
				{
					// The delete statement is restricted to the row with this ac_id.
					maker.qualify(ContigElm.KEY_AC_ID, acId);
					sql = maker.getSQL();
					if ( maker.getStatus() ) { updateBySQL(sql); }
					else { status = false; }
				}
				else { status = false; }
			}
		}
		catch (Exception e) { catchException(e); }
		
		return status;
	}
		
	public void processResultSet(ResultSet rs, int order) throws SQLException
	{
		reset();					/* Reset all face of AnonymRec */
		
		ResultSetUtility util = new ResultSetUtility(rs);
		if ( util.next() )
		{
			// Only the row's presence and a non-null ac_id are checked. No column values are
			// copied, because agp and ffline are read separately in invokeFromDB.
			if ( null == util.getIDField(ContigElm.KEY_AC_ID) ) { status = false; }					/* 記録の異常を検知：データ行消失 */
		}
		else
		{
			status = false;							/* キーに該当するデータ行がありません。 */
		}
		
	}
}
