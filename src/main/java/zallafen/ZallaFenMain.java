/*
 * Stores the text of an ann file, and optionally a fasta file, in registration_file under a
 * mass_id, both under the next seq number for that id and in one transaction. The arguments are -x
 * for the ann file, -s for the fasta file, -m for the mass_id, and -X and -S for names to record
 * instead of the file paths. main exits 0 on success and 1 on any failure.
 */
package zallafen;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ZallaFenMain extends QueryExec {
	
	private String ann_name = null;
	private String fasta_name = null;
	private String ann_reg_name = null;
	private String fasta_reg_name = null;
	private int seq = 0;
	private String mass_id = "";
	
	private String insSQL = "insert into registration_file (mass_id,seq,type,filename,contents) values(?,?,?,?,?);";
	
	private String check_seq_sql = "select max(seq) from registration_file where mass_id = ?;";

	/**
	 * Exit status read by main after the constructor runs; any exception sets it to 1.
	 */
	private static int end=0;
	
	public static void main(String[] args){
		
		new ZallaFenMain(args);
		
		System.exit(end);
	}
	
	public ZallaFenMain(String[] args){
		
		try{
			set_args(args);
			
			exec();
		
		}
		catch(Exception e){
			end = 1;
		}
	}
	
	private void set_args(String[] args) throws Exception{
		
		for(int i=0; i<args.length; i++){
			
			// Every argument needs a two-character flag, and -m with nothing after it leaves
			// mass_id empty.
			if(args[i].length() <=1)
				throw new IllegalArgumentException();
			
			if(args[i].substring(0,2).equals("-x")){
				ann_name = args[i].substring(2);
			}
			else if(args[i].substring(0,2).equals("-s")){
				fasta_name = args[i].substring(2);
			}
			else if(args[i].substring(0,2).equals("-m")){
				mass_id = args[i].substring(2);
			}
			else if(args[i].substring(0,2).equals("-X")){
				ann_reg_name = args[i].substring(2);
			}
			else if(args[i].substring(0,2).equals("-S")){
				fasta_reg_name = args[i].substring(2);
			}
			else{
				throw new IllegalArgumentException();
			}
		
		}
		
		// Without -X or -S, the file names themselves are stored as the registered names.
		if(ann_reg_name == null || ann_reg_name.equals(""))
			ann_reg_name = ann_name;
		
		if(fasta_reg_name == null || fasta_reg_name.equals(""))
			fasta_reg_name = fasta_name;
		
		// -x is required, while -s is optional.
		if(ann_name == null || ann_name.equals("") || mass_id==null)
			throw new IllegalArgumentException();
		
	}
	
	private void exec() throws Exception{
		try{
			prepareExecute();
			
			// Autocommit is off so that the seq lookup and both inserts commit together, or roll
			// back together on a database error.
			con.setAutoCommit(false);
			
			// seq is read once and used for both inserts, so the two rows share it.
			seq = return_seq();
			
			read_ins(1,ann_name,ann_reg_name);
			
			// The fasta row is inserted only when -s was given with a non-empty name.
			if((!(fasta_reg_name == null)) && (!fasta_reg_name.equals("")) &&
					(!(fasta_name == null)) && (!fasta_name.equals("")))
				read_ins(2,fasta_name,fasta_reg_name);
			
			con.commit();
		
		}
		catch(IOException e){
			throw e;
		}
		catch(Exception e){
			if(con!=null)
				con.rollback();
			
			throw e;
		}
		finally{
			if(con!=null)
				con.close();
		}
	}
	
	private void read_ins(int type,String file_name,String reg_name) throws Exception{
		FileReader fr = new FileReader(file_name);
		BufferedReader br = new BufferedReader(fr);
		
		String line = null;
		
		// Each line is re-terminated with a newline, so the stored text ends with one even when
		// the file does not, and CR LF line endings become LF.
		StringBuffer strb = new StringBuffer();
		
		try{
			while((line = br.readLine()) != null ){
				strb.append(line + "\n");
			}
		}
		catch(IOException e){
			throw e;
		}
		finally{
			if(fr != null)
				fr.close();
			if(br != null)
				br.close();
		}
		
		try{
			exec_insert(type,reg_name,strb);
		}
		catch(Exception e){
			throw e;
		}
		
	}
	
	private int return_seq() throws Exception{
		
		int max_seq = 0;
		
		PreparedStatement pre_s = null;
		
		ResultSet rst = null;
		
		try{
			pre_s = con.prepareStatement(check_seq_sql);
			
			pre_s.setString(1,mass_id);
			
			rst = pre_s.executeQuery();
			
			// max(seq) yields NULL for a new mass_id, which getInt reads as 0, so the first seq is
			// 1; an id whose max is 3 gets 4.
			if(rst.next())
				max_seq = rst.getInt(1);
			
			rst.close();
			pre_s.close();
		
		}
		catch(Exception e){
			throw e;
		}
		
		max_seq++;
		
		return max_seq;
	}
	
	private void exec_insert(int type,String reg_name,StringBuffer file_contents) throws Exception{
		
		PreparedStatement pre_s = null;
		
		try{
			pre_s = con.prepareStatement(insSQL);
			
			pre_s.setString(1,mass_id);
			pre_s.setInt(2,seq);
			// type is 1 for the ann file and 2 for the fasta file.
			pre_s.setInt(3,type);
			pre_s.setString(4,reg_name);
			pre_s.setString(5,file_contents.toString());
			
			pre_s.executeUpdate();
			
			pre_s.close();
			
			return;
		}
		catch(Exception e){
			throw e;
		}
	}
	
}
