/*
 * Network sequencer that fetches entries through TraceArchiveRetrieverFactory and lower-cases each
 * subsequence returned by seqNormal, whatever case the archive sends.
 */
package ddbj.tpa;

import ddbj.util.nuc.SequenceRetrieverFactory;

import tsunami.util.net.NetworkSequencer;

public class TraceArchiveSequencer
    extends NetworkSequencer {

    public TraceArchiveSequencer(){
	super();
    }

    @Override
    public SequenceRetrieverFactory createDefaultSequenceRetrieverFactory(){
        return new TraceArchiveRetrieverFactory();
    }

    @Override
    public String seqNormal(String entry_name, int index1, int index2) throws Exception{
	return super.seqNormal(entry_name, index1, index2).toLowerCase();
    }

}
