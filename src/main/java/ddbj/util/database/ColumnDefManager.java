/*
 * Looks up column definitions through JDBC database metadata for one catalog and schema, caching
 * each table's columns on first use. Names pass through name before lookup, so callers may give
 * unquoted names in any case or quoted names with exact case. inquire reads the metadata rows,
 * getColumnDefs caches them per table, and the public getters read the size, type name or column
 * names from the cached map.
 */
package ddbj.util.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColumnDefManager
{
	/**
	 * Immutable copy of one row of DatabaseMetaData.getColumns; each field holds the result column
	 * of the same name, and a numeric column that is SQL NULL arrives as 0 through getInt or
	 * getShort.
	 */
	public static class ColumnDef
	{
		public ColumnDef(
			String table_cat,
			String table_schem,
			String table_name,
			String column_name,
			short data_type,
			String type_name,
			int column_size,
			int decimal_digits,
			int num_prec_radix,
			int nullable,
			String remarks,
			String column_def,
			int sql_data_type,
			int sql_datetime_sub,
			int char_octet_length,
			int ordinal_position,
			String is_nullable)
		{
			this.table_cat = table_cat;
			this.table_schem = table_schem;
			this.table_name = table_name;
			this.column_name = column_name;
			this.data_type = data_type;
			this.type_name = type_name;
			this.column_size = column_size;
			this.decimal_digits = decimal_digits;
			this.num_prec_radix = num_prec_radix;
			this.nullable = nullable;
			this.remarks = remarks;
			this.column_def = column_def;
			this.sql_data_type = sql_data_type;
			this.sql_datetime_sub = sql_datetime_sub;
			this.char_octet_length = char_octet_length;
			this.ordinal_position = ordinal_position;
			this.is_nullable = is_nullable;
		}

		public final String table_cat;
		public final String table_schem;
		public final String table_name;
		public final String column_name;
		public final short data_type;
		public final String type_name;
		public final int column_size;
		public final int decimal_digits;
		public final int num_prec_radix;
		public final int nullable;
		public final String remarks;
		public final String column_def;
		public final int sql_data_type;
		public final int sql_datetime_sub;
		public final int char_octet_length;
		public final int ordinal_position;
		public final String is_nullable;
	}

	/**
	 * The connection is held, not opened or closed, here; it must stay open while uncached tables
	 * are looked up.
	 */
	public ColumnDefManager(
		Connection conn,
		String catalog,
		String schema)
	{
		this.connection = conn;
		this.catalog = name(catalog);
		this.schema = name(schema);
	}

	// quoted identifiers are unquoted and keep their case; others are lower-cased
	protected String name(String str)
	{
		if (str != null) {
			if ((str.startsWith("\"")) 
				&& (str.endsWith("\""))) 
			{
				str = str.substring(1, str.length() - 1);
			} else {
				str = str.toLowerCase();
			}
		}
		return str;
	}

	protected Map inquire(String table)
		throws SQLException
	{
		DatabaseMetaData dmd = connection.getMetaData();
		// A null column pattern asks for every column; the table name is passed as a metadata
		// pattern, so characters such as _ and % act as wildcards.
		ResultSet rs = dmd.getColumns(catalog, schema, table, null);

		// LinkedHashMap keeps the columns in the order the driver returns them, which JDBC orders
		// by ordinal position within a table.
		Map defs = new LinkedHashMap();
		while (rs.next()) {
			ColumnDef def = new ColumnDef(
				rs.getString("TABLE_CAT"),
				rs.getString("TABLE_SCHEM"),
				rs.getString("TABLE_NAME"),
				rs.getString("COLUMN_NAME"),
				rs.getShort("DATA_TYPE"),
				rs.getString("TYPE_NAME"),
				rs.getInt("COLUMN_SIZE"),
				rs.getInt("DECIMAL_DIGITS"),
				rs.getInt("NUM_PREC_RADIX"),
				rs.getInt("NULLABLE"),
				rs.getString("REMARKS"),
				rs.getString("COLUMN_DEF"),
				rs.getInt("SQL_DATA_TYPE"),
				rs.getInt("SQL_DATETIME_SUB"),
				rs.getInt("CHAR_OCTET_LENGTH"),
				rs.getInt("ORDINAL_POSITION"),
				rs.getString("IS_NULLABLE"));
			// Keyed by the column name as the driver reports it; a later row with the same name
			// replaces the earlier one.
			defs.put(def.column_name, def);
		}
		rs.close();

		return defs;
	}

	protected Map getColumnDefs(String table)
		throws SQLException
	{
		// table must already be normalized. The first call for a name queries the metadata and
		// later calls return the same map, so definitions changed in the database afterwards are
		// not seen; an unknown table caches an empty map.
		Map defs = (Map) tableDict.get(table);
		if (defs == null) {
			defs = inquire(table);
			tableDict.put(table, defs);
		}
		return defs;
	}

	protected ColumnDef getColumnDef(String table, String column)
		throws SQLException
	{
		Map defs = getColumnDefs(table);
		// Returns null when the column is absent; the column name is matched exactly.
		return (ColumnDef) defs.get(column);
	}

	public List getColumnNames(String table)
		throws SQLException
	{
		Map defs = getColumnDefs(name(table));
		// Copies the keys, so changes to the returned list do not touch the cache; an unknown
		// table gives an empty list.
		List names = new ArrayList(defs.keySet());
		return names;
	}

	public int getColumnSize(String table, String column)
		throws SQLException
	{
		// For example, REFERENCE and VOL become reference and vol before the cached lookup.
		table = name(table);
		column = name(column);

		ColumnDef def = getColumnDef(table, column);
		if (def != null) {
			return def.column_size;	
		}
		// A missing table and a missing column both end here, since an unknown table yields an
		// empty map.
		throw new SQLException("Column '" + column
			+ "' is not found in table '" + table + "'.");
	}

	public String getColumnTypeName(String table, String column)
		throws SQLException
	{
		table = name(table);
		column = name(column);

		ColumnDef def = getColumnDef(table, column);
		if (def != null) {
			return def.type_name;	
		}
		throw new SQLException("Column '" + column
			+ "' is not found in table '" + table + "'.");
	}

	public static void main(String[] args) {
		String hirdb_driver = "JP.co.Hitachi.soft.HiRDB.JDBC.HiRDBDriver";
		String hirdb_host = "db-server.example";
		String hirdb_port = "20000";
		String hirdb_user = "guest";
		String hirdb_pass = "PASSWORD_PLACEHOLDER";

		String hirdb_catalog = null;
		String hirdb_schema = "DDBJ";

		try {
			Class.forName(hirdb_driver);
			
			Connection conn = DriverManager.getConnection(
				"jdbc:hitachi:hirdb://DBID=" + hirdb_port
				+ ",DBHOST=" + hirdb_host
				, hirdb_user, hirdb_pass);

			ColumnDefManager mgr = new ColumnDefManager(
				conn, hirdb_catalog, hirdb_schema);

			String type;
			type = mgr.getColumnTypeName("REFERENCE", "VOL");
			int size = mgr.getColumnSize("REFERENCE", "VOL");
			System.out.println("REFERENCE.VOL : " + type + " : " + size);

			type = mgr.getColumnTypeName("REFERENCE", "TITLE");
			size = mgr.getColumnSize("REFERENCE", "TITLE");
			System.out.println("REFERENCE.TITLE : " + type + " : " + size);

			List names = mgr.getColumnNames("ENTRY");
			System.out.println("TABLE : ENTRY");
			for (Iterator ir = names.iterator(); ir.hasNext(); ) {
				String name = (String) ir.next();
				type = mgr.getColumnTypeName("ENTRY", name);
				size = mgr.getColumnSize("ENTRY", name);
				System.out.println("  " + name + " : " + type + " : " + size);
			}

			// This lookup is expected to fail; if it returns, the RuntimeException is caught by
			// the Throwable handler below and reported as unexpected.
			try {
				type = mgr.getColumnTypeName("\"manager\"", "\"hup_ff\"");
				throw new RuntimeException();
			} catch (SQLException e) {
				System.out.println("OK, an expected SQLException is raised.");
				System.out.println(e.toString());
			}

			type = mgr.getColumnTypeName("manager", "hup_ff");
			System.out.println("OK, no expected SQLException is raised.");

			conn.close();

		} catch (ClassNotFoundException e) {
			System.err.println("ERROR: JDBC Driver not found.");
		} catch (SQLException e) {
			System.err.println("ERROR: SQL failure: " + e.getMessage());
			e.printStackTrace(System.err);
		} catch (Throwable e) {
			System.err.println("ERROR: Unexpected error: " + e.getMessage());
			e.printStackTrace(System.err);
		}
		
	}

	protected Connection connection;
	protected String catalog = null;
	protected String schema = null;
	/**
	 * Maps a normalized table name to its ordered map of column name to ColumnDef; entries are
	 * added but never removed.
	 */
	protected Map tableDict = new HashMap();
}
