/*
 * Hands out a new TraceArchiveRetriever for each name. That constructor fetches the sequence at
 * once, so each create call queries the archive and may throw QueryNotFoundException.
 */
package ddbj.tpa;

import ddbj.util.nuc.SequenceRetriever;
import ddbj.util.nuc.SequenceRetrieverFactory;
import ddbj.util.nuc.exception.QueryNotFoundException;

import java.io.IOException;

/**
 *  Can produce an instance of TraceArchiveRetriever every call.
 */
public class TraceArchiveRetrieverFactory
    implements SequenceRetrieverFactory {
    
    /* METHODS */
    @Override
    public SequenceRetriever create(String sequence_name)
	throws IOException, QueryNotFoundException {
	return new TraceArchiveRetriever(sequence_name);
    }
    
}
