/*
 * Serves subsequences by name from an in-memory name-to-sequence table, fetching missing sequences
 * through a SequenceRetrieverFactory and caching them. When no sequence is obtained, or the
 * requested end passes its length, the PhantomSequencer base answers instead. Subclasses pick the
 * default factory by overriding createDefaultSequenceRetrieverFactory.
 */
package tsunami.util.net;

import ddbj.tpa.SmartSequenceRetrieverFactory;
import ddbj.util.nuc.SequenceRetriever;
import ddbj.util.nuc.SequenceRetrieverFactory;
import ddbj.utilJDK1_1.nuc.PhantomSequencer;
import ddbj.utilJDK1_1.nuc.VariableSequencer;

import java.util.Hashtable;

public class NetworkSequencer extends PhantomSequencer implements VariableSequencer {
    protected Hashtable dict = new Hashtable();
    protected boolean ignoreSequenceError = true; // 最初はtrue
    /**
     * This initializer calls the overridable factory method, so a subclass override runs before
     * that subclass's own fields are set.
     */
    protected SequenceRetrieverFactory retrieverFactory = createDefaultSequenceRetrieverFactory();
    public NetworkSequencer() {
	super();
    }
    public NetworkSequencer( String name, String seq ){
	super();
	dict.put( name, seq );
    }
    public NetworkSequencer( SequenceRetriever retriever ) {
	this( retriever.getName(), retriever.getSequence() );
    }
    public NetworkSequencer( SequenceRetriever retrievers[] ) {
	for( int i = 0; i < retrievers.length; i++ )
	    dict.put( retrievers[i].getName(), retrievers[i].getSequence() );
    }

    protected SequenceRetrieverFactory createDefaultSequenceRetrieverFactory() {
	return new SmartSequenceRetrieverFactory();
    }

    public void setSequenceRetrieverFactory(SequenceRetrieverFactory factory) {
	retrieverFactory = factory;
    }

    public void setIgnoreSequenceError(boolean val) {
	ignoreSequenceError = val;
    }

    public boolean isIgnoreSequeceError() {
	return ignoreSequenceError;
    }

    @Override
    public String seqNormal(String name, int begin, int end) throws Exception {
	String seq = (String)dict.get( name );
	if( seq == null ){
	    try{
		SequenceRetriever retriever = retrieverFactory.create(name);
		// A fetched sequence is used only when the retriever reports the name that was asked for;
		// otherwise nothing is cached and the base class answers.
		if(retriever.getName().equals(name))
		    seq = retriever.getSequence();
	    }
	    catch(Exception e) {
		// With ignoreSequenceError set, as it is at start, fetch failures fall through to the base
		// class instead of being thrown.
		if(! ignoreSequenceError)
		    throw e;
	    }
	    if( seq != null ) { dict.put( name, seq ); }
	}
	// begin and end are substring indices into the sequence: for a 10-base sequence, end 12 goes
	// to the base class, while begin 2 and end 5 return 3 bases.
	return seq == null || end > seq.length() ?
	    super.seqNormal(name, begin, end ) : seq.substring( begin, end );
    }
    @Override
    public void cache( String name, String seq ) {
	if( dict.containsKey( name ) ){
	    dict.remove( name );
	}
	dict.put( name, seq );
    }
}
