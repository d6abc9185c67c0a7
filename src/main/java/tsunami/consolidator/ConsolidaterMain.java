/*
 * Command-line tool that reads a tab-delimited table, consolidates or exfoliates its rows through
 * a consolidation model, and writes the result as tab-delimited text. main calls init, which
 * parses the arguments into the protected fields, and then start. start reads every row with
 * TabTableReader, optionally converting spaces to tabs first, passes the rows through process, and
 * writes them with TabTableWriter. process builds the model from the mode: an alnum model whose ID
 * column may be guessed from the first row, or a chunk model whose ID column defaults to 0.
 */
package tsunami.consolidator;

import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.ChunkConsolidationModel;
import ddbj.util.consolidater.Consolidater;
import ddbj.util.consolidater.ConsolidationModel;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;

public class ConsolidaterMain {
	/**
	 * Values for the filter field: -t selects SPACE_TO_TAB_FILTER, and createTextFilter turns the
	 * value into a TextFilter.
	 */
	public final static int NO_FILTER=0;
	public final static int SPACE_TO_TAB_FILTER =1;

	/**
	 * Values for action (-c, -x) and mode (-A, -B); process treats any action other than
	 * CONSOLIDATE as exfoliation, and createModel treats any mode other than ID_MODE as name mode.
	 */
	public final static int CONSOLIDATE=1;
	public final static int EXFOLIATE=2;
	public final static int ID_MODE=3;
	public final static int NAME_MODE=4;
	
	
	protected int filter = NO_FILTER;
	/**
	 * -1 means -j was not given; createAlnumModel or createChunkModel then stores a guessed column
	 * or 0 here, so later calls reuse that value.
	 */
	protected int idColumn =-1;
	/**
	 * null means -s was not given, so the model gets "-" in ID mode or "," in name mode.
	 */
	protected String separator = null;
	protected int action = CONSOLIDATE;
	protected String infile = null;
	protected String outfile = null;
	protected int mode = ID_MODE;
	protected boolean verbose = false;
	protected boolean sorting = false;

