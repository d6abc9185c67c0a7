/*
 * Expands a tab-separated annotation table against a FASTA file: the COMMON entry's source and CDS
 * features, and any with the end marker E in its location, are repeated for every sequence (only
 * CDS features with -CDS). In each copy E becomes the sequence length and @@[entry]@@ a sequence
 * or entry name, and every qualifier is written as one tab-separated row. main calls goCheck,
 * which runs getOptions, opens the output and error streams, then readAnnotation, readFasta,
 * checkEntryOrder and outputExpandResult in that order, stopping early whenever ERROR's maximum
 * level equals 3. The readers fill instance state (entries, exfasta, expandEntry, contig_flg,
 * EinLoc, hasEntryMeta) that the output methods then consume, while file names and print streams
 * are static and shared by all instances. Messages gathered in ERROR are dumped to the error
 * stream at the end, and an empty output file is deleted.
 */
package tsunami.expander;

import ddbj.utilJDK1_1.basic.MessageList;
import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocSymbol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.ac.selvevia.ddbj.mst.MSTTableRow;

import tsunami.util.excel.ConsoleApplication;
import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFasta;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;
import tsunami.util.excel.data.ExcelSequence;


public class Expander extends ConsoleApplication
{
    /**
     * Annotation entries in file order, COMMON included, each identity stored once; filled by
     * readAnnotation and walked in step with exfasta by checkEntryOrder and outputExpandResult.
     */
    private Vector entries = new Vector();

    private ExcelFasta exfasta = new ExcelFasta();

    /**
     * Holds the COMMON features accepted by checkExpandFeat; outputExpandPart prints them again
     * for each sequence under that sequence's id.
     */
    private ExcelEntry expandEntry = new ExcelEntry("");

    /**
     * Number of annotation feature rows whose location contains "E"; goCheck treats a nonzero
     * count as having something to expand.
     */
    private int EinLoc = 0;

    private int commonCount = 0;

    /**
     * Header row that readAnnotation skips when the first line matches it after lowercasing.
     */
    protected static final String TERM_LINE = "entry\tfeature\tlocation\tqualifier\tvalue";

    /**
     * After a completed run goCheck returns ERROR.getMaxLevel() unchanged, so the exit code is the
     * highest error level; the value 3 of RET_TRAN_ERROR is the level every early stop in goCheck
     * tests for.
     */
    public static final int RET_TRAN_GOOD = 0;

    public static final int RET_TRAN_NOOUTPUT = 1;

    public static final int RET_TRAN_WARNING = 2;

    public static final int RET_TRAN_ERROR = 3;

    public static final int RET_TRAN_FATAL = 4;

    public static final int RET_EXCEPTION = 5;

    public static final int RET_UNKNOWN = 6;

    /**
     * Returned by goCheck when option parsing left level 3; main then prints the usage text and
     * exits with RET_TRAN_ERROR instead.
     */
    public static final int RET_OPTION = 7;

    /**
     * Set by readAnnotation when the COMMON entry has a DIVISION feature valued CON; from then on
     * outputOriginPart turns a zero length into the CONTIG size for every entry.
     */
    private boolean contig_flg = false;

    private String anntname = "";

    private String fastname = "";

    /**
     * Static, like the streams below, so the setters and getOptions on any instance change what
     * every instance uses.
     */
    private static String outfilename = "";

    private static String errfilename = "";

	/**
	 * Default to the console; goCheck replaces them only when -o or -e names a file, and always
	 * closes outStream when it ends.
	 */
	private static PrintStream outStream	= System.out;
	
	private static PrintStream errStream	= System.err;

    private static MessageList msgList = new MessageList();

    /**
     * Set by -CDS: only COMMON CDS features are expanded, E is replaced only in CDS locations, and
     * the entry marker is replaced in every CDS qualifier.
     */
    private boolean isCDS = false;

    /**
     * Set when a source feature's ff_definition, clone, note or submitter_seqid value holds
     * ENTRY_META; keeps goCheck from returning RET_TRAN_NOOUTPUT.
     */
    private boolean hasEntryMeta = false;

    private final String ENTRY_META = "@@[entry]@@";

    public final String FEATURE_SOURCE = "source";

    public final String FEATURE_CDS = "CDS";

