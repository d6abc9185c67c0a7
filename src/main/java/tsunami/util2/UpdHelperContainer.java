/*
 * Carries one updHelper run between client and server. The constructor stores options, a
 * temporary-name stem and an accession list. execute() writes the list to a temporary file, runs
 * ./updHelper through sh with stdout and stderr redirected to temporary files, and reads the
 * result texts back into fields. parseFilenameFromStdout finds the three result file names in the
 * captured stdout, using getQuotedFileName to cut each name out of its quotes. writeExternal and
 * readExternal move inputs and results across a stream in one fixed order.
 */
package tsunami.util2;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

import tsunami.util.rmi.AppContainer;
import tsunami.util.rmi.RemoteExecuteManager;

/**
 * Remote execute's and receive stdout-msg Serializable global::updHelper container class.
 */

final class UpdHelperContainer extends AppContainer {
    private final static long serialVersionUID = -8501278119846892474L;

    /**
     * Relative path, so the command is resolved against the working directory of this Java
     * process.
     */
    private final static String baseCommand = "./updHelper";

    /**
     * Splits updHelper's stdout in parseFilenameFromStdout, falling back to "\n" when a security
     * manager forbids reading the property. StringTokenizer treats the value as a set of
     * characters, so with "\r\n" either character ends a line and empty lines are skipped.
     */
    private static String LINE_DELIMITER;
    /**
     * Line prefixes that mark the annotation-with-CDS, FASTA and unsupported-format result names;
     * they are matched with startsWith, so the text and case must agree exactly with updHelper's
     * output.
     */
    private final static String HEAD_CONTAIN_CDS_ANN_FILE  = "[Backup] Annotation data(contain CDS)";
    private final static String HEAD_FASTA_FILE            = "[Backup] Fasta data";
    private final static String HEAD_UNSUPPORT_ANN_FILE    = "[Backup] Unsupported by mass-sub format";

    /**
     * Character code for String.indexOf(int), which searches for that single character.
     */
    private final static int FILE_QUOTE = 34/* '"' */;

    static {
	try { LINE_DELIMITER = System.getProperty("line.separator");}
	catch(SecurityException se) {LINE_DELIMITER = "\n";}
    }

    /* Send data =========================================================== */
    private String      options;
    private String[]    accList;

    /* Received data ===================================================== */
    private String      annFullFileImage;
    /**
     * Receives the text of the file named on the unsupported-format line, which is index 2 of
     * parseFilenameFromStdout's result.
     */
    private String      addImage;
    private String      fastaImage;
    private String      updHelperErrors;

    /* Add-data for informing status ---------------------------------*/
    private String      tmpName;

    /**
     * Default constructor.
     */
    public UpdHelperContainer() {
        super();
        // Every field starts null and status false, so execute() only reports an error until
        // usable inputs are set.
        status              = false;
        options             = null;
        accList             = null;
        annFullFileImage    = null;
        addImage            = null;
        fastaImage          = null;
        updHelperErrors     = null;
        tmpName             = null;
    }

    /**
     * Constructer with option-list and accession-list data.
     */
    public UpdHelperContainer(String  options,
                              String  tmpName,
			      String[] accList) {
	this();
        // status becomes true only when all three inputs are non-null and non-empty; otherwise the
        // fields stay null from this(). Example: an empty accList array gives status false and
        // nothing is stored. The elements of accList are not checked.
        status      = true;
        if((options == null)
           || (options.length() == 0)
           || (accList == null)
           || (accList.length == 0)
           || (tmpName == null)
           || (tmpName.length() == 0)) {
            status = false;
        }
        else {
            this.options    = options;
            this.accList    = accList;
            this.tmpName    = tmpName;
        }
    }


