/*
 * Supplies a SequenceRetriever for an identifier by fetching it as a GetVersion, so the retriever
 * is named by its version.
 */
package tsunami.util.net;

import ddbj.util.nuc.SequenceRetriever;
import ddbj.util.nuc.SequenceRetrieverFactory;
import ddbj.util.nuc.exception.QueryNotFoundException;

import java.io.IOException;

@Deprecated
public class GetVersionFactory implements SequenceRetrieverFactory {
	@Override
	public SequenceRetriever create(String accession) throws IOException, QueryNotFoundException {
		return new GetVersion(accession);
	}
}
