/*
 * Command-line tool that reads a tab-separated annotation table and, for one qualifier name,
 * groups matching rows by qualifier value and prints each value with its count and where it
 * occurred. start parses options through init, then run has readAnnotation fill the values map and
 * outputResult print it, and the process exits with errCode. Row fields come from MSTTableRow: a
 * row with a feature and the rows after it up to the next feature row are checked. Line mode
 * records each match by line number, entry mode by the current entry accession.
 */
package ddbj.valuecounter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.ac.selvevia.ddbj.mst.MSTTableRow;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.cli.UnrecognizedOptionException;

import tsunami.util.excel.ConsoleApplication;

public class ValueCounter extends ConsoleApplication{
		
	/**
	 * Chooses what checkQualValue records per match: the line number or the entry id.
	 */
	public final static int COUNTMODE_LINE = 0;
	public final static int COUNTMODE_ENTRY = 1;

	/**
	 * Exit codes that start passes to System.exit; ERR_MAX equals the highest one.
	 */
	public final static int ERR_NOTHING = 0;
	public final static int ERR_ARGUMENT = 1;
	public final static int ERR_FILENOTFOUND = 2;
	public final static int ERR_IO = 3;
	public final static int ERR_GENERAL = 4;
	public final static int ERR_MAX = 4;
	
	
	/**
	 * Set by start's handlers or by readAnnotation when the file cannot be opened; run prints
	 * results only while it stays ERR_NOTHING.
	 */
	protected int errCode = ERR_NOTHING;
	
	/**
	 * Optional header row; readAnnotation skips the first line when it matches this in any letter
	 * case.
	 */
	protected static final String TERM_LINE
	= "entry\tfeature\tlocation\tqualifier\tvalue";
	
	private static final String TITLE = "ValueCounter";
	
	private static final String VERSION = "1.02";
	
	private int CountMode = 0;
	private String annFileName = null;
	private PrintStream outputStream = System.out;
	private String outFileName = null;
	private String qualifierName = null;
	/**
	 * Maps each qualifier value to the line numbers or entry ids where it was found; the linked
	 * map keeps values in first-seen order for output.
	 */
	private LinkedHashMap values = new LinkedHashMap();

	protected void help(){
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp(
				"\n1) ValueCounter -a annotation_file -q qualifier_name [-o output_file] [-l | -e]" +
				"\n2) ValueCounter -v" +
				"\n3) ValueCounter -h",
				getHelpHeader(),
				createOptions(),
				getHelpFooter());
	}
	
	protected String getHelpHeader(){
		return "ValueCounter Version: " + getVersion();
	}

	protected String getVersion(){
		return VERSION;
	}

	protected String getHelpFooter(){
		return "";
	}
	
	protected Options createOptions(){
		Options options = new Options();
		options.addOption("a", true, "annotation file name");
		options.addOption("q", true, "qualifier name");
		options.addOption("o", true,  "output file name (default: stdout)");
		options.addOption("l", false, "execute in line mode (default mode)");
		options.addOption("e", false, "execute in entry mode");
		options.addOption("v", false, "print version number");
		options.addOption("h", false, "print help message");
		return options;
	}
	
	/**
	 * -h and -v print and exit at once, before the other options are read. -l sets nothing because
	 * line mode is the default; it only matters for the clash check at the end.
	 */
	protected void processOptions(CommandLine line){
		if(line.hasOption('h')){
			help();
			System.exit(0);
		}
		if(line.hasOption('v')){
			System.out.println(getVersion());
			System.exit(0);
		}
		if(line.hasOption('a')){
			annFileName = line.getOptionValue('a');
		}		
		if(line.hasOption('q')){
			qualifierName = line.getOptionValue('q');
		}
		if(line.hasOption('e')){
			CountMode = COUNTMODE_ENTRY;
		}
		if(line.hasOption('o')){
			outFileName = line.getOptionValue('o');
		}		
		if(line.hasOption('l') && line.hasOption('e')){
			throw new IllegalArgumentException("Both '-l' and '-e' are found.");
		}
	}
	