    private static final String version = "Ver. 2.10"; 



    public Expander() { 
        super() ;
    }
    
    /**
     * goCheck calls getOptions only for a non-null argument array, so goCheck(null) runs with
     * these two paths and the current streams.
     */
    public Expander(String anntname, String fastname) {
        super();
        this.anntname = anntname;
        this.fastname = fastname;
    }

    public void setOutFile(String outfilename) { 
        this.outfilename = outfilename;
    }
    
    public void setErrFile(String errfilename) { 
        this.errfilename = errfilename;
    }
    
	public final void setOutStream(PrintStream outStream) {
		this.outStream = outStream;
	}
	
	public final void setErrStream(PrintStream errStream) {
		this.errStream = errStream;
	}

	/**
	 * The start banner always goes to standard error, but the finish banner goes to the -e file
	 * when goCheck opened one; the JVM exits with goCheck's code, RET_OPTION being mapped to
	 * RET_TRAN_ERROR after the usage text.
	 */
	public static void main(String[] unusedArguments) {
		int 					retValue	= 0;
		Expander wItem = new Expander() ;
		
		errStream.println("Expander (" + version + ") started.");
		
		retValue = wItem.goCheck(unusedArguments);
		if (RET_OPTION == retValue) {
			printUsage(errStream);
			retValue = RET_TRAN_ERROR;
		}
		
		errStream.println("Expander (" + version + ") finished.");

		System.exit(retValue);
	}

    /**
     * Each option takes its value glued on (-xann.txt) or as the next argument, which is then
     * skipped; a repeated option overwrites the earlier value. Arguments shorter than two
     * characters, unknown options and a value option with nothing after it are reported with
     * message 7. Only two characters are compared, so "-xyz" sets anntname to "yz", and -CDS is
     * matched by prefix.
     */
    public final void getOptions(String[] args) throws IOException {

		String   wCom		= null;
        String[] iArgs    = fileParameters(args);

        for(int iCnt = 0; iCnt < iArgs.length ;iCnt ++)
        {
            if (2 > iArgs[iCnt].length()) {

                wCom = ERROR.getMsgList().getMessage(7, new Object[] { iArgs[iCnt] }); 
                ERROR.throwError(MessageList.cutHeader(wCom));

            }
            else if (iArgs[iCnt].substring(0,2).equals("-x"))
            {
                if (2 < iArgs[iCnt].length()) {
                    anntname = iArgs[iCnt].substring(2) ;
                }
                else if (iArgs.length > iCnt + 1) {
                    anntname = iArgs[++iCnt];
                }
                else {
                    wCom = ERROR.getMsgList().getMessage(7, new Object[] { iArgs[iCnt] }); 
                    ERROR.throwError(MessageList.cutHeader(wCom));
                }
            }

            else if (iArgs[iCnt].substring(0,2).equals("-s"))
            {
                if (2 < iArgs[iCnt].length())
                {
                    fastname = iArgs[iCnt].substring(2) ;
                }

                else if (iArgs.length > iCnt + 1) {
                    fastname = iArgs[++iCnt];
                }
                else {
                    wCom = ERROR.getMsgList().getMessage(7, new Object[] { iArgs[iCnt] }); 
                    ERROR.throwError(MessageList.cutHeader(wCom));
                }
            }

            else if (iArgs[iCnt].substring(0,2).equals("-o"))
            {
                if (2 < iArgs[iCnt].length())
                {
                    outfilename = iArgs[iCnt].substring(2);
                }
                else if (iArgs.length > iCnt + 1) {
                    outfilename = iArgs[++iCnt];
                }
                else {
                	wCom = ERROR.getMsgList().getMessage(7, new Object[] { iArgs[iCnt] }); 
                    ERROR.throwError(MessageList.cutHeader(wCom));
                }
            }

            else if (iArgs[iCnt].substring(0,2).equals("-e"))
            {
                if (2 < iArgs[iCnt].length())
                {
                    errfilename = iArgs[iCnt].substring(2);
                }
                else if (iArgs.length > iCnt + 1) {
                    errfilename = iArgs[++iCnt];
                }
                else {
                	wCom = ERROR.getMsgList().getMessage(7, new Object[] { iArgs[iCnt] }); 
                    ERROR.throwError(MessageList.cutHeader(wCom));
                }
            }

            else if (iArgs[iCnt].startsWith("-CDS"))
            {
                isCDS = true;
            }

            else
            {
            	wCom = ERROR.getMsgList().getMessage(7, new Object[] { iArgs[iCnt] }); 
                ERROR.throwError(MessageList.cutHeader(wCom));
            }

        }

        // Runs even after earlier option errors, so a missing -x or -s is reported in addition to
        // them.
        if (anntname.length() == 0 || fastname.length() == 0) {
            ERROR.throwError("Mandatory Options not found.");
        }
    }


