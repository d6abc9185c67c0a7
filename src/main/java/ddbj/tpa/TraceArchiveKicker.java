/*
 * Builds a request to a trace archive CGI and returns the CGI output as text through the inherited
 * kick. The CGI address comes from a service setting, with a built-in default when the setting is
 * absent.
 */
package ddbj.tpa;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 *  Delegates works to CGI with specified arguments
 *  and returns CGI output as String.
 *
 */
public class TraceArchiveKicker
    extends CGIKicker{
    
    /* CONSTANTS */
    public static final String
	KEY_CMD          = "cmd",
	CMD_RAW          = "raw",
	KEY_QUERY        = "query",
	QUERY_RETRIEVE   = "retrieve fasta ";
    
    /* METHODS */
    @Override
    protected String getDefaultCGI(){
	return ddbj.util.net.ServiceSettings.get("tracearchive.url", "http://www.ncbi.nlm.nih.gov/Traces/trace.cgi");
    }
    @Override
    public CGIArguments createArguments(){
	return new Arguments();
    }
    
    /* MAIN */
    public static void main(String args[])
	throws MalformedURLException, IOException {
	// This built-in accession is used when no command-line argument is given.
	String accno = "77018899";
	if(args.length > 0) accno = args[0];
	TraceArchiveKicker tak = new TraceArchiveKicker();
	Arguments args_obj = (Arguments)tak.createArguments();
	args_obj.setVal(accno);
	String cgi_output = tak.kick(args_obj);
	System.out.println(cgi_output);
    }
    
    public static class Arguments extends GeneralArguments {
	
	/**
	 * Sets a raw command and a query made of the retrieve prefix plus the accession, e.g. "123"
	 * gives "retrieve fasta 123".
	 */
	public void setVal(String accno){
	    set(KEY_CMD, CMD_RAW);
	    set(KEY_QUERY, QUERY_RETRIEVE + accno);
	}
	
    }
}
