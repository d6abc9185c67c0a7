/*
 * Command-line entry point that connects an Ent2Acc to its files: -i names the table to convert,
 * -a the accession list, -o the converted output and -p the entry and accession pair list. Setup
 * opens each file and reports failures through a shared console message handler. The conversion
 * runs only if the highest recorded message level is below 18. Afterwards it reports too few
 * entries, closes the files and exits with the low four bits of the highest message level.
 */
package ddbj.parser.Ent2Acc;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.base.ConsoleMessageHandler;
import ddbj.parser.base.ProcesserBase;
import ddbj.parser.util.ListWriteProcesser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.torratia.hskbio.commandline.Argument;
import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;
import jp.co.torratia.hskbio.commandline.Rule;

import tsunami.util.SystemX;

public class Ent2AccApplication implements IAGPParserInformation {
	public static final String APP_NAME = "Ent2Acc";

	/**
	 * Given to Ent2Acc in setup(); its highest recorded level gates the run and sets the exit
	 * status.
	 */
	private static ConsoleMessageHandler messageHandler = new ConsoleMessageHandler();

	private static BufferedWriter replacedFileWriter = null;

	private static BufferedWriter entryAccListWriter = null;

	private static BufferedReader targetFlieReader = null;


	/**
	 * Filled by setupAccList and kept here so main can compare its size with the number of entries
	 * converted.
	 */
	private static List accList;