    /**
     * getCanonicalPath can throw IOException; the result is used both to open output files and in
     * message text.
     */
    public String getFullPathName(String wfile) throws IOException {
        File wf= new File(wfile);
        String wPath = "";
		
        wPath = wf.getCanonicalPath();

        return wPath;
    }

    /**
     * Returns RET_OPTION for bad options, RET_TRAN_ERROR when a stream cannot be opened or a stage
     * leaves level 3, RET_TRAN_NOOUTPUT when the annotation holds nothing to expand, RET_EXCEPTION
     * for any Throwable, otherwise the highest error level.
     */
    public final int goCheck(String[] args) {
        
        int         retValue = RET_TRAN_ERROR;

        try {
            if (null != args) {
                getOptions(args);
                
                // Level 3 straight after option parsing means the options were bad, which main
                // answers with the usage text.
                if (3 == ERROR.getMaxLevel()) {
                    retValue = RET_OPTION;
                    return retValue;
                }
            
                // A failed file open is reported by the setter, which returns false; retValue is
                // still RET_TRAN_ERROR at this point.
                if (false == setOutStream(outfilename)
                    || false == setErrStream(errfilename)) {
                    return retValue;
                }
            }
            
            errStream.println("Reading annotation file....");
            readAnnotation(anntname);
            errStream.println("finished.");

            if (3 == ERROR.getMaxLevel()) {
                return RET_TRAN_ERROR;
            }
            else if (0 == expandEntry.size() && 0 == EinLoc && false == hasEntryMeta) {
                return RET_TRAN_NOOUTPUT;
            }

            errStream.println("Reading sequence file....");            
            readFasta();
            errStream.println("finished.");

            if (3 == ERROR.getMaxLevel()) {
                return RET_TRAN_ERROR;
            }

            // Must precede output: outputExpandResult walks both lists forward once, so with
            // entries [B, A] and sequences [A, B] entry A would never be printed.
            checkEntryOrder(entries,exfasta);

            if (3 == ERROR.getMaxLevel()) {
                return RET_TRAN_ERROR;
            }

            outputExpandResult(entries, exfasta);

            retValue = ERROR.getMaxLevel() ;
        }
        catch (Throwable e) {
            retValue = RET_EXCEPTION;
            e.printStackTrace(errStream);
        }
        finally {

			try {
					// Closed on every path, even when it is System.out.
					outStream.close();

				// Messages collected in ERROR are printed only here, to the chosen error stream,
				// and then cleared.
				ERROR.setErrorStream(errStream);
				ERROR.dumpMessage();
				ERROR.clear();
                File outfile = new File(outfilename) ;

                // Remove the result file when nothing was written to it
                if(outfile.isFile() && outfile.length() == 0 )
                {
                   outfile.delete();
                }
			}
			catch (IOException e1) {
			}
        }

        return retValue;
    }


   /**
    * An empty name keeps the current stream and counts as success; only a FileNotFoundException
    * gives false, after the canonical path is reported. Other IOExceptions from resolving the path
    * reach goCheck, which returns RET_EXCEPTION.
    */
   public final boolean setOutStream(String filename) throws IOException {
	   boolean	retValue	= false;

       	try {
			if (filename.length() != 0) {
				outStream	= new PrintStream(new FileOutputStream(
						getFullPathName(filename)));
				
                retValue = true;
			}
			else {
               retValue = true;
			}
		}
		catch (FileNotFoundException e) {
			ERROR.throwError("Failed to make " + getFullPathName(filename) + ".");
        }

        return retValue;
    }


