/*
 * Surveys an annotation file without writing it and reports which features recur across its
 * entries. The default processor list holds a single FeatureCataloger, told to skip COMMENT, DATE,
 * DIVISION, KEYWORD and REFERENCE. Good and bad reports are void, so only the log receives output.
 * After the base pass finishes, doRun prints the cataloger's per-feature catalog and its
 * feature-set catalog as notes, each sorted by its own comparator.
 */
package ddbj.wgs.tools.commoner;

import ddbj.wgs.err.MessageException;
import ddbj.wgs.tools.AnnotationProcessorApplication;
import ddbj.wgs.tools.EntryProcessor;
import ddbj.wgs.util.IntHolder;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

public class AnnotCounter extends AnnotationProcessorApplication {
    
    private static final String TITLE = "AnnotCounter : Common feature research tool";
    private static final String VERSION = "1.00 alpha 1";
    
    /**
     * Assigned only in createDefaultProcessors, so doRun relies on that method having run before
     * the pass.
     */
    protected FeatureCataloger cataloger;

    public AnnotCounter() {
        super();
	setReadAnnot(true);
	setWriteAnnot(false);
	setReadFasta(false);
	setWriteFasta(false);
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
    
    protected List createDefaultProcessors() {
        // Five slots, one per name below. The names go to FeatureCataloger as the features to
        // ignore.
        String [] ipgnored = new String [2+3];
        ipgnored[0] = "COMMENT";
        ipgnored[1] = "DATE";
        ipgnored[2] = "DIVISION";
        ipgnored[3] = "KEYWORD";
        ipgnored[4] = "REFERENCE";
        cataloger = new FeatureCataloger(ipgnored);
        ArrayList ret = new ArrayList();
        ret.add(cataloger);
        return ret;
    }
    
    protected EntryReport createDefaultGoodReport() throws IOException {
        return new AnnotationProcessorApplication.VoidEntryReport();
    }
    protected EntryReport createDefaultBadReport() throws IOException {
        return new AnnotationProcessorApplication.VoidEntryReport();
    }
    
    /**
     * The catalogs are printed only if the base pass returns normally; a MessageException from it
     * skips both.
     */
    protected void doRun(List processors,
                         EntryProcessor conditionProcessor,
                         HashSet lineno,
                         RWPack pack,
                         EntryReport good,
                         EntryReport bad)
        throws MessageException
    {
        super.doRun(processors, conditionProcessor, lineno, pack, good, bad);
        printFeatureCatalog(cataloger.getFeatureCatalog());
        printFeatureSetCatalog(cataloger.getFeatureSetCatalog());
    }
    
    /**
     * Each note reads "name<TAB>count<TAB>key". The notes follow a heading and end with an empty
     * note as a separator.
     */
    protected void printFeatureCatalog(Map featurecatalog){
        throwNote("Catalog of features (ID, count of entries, contents)");
        ArrayList lst = new ArrayList(featurecatalog.entrySet());
        Collections.sort(lst, new FeatureCatalogComparator());
        Iterator ite = lst.iterator();
        while( ite.hasNext() ){
            Map.Entry e = (Map.Entry)ite.next();
            String key = e.getKey().toString();
            FeatureCatalogEntry entry = (FeatureCatalogEntry)e.getValue();
            throwNote(entry.getName() +"\t" + entry.getCount()+"\t"+key);
        }
        throwNote("");
    }
    
    /**
     * Patterns are numbered from 1 in sorted order, so Pattern(1) is the set held by the most
     * entries. The count is printed in the IntHolder's string form.
     */
    protected void printFeatureSetCatalog(Map featuresetcatalog){
        throwNote("Catalog of feature sets (ID, count of entries, contents)");
        ArrayList lst = new ArrayList(featuresetcatalog.entrySet());
        Collections.sort(lst, new FeatureSetCatalogComparator());
        Iterator ite = lst.iterator();
        int id=0;
        while( ite.hasNext() ){
            Map.Entry e = (Map.Entry)ite.next();
            String key = e.getKey().toString();
            IntHolder entry = (IntHolder)e.getValue();
            throwNote("Pattern(" + (++id) +")\t" + entry +"\t" + key);
        }
        throwNote("");
    }
    
    
    
    protected Options createOptions() {
        Options options = new Options();
	options.addOption("x", "annot", true, "annotation file name");
	options.addOption("l", "log", true, "log report file name (default: stdout)");
	options.addOption("v", "version", false, "print version number");
	options.addOption("h", "help", false, "print help message");
        return options;
    }
    
    /**
     * -v and -h print and end the JVM with status 0 before any other option is read. An
     * IOException while opening the -l file becomes an IllegalArgumentException.
     */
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
    
    public static void main(String[] argv){
	new AnnotCounter().start(argv);
    }

    
    /**
     * Orders catalog entries by identity ascending, then by count descending, then by name
     * ascending. For example, with the same identity and counts 7 and 3, count2-count1 is -4, so
     * the entry with 7 comes first. equals treats every instance as equal, since all of them order
     * the same way.
     */
    class FeatureCatalogComparator implements Comparator{
        /**
         * Returns the text before the first comma of the key. A key that is empty or holds only
         * commas makes nextToken throw NoSuchElementException.
         */
        protected String getCategory(String key){
            StringTokenizer st = new StringTokenizer(key, ",");
            return st.nextToken();
        }
        public int compare(Object o1, Object o2){
            Map.Entry e1 = (Map.Entry)o1;
            Map.Entry e2 = (Map.Entry)o2;
            FeatureCatalogEntry entry1 = (FeatureCatalogEntry)e1.getValue();
            FeatureCatalogEntry entry2 = (FeatureCatalogEntry)e2.getValue();
            
            String type1 = entry1.getIdentity();
            String type2 = entry2.getIdentity();
            if( !type1.equals(type2) ){
                return type1.compareTo(type2);
            }
            
            int count1 = entry1.getCount();
            int count2 = entry2.getCount();
            if( count1 != count2 ){
                return count2-count1;
            }
            return entry1.getName().compareTo(entry2.getName());
        }
        public boolean equals(Object o){
            return o instanceof FeatureCatalogComparator;
        }
    }
    /**
     * Orders feature-set entries by their IntHolder count, descending, by reversing the holders'
     * compareTo, and breaks ties by key ascending. Keys must be Strings, or the cast fails.
     */
    class FeatureSetCatalogComparator implements Comparator{
        public int compare(Object o1, Object o2){
            Map.Entry e1 = (Map.Entry)o1;
            Map.Entry e2 = (Map.Entry)o2;
            IntHolder entry1 = (IntHolder)e1.getValue();
            IntHolder entry2 = (IntHolder)e2.getValue();
            
            if( !entry1.equals(entry2) )
                return entry2.compareTo(entry1);
            return ((String)e1.getKey()).compareTo((String)e2.getKey());
        }
        public boolean equals(Object o){
            return o instanceof FeatureSetCatalogComparator;
        }
    }

}