    /**
     * Remote-execute global::updHelper program and parase parameter.
     */
    @Override
    public final boolean execute() {
        throwMessage("The updHelper remote execution start.");
        if(status) {

            // (1.) command line parameter arrange ---------------------------------
            String command          = null;

            throwMessage("Making temporary result files...");

            // Making tmp-file names.
            String accListFileName  = RemoteExecuteManager.createTmpFileName(tmpName+".acclist");
            // Names come from createTmpFileName with the tmpName stem plus a suffix; the stdout
            // and stderr files are registered as temporary here, and the three result files are
            // registered after they are read.
            String stdoutFileName   = RemoteExecuteManager.createTmpFileName(tmpName+".stdout");
            String stderrFileName   = RemoteExecuteManager.createTmpFileName(tmpName+".stderr");
            addToTmpFiles(stdoutFileName);
            addToTmpFiles(stderrFileName);

            // Making command-line parts.
            StringBuffer optionArgs = new StringBuffer();
            // Options are split on whitespace and each token is quoted on its own, so sh passes
            // characters such as ; or $ to updHelper literally. Example: options "-a x" become
            // '-a' 'x'.
            StringTokenizer optionTokens = new StringTokenizer(options);
            while(optionTokens.hasMoreTokens()) {
                if(optionArgs.length() > 0) optionArgs.append(" ");
                optionArgs.append(shellQuote(optionTokens.nextToken()));
            }
            // Yields ./updHelper, the quoted options, the quoted accession-list file, then 1> and
            // 2> redirections to the quoted stdout and stderr files, which sh carries out.
            command = new StringBuffer(256).
                append(baseCommand).append(" ").
                append(optionArgs.toString()).append(" ").append(shellQuote(accListFileName)).append(" ").
                append("1> ").append(shellQuote(stdoutFileName)).append(" ").
                append("2> ").append(shellQuote(stderrFileName)).
		toString();

            // (2.) Execute procedure -------------------------------
            throwMessage("Accession-list writing...");
	    // The accession list must be on disk before updHelper starts because its file name is
	    // passed as an argument; when writing fails nothing is run.
	    boolean isWrite = writeListFile(accListFileName, accList);
            if(isWrite) {
                throwMessage("The updHelper process start.");
                try {
                    // MUST use "sh" to enable pipe and redirect.
                    String[] runCommand = {"sh", "-c", command};
                    // waitFor blocks until sh exits, so the stdout file is complete before it is
                    // read and parsed.
                    Runtime.getRuntime().exec(runCommand).waitFor();

                    // (3.) Getting result ----------------------------
                    String[] resultFileNames = parseFilenameFromStdout(readFileToString(stdoutFileName));
                    // Index 0 is the annotation-with-CDS file, 1 the FASTA file and 2 the
                    // unsupported-format file; a slot stays null when its header line did not
                    // appear.
                    throwMessage(new StringBuffer("Getting result: ").
                                 append(resultFileNames[0]).append(", ").
                                 append(resultFileNames[1]).append(", ").
                                 append(resultFileNames[2]).toString());
                    annFullFileImage    = readFileToString(resultFileNames[0]);
                    fastaImage          = readFileToString(resultFileNames[1]);
                    addImage            = readFileToString(resultFileNames[2]);
                    // The stderr text is stored in every run that reaches this point, not only
                    // when the run fails.
                    updHelperErrors     = readFileToString(stderrFileName);
                    addToTmpFiles(resultFileNames[0]);
                    addToTmpFiles(resultFileNames[1]);
                    addToTmpFiles(resultFileNames[2]);
                } catch(SecurityException se) {
                    // SecurityException is caught first because the later catch of Exception would
                    // otherwise take it too; it is reported as fatal, every other exception as an
                    // error, and both make execute() return false.
                    status = false;
                    throwFatal("Security exception occured.\n"+se.getMessage());
                } catch(Exception ioe) {
                    status = false;
                    throwError(ioe.getClass().getName()+":"+ioe.getMessage());
                }
            }

        } else {
            throwError("I'm not state that can execute process.");
        }

        throwMessage("The updHelper remote execution end.");
        // Returns false when status was false on entry or an exception occurred during the run.
        return status;
    }

