/*
 * Serves subsequences of FASTA entries held in memory, looked up by entry name in a copy of a
 * reader's dictionary; nothing is ever cached.
 */
package ddbj.tpa;

import ddbj.util.nuc.exception.QueryNotFoundException;
import ddbj.utilJDK1_1.nuc.PhantomSequencer;
import ddbj.utilJDK1_1.nuc.VariableSequencer;

import java.util.Hashtable;

public class TargetSequencer
    extends PhantomSequencer
    implements VariableSequencer {
    
    protected Hashtable dict = new Hashtable();
    
    /* CONSTRUCTORS */
    public TargetSequencer(TargetFastaReader reader){
	// The table is cloned here, so entries read into the reader after construction are not seen by
	// this sequencer.
	this.dict = (Hashtable)reader.getDictionary().clone();
    }
    
    /* METHODS */
    /**
     *  Clones sequence corresponding to specified entry name
     *  which resides between specified index
     *  from sequence database.
     */
    @Override
    public String seqNormal(String entry_name, int index1, int index2)
	throws Exception {
	String sequence = "";
	if(dict.containsKey(entry_name)) {
	    sequence = (String)dict.get(entry_name);
	    // Indexes are zero-based and the end is exclusive, e.g. "ACGTAC" with 1 and 4 gives "CGT".
	    sequence = sequence.substring(index1, index2);
	} else {
	    throw new QueryNotFoundException();
	}
	return sequence;
    }
    
    /**
     *  Does not cache.
     */
    @Override
    public void cache(String entry_name, String sequence) {
	return;
    }
    
}
