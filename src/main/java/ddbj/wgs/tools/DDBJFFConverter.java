/*
 * Converts an annotation file into DDBJ flat file text, one entry at a time. main reads arguments
 * of the form -x, -s, -o and -e with the value attached, then builds the converter. The
 * constructor loads four builder resources once. execute pairs each annotation entry with the next
 * FASTA record, except for CONTIG entries and MGA mode. It builds each entry with
 * DDBJFormatBuilderFactory and writes it to the output file or stdout. After each entry, the
 * pooled messages are dumped to the log or stderr and cleared. Fatal messages surface as
 * MessageException; the catch blocks then dump the pool and exit with status 1.
 */
package ddbj.wgs.tools;

import ddbj.wgs.err.MessageException;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.err.MessagePool;
import ddbj.wgs.err.MessageThrower;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.DDBJFormatBuilderFactory;
import ddbj.wgs.format.ddbj.DefinitionBuilderResource;
import ddbj.wgs.format.ddbj.FeaturesBuilderResource;
import ddbj.wgs.format.ddbj.LocusBuilderResource;
import ddbj.wgs.format.ddbj.ReferenceBuilderResource;
import ddbj.wgs.format.io.AnnotationFileReader;
import ddbj.wgs.format.io.FastaFileReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.List;

import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;
import tsunami.util.excel.data.ExcelSequence;