	/**
	 * NO_FILTER yields null, which TabTableReader takes as no filtering; an unknown flag raises a
	 * RuntimeException that main reports with exit status 3.
	 */
	protected TextFilter createTextFilter(){
		switch(filter) {
			case NO_FILTER:
				return null;
			case SPACE_TO_TAB_FILTER:
				return new SpaceToTabFilter();
			default:
				throw new RuntimeException("Invalid filter flag: "+filter);
		}
	}
	protected TableReader createTableReader(){
		TextFilter filter = createTextFilter();
		TableReader reader = new TabTableReader();
		reader.setTextFilter(filter);
		return reader;
	}
	/**
	 * A missing input file raises FileNotFoundException, which is an IOException, so main exits
	 * with status 2.
	 */
	protected Reader createRawReader() throws FileNotFoundException{
		if (infile != null) {
			return new FileReader(infile);
		} else {
			return new InputStreamReader(System.in);
		}
	}
	protected TableWriter createTableWriter(){
		return new TabTableWriter();
	}
	protected Writer createRawWriter()
		throws FileNotFoundException,IOException{
		if (outfile != null) {
			return new FileWriter(outfile);
		} else {
			return new OutputStreamWriter(System.out);
		}
	}
	// Returns every column index up to maxColumn except idColumn.
	protected int[] createDataColumns(int idColumn,int maxColumn) {
		// The ID column is left out, which leaves one slot fewer than maxColumn; for example,
		// idColumn 1 and maxColumn 4 give {0,2,3}, because the counter jumps from 1 to 2 when it
		// reaches the ID slot.
		int[] columns = new int[maxColumn-1];
		int column=0;
		for(int index=0;index<columns.length;index++){
			if (index==idColumn) {
				column++;
			}
			columns[index]=column;
			column++;
		}
		return columns;
	}
	protected ConsolidationModel createModel(Object[][] rows) {
		ConsolidationModel model=null;
		if (mode==ID_MODE){
			model=createAlnumModel(rows);
		} else {
			model=createChunkModel(rows);
		}
		return model;
	}
	protected ConsolidationModel createAlnumModel(Object[][] rows) {
		AlnumConsolidationModel model=null;
		// null is returned for empty input, an empty first row, or a guessed column below zero;
		// process then passes the rows through unchanged.
		if (rows!=null&&rows.length>0) {
			Object[] firstRow=rows[0];
			if (firstRow!=null&&firstRow.length>0) {
				String sep= separator != null ? separator : "-";
				if (idColumn<0) {
					// The guess uses only the first row and the separator chosen above.
					idColumn = AlnumConsolidationModel.guessIdColumn(firstRow,sep);
				}
				if (idColumn>=0) {
					int[] dataColumns = createDataColumns(idColumn,getMaxColumn(rows));
					model = new AlnumConsolidationModel(idColumn,dataColumns);
					model.setSeparator(sep);
				}
			}
		}
		return model;
	}
	/**
	 * Each line is split on its own, so rows can differ in length; the widest row sets how many
	 * data columns the model gets.
	 */
	private int getMaxColumn(Object[][] rows) {
		int max=0;
		if (rows==null) {
			return max;
		}
		for(int rowIndex=0;rowIndex<rows.length;rowIndex++){
			if (max < rows[rowIndex].length) {
				max=rows[rowIndex].length;
			}
		}
		return max;
	}
	protected ConsolidationModel createChunkModel(Object[][] rows) {
		ChunkConsolidationModel model=null;
		if (rows!=null&&rows.length>0) {
			Object[] firstRow=rows[0];
			if (firstRow!=null&&firstRow.length>0) {
				String sep=separator!=null?separator:",";
				if (idColumn<0) {
					idColumn = 0;
				}
				if (idColumn>=0) {
					int[] dataColumns = createDataColumns(idColumn,getMaxColumn(rows));
					model = new ChunkConsolidationModel(idColumn,dataColumns);
					model.setSeparator(sep);
				}
			}
		}
		return model;
	}
	protected Object[][] process(Object[][] rows){
		ConsolidationModel model = createModel(rows);
		if (model!=null) {
			Consolidater consolidater = new Consolidater(model);
			// With -S, sorting runs before either action, and its return value is not used.
			if (sorting) consolidater.sort(rows);
			if (action==CONSOLIDATE) {
				return consolidater.consolidate(rows);
			} else {
				return consolidater.exfoliate(rows);
			}
		} else {
			return rows;
		}
	}
	public void licence(PrintStream stream){
		stream.println("Consolidater : ID consolidation tool");
		stream.println(
			"  Copyright (c) 2002, 2003, 2004 Acme Widgets Inc.");
		stream.println("  All rights reserved.");
	}
	public void help(PrintStream stream){
		licence(stream);
		stream.println("Usage: java "+getClass().getName()+" [options]");
		stream.println("Options:");
		stream.println("  -i infile: specify input file (tab delimited text file)");
		stream.println("  -o outfile: specify output file");
		stream.println("  -j column: specify ID column number (left most column is 0)");
		stream.println("  -c: consolidation mode (default)");
		stream.println("  -x: exfoliation mode");
		stream.println("  -A: ID consolidation mode ('XX000-XX100')(default)");
		stream.println("  -B: name consolidation mode ('A,B,C,...')");
		stream.println("  -s separator: consolidation separator (default:'-' for -A, ',' for -B)");
		stream.println("  -t: convert spaces to tab on input (default:off)");
		stream.println("  -S: sort data before consolidation. (default:off)");
		stream.println("  -h: show this help message");
		stream.println("  -v: verbose error message for debug purpose");
		stream.println(
			"When conflicting options are set, only the last one take effect.");
		stream.println(
			"When -i is not given, stdin is used for input.");
		stream.println(
			"When -o is not given, stdout is used for output.");
		stream.println(
			"When -j is not given in ID mode (-A), ID column is guessed automatically.");
		stream.println(
			"When -j is not given in name mode (-B), ID column is set to 0.");
		stream.println(
			"When -S is given in ID mode (-A), ID column is evaluated prior to data columns.");
		stream.println(
			"When -S is given in name mode (-B), data columns are evaluated prior to ID column.");
		stream.println("Example 1:");
		stream.println(
			"  java " + getClass().getName() + " -i acc.list -o acc.list2 -j 1 -x");
		stream.println("Example 2:");
		stream.println(
			"  join acc.list value.list | java " + getClass().getName() + " > joined.consoled.list");

	}
	protected String strValue(String option,String[] args,int index)
		throws IllegalArgumentException{
		if(args.length<=index) {
			throw new IllegalArgumentException(
			"no value for option "+option+".");
		}
		return args[index];
	}
	/**
	 * NumberFormatException is rethrown as an IllegalArgumentException that names the option and
	 * the bad value, so main reports it as an option error.
	 */
	protected int intValue(String option,String[] args,int index)
		throws IllegalArgumentException{
		if(args.length<=index) {
			throw new IllegalArgumentException(
				"no value for option "+option+".");
		}
		try {
			return Integer.parseInt(args[index]);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(
				"invalid value for option "+option+": "+
				args[index]+".");
		}
	}

