/*
 * Creates the sequence retriever for an accession and chooses it by the accession's prefix;
 * PrimaryCheckerEngine installs this factory in its default network sequencer.
 */
package ddbj.tpa;

import ddbj.util.nuc.GetEntrySequenceRetriever;
import ddbj.util.nuc.SequenceRetriever;
import ddbj.util.nuc.SequenceRetrieverFactory;
import ddbj.util.nuc.exception.QueryNotFoundException;

import java.io.IOException;
import java.text.ParseException;

/**
 * Sequence retriever which chooses most appropriate retriever from a given accession.
 *
 */
public class SmartSequenceRetrieverFactory implements SequenceRetrieverFactory
{
	protected boolean isVersioned(String acc)
	{
		int period = acc.lastIndexOf(".");
		if (period > 0) {
			boolean flag = true;
			for (int i = period + 1; i < acc.length() && flag; i++) {
				flag = Character.isDigit(acc.charAt(i));
			}
			return flag;
		} else {
			return false;
		}
	}

	public SequenceRetriever create(String accession) throws IOException, QueryNotFoundException, ParseException
	{
		// Accessions starting with TI go to the trace archive retriever; every other accession,
		// versioned or not, uses GetEntrySequenceRetriever.
		if (accession.startsWith("TI")) {
			return new TraceArchiveRetriever(accession);
		} else {
			return new GetEntrySequenceRetriever(accession);
		}
	}
}
