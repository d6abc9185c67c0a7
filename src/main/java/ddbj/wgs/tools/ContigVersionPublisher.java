/*
 * Command-line tool that runs ContigEntryVersionSetter on each annotation entry. For each CON
 * entry it writes one tab-separated line per CONTIG piece, giving the piece accession and the
 * contig's primary accession, to the file named by -t. The entry is then handed to the entrust
 * processor, and the method returns a severity code from the message counts. processOptions must
 * finish before versioning: it applies -R, requires -t and only then opens the VersionManager on
 * the chosen directory.
 */
package ddbj.wgs.tools;

import ddbj.wgs.err.MessageException;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class ContigVersionPublisher extends AnnotationProcessorApplication {
	final static String TITLE = "ContigVersionPublisher : WGS pre-distribution system (for CON)";
	
	/**
	 * Defaults to a "sequences" directory under the working directory; -R replaces it.
	 */
	protected File repositoryDirectory = new File(System.getProperty("user.dir") + File.separator + "sequences");
	protected VersionManager versioner = null;
	/**
	 * Static and set only from the -t option; processEntry reports every table row through it.
	 */
	protected static AnnotationProcessorApplication.EntryReport tableReporter = null;
	
	public ContigVersionPublisher() {
		super();
		setReadAnnot(true);
		setWriteAnnot(true);
		setReadFasta(false);
		setWriteFasta(false);
	}

	protected void initVersioner(){
		try {
			versioner = new VersionManager(repositoryDirectory);
		} catch (IOException e) {
			// A repository that cannot be opened is reported as fatal.
			messager.throwMessage(MessageHandler.FATAL_STATUS,e);
		}
	}
	
	protected String getHelpHeader(){
		return TITLE + "\nVersion: " + getVersion();
	}
	
	protected String getHelpFooter(){
		return "";
	}
	
	protected String getVersion(){
		return "2.02";
	}

	protected List createDefaultProcessors(){
		List processors = new ArrayList(1);
		// processEntry casts element 0 of its entryOptions to ContigEntryVersionSetter, so this
		// processor has to stay first.
		processors.add(new ContigEntryVersionSetter(versioner,commonEntry));
		return processors;
	}
	
	public static void main(String[] args) {
		new ContigVersionPublisher().start(args);
	}
	
	protected void processOptions(CommandLine line) throws IllegalArgumentException{
		if( line.hasOption('R') ){
			String opt = line.getOptionValue('R');
			repositoryDirectory = new File(opt);
		}
		
		if( line.hasOption('t') ){
			String opt = line.getOptionValue('t');
			try{
				// An unwritable table path is turned into an IllegalArgumentException that names
				// the file.
				tableReporter = new EntryWriter(new BufferedWriter(new FileWriter(opt)),messager);
			}
			catch(IOException e){
				throw new IllegalArgumentException("Illegal File Name : " + opt);
			}
		}
		super.processOptions(line);
		if( tableReporter == null ) throw new IllegalArgumentException("-t is required.");
		// Runs after -R has been applied, so the manager opens the directory the user chose.
		initVersioner();
	}
	
	protected Options createOptions(){
		Options options = new Options();
		
		options.addOption("b","backup",true,"back up file extension (default:.bak)");
		options.addOption("x","annot",true,"annotation file name");
		options.addOption("f","targets",true,"file name of target entry list");
		options.addOption("r","results",true,"file name of success entry list");
		options.addOption("e","errors",true,"file name of error entry list");
		options.addOption("v","version",false,"print version number");
		options.addOption("h","help",false,"print help message");
		options.addOption("R","repository",true,"sequence repository directory (default:sequences)");
		options.addOption("t","table",true,"Contig ACC# vs. Piece ACC# table");
		options.addOption("l","log",true,"log report file name (default: stdout)");
		
		return options;
	}
	
	protected int processEntry(Entry entry,List entryOptions,EntryProcessor entrust) throws MessageException{
		int status = 0;

		ContigEntryVersionSetter pathfinder = (ContigEntryVersionSetter)entryOptions.get(0);
		
		// get relation between contig acc# vs. piece acc#
		if( pathfinder.process(entry,messager) ){
			String divHedder = null;
			if( commonEntry != null ) divHedder = pathfinder.getQualifierValue(commonEntry,"DIVISION","division");
			String divEntry  = pathfinder.getQualifierValue(entry,"DIVISION","division");
			if( "CON".equals( divHedder ) || "CON".equals( divEntry ) ){
				String parentId = entry.getPrimaryAccession();
				List contigFeats = entry.featureAt("CONTIG");
				for(int j = 0; j < contigFeats.size(); j++){
					ExcelFeature feature = (ExcelFeature)contigFeats.get(j);
					for(int l = 0; l < feature.size(); l++){
						ExcelQualifier qual = feature.qualifierAt(l);
						if( "entry".equals(qual.identity()) ){
							// Splits on '.' and space and keeps the first token, so "AB000001.2"
							// is written as "AB000001".
							StringTokenizer toker = new StringTokenizer(qual.value().toString(),". ");
							tableReporter.report(toker.nextToken() + "\t" + parentId);
						}
					}
				}
			}
		}

		// Runs whatever the version setter returned.
		entrust.process(entry,messager);

		// 3: fatal error, 2: error, 1: warning, 0: ok
		if( messager.count(MessageHandler.FATAL_STATUS) > 0 )     status = 3;
		else if( messager.count(MessageHandler.ERROR_STATUS) > 0 )      status = 2;
		else if( messager.count(MessageHandler.WARNING_STATUS) > 0 )    status = 1;
		return status;
	}
}