	/**
	 * Arguments are read left to right, so a later option overrides an earlier one. Options that
	 * take a value advance i past that value. -h prints help and exits before any later argument
	 * is read.
	 */
	public void init(String[] args) throws IllegalArgumentException{
		for(int i=0;i<args.length;i++) {
			String arg = args[i];
			if (arg.equals("-c")){
				action = CONSOLIDATE;
			} else if (arg.equals("-x")){
				action = EXFOLIATE;
			} else if (arg.equals("-j")) {
				idColumn = intValue(arg,args,i+1);
				i++;
			} else if (arg.equals("-i")) {
				infile = strValue(arg,args,i+1);
				i++;
			} else if (arg.equals("-o")) {
				outfile = strValue(arg,args,i+1);
				i++;
			} else if (arg.equals("-s")) {
				separator = strValue(arg,args,i+1);
				i++;
			} else if (arg.equals("-t")) {
				filter = SPACE_TO_TAB_FILTER;
			} else if (arg.equals("-A")) {
				mode = ID_MODE;
			} else if (arg.equals("-B")) {
				mode = NAME_MODE;
			} else if (arg.equals("-v")){
				verbose = true;
			} else if (arg.equals("-S")){
				sorting = true;
			} else if (arg.equals("-h")) {
				help(System.out);	
				System.exit(0);
			} else {
				throw new IllegalArgumentException(
					"unknown option: " + arg);
			}
		}
	}
	/**
	 * The whole input is read into memory and processed before the output is opened, so with -o an
	 * existing output file is only truncated once reading and processing have succeeded.
	 */
	public void start() throws IOException {
		TableReader tableReader = createTableReader();
		Reader reader = createRawReader();
		Object[][] rows=tableReader.read(reader);			
		rows=process(rows);
		Writer writer=createRawWriter();
		TableWriter tableWriter = createTableWriter();
		tableWriter.write(writer,rows);
	}
	/**
	 * The stack trace is printed only when -v was given; otherwise only the one-line message
	 * reaches stderr.
	 */
	protected void exitOnException(String message,Throwable e,int status){
		System.err.println(message);
		if (verbose) {
			e.printStackTrace(System.err);
		}
		System.exit(status);
	}

	public static void main(String[] args) {
		ConsolidaterMain main = new ConsolidaterMain();
		try {
			// Exit status is 0 on success, 1 for option errors, 2 for I/O errors and 3 for
			// anything else. The IllegalArgumentException clause must stay ahead of the Throwable
			// clause, or option errors would get status 3.
			main.init(args);
			main.start();
			System.exit(0);
		}
		catch(IllegalArgumentException e){
			main.exitOnException(
				"Option error: " + e.getMessage() + 
				" (use -h for help message)",e,1);
		}
		catch(IOException e){
			main.exitOnException("I/O exception: " + e.getMessage(),e,2);
		}
		catch(Throwable t) {
			main.exitOnException(t.getClass().getName() + ": "
					+ t.getMessage(),t,3);
		}
	}
}