   /**
    * Same rules as setOutStream; the messages goCheck dumps at the end then go to this file.
    */
   public final boolean setErrStream(String filename) throws IOException {
	   boolean	retValue	= false;

       	try {
			if (filename.length() != 0) {
				errStream	= new PrintStream(new FileOutputStream(
						getFullPathName(filename)));
				
                retValue = true;
			}
			else {
               retValue = true;
			}
		}
		catch (FileNotFoundException e) {
			ERROR.throwError("Failed to make " + getFullPathName(filename) + ".");
        }

        return retValue;
    }

    /**
     * Sums bases over qualifier values: "a..b" adds b-a+1 ("101..250" gives 150), "unk100" on a
     * gap qualifier counts 100, and any other value must be a non-negative integer. Ranges need 0
     * < a < b, so "5..5" is rejected; non-numeric parts throw NumberFormatException, which
     * getContigSize catches along with the explicit "invalid value" exceptions.
     */
    private int getLocDescriptionSize(Vector qlist) throws Exception 
    {
        int elsize = 0;
        int cal = 0;

        for(int l = 0; l < qlist.size(); l ++) 
        {
            ExcelQualifier wqual = (ExcelQualifier)qlist.elementAt(l);
            String loc = ((LocDescription)(wqual.value())).toString() ;
            
            int ind = loc.indexOf("..");

            // Requiring ind > 0 sends a value starting with ".." to parseInt, where it fails.
            if(ind > 0)
            {
                int starpos = Integer.valueOf(loc.substring(0, ind)).intValue();
                int endpos = Integer.valueOf(loc.substring(ind+("..").length())).intValue();

                if (starpos <= 0 || endpos <=0 || starpos >= endpos) 
                {
                    throw new Exception("invalid value");
                }

                cal = endpos - starpos + 1;

                elsize += cal;
            }
            else
            {
                int size = -1;

                if("gap".equals(wqual.getKqName()) && loc.equals("unk100")) {
                    size = 100;
                }
                else {
                    size = Integer.parseInt(loc);
                }

                if (size < 0) {
                    throw new Exception("invalid value");
                }
                elsize += size;
            }
        }

        return elsize;
    }

    /**
     * The contig length is the sum, over every CONTIG feature of the entry, of its piece_bases and
     * gap sizes.
     */
    private int getContigSize(ExcelEntry entry)
    {
        Vector flist = entry.featureAt("CONTIG");
        int stotalsize = 0;
        int i = 0;

        // On an invalid size the total stops at what was summed so far, and the invalid value is
        // reported as an error.
        try {
            for(; i < flist.size(); i ++ )
            {
                ExcelFeature wrfeat = (ExcelFeature)flist.elementAt(i);
                Vector glist = wrfeat.qualifierAt("piece_bases");
                stotalsize += getLocDescriptionSize(glist);
                glist = wrfeat.qualifierAt("gap");
                stotalsize += getLocDescriptionSize(glist);
            }
        }
        catch(Exception ne)
        {
            // i still indexes the feature being summed when the exception left the loop, so the
            // message names that feature.
            ExcelFeature badfeat = (ExcelFeature)flist.elementAt(i);
            ERROR.throwError("Invalid piece_bases or gap value in " + badfeat.getKfName()
                + " of entry " + entry.identity() + ": " + ne.getMessage());
        }

        return stotalsize;
    }


