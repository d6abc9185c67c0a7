package ddbj.wgs.taxon;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;

/**
 * main class for taxChecker.
 */
public class NamedIdRetriever extends RetrieverBase {

	/**
	 * Title for taxChecker.
	 */
	private static final String TITLE ="taxChecker : Taxonomy ID Checker System";

	/**
	 * Application name.
	 */
	private static final String APP_NAME ="taxChecker";

	/**
	 * version string.
	 */
	public static final String TAXCHECKER ="3.02";

	/**
     * Error code of unknown for taxonomy db. has priority.
     */
	public static final int ERROR_UNKNOWN_ORGANISM =99;

    /**
     * Error code of not scientific for taxonomy db. has priority.
     */
    public static final int ERROR_NOT_SCIENTIFIC =98;

    /**
     * CHECK_MODE prints only errors. RETRIEVE_MODE prints name, ut_id, ut_type, rank and ut_name
     * for each new name. DETAIL_MODE prints the same with the defline in front.
     */
    public static final int CHECK_MODE =1;
    public static final int RETRIEVE_MODE =2;
    public static final int DETAIL_MODE =3;

    /**
     * scientific.
     */
    protected static final String SCI_NAME ="scientific name";

    /**
     * run mode.
     */
    protected int mode =RETRIEVE_MODE;

    /**
     * cache of retrieved results keyed by organism name.
     */
    protected HashMap dict =new HashMap();

	/**
	 * help header.
	 */
	protected String getHelpHeader(){
		return TITLE+"\nVersion: "+getVersion();
	}

	/**
	 * help footer.
	 */
	protected String getHelpFooter(){
		return "";
	}

	/**
	 * return version
	 * @return version
	 */
	protected String getVersion(){
		return TAXCHECKER;
	}

	/**
	 * return formal APP_NAME.
	 * @return application name.
	 */
	protected String getAppName(){
		return APP_NAME;
	}

    /**
     * default constructor.
     */
    public NamedIdRetriever(){
        super();
    }

    /**
     * constructor with mode specification by const.
     */
    public NamedIdRetriever(int mode){
        super();
        setMode(mode);
    }

    /**
     * mode setter
     * @param mode CHECK_MODE or RETRIEVE_MODE or DETAIL_MODE.
     */
    public void setMode(int mode){
        // Only the three mode constants are accepted. Any other value throws
        // IllegalArgumentException.
        if ( mode != CHECK_MODE && mode != RETRIEVE_MODE && mode != DETAIL_MODE ){
            throw new IllegalArgumentException("unknown mode: "+mode);
        }
        this.mode =mode;
    }
    
    /**
     * return retrieve mode.
     * @return retrieve mode.
     */
    public int getMode(){
        return this.mode;
    }

    /**
     * look up the organism name in the taxonomy database, print the result
     * according to the mode and record an error code if the name is unknown
     * or not a scientific name.
     * @param name specified organism name.
     * @param defline definition line printed in detail mode.
     * @throws SQLException failed to execute sql.
     */
    protected void retrieve(String name, String defline) throws SQLException{
        // check cache first.
        List cache =(List)this.dict.get(name);
        // A name already in dict is skipped entirely, so its output and error message are not
        // repeated. DETAIL_MODE never fills dict, so every occurrence is queried and printed with
        // its own defline.
        if ( cache == null ){
            // Single quotes are doubled before the name is placed in the SQL text.
            NamedIdRetrieval query =new NamedIdRetrieval(escape4Sql(name), this.schema);
            this.machine.execute( query );
            reportWarning(query.getWarning());
            // data set:   ut_id, ut_type, ut_name, rank.
            int ut_id =query.getUt_id();
            String ut_type =query.getUt_type();
            String ut_name =query.getUt_name();
            String rank =query.getRank();
            int errorCodeTmp =1;
            if ( this.mode != DETAIL_MODE ){
                // The cached list holds Integer ut_id, ut_type, ut_name and rank, in that order.
                List rv =new ArrayList();
                rv.add(new Integer(ut_id));
                rv.add(ut_type);
                rv.add(ut_name);
                rv.add(rank);
                this.dict.put(name, rv);
            }
            if ( this.mode == RETRIEVE_MODE ){
                this.out.println(
                    name
                    +"\t"+ut_id
                    +"\t"+ut_type
                    +"\t"+rank
                    +"\t"+ut_name
                );
            }else if (this.mode == DETAIL_MODE){
                this.out.println(
                    defline
                    +"\t"+name
                    +"\t"+ut_id
                    +"\t"+ut_type
                    +"\t"+rank
                    +"\t"+ut_name
                );
            }
            // -1 is the default that NamedIdRetrieval keeps when no row matched.
            if (ut_id == -1 ){
                // not found by name.
                this.err.println(
                    "[ERROR] Unknown Name:\t"+name
                );
                // errorCode only rises. A run that meets both an unknown name and a non-scientific
                // name ends with 99.
                if ( this.errorCode < ERROR_UNKNOWN_ORGANISM ){
                    this.errorCode =ERROR_UNKNOWN_ORGANISM;
                }
            }else if ( ! SCI_NAME.equals(ut_type) ){
                // not a scientific name.
                this.err.println(
                    "[ERROR] Not Scientific Name:\t"+name
                );
                // A later non-scientific name never lowers an earlier 99 to 98. The type check is
                // an exact, case-sensitive match against SCI_NAME.
                if ( this.errorCode < ERROR_NOT_SCIENTIFIC ){
                    this.errorCode =ERROR_NOT_SCIENTIFIC;
                }
            }
        }
    }

    /**
     * adds the mutually exclusive mode options.
     */
    protected Options createOptions(){
        // The group makes -c, -r and -d mutually exclusive on the command line.
        OptionGroup groups =new OptionGroup();
        
        OptionBuilder.hasArg(false);
        OptionBuilder.withLongOpt("check_mode");
        OptionBuilder.withDescription("unknown organism checking mode");
        Option check =OptionBuilder.create('c');

        OptionBuilder.hasArg(false);
        OptionBuilder.withLongOpt("retrieve_mode");
        OptionBuilder.withDescription("ut_id retrieval mode");
        Option retrieve =OptionBuilder.create('r');

        OptionBuilder.hasArg(false);
        OptionBuilder.withLongOpt("detail mode");
        OptionBuilder.withDescription("anntation file detail checking mode");
        Option detail =OptionBuilder.create('d');

        groups.addOption(check);
        groups.addOption(retrieve);
        groups.addOption(detail);
        
        Options rv =super.createOptions();
        rv.addOptionGroup(groups);

        return rv;
    }


    /**
     * sets the mode from the command line.
     */
    protected void handleOptions(CommandLine opt) throws IllegalArgumentException{
        super.handleOptions(opt);
        // With none of these options given, the mode stays as constructed, which is RETRIEVE_MODE
        // for the default constructor.
        if (opt.hasOption('c')){
            this.mode =CHECK_MODE;
        }
        if (opt.hasOption('r')){
            this.mode =RETRIEVE_MODE;
        }
        if (opt.hasOption('d')){
            this.mode =DETAIL_MODE;
        }
    }


    /**
     * escape' to ''.
     * @param org organism name will be escape.
     * @return escaped name.
     */
    protected String escape4Sql(String org){
        // A quote has no special meaning in the regex, so "O'Brien" becomes "O''Brien".
        org =org.replaceAll("'", "''");
        return org;
    }
    
    /**
     * @param args command line arguments.
     */
    public static void main(String[] args){
        NamedIdRetriever main =new NamedIdRetriever();
        main.start(args);
    }
}