    /**
     * Preasing result file-names from updHehper's Stdout.
     */
    public final String[] parseFilenameFromStdout(String stdout) {
        // Three slots in a fixed order; a later line with the same header overwrites an earlier
        // name, and lines matching no header are ignored.
        String[] names = {null, null, null};
        String   line  = null;
        StringTokenizer tokenizer = new StringTokenizer(stdout, LINE_DELIMITER);
        while (tokenizer.hasMoreTokens()) {
            line = tokenizer.nextToken();
            if(line.startsWith(HEAD_CONTAIN_CDS_ANN_FILE))
                names[0] = getQuotedFileName(line);
            else if(line.startsWith(HEAD_FASTA_FILE)) names[1] = getQuotedFileName(line);
            else if(line.startsWith(HEAD_UNSUPPORT_ANN_FILE)) names[2] = getQuotedFileName(line);
        }
        return names;
    }

    /**
     * Quotes a single word for use on the sh command line.
     */
    private static String shellQuote(String word) {
        // Wraps the word in single quotes and turns each embedded ' into '\'' (close, escaped
        // quote, reopen). Example: it's becomes 'it'\''s'.
        return "'" + word.replace("'", "'\\''") + "'";
    }

    /**
     * A private method used by parseFilenameFromStdout().
     */
    private final String getQuotedFileName(String line) {
        // Returns the text between the first two double quotes. Example: [Backup] Fasta data
        // "/tmp/a.fa" gives /tmp/a.fa. With fewer than two quotes the result is null, and the
        // catch turns a null line into null as well.
        String returnBuf = null;

        try {
            int firstQuote = line.indexOf(FILE_QUOTE);
            if(firstQuote != -1) {
                int lastQuote = line.indexOf(FILE_QUOTE, firstQuote+1);
                if(lastQuote != -1) {
                    returnBuf = line.substring(firstQuote+1, lastQuote);
                }
            }
        } catch(NullPointerException npe) {
            returnBuf = null;
        }
        return returnBuf;
    }

    /* Getter ================================================================= */
    public final String getAnnFullFileImage()   {return annFullFileImage;}
    /**
     * These return null until execute() has read the result files or readExternal has filled them
     * from a stream.
     */
    public final String getAddImage()           {return addImage;}
    public final String getFastaImage()         {return fastaImage;}
    public final String getUpdHelperErrors()    {return updHelperErrors;}

    /* IO Operation ========================================================= */

    /**
     * Writing status, and file data to OutputStream.
     */
    @Override
    public final void writeExternal(ObjectOutput output)
	throws java.io.IOException {
        // SUPER ------------------------------------------------------------
        super.writeExternal(output);

        // OPTIONS ---------------------------------------------------------
        output.writeObject(options);

        // ACCSSION-LIST-------------------------------------------------------
        output.writeObject(accList);

        // Annotation-full-file (String)  -------------------------------------
        writeLongString(annFullFileImage, output);
        // Supplemental-file (String)     -------------------------------------
        writeLongString(addImage, output);
        // FASTA-file (String)            -------------------------------------
        writeLongString(fastaImage, output);

        // UpdHelper-ERROR (String)     -------------------------------------
        writeLongString(updHelperErrors, output);

        // TmpName ---------------------------------------------------------
        output.writeObject(tmpName);

    }


    /**
     * Reading status, and file data from InoutStream.
     * May be throw java.io.IOException.
     */
    @Override
    public final void readExternal(ObjectInput input)
	throws java.io.IOException, ClassNotFoundException {
        // SUPER ------------------------------------------------------------
        super.readExternal(input);

        // OPTIONS ---------------------------------------------------------
        options  = (String)input.readObject();

        // ACCESSION-LIST ---------------------------------------------------------
        accList  = (java.lang.String[])input.readObject();

        // Annotation-full-file (String)  -------------------------------------
        annFullFileImage = readLongString(input);
        // Supplemental-file (String)     -------------------------------------
        addImage = readLongString(input);
        // FASTA-file (String)            -------------------------------------
        fastaImage = readLongString(input);

        // UpdHelper-ERROR (String)     -------------------------------------
        updHelperErrors = readLongString(input);

        // TmpName ---------------------------------------------------------
        tmpName  = (String)input.readObject();

    }
}