/**
<p>Title: DDBJFFConverter.java</p>
<p>Transform Annotation File to DDBJ Flat File</p>
*/
public class DDBJFFConverter
	extends AbstractApplication
	implements ConsoleApplication {

	private static final String TITLE = "FFConverter : Transform Annotation File to DDBJ Flat File";
	private static final String DATATYPE_FEATURE = "DATATYPE";
	private static final String TYPE_QUALIFIER = "type";
	private static final String MGA_VALUE = "MGA";
	private File annfile = null;
	private File seqfile = null;
	private File outfile = null;
	private File logfile = null;
	/**
	 * Static exit status passed to System.exit: 0 on success, 1 after any argument or conversion
	 * failure.
	 */
	private static int EXIT_STATUS_CODE;
	//Save Resource: LOCUS/FEATURE/DEFINITION/REFERENCE
	private LocusBuilderResource lbr = null;
	private FeaturesBuilderResource fbr = null;
	private DefinitionBuilderResource dbr = null;
	private ReferenceBuilderResource rbr = null;

	protected String getHelpHeader(){return TITLE + "\nVersion: " + getVersion();}
	protected String getHelpFooter(){return "";}
	protected String getVersion(){return "2.39";}

	public DDBJFFConverter(MessageHandler errHandler,File annfile,File seqfile,File outfile,File logfile){
		super(errHandler);
		this.annfile = annfile;
		this.seqfile = seqfile;
		this.outfile = outfile;
		this.logfile = logfile;
		// The resources are built once and handed to the factory for every entry.
		readResources();
	}

	protected void readResources(){
		try{
			readLocusResource();
			readFeatureResource();
			readDefinitionResource();
			readReferenceResource();
		}catch(IOException e){
			errHandler.throwMessage(MessageHandler.FATAL_STATUS,e);
		}
	}

	private void readLocusResource() throws IOException{
		lbr = new LocusBuilderResource();
	}
	
	private void readFeatureResource() throws IOException{
		fbr = new FeaturesBuilderResource();
	}
	
	private void readDefinitionResource() throws IOException{
		dbr = new DefinitionBuilderResource();
	}
	
	private void readReferenceResource() throws IOException{
		rbr = new ReferenceBuilderResource();
	}

	public void execute() throws Throwable{
		try{
			AnnotationFileReader afr = readAnnotation();
			ExcelEntry annotEntry = afr.nextEntry();
			boolean MGA_MODE = false;
			// A null first entry switches to MGA mode even when getCommonForMGA also returns null.
			// In that case annotEntry stays null and nothing is converted.
			if( annotEntry == null ){ // in case of MGA
				annotEntry = getCommonForMGA(afr);
				MGA_MODE = true;
			}

			// Runs before readFasta, so a missing or unreadable -s file is reported clearly
			// instead of failing as a file-not-found.
			checkOptionDependData(MGA_MODE);
			FastaFileReader ffr = null;
			ExcelSequence sequence = null;
			if(!MGA_MODE){
				ffr = readFasta();
				sequence = ffr.nextEntry();
			}
			PrintWriter outPW = null;
			if (outfile != null)
				outPW = new PrintWriter(new BufferedWriter(new FileWriter(outfile)));
			else
				outPW = new PrintWriter(new BufferedWriter(new OutputStreamWriter(System.out)));

			PrintWriter logPW = null;
			if (logfile != null)
				logPW = new PrintWriter(new BufferedWriter(new FileWriter(logfile)));
			else
				logPW = new PrintWriter(new BufferedWriter(new OutputStreamWriter(System.err)));

			int count = 0;
			// Non-MGA conversion stops when the annotation runs out or an entry without CONTIG
			// features finds the FASTA stream exhausted; MGA conversion reads annotation only.
			while(annotEntry != null && (sequence != null || MGA_MODE || annotEntry.featureAt("CONTIG").size() != 0)){
				// Entries with CONTIG features take no FASTA record, and the record already read
				// waits for the next plain entry. For example, plain A, CONTIG B and plain C pair
				// A with FASTA record 1 and C with record 2.
				boolean isSplit = annotEntry.featureAt("CONTIG").size() == 0 ? false : true;
				Entry entry = null;
				if(isSplit || MGA_MODE) entry = new Entry(annotEntry, null);
				else entry = new Entry(annotEntry, sequence);
				DDBJFormatBuilderFactory dffBuilder = new DDBJFormatBuilderFactory (entry,errHandler,MGA_MODE);
				dffBuilder.setResources("LOCUS",lbr);
				dffBuilder.setResources("FEATURES",fbr);
				dffBuilder.setResources("DEFINITION",dbr);
				dffBuilder.setResources("REFERENCE",rbr);
				outPW.println(dffBuilder.build().toString());
				outPW.flush();
				((MessagePool)(((MessageThrower)errHandler).getChainedHandler())).dumpMessage(logPW);
				((MessagePool)(((MessageThrower)errHandler).getChainedHandler())).clear();

				annotEntry = afr.nextEntry();
				if(!isSplit && !MGA_MODE) sequence = ffr.nextEntry();
				count++;
			}
			errHandler.throwMessage(MessageHandler.NOTE_STATUS, "" + count + " entries have converted DDBJ Flat-File format.");

			afr.close();
			if(ffr != null) ffr.close();
			outPW.close();
			logPW.close();
		}catch(FileNotFoundException e){
			errHandler.throwMessage(MessageHandler.FATAL_STATUS,"Annotation/FASTA File Not Found.");
		}catch(Exception e){
			errHandler.throwMessage(MessageHandler.FATAL_STATUS,e);
		}
	}

	/**
	 * In MGA mode -s must not be given. Otherwise -s must name an existing, readable file. On a
	 * violation it dumps the messages and help to stderr and ends the JVM with status 1.
	 */
	private void checkOptionDependData(boolean isMGA) throws Throwable{
		try{
			if(isMGA){
				if(seqfile != null){
					EXIT_STATUS_CODE = 1;
					errHandler.throwMessage(MessageHandler.FATAL_STATUS, "-s isn't required.");
				}
			}else{
				if(seqfile == null){
					EXIT_STATUS_CODE = 1;
					errHandler.throwMessage(MessageHandler.FATAL_STATUS, "FASTA File Not Found.");
				}else{
					if(!seqfile.exists() || !seqfile.canRead()){
						EXIT_STATUS_CODE = 1;
						errHandler.throwMessage(MessageHandler.FATAL_STATUS, "Impossible to read FASTA File : " + seqfile.getAbsolutePath());
					}
				}
			}
		}catch(MessageException e){
			EXIT_STATUS_CODE = 1;
			((MessagePool)(((MessageThrower)errHandler).getChainedHandler())).dumpMessage(new PrintWriter(System.err));
			showHelp(System.err);
			System.exit(EXIT_STATUS_CODE);
		}
	}

	/**
	 * Returns the common entry only if it has exactly one DATATYPE feature with exactly one type
	 * qualifier equal to "MGA". Duplicates are reported as errors and give null; no DATATYPE
	 * feature, or no type qualifier, gives null with no message.
	 */
	private ExcelEntry getCommonForMGA(AnnotationFileReader afr){
		ExcelEntry retEntry = null;
		ExcelEntry common = afr.getCommonEntry();
		if(common != null){
			List datype = common.featureAt(DATATYPE_FEATURE);
			if(datype.size() == 1){
				ExcelFeature feature = (ExcelFeature)datype.get(0);
				List type = feature.qualifierAt(TYPE_QUALIFIER);
				if(type.size() == 1){
					ExcelQualifier qualifier = (ExcelQualifier)type.get(0);
					retEntry = (qualifier.getValue().equals(MGA_VALUE)) ? common : null;
				}else if(type.size() > 1)
					errHandler.throwMessage(MessageHandler.ERROR_STATUS, "Two or more " + TYPE_QUALIFIER + " qualifier is contained in entry (" + common.getEntryName() + ").");
			}else if(datype.size() > 1) 
				errHandler.throwMessage(MessageHandler.ERROR_STATUS, "Two or more " + DATATYPE_FEATURE + " feature is contained in entry (" + common.getEntryName() + ").");
		}
		return retEntry;
	}
	
	private AnnotationFileReader readAnnotation() throws FileNotFoundException{
		return new AnnotationFileReader(annfile,errHandler,1);
	}

	private FastaFileReader readFasta() throws FileNotFoundException{
		return new FastaFileReader(seqfile,errHandler);
	}

	/**
	 * Printed on argument errors. Each option's value follows its letter with no space between
	 * them.
	 */
	private static void showHelp(PrintStream out){
		out.println("FFConverter : Transform Annotation File to DDBJ Flat File" + "\n" + "Version: " + "2.39");
		out.println("Options : ");
		out.println("-x[Annotation File] <= mandatory");
		out.println("-s[FASTA File]      <= (MGA data -> don't need, except MGA -> mandatory)");
		out.println("-o[FF Output File]");
		out.println("-e[Log File]");
	}

	public static void main(String[] args) throws Throwable{
		EXIT_STATUS_CODE = 0;
		MessageThrower errHandler = new MessageThrower(MessageHandler.FATAL_STATUS, new MessagePool());
		File annfile = null;
		File seqfile = null;
		File outfile = null;
		File logfile = null;
		try{
			// The value is the text after the two-letter prefix, so "-xdata.ann" names data.ann. A
			// bare "-x" names an empty path, which fails the readability check, and a separate
			// following token is rejected as unknown.
			for(int i = 0;i < args.length;i++){
				if(args[i].startsWith("-x")){
					if(annfile != null){
						EXIT_STATUS_CODE = 1;
						errHandler.throwMessage(MessageHandler.FATAL_STATUS,"Duplicated -x arguments : " + args[i]);
					}else{
						annfile = new File(args[i].substring(2));
						// Only the annotation file is checked here; the FASTA file is checked in
						// execute once the mode is known.
						if(!annfile.exists() || !annfile.canRead()){
							EXIT_STATUS_CODE = 1;
							errHandler.throwMessage(MessageHandler.FATAL_STATUS,"Impossible to read Annotation File : " + args[i].substring(2));
						}
					}
				}else if(args[i].startsWith("-s")){
					if(seqfile != null){
						EXIT_STATUS_CODE = 1;
						errHandler.throwMessage(MessageHandler.FATAL_STATUS,"Duplicated -s arguments : " + args[i]);
					}else
						seqfile = new File(args[i].substring(2));
				}else if(args[i].startsWith("-o")){
					if(outfile != null){
						EXIT_STATUS_CODE = 1;
						errHandler.throwMessage(MessageHandler.FATAL_STATUS,"Duplicated -o arguments : " + args[i]);
					}else
						outfile = new File(args[i].substring(2));
				}else if(args[i].startsWith("-e")){
					if(logfile != null){
						EXIT_STATUS_CODE = 1;
						errHandler.throwMessage(MessageHandler.FATAL_STATUS,"Duplicated -e arguments : " + args[i]);
					}else
						logfile = new File(args[i].substring(2));
				}else{
					EXIT_STATUS_CODE = 1;
					errHandler.throwMessage(MessageHandler.FATAL_STATUS,"Unknown arguments : " + args[i]);
				}
			}
			if(annfile == null){
				EXIT_STATUS_CODE = 1;
				errHandler.throwMessage(MessageHandler.FATAL_STATUS,"Annotation File Not Found.");
			}
		}catch(MessageException e){
			EXIT_STATUS_CODE = 1;
			((MessagePool)errHandler.getChainedHandler()).dumpMessage(new PrintWriter(System.err));
			showHelp(System.err);
			System.exit(EXIT_STATUS_CODE);
		}

		// Only reached when all arguments were accepted, because every failure above exits the
		// JVM.
		DDBJFFConverter application = new DDBJFFConverter(errHandler,annfile, seqfile, outfile, logfile);
		try{
			application.execute();
		}catch(MessageException e){
			EXIT_STATUS_CODE = 1;
			((MessagePool)errHandler.getChainedHandler()).dumpMessage(new PrintWriter(System.err));
		}catch(Throwable e){
			EXIT_STATUS_CODE = 1;
			e.printStackTrace(System.err);
		}
		System.exit(EXIT_STATUS_CODE);
	}
}