	/**
	 * Rejects any two-character argument starting with '-' that is not a defined option, before
	 * the parser runs, so start reports it as an argument error.
	 */
	private void checkUnrecognizedOption(Options options, String[] args) throws UnrecognizedOptionException {
		for (int i = 0; i < args.length; i++)
			if (args[i].startsWith("-") && args[i].length() == 2)
				if (!options.hasOption(args[i]))
					throw new UnrecognizedOptionException("Unknown option: " + args[i]);
	}
	
	/**
	 * The output file is opened before the mandatory -a and -q checks, so a run missing either
	 * option still creates or truncates it. Parse failures are rethrown as
	 * IllegalArgumentException so start prints help for them.
	 */
	public void init(String args[]) throws IllegalArgumentException,IOException{
		try {
			Options options = createOptions();
			checkUnrecognizedOption(options, args);
		
			CommandLineParser parser = new PosixParser(); 
			CommandLine line = parser.parse(options, args);
			processOptions(line);
			
			if(null != outFileName){
				outputStream = new PrintStream(new FileOutputStream(outFileName));
			}
	
			if(annFileName == null){
				throw new IllegalArgumentException("Mandatory Option '-a' not found.");
			}
			if(qualifierName == null){
				throw new IllegalArgumentException("Mandatory Option '-q' not found.");
			}					

	    } catch (UnrecognizedOptionException e) {
	    	throw new IllegalArgumentException("Invalid Option is found.");
	      } catch (ParseException e) {
	        throw new IllegalArgumentException(e.getMessage());
	      }
	}	
	
	
	
	
	/**
	 * Each failure kind maps to its own exit code, and only argument errors also print help. The
	 * method ends by exiting, with 0 when nothing failed.
	 */
	public void start(String args[]){
		try{
			init(args);
			run();
		}catch(IllegalArgumentException e){
			errCode = ERR_ARGUMENT;
			System.err.println("[Error  ]:" + e.getMessage());
			help();
		}catch(FileNotFoundException e1){
			errCode = ERR_FILENOTFOUND;
			System.err.println("[Error  ]:" + e1.getMessage());
		}catch(IOException e2){
			errCode = ERR_IO;
			System.err.println("[Error  ]:" + e2.getMessage());
		}catch(Exception e3){
			errCode = ERR_GENERAL;
			System.err.println("[Error  ]:" + e3.getMessage());
		}
		System.exit(errCode);
	}

	/**
	 * Returns the field at zero-based index tk_num of a tab-separated line, or null when the line
	 * has fewer fields or that field is blank. Tabs come back as tokens, so empty fields still
	 * count: for "a\t\tc", tk_num 2 returns "c", while tk_num 1 lands on the second tab and gives
	 * null. A nonblank field is returned untrimmed.
	 */
	public static String getToken(String s,int tk_num) {
		String delm = "\t";
		StringTokenizer stk = new StringTokenizer(s,delm,true);
		int t_cnt = 0;
		String ret = "";
		String tmp = "";
		while(t_cnt != tk_num && stk.hasMoreTokens()) {
			tmp = stk.nextToken();
			if(tmp.equals(delm)) t_cnt++;
		}

		if(t_cnt == tk_num && stk.hasMoreTokens()) {
			String tok = stk.nextToken();
			tmp = tok.trim();
			if(!tmp.equals(delm) && !tmp.equals("")) ret = tok;
			else ret = null;
		} else {
			ret = null;
		 }
		return ret;
	}

	/**
	 * Canonical path for messages, falling back to the name as given when it cannot be resolved.
	 */
	public String getFullPathName(String filename) {
		File fl = new File(filename);
		String fullpath = "";
		try {
			fullpath = fl.getCanonicalPath();
		} catch(IOException e) {
			fullpath = filename;
		}
		return fullpath;
	}
	
