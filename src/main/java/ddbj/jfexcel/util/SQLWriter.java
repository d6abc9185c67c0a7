/*
 * Records each parameterized SQL call as literal SQL text, one line per value row, in a single
 * file. For INSERT statements it also appends each row as a comma-separated line to a per-table
 * file "<table>.txt" in the same directory. write is the entry point: getTableName picks the
 * table, writeInsert and writeParamForInsert produce the per-table lines, and writeSql and
 * writeParam produce the SQL lines. sqlDir and the per-table stream map are static, so every
 * instance shares them, and close on any instance closes all per-table streams.
 */
package ddbj.jfexcel.util;

import ddbj.jfexcel.data.AbstractConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import jp.co.torratia.hskbio.io.LazyFileOutputStream;

public class SQLWriter {
	private static FxLog logger = FxLog.getInstance();
	/**
	 * Overwritten by every constructor that has both names; writeInsert creates the per-table
	 * files in this directory.
	 */
	private static String sqlDir = null;

	/**
	 * Stays null when the config lacks a directory or file name, which turns write into a no-op.
	 */
	private OutputStream sqlwriter = null;
	
	/**
	 * Maps the lower-cased table name to its open stream, so rows for one table from any instance
	 * and any call append to the same file.
	 */
	private static HashMap insMap = new HashMap();
	
	/**
	 * Millisecond-precision pattern shared by both output formats for Timestamp values.
	 */
	private static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
	
	//-----------------------------------------------------------------------
	// constructor
	//-----------------------------------------------------------------------
	public SQLWriter(AbstractConfig config){
		// Both names are required; if either is null the instance is left inactive.
		if ((null == config.getSqlDir()) || (null == config.getSqlFile())) {
			return;
		}
		sqlwriter = new BufferedOutputStream(new LazyFileOutputStream (new File(config.getSqlDir(), config.getSqlFile()), false));
		sqlDir = config.getSqlDir();
	}
	
	//-----------------------------------------------------------------------
	// public methods
	//-----------------------------------------------------------------------
	public void write(String sql, List values) {
		if (null == sqlwriter) {
			return;
		}
		try {
			// The case-insensitive prefix check decides only whether the per-table file is fed;
			// every statement, insert or not, is then rendered into the main SQL file.
			if (sql.toLowerCase().startsWith("insert")) {
				String table = getTableName(sql);
				if (null != table) {
					writeInsert(table, values);
				}
			}
			writeSql(sql, values);
		} catch (IOException e) {
			logger.writeException(this, "failed to write sql.", e);
		}
		return;
	}
	
	//-----------------------------------------------------------------------
	// private methods
	//-----------------------------------------------------------------------
	private String getTableName(String sql) {
		String result = null;
		String lowerSql = sql.toLowerCase();
		if (lowerSql.startsWith("insert")) {
			// The table name runs from just after " into " to the next space or '('; for "insert
			// into foo(a) values (?)", " into " is at 6, the scan starts at 12 and stops at the
			// '(' at 15, giving "foo".
			int index_into = lowerSql.indexOf(" into ");
			if (index_into >= 0) {
				int i;
				for (i = index_into + 6; i < lowerSql.length(); i++) {
					char c = lowerSql.charAt(i);
					if ((c == ' ') || (c == '(')) {
						break;
					}
				}
				return lowerSql.substring(index_into + 6, i).trim();
			}
			else {
				logger.writeMessage((short) 1, this, "Cannot get table name from this sql:" + sql);
			}
		}
		else {
			logger.writeMessage((short) 1, this, "Not supported. Cannot get table name from this sql:" + sql);
		}
		// null for non-insert statements or when " into " is missing; write then skips the
		// per-table file.
		return result;
	}
	
	private void writeInsert(String table, List values) throws IOException {
		// The first row for a table opens its file and caches the stream; later rows reuse it.
		OutputStream writer = (OutputStream) insMap.get(table);
		if (writer == null) {
			writer = new BufferedOutputStream(new LazyFileOutputStream (new File(sqlDir, table + ".txt"), false));
			insMap.put(table, writer);
		}
		// values is a list of rows, each a list of parameter values; each row becomes one line
		// with fields separated by commas.
		for (int i = 0; i < values.size(); i++) {
			List row = (List) values.get(i);
			for (int j = 0; j < row.size(); j++) {
				if (j != 0) writer.write(',');
				writeParamForInsert(writer, row.get(j));
			}
			writer.write('\n');
		}
	}

