/*
 * A NetworkSequencer whose default retriever factory fetches entries by version.
 */
package tsunami.util.net;

import ddbj.util.nuc.SequenceRetrieverFactory;

@Deprecated
public class GetVersionSequencer extends NetworkSequencer {
	@Override
	protected SequenceRetrieverFactory createDefaultSequenceRetrieverFactory(){
		return new GetVersionFactory();
	}
}
