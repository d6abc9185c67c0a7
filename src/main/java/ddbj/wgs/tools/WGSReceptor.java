/*
 * Command-line tool that assigns primary accession numbers and related header values to the
 * entries of an annotation file, then rewrites that file. processOptions validates the options and
 * fills in the start accession, accept date, set_id and table writer. doRun calls creatProcessors,
 * which first reads the file once to find KEYWORD, DATATYPE and DATE features and uses what it
 * finds to build the processor chain. A second pass runs that chain on each entry through
 * processEntry and writes the entry with EntryPrinter. When a MessageException escapes, the file
 * is restored from its backup.
 */
package ddbj.wgs.tools;

import ddbj.util.AccessionPoint;
import ddbj.wgs.err.MessageException;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.util.DateTypeValueChecker;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import tsunami.util.excel.data.ExcelFeature;

/**
 * ERROR_CODE
 *
 *  2 : no such file
 *  3 : io error
 */

public class WGSReceptor extends AnnotationProcessorApplication {
    
    private static final String TITLE = "WGSReceptor : WGS Submission Data Receptive System";
    
    protected String acceptDate = null, listFileName = null;
    
    /**
     * Parsed from -a. A run is rejected while this is null, and its first element seeds a
     * generated set_id.
     */
    protected AccessionPoint [] startAcc = null;
    
    /**
     * Static, so every instance shares it. It is null when -t is absent, and processEntry then
     * writes no table lines.
     */
    protected static EntryReport tableReporter = null;
    
    protected static String set_id = null;
    
    
    public WGSReceptor(){
        super();
	setReadAnnot(true);
	setWriteAnnot(true);
	setReadFasta(false);
	setWriteFasta(false);
    }
    
    protected String getHelpHeader(){
	return TITLE + "\n" + "Version: " + getVersion();
    }
    
    protected String getVersion(){
	return "2.04";
    }
    
    protected String getHelpFooter(){
	return "Note: this application doesn't need -s option.";
    }
    
    protected List createDefaultProcessors(){
	return new ArrayList();
    }
    