	private void writeSql(String sql, List values) throws IOException {
		// StringTokenizer splits the statement at each '?' and drops empty pieces. Each value j is
		// written after piece j, then the piece after the last value if there is one: "insert into
		// t values (?,?)" gives "insert into t values (", "," and ")", so the row [1, "a"] becomes
		// insert into t values (1,'a').
		StringTokenizer st = new StringTokenizer(sql, "?");
		List p1 = new ArrayList();
		while(st.hasMoreElements()) {
			p1.add(st.nextToken());
		}
		for (int i = 0; i < values.size(); i++) {
			List row = (List) values.get(i);
			for (int j = 0; j < row.size(); j++) {
				sqlwriter.write(((String)p1.get(j)).getBytes());
				writeParam(sqlwriter, row.get(j));
			}
			if (p1.size() > row.size()) {
				sqlwriter.write(((String)p1.get(row.size())).getBytes());
			}
			sqlwriter.write('\n');
		}
	}
	
	private void writeParam(OutputStream writer, Object value) throws IOException {
		// Renders a value as an SQL literal: strings single-quoted with embedded quotes doubled
		// (O'Brien becomes 'O''Brien'), Integer and Long bare, null as the keyword null, Timestamp
		// quoted, byte[] as a hex literal, anything else as its quoted toString.
		if (value instanceof String) {
			writer.write('\'');
			String str = (String) value;
			if (str.indexOf("'") >= 0) {
				writer.write(str.replaceAll("'", "''").getBytes());
			}
			else {
				writer.write(str.getBytes());
			}
			writer.write('\'');
		}
		else if (value instanceof Integer) {
			writer.write(value.toString().getBytes());
		}
		else if (value instanceof Long) {
			writer.write(value.toString().getBytes());
		}
		else if (value == null) {
			writer.write("null".getBytes());
		}
		else if (value instanceof Timestamp) {
			writer.write('\'');
			Timestamp ts = (Timestamp) value;
			writer.write(dateformat.format(ts).getBytes());
			writer.write('\'');
		}
		else if (value instanceof byte[]) {
			byte[] b = (byte[]) value;
			// An empty array gives just '' with no X prefix; {0x0a, (byte)0xff} gives X'0aff'.
			if (b.length > 0) {
				writer.write('X');
			}
			writer.write('\'');
			for (int j = 0; j < b.length; j++) {
				// The mask keeps negative bytes in 0..255 so each byte yields at most two hex
				// digits, and single-digit results get a leading 0.
				int s = b[j] & 0xff;
				String sh = Integer.toHexString(s);
				if (sh.length() < 2) {
					writer.write('0');
				}
				writer.write(sh.getBytes());
			}
			writer.write('\'');
		}
		else {
			writer.write('\'');
			writer.write(value.toString().getBytes());
			writer.write('\'');
		}
	}
	
	private void writeParamForInsert(OutputStream writer, Object value) throws IOException {
		// Comma-separated field rules: strings, timestamps and other objects are double-quoted
		// with embedded double quotes doubled, numbers are bare, and null is an empty field.
		if (value instanceof String) {
			writer.write('\"');
			String str = (String) value;
			if (str.indexOf("\"") >= 0) {
				writer.write(str.replaceAll("\"", "\"\"").getBytes());
			}
			else {
				writer.write(str.getBytes());
			}
			writer.write('\"');
		}
		else if (value instanceof Integer) {
			writer.write(value.toString().getBytes());
		}
		else if (value instanceof Long) {
			writer.write(value.toString().getBytes());
		}
		else if (value == null) {
			// null is written as an empty field
		}
		else if (value instanceof Timestamp) {
			writer.write('\"');
			Timestamp ts = (Timestamp) value;
			writer.write(dateformat.format(ts).getBytes());
			writer.write('\"');
		}
		else if (value instanceof byte[]) {
			// Raw bytes are copied between the quotes unchanged, apart from doubling any '"' byte.
			writer.write('\"');
			byte[] b = (byte[]) value;
			for (int j = 0; j < b.length; j++) {
				if (b[j] == '\"') {
					writer.write('\"');
				}
				writer.write(b[j]);
			}
			writer.write('\"');
		}
		else {
			writer.write('\"');
			writer.write(value.toString().getBytes());
			writer.write('\"');
		}
	}
	
	/**
	 * Closes the main stream, then every cached per-table stream; each failure is only logged, so
	 * the remaining streams still get closed.
	 */
	public void close() {
		try {
			if (null != sqlwriter) {
				sqlwriter.close();
			}
		} catch (IOException e) {
			logger.writeMessage((short) 1, this, "failed to close sqlFile.");
		}
		Object[] key = insMap.keySet().toArray();
		for (int i = 0; i < key.length; i++) {
			OutputStream os = (OutputStream) insMap.get(key[i]);
			try {
				os.close();
			} catch (IOException e) {
				logger.writeMessage((short) 1, this, "failed to close. file=" + key[i]);
			}
		}
	}
}
