package ddbj.tpa;

import ddbj.util.nuc.SequenceRetriever;
import ddbj.util.nuc.exception.QueryNotFoundException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.StringTokenizer;

/**
 *  Delegates works to TraceArchiveKicker,
 *  extracts sequence string,
 *  and keeps it with the specified name.
 *
 *  It throws QueryNotFoundException
 *  when the specified sequence was not found.
 */
public class TraceArchiveRetriever
    implements SequenceRetriever {
    
    /* INSTANCE VARIABLES */
    protected String name, sequence;
    
    /* CONSTRUCTORS */
    public TraceArchiveRetriever(String name)
	throws MalformedURLException,
	IOException,
	QueryNotFoundException {
	// Construction fetches over the network at once. A missing sequence makes the constructor
	// throw, so no instance exists without a sequence.
	this.name = name;
	retrieve();
    }
    
    /* METHODS */
    @Override
    public String getName(){
	return name;
    }
    @Override
    public String getSequence(){
	return sequence;
    }
    
    /**
     *  Cuts 2 characters header "TI".
     *
     *  @param header    may have 2 characters fixed header
     *  @return          header without the "TI" prefix
     */
    protected String cutHeader(String header){
	// The check is case-sensitive, so "ti123" is left unchanged. For example, "TI77018899" becomes
	// "77018899".
	if(header.startsWith("TI")){
	    return header.substring(2);
	}else{
	    return header;
	}
    }
    
    /**
     *  Invokes kicker and extract sequence.
     *
     */
    protected void retrieve()
	throws MalformedURLException,
	IOException,
	QueryNotFoundException {
	// This value is the trace number without its "TI" prefix, not a sequence. The name field keeps
	// the prefix, for reporting.
	String raw_seq = cutHeader(name);
	TraceArchiveKicker kicker = new TraceArchiveKicker();
	TraceArchiveKicker.Arguments args = (TraceArchiveKicker.Arguments)kicker.createArguments();
	args.setVal(raw_seq);
	sequence = extractSequence(kicker.kick(args));
    }
    
    /**
     *  Extracts sequence from given raw character sequence
     *  which may be CGI output.
     *
     *  It throws QueryNotFoundException
     *  when the retrieved sequence is empty.
     */
    protected String extractSequence(String raw)
	throws IOException,
	QueryNotFoundException {
	StringBuffer seq = new StringBuffer(raw.length());
	BufferedReader reader = new BufferedReader(new StringReader(raw));
	String first_line = reader.readLine();
	// The output must begin with a FASTA header line. Anything else, including empty output, is
	// treated as not found.
	if(first_line != null && first_line.startsWith(">")) {
	    String line = null;
	    while((line = reader.readLine()) != null){
		// Spaces inside lines are removed. Lines are concatenated with no newlines, so "ACG T"
		// followed by "TT" gives "ACGTTT".
		StringTokenizer st = new StringTokenizer(line, " ");
		while(st.hasMoreTokens()){
		    seq.append(st.nextToken());
		}
	    }
	    String seq_string = seq.toString();
	    // A header with no sequence lines also counts as not found.
	    if(seq_string.length() == 0){
		throw new QueryNotFoundException(name + " was not found.");
	    }
	    return seq_string;
	}else{
	    throw new QueryNotFoundException(name + " was not found.");
	}
    }
    
}