    protected String createToday(){
	return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
    
    /**
     * Options are read in the order d, t, a, S before any requirement is checked. So a bad date or
     * an unopenable -t file is reported before a missing -a.
     */
    protected void processOptions(CommandLine cl)
    throws IllegalArgumentException {
	
        super.processOptions(cl);
	
        if( cl.hasOption('d') ){
	    acceptDate = cl.getOptionValue('d');
	    // A value that does not parse as yyyyMMdd raises ParseException, which is reported as an
	    // IllegalArgumentException naming the value.
	    try{new DateTypeValueChecker("yyyyMMdd").check(acceptDate);}
	    catch(ParseException e){
		throw new IllegalArgumentException("Illegal Date : " + acceptDate);
	    }
	}

	if( cl.hasOption('t') ){
	    listFileName = cl.getOptionValue('t');
	    try{tableReporter = new AnnotationProcessorApplication.EntryWriter(new BufferedWriter(new FileWriter(listFileName)), messager);}
	    catch(IOException e){
		throw new IllegalArgumentException("Illegal File Name : " + listFileName);
	    }
	}
	
	if( cl.hasOption('a') )
	    startAcc = PrimaryAccessionSetter.parseAccessionPoints(cl.getOptionValue('a'));

        if( cl.hasOption('S') )
	    set_id = cl.getOptionValue('S');
        
	if( null == startAcc )
	    throw new IllegalArgumentException("The -a option is not specified or is not the right value.");
	
	if( null == acceptDate )
	    acceptDate = createToday();
	
	if( null == tableReporter )
	    ;
	
	// A given set_id must be accepted by AccessionPoint.set, which yields null for a value outside
	// the accession number format.
	if( set_id != null && AccessionPoint.set(set_id) == null )
	    throw new IllegalArgumentException("The format of specified set_id is invalid.");
    }
    
    protected Options createOptions(){
	
        Options options = new Options();
	options.addOption("x", "annot", true, "annotation file name");
	options.addOption("a", "start_acc", true, "start accession number");
	options.addOption("d", "accept_date", true, "accept_date (default:today)");
	options.addOption("l", "log", true, "log report file name (default: stdout)");
	options.addOption("t", "table", true, "entry name vs. acc# table ");
	options.addOption("b", "backup", true, "back up file extension (default:.bak)");
	options.addOption("r", "results", true, "file name of success entry list");
	options.addOption("e", "errors", true, "file name of error entry list");
	options.addOption("v", "version", false, "print version number");
	options.addOption("h", "help", false, "print help message");
	options.addOption("S", "set_id", true, "arbitrary set_id (need to fill the accession number format)");
	
        return options;
    }
    
    public void init(String[] argv)
    throws IllegalArgumentException {
	super.init(argv);
	
        if( null == startAcc )
	    throw new IllegalArgumentException("-a is required.");
    }
    
    
    /**
     * Processors run in list order, and the loop stops at the first one that returns false,
     * skipping the later setters for that entry. The condition processor runs in every case. The
     * result is 3, 2, 1 or 0 for fatal, error, warning or none: the most severe status the handler
     * has counted.
     */
    protected int processEntry(Entry entry, List processors,
    EntryProcessor conditionProcessor)
    throws MessageException {
	
        boolean ret = true;
        EntryProcessor processor;
        for( int i = 0 ; i < processors.size() && ret ; i++ ){
	    processor = (EntryProcessor)processors.get(i);
	    
            ret = processor.process(entry, messager);
	    // Once PrimaryAccessionSetter has run, the accession is set, so a "name<TAB>accession"
	    // line goes to the -t table. The COMMON entry is left out.
	    if(tableReporter != null && processor instanceof PrimaryAccessionSetter){
		if(!entry.getEntryName().equals("COMMON"))
                    tableReporter.report( entry.getEntryName() + "\t" +
			    entry.getPrimaryAccession());
            }
        }
	
        conditionProcessor.process(entry, messager);
        
        int ec = 0;
        if(messager.count(MessageHandler.FATAL_STATUS)>0)
            ec = 3;
        else if(messager.count(MessageHandler.ERROR_STATUS)>0)
            ec = 2;
        else if(messager.count(MessageHandler.WARNING_STATUS)>0)
            ec = 1;
        else
	    ec = 0;
        
        return ec;
    }
    
    /**
     * Runs the first pass and returns the chain for the second. The first pass runs the three
     * searches as processors and the DATE search as the condition processor. Its pack reads the
     * annotation without writing it. The returned list ends up as DATE delete, DATE add and
     * keyword adder, each only when its case applies, followed by the accession, set_id, status,
     * accept-date and codon-start setters.
     */
    private List creatProcessors(HashSet lineno, EntryReport good, EntryReport bad)
    throws FileNotFoundException, IOException {
        
        List ret = new ArrayList();
        
        // fspcom and fspnon search KEYWORD with different codes. The fatal message below ties them
        // to the COMMON entry and to the other entries respectively.
        FeatureSearchProcessor fspcom = new FeatureSearchProcessor(1, "KEYWORD");
        FeatureSearchProcessor fspnon = new FeatureSearchProcessor(2, "KEYWORD");
        FeatureSearchProcessor fspdatatype = new FeatureSearchProcessor(1, "DATATYPE");
        ret.add(fspcom);
        ret.add(fspnon);
        ret.add(fspdatatype);
        
        RWPack pack2 = new RWPack(annotFilename, true, false, null, false, false, ".bakbak",messager);
        FeatureSearchProcessor fspdate = new FeatureSearchProcessor(1, "DATE");
        
        doRun(ret, fspdate, lineno, pack2, good, bad);
        
        ret = createDefaultProcessors();
	
        boolean mgaflag = false;
        boolean tpaflag = false;
	
        // checking the data type
        if( fspdatatype.getResult().size() > 0 ){
	    String str = null;
	    try{
		ExcelFeature df = (ExcelFeature)(fspdatatype.getResult().get(0));
		String type = df.qualifierAt(0).value().toString();
		if(type.equals("WGS")){
		    str = "WGS";
		    tpaflag = true;
		}
		else if(type.equals("TPA")){
		    str = "TPA (Third Party Data)";
		}
		else if(type.equals("MGA")){
		    str = "MGA";
		    mgaflag = true;
		}
	    }
	    catch(Exception e){
		errCode = -1;
		throwFatal(e);
	    }
	    
	    if(str != null){
		// The keyword goes to whichever side lacks one. When fspnon found none, it is added with
		// fspcom's code; otherwise, when fspcom found none, it is added with fspnon's code. If
		// both sides already have one, the run stops fatally.
		if(fspnon.getResult().size() == 0){
		    ret.add(0, new KeywordFeatureAddProcessor(1, str, true));
		}
		else if(fspcom.getResult().size() == 0){
		    ret.add(0, new KeywordFeatureAddProcessor(2, str, true));
		}
		else{
		    errCode = -1;
		    messager.throwMessage(MessageHandler.FATAL_STATUS,
		    "Both COMMON entry and Non-COMMON entry have KEYWORD feature. Please parser check.");
		}
	    }
        }
        
        // Both inserts go to index 0, so the delete comes before the add, and both come before the
        // keyword adder. DATE is removed with fspcom's code, and the collected DATE features are
        // re-added with fspnon's code.
        if( fspdate.getResult().size() > 0 && mgaflag == false ){
	    ret.add(0, new FeatureAddProcessor(2, fspdate.getResult()));
	    ret.add(0, new FeatureDeleteProcessor(1, "DATE"));
	}
        
        // PART 1/5 - setting primary accession number //
        PrimaryAccessionSetter pas = new PrimaryAccessionSetter(startAcc, false , mgaflag);
        ret.add(pas);
        
        // PART 2/5 - setting set_id //
        if( set_id != null ){
	    Set_idSetter sid = new Set_idSetter(set_id);
	    ret.add(sid);
        }
        else{
	    // Without -S, only WGS data gets a set_id, derived from the first start accession.
	    if(tpaflag){
		String setid = Set_idSetter.makeSet_id(startAcc[0]);
		Set_idSetter sid = new Set_idSetter(setid);
		ret.add(sid);
	    }
        }
        
        // PART 3/5 - setting status //
        StatusSetter ssi = new StatusSetter(2, mgaflag);
        ret.add(ssi);
        
        // PART 4/5 - setting accept date //
        AcceptDateSetter as = new AcceptDateSetter(acceptDate, mgaflag);
        ret.add(as);
        
        // Part 5/5 CODON_START Setter
        if(!mgaflag) ret.add(new CodonStartSetter());
        
        return ret;
    }
    
    /**
     * FileNotFoundException must be caught before its superclass IOException; they set errCode 2
     * and 3, as listed above the class. A MessageException triggers a restore attempt of the
     * second-pass pack and is then rethrown. The pack is still null if the failure came earlier,
     * and then nothing is restored.
     */
    protected void doRun(HashSet lineno, EntryReport good, EntryReport bad) throws MessageException {
        RWPack pack   = null;
        try {
	    List p = creatProcessors(lineno, good, bad);
	    
            pack   = new RWPack(annotFilename, readAnnot, writeAnnot,
		    fastaFilename, readFasta, writeFasta, backupExt, messager);
	    doRun(
		    p , new EntryPrinter(pack.getAnnotWriter(), pack.getFastaWriter())
		    , lineno, pack, good, bad);
            
        } catch(FileNotFoundException e){
	    errCode = 2;
	    throwFatal(e);
        } catch(IOException e){
	    errCode = 3;
	    throwFatal(e);
        } catch(MessageException e){
            try {
                if(pack != null && pack.restore()){
                    messager.throwMessage(MessageHandler.NOTE_STATUS, "Files was restored....");
                }
	    } catch(IOException ioe){
                errCode = 3;
                throwFatal(e);
            }
            throw e;
        }
    }
    
    public static void main(String[] argv){
	new WGSReceptor().start(argv);
    }

}
