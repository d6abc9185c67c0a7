/*
 * Sets the exit status by whether any record row has the given mass_id. The single argument is -m
 * followed by the id. The process exits 0 when at least one row matches, and 1 when none do or
 * anything fails.
 */
package zallafen;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Check_massId extends QueryExec{

	/**
	 * Exit status, static so that main can read it after the constructor runs; it only ever
	 * changes from 0 to 1.
	 */
	private static int end=0;

	private String mass_id = "";

	private String check_exist_sql = "select count(*) from record where mass_id = ?";

	public static void main(String[] args){

		new Check_massId(args);

		System.exit(end);
	}

	public Check_massId(String[] args){

		try{

			set_args(args);

			execute_select(mass_id);

		}
		catch(Exception e){
			end = 1;
		}
	}

	private void set_args(String[] args) throws Exception{

		// Requires exactly one argument starting with -m; -m alone gives an empty id.
		if(args.length != 1 || args[0].length()<=1 || !(args[0].substring(0,2).equals("-m"))){
			throw new IllegalArgumentException();
		}

		mass_id = args[0].substring(2);
	}


	private void execute_select(String mass_id) throws Exception{

		ResultSet rs = null;

		PreparedStatement pre_s = null;

		try{
			this.prepareExecute();

			pre_s = con.prepareStatement(check_exist_sql);

			pre_s.setString(1,mass_id);

			rs = pre_s.executeQuery();

			// count(*) always returns one row, so the result of next() is not tested.
			rs.next();

			if(rs.getLong(1) <1)
				end = 1;

			rs.close();
			pre_s.close();

		}
		catch(Exception e){
			throw e;
		}
		finally{
			if(con!=null)
				con.close();
		}

	}


}
