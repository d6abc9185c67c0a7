/*
 * Checks one TPA fragment against a span of a primary entry. check fetches the primary span
 * through a NucleotideSequencer. It then either asks a remote bl2seq service, found through an RMI
 * ServiceAssigner, to align the two sequences, or formats a plain report when either sequence is
 * shorter than MINIMUM_LENGTH. The constructors set up both the sequencer and the assigner before
 * any check runs. Outcomes and failures come back in a Res object rather than as exceptions, and
 * unexpected failures also go to an optional ExceptionHandler.
 */
package ddbj.tpa;

import ddbj.util.nuc.exception.QueryNotFoundException;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import jp.co.torratia.hskbio.app.bl2seqserver.Bl2seqOptions;
import jp.co.torratia.hskbio.app.bl2seqserver.Bl2seqResult;
import jp.co.torratia.hskbio.app.bl2seqserver.Bl2seqService;
import jp.co.torratia.hskbio.app.bl2seqserver.Bl2seqServiceDescription;
import jp.co.torratia.hskbio.rmi.service2.ServiceAssigner;
import jp.co.torratia.hskbio.util.exception.ExceptionHandler;

import tsunami.util.net.NetworkSequencer;

/**
 * Performs sequence check based on blast.
 */
public class PrimaryCheckerEngine implements PrimaryChecker
{
	/**
	 * Both the TPA sequence and the primary sequence need at least this many bases for the remote
	 * alignment; a 10-base side goes to doFakeCheck instead.
	 */
	protected static final int MINIMUM_LENGTH = 11;

	ExceptionHandler exceptionHandler = null;

	/**
	 * Passed to the assigner on every real check to obtain a Bl2seqService, so a service is looked
	 * up per call rather than kept.
	 */
	Bl2seqServiceDescription servicePattern = new Bl2seqServiceDescription();

	ServiceAssigner assigner = null;
	NucleotideSequencer sequencer = null;

	/**
	 * Builds the network sequencer first and then binds the assigner; a bad URL or an unbound name
	 * propagates out of the constructor.
	 */
	public PrimaryCheckerEngine(String assingerUrl) throws MalformedURLException, NotBoundException, RemoteException
	{
		sequencer = createDefaultSequencer();
		connect(assingerUrl);
	}

	/**
	 * Uses sequences from the given reader as target sequences.
	 */
	public PrimaryCheckerEngine(String url, TargetFastaReader targetreader)
			throws MalformedURLException, NotBoundException, RemoteException
	{
		sequencer = new TargetSequencer(targetreader);
		connect(url);
	}

	protected NucleotideSequencer createDefaultSequencer()
	{
		NetworkSequencer sequencer = new NetworkSequencer();
		sequencer.setSequenceRetrieverFactory(new SmartSequenceRetrieverFactory());
		sequencer.setIgnoreSequenceError(false);
		return sequencer;
	}

	public void setSequencer(NucleotideSequencer sequencer)
	{
		this.sequencer = sequencer;
	}

	protected void connect(String assignerUrl) throws MalformedURLException, NotBoundException, RemoteException
	{
		// Resolves the RMI name once, and every later check reuses the assigner.
		assigner = (ServiceAssigner) Naming.lookup(assignerUrl);
	}

	protected Bl2seqOptions createDefaultOptions()
	{
		// A fresh option set is built for each real check, so a change here affects every
		// alignment.
		Bl2seqOptions options = new Bl2seqOptions();
		options.set("-F", "F");
		options.set("-S", "1");
		return options;
	}