    /**
     * Merges the two lists in one pass driven by the sequences. A COMMON entry is printed when
     * reached, with the current sequence's length for E, and only the entry index moves; a
     * matching entry is printed after the expanded features for its sequence; a sequence without a
     * matching entry gets only the expanded features. Example: entries [COMMON, A] and sequences
     * [A, B] print COMMON with A's length, then expand plus A, then expand for B.
     */
    private void outputExpandResult(Vector co_ent, ExcelFasta expfasta) 
    {  

        int ent_idx = 0;
        int fa_idx = 0;

        while( fa_idx < expfasta.size())
        {
            ExcelSequence us_seq = expfasta.sequenceAt(fa_idx);
            String wEntry = us_seq.identity();
            if (ent_idx < co_ent.size()) {

                ExcelEntry wEntryData = (ExcelEntry)co_ent.get(ent_idx);

                if("COMMON".equals(wEntryData.identity())) {
                    
                    outputOriginPart("COMMON", wEntryData, us_seq.size());
                    ent_idx ++;
                }
                else if (wEntryData.identity().equals(wEntry)) {

                    if (expandEntry.size() > 0) {

                        outputExpandPart(wEntry, us_seq.size());
                        // The empty id keeps the id column only on the expanded block's first row;
                        // outputOriginPart then uses the entry name for marker replacement.
                        outputOriginPart("", wEntryData, us_seq.size());
                    }
                    else {

                        outputOriginPart(wEntry, wEntryData, us_seq.size());
                    }
                    ent_idx ++;
                    fa_idx ++;
                }
                else {
                    outputExpandPart(wEntry, us_seq.size());
                    fa_idx ++;
                }
            }
            else {

                outputExpandPart(wEntry, us_seq.size());
                fa_idx ++;
            }
        }

        // Covers one COMMON entry left after the last sequence; length 0 lets outputOriginPart try
        // the contig size. Any other leftover entry is not printed.
        if(ent_idx < co_ent.size())
        {
            ExcelEntry wEntryData = (ExcelEntry)co_ent.get(ent_idx);

            if("COMMON".equals(wEntryData.identity())) {

                outputOriginPart("COMMON", wEntryData, 0);
                ent_idx ++;
            }
        }
    }

    /**
     * Because the sequence id is passed, E and the entry marker in the shared COMMON features
     * resolve to this sequence.
     */
    private void outputExpandPart(String wId, int seqleng)
    { 

        outputOriginPart(wId, expandEntry, seqleng);

        return ;
    }
    
    /**
     * Writes one row per qualifier: the id appears only on the first row the call prints, feature
     * and location only on the first row of each feature. A zero length becomes the contig size
     * when contig_flg is set or the entry has a DIVISION feature whose qualifier is division CON;
     * otherwise E becomes 0.
     */
    private void outputOriginPart(String wId, ExcelEntry wEntry, int seqleng)
    { 
        String tempId = wId;
        int slen = seqleng;

        if (0 == slen) {

            if (contig_flg) {
                slen = getContigSize(wEntry);
            }
            else {
                
                if (wEntry.featureAt("DIVISION").size() > 0) {

                    for (int mi = 0; mi < wEntry.featureAt("DIVISION").size(); mi ++) {
                        
                        ExcelFeature wfFea = (ExcelFeature)(wEntry.featureAt("DIVISION").get(mi));
                        
                        if (wfFea.qualifier().getKqName().equals("division")
                             && wfFea.qualifier().getValue().equals("CON")) {
                            
                            slen = getContigSize(wEntry);
                            
                            break;
                        }
                    }
                }
            }
        }
        
        for (int y = 0; y < wEntry.size(); y++) {

            ExcelFeature wFeature = wEntry.featureAt(y);
    
            String feature = wFeature.getKfName();
            String location = (null == wFeature.getLocation() ? "" : wFeature.getLocation());
                             
            if (false == isCDS || (isCDS && FEATURE_CDS.equals(feature))) {
    
                // Replace the end marker "E" in the location with the sequence length
                int pos = location.indexOf("E") ;

                if( -1 < pos )
                {           
                    StringBuffer wbuf = new StringBuffer(location) ;
                    // Only the first E is replaced: with seqleng 1500, "1..E" becomes "1..1500".
                    wbuf.replace(pos, pos + 1, String.valueOf(slen));
                    location = wbuf.toString() ;

                }
            }

            Vector qlist = wFeature.qualifiers();
    
            // An empty id (entry printed after its expanded block) falls back to getEntryName for
            // the marker.
            if (tempId.length() == 0) {
                tempId = wEntry.getEntryName();
            }

            for (int z = 0; z < qlist.size(); z++) {
        
                ExcelQualifier wData = (ExcelQualifier)qlist.get(z);
    
                String wQua = wData.getKqName();
                String wVal = wData.getValue();

                // In -CDS mode every qualifier of a CDS feature gets the marker replaced;
                // otherwise only source ff_definition, clone and submitter_seqid, plus note on any
                // feature.
                if (isCDS && wFeature.getKfName().equals("CDS")) {
                    wVal = replaceEntryMeta(wVal, tempId);
                }
                else if (false == isCDS && wFeature.getKfName().equals(FEATURE_SOURCE)
                        && (wQua.equals("ff_definition")
                                || wQua.equals("clone") || wQua.equals("submitter_seqid"))) {
                    wVal = replaceEntryMeta(wVal, tempId);
                }
                else if (false == isCDS && wQua.equals("note")) {
                    wVal = replaceEntryMeta(wVal, tempId);
                }

                outStream.println(wId + "\t" + feature + "\t" + location + "\t" + wQua + "\t" + wVal) ;
            
                // Blanking after the first row turns later rows into continuation lines; wId stays
                // blank for the rest of the call.
                location = ""; 
                feature = ""; 
                wId ="";
            }
        }

        return ;
    }