	public static void main(String[] args) {
		Ent2Acc ent2Acc = new Ent2Acc();
		try {
			setup(ent2Acc,checkConfig(args)); // set up
			// Problems found during setup are recorded in the handler, so a failed open can keep
			// the conversion from running.
			if( 18 > messageHandler.getMaxLevel()){ // Can Execute?
				ent2Acc.run(); // parse core
				int processedEntryIdCount = ent2Acc.getProcessedEntryIdCount();
				// Fewer table entries than accessions is reported after the outputs are already
				// written.
				if(accList.size() > processedEntryIdCount){
					ent2Acc.throwER1("ENTRY_COUNT_LESS", new Object[]{Integer.toString(accList.size()),Integer.toString(processedEntryIdCount)});
				}
			}
			
			// Writers are closed before exit so buffered output reaches the files.
			if(null != entryAccListWriter ) {
				entryAccListWriter.close();
				entryAccListWriter = null;
			}
			if(null != replacedFileWriter ) {
				replacedFileWriter.close();
				replacedFileWriter = null;
			}
			if(null != targetFlieReader ) {
				targetFlieReader.close();
				targetFlieReader = null;
			}
			messageHandler.close();
			// Masking keeps the low four bits, so a maximum level of 18 (0x12) gives exit status
			// 2.
			SystemX.exit(messageHandler.getMaxLevel() & 0xf);
			messageHandler = null;

		} catch (ArgumentException e) {
			// Bad options end the run with status -1 before any file is opened, since checkConfig
			// runs before setup.
			System.err.println(e.getMessage());
			SystemX.exit(-1);
		} catch (Exception e) {
			e.printStackTrace();
			SystemX.exit(-999);
		} finally {
			if (null != messageHandler) {
				try {
					messageHandler.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			SystemX.exit(-999);
		}
	}


	/**
	 * Declares options i, a, t, o and p, plus a rule that rejects unrecognised dash arguments;
	 * problems with the arguments come back as ArgumentException.
	 */
	private static ArgumentSet checkConfig(String[] args) throws ArgumentException {
		OptionSet optionSet = new OptionSet();
		optionSet.addRule(new UnknownOptionRule());

		// input file
		Option optionI = new Option("i");
		optionI.setDescription("Target of replacing from EntryID to accession No.");
		optionI.setRequired(2);
		optionI.setValued(2);
		optionI.setValueName("text file");
		optionSet.addOption(optionI);

		// accession list file
		Option optionA = new Option("a");
		optionA.setDescription("accession No. list");
		optionA.setRequired(2);
		optionA.setValued(2);
		optionA.setValueName("accession No. list");
		optionSet.addOption(optionA);

		// file type
		Option optionT = new Option("t");
		optionT.setDescription("file type (AGP|ANN)");
		optionT.setRequired(2);
		optionT.setValued(2);
		optionT.setValueName("file type");
		optionSet.addOption(optionT);

		// output file
		Option optionO = new Option("o");
		optionO.setDescription("Output name for Replaced file");
		optionO.setRequired(2);
		optionO.setValued(2);
		optionO.setValueName("file name(This must not exist)");
		optionSet.addOption(optionO);

		// EntryID = accession No. list file
		Option optionP = new Option("p");
		optionP.setDescription("Output name for EntryID=Accession No. list");
		optionP.setRequired(2);
		optionP.setValued(2);
		optionP.setValueName("file name (This must not exist)");
		optionSet.addOption(optionP);

		Parser parser = new Parser();
		return parser.parse(optionSet, args);
	}

	/**
	 * Gives Ent2Acc the shared handler first so that file errors below are reported through it. It
	 * then opens the input table, the accession list and the two outputs, each output wrapped in a
	 * tab-separated ListWriteProcesser. When a file cannot be opened, the problem is reported and
	 * the matching setter is not called.
	 */
	private static void setup(Ent2Acc ent2Acc, ArgumentSet argSet) throws IOException{
		//// Message Haandler set up
		ent2Acc.setMessageHandler(messageHandler);

		// set up TargetFile reader (-i)
		OptionArgument opt = argSet.getLastOption("i");
		File file = new File(opt.getValue());
		targetFlieReader = fileReaderInitialize(ent2Acc,file);
		if(null != targetFlieReader){
			ent2Acc.setReader(targetFlieReader );
		}
		opt = argSet.getLastOption("a");
		file = new File(opt.getValue());
		BufferedReader reader = fileReaderInitialize(ent2Acc,file);
		if(null != reader){
			// The list is read in full and its reader closed here, before parsing starts.
			ent2Acc.setAccessionList(setupAccList(reader));
		}



		// set up replaced file writer (-o)
		replacedFileWriter = fileWriterInitialize(ent2Acc,argSet.getLastOption("o").getValue());
		if(null != replacedFileWriter){
			ListWriteProcesser lwp = new ListWriteProcesser();
			lwp.setSeparator("\t");
			lwp.setWriter(replacedFileWriter);
			ent2Acc.setMainOutput(lwp);
		}

		// set up EntryID = accession No. file writer (-p)
		entryAccListWriter = fileWriterInitialize(ent2Acc,argSet.getLastOption("p").getValue());
		if(null != entryAccListWriter){
			ListWriteProcesser lwp = new ListWriteProcesser();
			lwp.setSeparator("\t");
			lwp.setWriter(entryAccListWriter);
			ent2Acc.setEntryAccListOutput(lwp);
		}
	}
	
	/**
	 * Keeps trimmed lines that are not blank and do not start with '#'. The first kept line is
	 * dropped only if it reads ENTRY in any case. For example, '# ids', 'entry', ' A1 ', 'ENTRY'
	 * yields [A1, ENTRY]. The result is also stored in the static accList read by main.
	 */
	private static List setupAccList(BufferedReader reader) throws IOException{
		accList = new ArrayList(); 
		String accession = null;
		while(null != (accession = reader.readLine())){
			accession = accession.trim();
			if(!"".equals(accession) && (!accession.startsWith("#"))){
				if(0 == accList.size()){
					if( ! "ENTRY".equalsIgnoreCase(accession)){
						accList.add(accession);
					}
				} else {
					accList.add(accession);
				}
			}
		}
		reader.close();
		return accList;
	}

	/**
	 * Returns null after an ER1 report when the file is missing, or after a FAT report with stack
	 * trace when opening fails. Messages use the canonical path when it resolves, else the plain
	 * path. Because the return sits in finally, no exception reaches the caller.
	 */
	private static BufferedReader fileReaderInitialize(ProcesserBase processer, File file) {
		BufferedReader reader = null;
		String fileName = file.getPath();
		try{
			fileName = file.getCanonicalPath();
			if(file.exists()){
				reader = new BufferedReader(new FileReader(file));
			} else {
				processer.throwER1("FILE_NOT_EXIST", new Object[]{fileName});
			}
		} catch(IOException e){
			processer.throwFAT("CANNOT_OPEN_FILE", new Object[]{fileName});
			processer.addStackTrace(e);
		} finally{
			return reader;
		}
	}

	/**
	 * Creates or truncates the file, since append is false. If it cannot be opened, returns null
	 * after a FAT report.
	 */
	private static BufferedWriter fileWriterInitialize(ProcesserBase processer, String fileName) throws NullPointerException {

		// create new output file
		File file = new File(fileName);
		String outFileName = file.getPath();
		try{
			outFileName = file.getCanonicalPath();
			return new BufferedWriter(new FileWriter(file,false));
		} catch(IOException e){
			processer.throwFAT("CANNOT_OPEN_FILE", new Object[]{outFileName});
			processer.addStackTrace(e);
		}
		return null;
	}


	/**
	 * Check unknown option rule.
	 */
	private static class UnknownOptionRule extends Rule {
		/**
		 * Collects one line per rejected argument, across every call to validate.
		 */
		private StringBuffer description = new StringBuffer();

		public UnknownOptionRule() {
		}

		public String getName() {
			return "Unknown option checker";
		}

		public String getDescription() {
			return description.toString();
		}

		/**
		 * Fails when any argument left as a non-option starts with '-', adding each such argument
		 * to the description.
		 */
		public boolean validate(ArgumentSet argumentSet) {
			boolean returnValue = true;
			Argument[] nonOptions = argumentSet.getNonOptions();
			for (int i = 0; i < nonOptions.length; i++) {
				String argument = nonOptions[i].getRepresentation();
				if (argument.startsWith("-")) {
					returnValue = false;
					description.append("Unknown option: ");
					description.append(argument);
					description.append("\n");
				}
			}
			return returnValue;
		}
	}

	private static File makeBackupFileName(File file){
		File newFile = new File(file.getAbsolutePath() +".bak");
		int count = 0;
		while((newFile.exists()) && (10 > count )){
			count++;
			newFile = new File(file.getAbsolutePath() +".bak." + count);
		}
		return ! newFile.exists() ? newFile : null;
	}
}
