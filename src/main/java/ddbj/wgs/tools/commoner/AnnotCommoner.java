/*
 * Moves the features that every non-COMMON entry of an annotation file shares into the entry named
 * COMMON, creating that entry when it is absent. A first pass that only reads runs
 * CommonCandidateQuester to intersect the features of the non-COMMON entries, and CommonCapture to
 * find any existing COMMON entry. A second pass over a pack that writes either updates and sorts
 * the existing COMMON entry or writes a newly built one first. FeatureRemover then strips the
 * shared features from each entry. Any counted error rolls the annotation file back from its
 * backup.
 */
package ddbj.wgs.tools.commoner;

import ddbj.wgs.err.MessageCounter;
import ddbj.wgs.err.MessageException;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.tools.AnnotationProcessorApplication;
import ddbj.wgs.tools.EntryPrinter;
import ddbj.wgs.tools.EntryProcessor;
import ddbj.wgs.tools.VoidEntryProcessor;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;

import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFeature;

/**
 * Main class of Annot file common feature capture tool.
 */
public class AnnotCommoner extends AnnotationProcessorApplication {
    
    private static final String TITLE = "COMMONMaker : Common entry extracter";
    private static final String VERSION = "2.03";
    
    /**
     * Wraps the default handler in a MessageCounter so that doRun can ask how many errors the
     * passes produced. Both passes report to it.
     */
    private MessageCounter messager2;
    protected MessageHandler createDefaultMessageHandler(){
	messager2 = new MessageCounter(super.createDefaultMessageHandler());
	return messager2;
    }
    
    private RWPack rwpack2 = null;
    
    /**
     * errCode set when the annotation file was restored after a failure.
     */
    public static final int ERR_RESTORE = 5;
    
    /** Creates a new instance of AnnotCommoner */
    public AnnotCommoner(){
        super();
	setReadAnnot(true);
	setWriteAnnot(true);
	setReadFasta(false);
	setWriteFasta(false);
    }
    
    protected void help() {
	HelpFormatter formatter = new HelpFormatter();
	formatter.printHelp("COMMONMaker [options]",
		getHelpHeader(), createOptions(), getHelpFooter());
    }
    
    protected String getHelpHeader() {
	return TITLE + "\n" + "Version: " + getVersion();
    }
    
    protected String getVersion() {
	return VERSION;
    }
    
    protected String getHelpFooter() {
	return "";
    }
    
    protected Options createOptions() {
	Options options = new Options();
	options.addOption("x", "annot", true, "annotation file name");
	options.addOption("l", "log", true, "log report file name (default: stdout)");
	options.addOption("v", "version", false, "print version number");
	options.addOption("h", "help", false, "print help message");
	return options;
    }
    
    protected void processOptions(CommandLine cl) throws IllegalArgumentException {
	try{
	    if( cl.hasOption('v') ){
		System.out.println(getVersion());
		System.exit(0);
	    }
	    if( cl.hasOption('h') ){
		help();
		System.exit(0);
	    }
	    if( cl.hasOption('x') ){
		annotFilename = cl.getOptionValue('x');
	    }
	    
	    if( cl.hasOption('l') ){
		String logFilename = cl.getOptionValue('l');
		setMessageHandler(createDefaultMessageHandler(new BufferedWriter(new FileWriter(logFilename))));
	    }
	}
	catch(IOException e){
	    throw new IllegalArgumentException("I/O failure: " + e.getMessage());
	}
    }
    
    
    protected List createDefaultProcessors() {
        return null;
    }
    
    
    /**
     * Builds an entry holding the given features in array order. With an empty array, the entry
     * has no features.
     */
    protected Entry createNewEntry(String entryName, ExcelFeature [] features){
        ExcelEntry e = new ExcelEntry(entryName);
        for(int i=0; i<features.length; i++){
            e.addFeature(features[i]);
        }
        return new Entry(e, null);
    }
    
    
    protected void doRun(HashSet lineno, EntryReport good, EntryReport bad) {
        
        try {
            RWPack pack1 = new RWPack(annotFilename, true, false,
		    fastaFilename, false, false, backupExt, messager2);
            
            VoidEntryProcessor voidproc = new VoidEntryProcessor();
            VoidEntryReport voidreport = new VoidEntryReport();
	    
	    CommonCandidateQuester candidate = new CommonCandidateQuester();
	    CommonCapture          capture   = new CommonCapture();
	    
	    ArrayList p = new ArrayList();
	    p.add(candidate);
	    p.add(capture);
	    
            // The void processor and void reports mean this pass writes nothing and lists no good
            // or bad entries. It only feeds the two collectors.
            doRun(p, voidproc, lineno, pack1, voidreport, voidreport);
            
            Entry entry = null;
            rwpack2 = new RWPack(annotFilename, true, true,
		    fastaFilename, false, false, backupExt, messager2);
	    
            EntryProcessor ep = new EntryPrinter(rwpack2.getAnnotWriter(), rwpack2.getFastaWriter());
	    
	    // This is an empty array when the file had no non-COMMON entries.
	    ExcelFeature [] commons = candidate.getCommonFeatures();
	    
	    Entry common = capture.getCommon();
            
            List lst = new ArrayList();
            
            if(common != null){
                lst.add( new CommonUpdater(commons) );
                lst.add( new CommonSorter() );
            }
            else{
                // With no COMMON entry in the file, one is built from the shared features, sorted
                // and printed before the second pass starts. It is therefore written ahead of
                // every entry that pass copies.
                common = createNewEntry("COMMON", commons);
                new CommonSorter().process(common, messager2);
                ep.process(common, messager2);
            }
            
            // Runs for every entry, after the COMMON updater and sorter when those are present.
            lst.add(new FeatureRemover(commons));
            doRun( lst , ep, lineno, rwpack2, good, bad);
            
            if( 0 == commons.length ){
                throwNote("[INFO   ] No feature is moved to a common part.");
            }
            // Errors are counted rather than thrown, so this turns any of them into a
            // MessageException that reaches the restore below.
            if( messager2.count(MessageHandler.ERROR_STATUS) > 0 ){
                throw new MessageException(MessageHandler.ERROR_STATUS, "");
            }

        } catch(FileNotFoundException e){
            errCode = 2;
            throwError(e.getMessage());
        } catch(IOException e){
            errCode = 3;
            throwFatal(e);
        } catch(MessageException e){
            try {
                if( null != rwpack2 && rwpack2.restore() ){
                    messager.throwMessage(MessageHandler.NOTE_STATUS, "Annotation file was restored....");
                    errCode = ERR_RESTORE;
                }
            } catch(IOException ioe){
                errCode = 3;
                throwFatal(e);
            }
        }
    }

    public static void main(String[] argv){
        new AnnotCommoner().start(argv);
    }

}