    /**
     * The pattern escapes the brackets so they match literally, and every occurrence is replaced;
     * null passes through unchanged.
     */
    private String replaceEntryMeta (String srcStr, String entry_name)
    {
        if ((null != srcStr) && (-1 != srcStr.indexOf(ENTRY_META))) {
            srcStr = srcStr.replaceAll("@@\\[entry\\]@@", entry_name);
        }
        return srcStr;
    }


    /**
     * For each non-COMMON entry, scans sequences for an identity equal to the entry name, starting
     * just after the previous match (wind) and wrapping at the end. A match before the previous
     * one (idx) reports message 106 and ends the check; no match reports 107 and moves on.
     * startPos stays 0, so a scan begun mid-list stops when it wraps: with 5 sequences and wind 3,
     * only 3 and 4 are checked before 107.
     */
    public void checkEntryOrder(Vector entries, ExcelFasta vfasta) throws IOException
    {
        int idx = -1;
        int wind = 0;
        int startPos = 0;
    
    
        for(int k = 0; k < entries.size(); k ++)
        {
            boolean match_flg = false;
            ExcelEntry evalue = (ExcelEntry)entries.get(k);
    
    
            if (false == ("COMMON").equals(evalue.identity())) {
    
                // Search the sequences cyclically, starting after the last match
                do
                {
    
                    if ((evalue.getEntryName())
                        .equals((vfasta.sequenceAt(wind)).identity()))
                    {
                        if (wind < idx) 
                        {
                            String fastname = vfasta.sequenceAt(wind).identity();
                            String wFast    = vfasta.sequenceAt(idx).identity();
    
                            String wCom = ERROR.getMsgList().getMessage(106, new Object[] { fastname, wFast });
                            ERROR.throwError(MessageList.cutHeader(wCom));
                            
                            return;
                        }
        
                        idx = wind;
                        match_flg = true;
    
                        wind ++ ;
                        // After a match at the last sequence the next scan starts at 0, so a later
                        // entry can only match at or before idx.
                        if (wind == vfasta.size())
                        {
                            wind = 0;
                        }
    
                        break;
    
                    }
                    else 
                    {
                        wind ++;
                        if (wind == vfasta.size())
                        {
                            wind = 0;
                        }
    
                        if (wind == startPos) 
                        {
                            break;
                        }
                    }
                    
                }while(true);
    
                if(false == match_flg)
                {
                    String fastname = evalue.getEntryName();
                    
                    String wCom = ERROR.getMsgList().getMessage(107, new Object[] { fastname });
                    ERROR.throwError(MessageList.cutHeader(wCom));
                }
            }
        }
        return;
    }