	public PrimaryChecker.Result check(String acctype, String tpaSequence, String acc, int start, int end,
			boolean complement)
	{
		String accession = acc + "(" + start + "-" + end + ")";

		Res res = new Res();
		// Entries with the SRR prefix are never fetched; they return status 0 with an explanatory
		// result only.
		if (acc.startsWith("SRR")) {
			res.setStatus(0);
			res.setResult("SRA Entry can not check");
		} else {
			// Calculates span in 0-originated coordinates.
			int calcstart = start - 1;
			// Example: a primary span 5-10 is passed to the sequencer as 4 and 10.
			int calcend = (end - 1) + 1;

			try {
				String primary;
				if (complement) {
					primary = sequencer.seqComplement(acc, calcstart, calcend);
				} else {
					primary = sequencer.seqNormal(acc, calcstart, calcend);
				}

				// A primary made only of 'n' is treated like an out-of-range span, because this
				// throw lands in the span-length catch below.
				if (primary.startsWith("n")) {
					StringBuffer buf = new StringBuffer();
					int pri_len = primary.length();
					for (int i = 0; i < pri_len; i++) {
						buf.append('n');
					}
					String tmpstr = buf.toString();
					if (primary.equals(tmpstr)) {
						throw new StringIndexOutOfBoundsException();
					}
				}
				if (tpaSequence.length() >= MINIMUM_LENGTH && primary.length() >= MINIMUM_LENGTH) {
					doRealCheck(acctype, tpaSequence, accession, primary, res);
				} else {
					doFakeCheck(acctype, tpaSequence, accession, primary, res);
				}
			} catch (StringIndexOutOfBoundsException e) {
				// Reached both for a span past the primary's end and for the all-'n' case above.
				res.setError("Primary span (" + acc + " : " + start + "-" + end + ") exceeds primary sequence length.");
			} catch (QueryNotFoundException e) {
				res.setError("Primary entry " + acc + " wasn't found.");
			} catch (Exception e) {
				// Any other failure, such as a retrieval or RMI error, is stored with its text and
				// reported with an empty reason.
				res.setError("Error: An error was detected.\n" + e.toString());
				reportException("", e);
			}
		}
		return res;
	}

	protected void doRealCheck(String acctype, String tpaSequence, String accession, String primary, Res res)
	{
		try {
			// Interruption, RMI and I/O failures are caught here and stored in res; other
			// exceptions rise to the generic catch in check.
			Bl2seqService service = (Bl2seqService) assigner.lookup(servicePattern);
			Bl2seqOptions options = createDefaultOptions();
			// The query is labelled "# " plus acctype, and the primary is labelled with the
			// accession-and-span string built in check.
			Bl2seqResult bres = service.exec("# " + acctype, tpaSequence, accession, primary, options);

			res.setResult(bres.getStdout());
			res.setError(bres.getStderr());
			res.setStatus(bres.getStatus());
		} catch (InterruptedException e) {
			String reason = "Error: Server process was interrupted.";
			res.setError(reason);
			reportException(reason, e);
		} catch (RemoteException e) {
			String reason = "Error: A network problem was detected.";
			res.setError(reason + "\n" + e.toString());
			reportException(reason, e);
		} catch (IOException e) {
			String reason = "Error: An I/O problem was detected.";
			res.setError(reason + "\n" + e.toString());
			reportException(reason, e);
		}
	}

	/**
	 * Faking BLAST in the case of short sequence.
	 */
	protected void doFakeCheck(String acctype, String tpaSequence, String accession, String primary, Res res)
	{
		// Lays the text out like a BLAST report so it prints the same way, while error and status
		// keep their defaults. Example: acctype "X(1-4)" and tpaSequence "ACGT" give "Query=
		// X(1-4)", "(4 letters)" and "Query: 1  ACGT 4".
		String n = System.getProperty("line.separator");

		int lenTpa = tpaSequence.length();
		int lenPrim = primary.length();
		StringBuffer stdout = new StringBuffer();
		stdout.append("Query= ").append(acctype).append(n);
		stdout.append("         (").append(lenTpa).append(" letters)").append(n);
		stdout.append(n);
		stdout.append(">").append(accession).append(n);
		stdout.append("         Length = ").append(lenPrim).append(n);
		stdout.append(n);
		stdout.append("Query: 1  ").append(tpaSequence).append(" ").append(lenTpa).append(n);
		stdout.append(n);
		stdout.append("Sbjct: 1  ").append(primary).append(" ").append(lenPrim).append(n);

		res.setResult(stdout.toString());
	}

	protected void reportException(String reason, Throwable e)
	{
		// With no handler set, reports are dropped, but the message already placed in the Res is
		// still returned.
		if (exceptionHandler != null) exceptionHandler.exceptionRaised(reason, e);
	}

	public void setExceptionHandler(ExceptionHandler handler)
	{
		this.exceptionHandler = handler;
	}

	/*-----------------------------------------------------------------*/

	class Res implements PrimaryChecker.Result
	{
		/**
		 * These default to null, null and 0, and printResult prints only non-empty text and a
		 * non-zero status, so unset fields produce no output.
		 */
		String result;
		String error;
		int status;

		public String getResult()
		{
			return result;
		}

		public String getError()
		{
			return error;
		}

		public int getStatus()
		{
			return status;
		}

		public void setResult(String string)
		{
			result = string;
		}

		public void setError(String string)
		{
			error = string;
		}

		public void setStatus(int i)
		{
			status = i;
		}
	}
}