	/**
	 * LINE_CNT holds the 1-based number of the line in line, so recorded numbers match the file
	 * even after the header is skipped. A missing file is reported here and noted in errCode
	 * instead of being thrown, so run skips output; other read errors reach start.
	 */
	private final void readAnnotation(String ul) throws Exception {
		BufferedReader br = null;
		File fl = null;

		String acc = "[none]";
		String feature = "[none]";

		String line = "";

		int LINE_CNT = 1;

		try {
			br = new BufferedReader(new FileReader(ul));
			line = br.readLine();
			if(line != null && TERM_LINE.equals(line.toLowerCase())) {
				line = br.readLine();
				LINE_CNT++;
			}
			
			while(line != null) {

				// acc is updated only here in the outer loop, so rows consumed by the inner loop
				// below do not change it.
				if(MSTTableRow.getEntry(line) != null) acc = MSTTableRow.getEntry(line);
				if(MSTTableRow.getFeature(line) != null) {
					checkQualValue(line, (null == MSTTableRow.getQualifier(line) ? "" : MSTTableRow.getQualifier(line)), LINE_CNT, acc);
					// Consumes the rows after a feature row up to the next feature row, checking
					// each; that next row stays in line and is counted below, so continue handles
					// it without another read.
					while( (line = br.readLine()) != null && MSTTableRow.getFeature(line) == null) {
						LINE_CNT++;
						checkQualValue(line, (null == MSTTableRow.getQualifier(line) ? "" : MSTTableRow.getQualifier(line)), LINE_CNT, acc);
					}
					LINE_CNT++;
					continue;
				}

				line = br.readLine();
				LINE_CNT++;
			}
		} catch (FileNotFoundException fe) {
			System.err.println("[Error  ]: \"" + getFullPathName(ul) + "\" cannot open.");
			errCode = ERR_FILENOTFOUND;
		}

		if(null != br) br.close();
	}

	private void checkQualValue(String line,String qual,int lineCnt,String id) {
		String value = "";
		Vector lines;
		if(qual.equals(qualifierName)) {
			// column 4 of the annotation row holds the qualifier value
			value = (null == getToken(line,4) ? "" : getToken(line,4));
			if(null != values.get(value)) {
				lines = (Vector)values.get(value);
			}else{
				lines = new Vector();
			}
			if(CountMode == COUNTMODE_LINE) lines.add(Integer.toString(lineCnt));
			else lines.add(id);
			values.put(value, lines);
		}else{
			return;
		}
	}
	
	/**
	 * Prints a header, then one row per value in first-seen order: value, number of occurrences,
	 * and the recorded lines or entries joined by " | ", e.g. "abc\t2\t3 | 7". In entry mode an
	 * entry is listed once per matching row, so the count is occurrences, not distinct entries.
	 * With no matches it only writes a message to stderr.
	 */
	private void outputResult(){
		String key = "";
		Vector lines;
		Iterator it = values.keySet().iterator();
		StringBuffer sb = new StringBuffer("value\tcount\t");
		
		if(0 == values.size()){
			System.err.println("[MESSAGE]:Qualifier \"" + qualifierName + "\" not found in \"" + getFullPathName(annFileName) + "\".");
			return;
		}
		
		if(CountMode == COUNTMODE_LINE){
			sb.append("lines");
		}else{
			sb.append("entries");
		}
		outputStream.println(sb.toString());
		
		while(it.hasNext()) {
			key = (String)it.next();
			lines = (Vector)values.get(key);
			outputStream.print(key + "\t" + lines.size() + "\t");
			for(int i=0;i<lines.size();i++){
				outputStream.print(lines.get(i).toString());
				if(i+1<lines.size()){
					outputStream.print(" | ") ;
				}
			}
			outputStream.println() ;
		}
	}
	
	/**
	 * Output is skipped when readAnnotation could not open the file.
	 */
	public void run() throws FileNotFoundException, IOException, Exception {		
		readAnnotation(annFileName) ;
		
		if ( 0 == errCode ){
			outputResult() ;
		}		
	}
}