    /**
     * A row with an entry column starts a new entry; a row with a feature column starts a feature
     * whose qualifiers are that row and the rows after it up to the next feature row. brcount
     * numbers rows from the first one after any header and is kept with features and qualifiers
     * for messages. An entry is stored when the next one starts or at end of file; a repeated
     * identity reports message 17 and stops reading.
     */
    private final void readAnnotation(final String wFile) throws Exception
    { 
        BufferedReader fr = null;

        String inp = null;
        String ent = null;
        String feat = null;
        String qual = null;
        String val = null;
        String loc = null;
        ExcelEntry ee = null;
        ExcelFeature ef = null;
        ExcelQualifier eq = null;
        LocDescription ld = null;

        int brcount = 1;

        Hashtable ht = new Hashtable();

        try{
            fr = new BufferedReader(new FileReader(wFile));

            String inp1 = fr.readLine();
            
            // Compared after lowercasing, so the header may be in any case; brcount is not
            // advanced for it.
            if (null != inp1 && (TERM_LINE).equals(inp1.toLowerCase())) {

                inp1 = fr.readLine();
            }

            inp = inp1;

            while(null != inp) 
            {
                if (null != MSTTableRow.getEntry(inp)) 
                {

                    if (null != ee)
                    {
                        if (ht.containsKey(ee.identity())) {

                            String wCom = ERROR.getMsgList().getMessage(17, new Object[] { new Integer(ht.size()), ee.identity() });
                            ERROR.throwError(MessageList.cutHeader(wCom));

                            break;
                        }
                        else {
                            ht.put(ee.identity(), ee.identity());
                            entries.add(ee) ;
                        }
                    }
                    ent = MSTTableRow.getEntry(inp);

                    if (("COMMON").equals(ent)) {
                        commonCount++;
                    }
                    ee = new ExcelEntry(ent);
                }
                if (null != MSTTableRow.getFeature(inp))
                {
                    feat = MSTTableRow.getFeature(inp);

                    if("DIVISION".equals(feat)
                        && ("CON").equals(MSTTableRow.getValue(inp))
                        && ent.equals("COMMON") ) {
                        
                        contig_flg = true;
                        
                    }

                    loc = (null == MSTTableRow.getLocation(inp) ? "" : MSTTableRow.getLocation(inp) );

                    // Parsed even when empty, but a null result is reported (message 72 with the
                    // row number) only for a non-empty location.
                    ld = LocDescription.parseDescriptionAll(loc, true) ;
                    if(0 != loc.length()) {
                        if(-1 < loc.indexOf("E"))
                        {
                            EinLoc ++;
                        }
                        
                        if ( null == ld) {
                            String wCom = ERROR.getMsgList().getMessage(72, new Object[] { new Integer(brcount), loc });
                            ERROR.throwError(MessageList.cutHeader(wCom));
                        }
                    }

                    ef = new ExcelFeature(feat, ld, brcount);

                    // Collect qualifier lines until the next feature line
                    do
                    {      
                        qual = (null == MSTTableRow.getQualifier(inp) ? "" : MSTTableRow.getQualifier(inp));
                        // The value is the fifth tab-separated column, read with getToken; an
                        // empty column becomes "".
                        val = (null == getToken(inp, 4) ? "" : getToken(inp, 4));
						eq = new ExcelQualifier(qual, 
												new LocSymbol( val ),  
												brcount);

                        ef.addQualifier(eq);

                        // Only this check sets hasEntryMeta, so markers in other qualifiers do not
                        // by themselves prevent RET_TRAN_NOOUTPUT.
                        if (false == hasEntryMeta && FEATURE_SOURCE.equals(feat)
                                && (qual.equals("ff_definition")
                                        || qual.equals("clone") || qual.equals("note")
                                        || qual.equals("submitter_seqid"))
                                && val.indexOf(ENTRY_META) != -1) {
                            hasEntryMeta = true;
                        }

                        inp = fr.readLine();
                        brcount ++;

                        // A row without a feature column, even one naming a new entry, is taken
                        // here as another qualifier of the current feature.
                        if (null == inp || null != MSTTableRow.getFeature(inp))
                        {
                            break ;
                        }

                    }while(true);

                    // Accepted COMMON features go to expandEntry instead of the COMMON entry, so
                    // they print once per sequence rather than once.
                    if(checkExpandFeat(ent, feat, loc)) {
                        
                        expandEntry.addFeature(ef);
                    }
                    else {
 
                        ee.addFeature(ef);
                    }
                }
                else {
                    inp = fr.readLine();
                    brcount ++;
                }
            }

            // The last entry is stored only when reading reached end of file; after a duplicate
            // break inp is non-null and it is dropped.
            if((null == inp)&& (null != ee)) 
            {
                if (ht.containsKey(ee.identity())) {

                    String wCom = ERROR.getMsgList().getMessage(17, new Object[] { new Integer(ht.size()), ee.identity() });
                    ERROR.throwError(MessageList.cutHeader(wCom));

                }
                else {
                    ht.put(ee.identity(), ee.identity());
                    entries.add(ee) ;
                }
            }
        }
        catch(FileNotFoundException e) { 
            
            String wCom = ERROR.getMsgList().getMessage(1044, new Object[] { getFullPathName(wFile) });
            ERROR.throwError(MessageList.cutHeader(wCom));
        }
        
        if (null != fr) {
            fr.close();
        }

        return; 
    }

