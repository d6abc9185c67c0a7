/*
 * Supplies a SequenceRetriever for an accession by fetching the entry from the default server's
 * ddbj database through GetEntry.
 */
package tsunami.util.net;

import ddbj.util.nuc.SequenceRetriever;
import ddbj.util.nuc.SequenceRetrieverFactory;
import ddbj.util.nuc.exception.QueryNotFoundException;

import java.io.IOException;

@Deprecated
public class GetEntryFactory implements SequenceRetrieverFactory {
	@Override
	public SequenceRetriever create(String accession) throws IOException, QueryNotFoundException {
		return new GetEntry(accession);
	}
}
