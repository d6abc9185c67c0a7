package ddbj.jfexcel.data;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.ChoiceFacet;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.ReadableFileFacet;

/*
 * FxConfig()
 * XML->RCDBコンバータ設定集
 */
/**
 * XML to RCDB converter configuration Data<br/>
 *
 */
public class FxConfig extends AbstractConfig {

    /**
     * APPNAME
     */
    protected static String APPNAME = "jFexcel2";

    /**
     * VERSION
     */
    protected static String VERSION = "2.05" ;

    /**
     * plone file name
     */
    private String seqfile = null;
    /**
     * glone file name
     */
    private String agpfile = null;
    /**
     * INPUT xml file name.
     */
    private String xelfile = null;
    /**
     * protein ID check mode. (the mode is true -> check proteinId)
     */
    private boolean isCheckProteinId = false;
    
    private static final String CHECK_ARG = "check";
    private static final String NOCHECK_ARG = "nocheck";
    /**
     * Constructor
     */
    public FxConfig(){
        // The name and version are set here so that version and help output are correct even
        // before any argument is parsed.
        setUapName(APPNAME);
        setVersion(VERSION);
    }
    /**
     * get IsCheckProteinId
     * @return boolean
     */
    public boolean getIsCheckProteinId(){
    	
    	return isCheckProteinId;
    }
    
    
    /**
     * set CheckProteinId
     * @param isCheckProteinId protein ID check mode
     */
    public void setCheckProteinId(boolean isCheckProteinId){
    	this.isCheckProteinId = isCheckProteinId;
    }
    
    
    /**
     * get plone file name.
     * @return plone file name
     */
    public String getSeqfile() {
		return seqfile;
	}
    /**
     * set plone file name.
     * @param seqfile plone file name 
     */
    public void setSeqfile(String seqfile) {
		this.seqfile = seqfile;
	}
    /**
     * get glone file name.
     * @return glone file name
     */
    public String getAGPfile() {
		return agpfile;
	}
    /**
     * set glone file name.
     * @param agpfile glone file name 
     */
    public void setAGPfile(String agpfile) {
		this.agpfile = agpfile;
	}
    /**
     * get INPUT XML file name.<br/>
     * @return input AnnotationFile filename.
     */
    public String getXelfile() {
        return xelfile;
    }
    /**
     * set INPUT XML file name.<br/>
     * @param aFile INPUT XML name.
     */
    public void setXelfile(String aFile) {
        xelfile = aFile;
    }
    /**
     * set command line option set to OptionSet.
     * @param opt OptionSet				
	 * @return OptionSet (Object added command line option is set)
     */
    @Override
    protected OptionSet setupOptionSet(OptionSet opt){
        // One Option object is reused: each is configured fully and added before the variable is
        // pointed at the next one, so the order of the set calls inside a block does not matter
        // but the addOption call must come last.
        Option opts;
		opts = new Option("s");
        opts.setDescription("sequence file");
        opts.setRequired(1);
        opts.setValued(2);
        opts.setValueName("filename");
        opts.setFacet(new ReadableFileFacet());
        opt.addOption(opts);
        opts = new Option("b");
        opts.setDescription("AGP file");
        opts.setRequired(1);
        opts.setValued(2);
        opts.setValueName("filename");
        opts.setFacet(new ReadableFileFacet());
        opt.addOption(opts);
        opts = new Option("x");
        opts.setDescription("annotation file");
        opts.setRequired(2);
        opts.setValued(2);
        opts.setValueName("filename");
        opts.setFacet(new ReadableFileFacet());
        opt.addOption(opts);
		
		opts = new Option("protein");
        opts.setDescription("check proteinId mode");
        opts.setValued(2);
        opts.setValueName("mode");
        // Only "check" or "nocheck" pass the facet; any other value is rejected while the
        // arguments are parsed, before setArg runs.
        opts.setFacet(new ChoiceFacet(new String[] {CHECK_ARG,NOCHECK_ARG}));
        opt.addOption(opts);
		
		
        // Options of the superclass are added after this class's options, so they follow them in
        // the option set.
        super.setupOptionSet(opt);
        return opt;
    }
    
    /**
     * read command line option.
     * @param aArg line command option
     * @throws ArgumentException
     */
    @Override
    protected void setArg(ArgumentSet aArg) throws ArgumentException {
        // The superclass reads its own options first; any ArgumentException it throws passes
        // straight out without the help text printed below.
        super.setArg(aArg);
        try {
            OptionArgument opt;
	    	setUapName(APPNAME);
	    	setVersion(VERSION);
			int seqflag = 0;
			int aflag = 0;
			opt = null;
			
			// getLastOption is used, so when an option is given more than once the last value
			// wins.
			opt = aArg.getLastOption("s");
			if(opt != null) {
				seqfile = opt.getValue();
				seqflag = 1;
			}
			opt = aArg.getLastOption("b");
			if(opt != null){
				agpfile = opt.getValue();
				aflag = 1;
			}
			// Either -s or -b is enough; the message names only -s even when both are missing.
			if (seqflag == 0 && aflag == 0) {
				throw new ArgumentException("Option '-s' must be specified.");
			}
			// Without -x, xelfile keeps its previous value, which is null for a fresh object.
			opt = aArg.getLastOption("x");
			if(opt != null) {
				xelfile = opt.getValue();
			}
			
            opt = aArg.getLastOption("protein");
            // Any value other than "check", and an absent option, both turn checking off, so the
            // default is false.
            if (opt != null) {
                if (CHECK_ARG.equals(opt.getValue())) {
                    isCheckProteinId = true;
                } else{
                	isCheckProteinId = false;
                }
            } else {
            	isCheckProteinId = false;
			}

        } catch (ArgumentException e) {
            // On a bad argument the version, the help and the message go to stderr, and the same
            // exception is rethrown for the caller to handle.
            printVersion(System.err);
            printHelp(System.err);
            System.err.println(e.getMessage());
            throw e;
        }
    }
 }