    /**
     * Without -CDS accepts source and CDS features or any location containing E; with -CDS only
     * CDS. Features of other entries are never accepted, so a COMMON gene at "1..E" is expanded
     * without -CDS but stays in COMMON with it.
     */
    private boolean checkExpandFeat(String entryName, String feat, String loc)
    { 
        boolean retBool = false;

        String[] v = new String[2];

        v[0] = FEATURE_SOURCE;
        v[1] = FEATURE_CDS;

        if (("COMMON").equals(entryName)) {

            if (false == isCDS) {
                   
                for (int m = 0; m < v.length; m++) {
                    if (v[m].equals(feat)) {
                        retBool = true;
                        break;
                    }
                }

                if(-1 < loc.indexOf("E") )
                {
                    retBool = true;
                }
            }
            else {
                if ("CDS".equals(feat)) {
                    retBool = true;
                }
            }
        }
        return retBool;
    }



    /**
     * A ">" line starts a sequence named by the first space- or tab-separated word, "//" closes
     * the current one, and other lines add trimmed bases. A sequence is stored only when the next
     * ">" or a "//" follows it; one still open at end of file is not added. Any exception here,
     * such as bases before the first header, is reported as message 1044 for the file.
     */
    private final void readFasta() throws Exception
    { 
        BufferedReader fr = null;      
        ExcelSequence core_seq = null;
        StringTokenizer st = null;

        try {

            fr = new BufferedReader(new FileReader(fastname));

            String inp = fr.readLine();

            while (null != inp)
            {
                if ( inp.startsWith(">")) 
                {
                    if (null != core_seq) {
                        exfasta.addSequence(core_seq);
                        core_seq = null;
                    }
            
                    st = new StringTokenizer(inp.substring(1), " \t\n");
                    core_seq = new ExcelSequence( st.nextToken(), null );
                }
                else if (inp.startsWith("//")) 
                {
                    exfasta.addSequence(core_seq);
                    core_seq = null;
                }
                else
                {
                    core_seq.addBases(inp.trim());
                }

                inp = fr.readLine();
            }
        }
        catch(Exception e) { 

            String wCom = ERROR.getMsgList().getMessage(1044, new Object[] { getFullPathName(fastname) });
            ERROR.throwError(MessageList.cutHeader(wCom));
        }
        
        if (null != fr) {
            fr.close();
        }
        return; 
    }

    /**
     * Returns the column at 0-based index col, or null when the line has fewer columns or that
     * column is empty or blank. Tabs come back as tokens, so an empty column shows as a tab right
     * after the counted ones. Example: col 4 of "A\tsource\t1..E\tnote\thi" gives "hi"; with
     * nothing after the fourth tab it gives null.
     */
    public static String getToken(String from, int col) {

        String tabstr = "\t";
        StringTokenizer token = new StringTokenizer(from, tabstr, true);
        int tabCount = 0;

        String rec = "";
        String out = "";

        while (tabCount != col && token.hasMoreTokens()) {
            rec = token.nextToken();
            if (rec.equals(tabstr)) {
                tabCount++;
            }
        }

        if (tabCount == col && token.hasMoreTokens()) {
            out = token.nextToken();

            String work = out.trim();
            if (work.equals(tabstr) || work.equals("")) {
                out = null;
            }
        }
        else {
            out = null;
        }
        return out;
    }

    /**
     * Shown by main only when goCheck returns RET_OPTION.
     */
    private static final void printUsage(PrintStream stream) 
    {
        stream.println(">>> Mandatory Options");
        stream.println("-x [Annotation File Path]       ex.) -x ./data/sample.ann");
        stream.println("-s [Fasta File Path]            ex.) -s /home/data/sample.fasta");
        stream.println(">>> Optional Options");
        stream.println("-o [Expand Result File Path]    ex.) -o expand_result.txt");
        stream.println("### If not assigned, output to stdout.");
        stream.println("-e [Error Message File Path]    ex.) -e ../data/err.txt");
        stream.println("### If not assigned, output to stderr.");
        stream.println("-CDS");
        stream.println("### Required for CDS only deployment.");
        stream.println();
    

    }

}
