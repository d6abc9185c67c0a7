/*
 * Command-line tool that reads a tab-separated list file and, in one transaction, sets sakura_id
 * in the manager table for rows whose entry has the given accession. main takes the list file,
 * host, port, user, password and database name. It exits 0 on success, and on any failure it
 * prints the error message and exits 1.
 */
package dranetor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

public class DraneTor {

	private final String DRIVER = "JP.co.Hitachi.soft.HiRDB.JDBC.HiRDBDriver";

	private final String sql = "update public.manager set sakura_id = ? where ac_id in (select ac_id from public.entry where accession = ?)";

	private String fileName = null;

	private void start(String[] args) throws Exception {

		
		// Requires exactly six arguments; args[5] is the database name.
		if (args.length != 6)
			throw new IllegalArgumentException(
					"Invalid argument was specified. [listfile pdhost pdnameport user passwd]");
		fileName = args[0];
		String pdhost = args[1];
		String pdnameport = args[2];
		String user = args[3];
		String passwd = args[4];
		String pdname = args[5];

		
		PostgreSQLHandler handler = new PostgreSQLHandler();
		handler.setHost(pdhost);
		handler.setDatabase(pdname);
		// A non-numeric port throws NumberFormatException, which main reports as a failure.
		handler.setPort(Integer.parseInt(pdnameport));
		Connection con = DriverManager.getConnection(handler.getURL(), user, passwd);
		// Autocommit is off so that updateManager decides commit or rollback for the whole list.
		con.setAutoCommit(false);

		updateManager(con);

		con.close();
	}

	private void updateManager(Connection con) throws Exception {

		PreparedStatement pst = con.prepareStatement(sql);
		BufferedReader br = new BufferedReader(new FileReader(fileName));
		String str = null;
		
		// Each line must hold exactly two tab-separated fields: the new sakura_id, then the
		// accession. A single bad line aborts before anything is sent.
		while ((str = br.readLine()) != null) {
			String[] data = str.split("\t");
			if (data.length != 2)
				throw new Exception("Invalid data was found in listfile : " + str);

			pst.setString(1, data[0]);
			pst.setString(2, data[1]);

			pst.addBatch();
		}

		// All rows go in one batch, and the batch is rolled back unless every statement updated
		// exactly one row. An empty list file also fails, because the batch returns no counts.
		try {
			int[] updates = pst.executeBatch();

			if (updates.length == 0) {
				throw new Exception("No record was updated.");
			}

			for (int i = 0; i < updates.length; i++) {
				if (updates[i] != 1)
					throw new Exception("failed to update manager table.");
			}

			con.commit();
		} catch (Exception e) {
			con.rollback();
			throw e;
		}

		pst.close();

	}

	public static void main(String[] arg) {
		try {
			new DraneTor().start(arg);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
		System.exit(0);
	}

}
