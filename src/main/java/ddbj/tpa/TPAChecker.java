/*
 * Command-line driver that checks TPA entries against their primary entries. init first parses the
 * arguments into Job records and then builds a PrimaryCheckerEngine. run then reads each job's
 * entries, either from an annotation file with its FASTA or from a flat file. For each primary of
 * an entry, runEntry cuts the TPA span out of the TPA sequence, hands it to the checker with the
 * primary span and prints the Result. main calls init and run in that order and turns each failure
 * class into its own exit status.
 */
package ddbj.tpa;

import ddbj.utilJDK1_1.nuc.BasicSequencer;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Vector;

import jp.co.torratia.hskbio.io.WriterSwitcher;
import jp.co.torratia.hskbio.util.exception.ExceptionHandler;
import jp.co.torratia.hskbio.util.exception.StderrExceptionHandler;

import tsunami.util.net.GetVersionSequencer;
import tsunami.util.net.NetworkSequencer;

public class TPAChecker
{
	public static final String MYSELF = "primaryChecker";
	public static final String VERSION = "2.11";

	/**
	 * Exit statuses returned by main, with 0 on success.
	 */
	public static final int ERR_NOTHING = 0;
	public static final int ERR_INVALID_ARGUMENT = 1;
	public static final int ERR_INVALID_URL = 2;
	public static final int ERR_SERVER_NOT_FOUND = 3;
	public static final int ERR_COMMUNICATION = 4;
	public static final int ERR_FILE_NOT_FOUND = 5;
	public static final int ERR_IO_FAILURE = 6;
	public static final int ERR_FILE_FORMAT = 7;
	public static final int ERR_UNEXPECTED = 99;

	/**
	 * Marker stored by -O; initOptions compares the result specifier with it to derive one result
	 * file per input.
	 */
	static final String SMART_OUTPUT = "";

	/**
	 * Read from the tpa.assigner setting with a fallback, used as the Options default and shown in
	 * the help text.
	 */
	static final String DEFAULT_ASSIGNER = ddbj.util.net.ServiceSettings.get("tpa.assigner", "rmi://assigner.example:51000/ServiceAssigner");

	/**
	 * initChecker hands this same handler to the engine, so engine failures and runEntry failures
	 * are reported in one place.
	 */
	protected ExceptionHandler exceptionHandler = new StderrExceptionHandler();
	protected PrimaryChecker checker = null;

	public TPAChecker()
	{
	}

	/**
	 * Callers pre-increment i, so the value is consumed and the loop skips past it. An option at
	 * the end of args throws; for example, "-x" alone gives "No value given for option -x."
	 */
	protected String getValue(String[] args, int i, String curopt) throws IllegalArgumentException
	{
		if (i < args.length) {
			return args[i];
		} else {
			throw new IllegalArgumentException("No value given for option " + curopt + ".");
		}
	}

	/**
	 * Drops only the last extension, so "test.ann" gives "test". A name whose only period is its
	 * first character, such as ".ann", is kept whole.
	 */
	protected String getFilenameBody(String filename)
	{
		int period = filename.lastIndexOf(".");
		if (period > 0) {
			return filename.substring(0, period);
		} else {
			return filename;
		}
	}

	protected static void version(PrintStream out)
	{
		out.println(MYSELF + " version " + VERSION);
	}

	protected static void help(PrintStream out)
	{
		version(out);
		out
				.println("Usage: primaryChecker.sh [-x annotation] [-s fasta] [-t blast target fasta] [-f flatfile] [-o output] [-X] [-F] [-T] [-O] [-h] [-v] [-A URL_of_assigner]");
		out.println("  -x : annotation file as input.");
		out.println("  -s : fasta file as input.");
		out.println("  -t : fasta file for check allignment as input.");
		out.println("  -f : flat file as input.");
		out.println("  -o : result file as output.");
		out.println("  -X : all arguments at the right on this option are recognized as annotation file.");
		out.println("  -F : all arguments at the right on this option are recognized as flat file.");
		out.println("  -T : all arguments at the right on this option are recognized as fasta file for check alignment.");
		out.println("  -O : results are written in files those names are derived from input filenames.");
		out.println("  -h : print help message on stdout.");
		out.println("  -v : print version number.");
		out.println("  -A : URL to connect service assigner server.");
		out.println("  When -x is given and -s is not, fasta file name is automatically created (xxx.ann --> xxx.fasta)");
		out.println("  When -s is specified, it must match with -x in order.");
		out.println("  Default value of -A: '" + DEFAULT_ASSIGNER + "'.");
		out.println("  Examples:");
		out.println("    primaryChecker.sh -x test.ann -s fasta.txt");
		out.println("    primaryChecker.sh -x test.ann -o test.result");
		out.println("    primaryChecker.sh -x test.ann -s fasta.txt -t target.fasta");
		out.println("    primaryChecker.sh -O -F *.ff");
		out.println("    primaryChecker.sh -f test0.ff -X test1.ann test2.ann test3.ann");
		out.println("    primaryChecker.sh -f test0.ff -T target1.fasta target2.fasta target3.fasta");
	}

	protected void initOptions(String[] args, Options opt) throws IllegalArgumentException
	{
		if (args.length == 0) {
			throw new IllegalArgumentException("No argument.");
		}

		Vector fastaOption = new Vector();
		String resultSpecifier = null;

		for (int i = 0; i < args.length; i++) {
			String curopt = args[i];

			if (curopt.equals("-x")) {
				Job job = new Job();
				job.annotationFile = getValue(args, ++i, curopt);
				opt.jobs.add(job);
			} else if (curopt.equals("-s")) {
				fastaOption.add(getValue(args, ++i, curopt));
			} else if (curopt.equals("-f")) {
				Job job = new Job();
				job.flatFile = getValue(args, ++i, curopt);
				opt.jobs.add(job);
			} else if (curopt.equals("-t")) {
				opt.targetfiles.add(getValue(args, ++i, curopt));
			} else if (curopt.equals("-o")) {
				resultSpecifier = getValue(args, ++i, curopt);
			} else if (curopt.equals("-X")) {
				// -X, -F and -T consume every remaining argument, so any option written after them
				// is read as a file name.
				while ((i + 1) < args.length) {
					Job job = new Job();
					job.annotationFile = getValue(args, ++i, curopt);
					opt.jobs.add(job);
				}
			} else if (curopt.equals("-F")) {
				while ((i + 1) < args.length) {
					Job job = new Job();
					job.flatFile = getValue(args, ++i, curopt);
					opt.jobs.add(job);
				}
			} else if (curopt.equals("-T")) {
				while ((i + 1) < args.length) {
					opt.targetfiles.add(getValue(args, ++i, curopt));
				}
			} else if (curopt.equals("-O")) {
				// -o and -O share one specifier, so whichever comes last applies to all jobs.
				resultSpecifier = SMART_OUTPUT;
			} else if (curopt.equals("-h")) {
				// -h and -v exit at once, before any later arguments are checked.
				help(System.out);
				System.exit(0);
			} else if (curopt.equals("-v")) {
				version(System.out);
				System.exit(0);
			} else if (curopt.equals("-A")) {
				opt.assigner = getValue(args, ++i, curopt);
			} else {
				throw new IllegalArgumentException("Unknown option: " + curopt);
			}
		}

		//
		//fasta options handling.
		//

		if (fastaOption.size() > 0) {
			// -s values are matched in order to annotation jobs only, skipping flat-file jobs. For
			// example, "-f a.ff -x b.ann -s b.fa" gives b.ann the FASTA b.fa. The number of -s
			// values must equal the number of -x jobs exactly.
			Iterator iter = fastaOption.iterator();

			for (Iterator entries = opt.jobs.iterator(); entries.hasNext();) {
				Job job = (Job) entries.next();
				if (job.annotationFile != null) {
					if (iter.hasNext()) {
						job.fastaFile = (String) iter.next();
						// Removing each consumed value lets the size check below detect leftovers.
						iter.remove();
					} else {
						throw new IllegalArgumentException("Not enough number of -s options are given.");
					}
				}
			}
			if (fastaOption.size() > 0) {
				throw new IllegalArgumentException("Too many -s options are specified.");
			}
		}
		//
		//Supplies fasta file in the case of smart mode.
		//
		for (Iterator iter = opt.jobs.iterator(); iter.hasNext();) {
			Job job = (Job) iter.next();
			//
			//Determines fasta file.
			//
			String bodyname = null;
			// Without -s, the FASTA name comes from the annotation name, so "xxx.ann" becomes
			// "xxx.fasta".
			if (job.annotationFile != null) {
				bodyname = getFilenameBody(job.annotationFile);
				if (job.fastaFile == null) {
					job.fastaFile = bodyname + ".fasta";
				}
			} else {
				bodyname = getFilenameBody(job.flatFile);
			}

			//
			//Determines result file.
			//
			if (resultSpecifier != null) {
				// With -O, "run1.ff" gets "run1.result"; with -o, every job gets the same given
				// file. With neither, resultFile stays null and run writes to stdout.
				if (resultSpecifier.equals(SMART_OUTPUT)) {
					job.resultFile = bodyname + ".result";
				} else {
					job.resultFile = resultSpecifier;
				}
			}
		}
	}

	protected void initChecker(Options opt) throws MalformedURLException, NotBoundException, RemoteException,
			FileNotFoundException, IOException
	{
		PrimaryCheckerEngine ckr;
		// Target FASTA files are read fully up front and then serve primary spans in place of
		// network retrieval.
		if (opt.targetfiles.size() > 0) {
			TargetFastaReader reader = new TargetFastaReader();
			reader.readWhole(opt.targetfiles);
			ckr = new PrimaryCheckerEngine(opt.assigner, reader);
		} else {
			ckr = new PrimaryCheckerEngine(opt.assigner);
		}
		ckr.setExceptionHandler(exceptionHandler);
		this.checker = ckr;
	}

	protected TPAInfo.EntrySource prepareFlatfileData(String ff) throws FileNotFoundException, IOException,
			ParseException
	{
		return new FFReader(new FileReader(ff));
	}

	protected TPAInfo.EntrySource prepareAnnotationData(String annotation, String fasta, PrintWriter out)
			throws FileNotFoundException, IOException, ParseException
	{

		AnnotReader reader = new AnnotReader(annotation, fasta);
		// Reader messages are written to the job's output before any entry is checked.
		if (reader.getMessageCount() > 0) {
			reader.getMessages(out);
		}
		return reader;
	}

	public Options init(String[] args) throws IllegalArgumentException, IOException, MalformedURLException,
			NotBoundException, RemoteException, ParseException
	{
		Options opt = new Options();
		initOptions(args, opt);
		initChecker(opt);
		return opt;
	}

	public void run(Options opt) throws IOException, ParseException
	{
		WriterSwitcher switcher = new WriterSwitcher();
		// initOptions sets resultFile for every job or for none, so output goes either all to
		// stdout or job by job into result files.
		PrintWriter out = new PrintWriter(new BufferedWriter(switcher.openSystemOut()));

		for (int i = 0; i < opt.jobs.size(); i++) {
			Job job = (Job) opt.jobs.get(i);

			if (job.resultFile != null) {
				out = new PrintWriter(new BufferedWriter(switcher.open(job.resultFile)));
			}

			TPAInfo.EntrySource tpaEntrySource;
			if (job.annotationFile != null) {
				tpaEntrySource = prepareAnnotationData(job.annotationFile, job.fastaFile, out);
			} else {
				tpaEntrySource = prepareFlatfileData(job.flatFile);
			}

			// Try to read the first Entry.
			TPAInfo.Entry tmpEntry = tpaEntrySource.nextEntry();

			// Iterate over all "annotation entries"
			while (tmpEntry != null) {

				// Process the current entry
				runEntry(tmpEntry, out);

				// Read the next entry.
				tmpEntry = tpaEntrySource.nextEntry();

			}
			// Writes this job's buffered output before the next job starts.
			out.flush();
		}
	}

	/**
	 * Version 0 means unversioned: ("AB1", 2) gives "AB1.2", and ("AB1", 0) gives "AB1".
	 */
	protected String getSequenceName(String acc, int version)
	{
		if (version > 0) {
			return acc + "." + version;
		} else {
			return acc;
		}
	}

	protected NucleotideSequencer createSequencer(String name, int version, String sequence)
	{
		// The query name must match what runEntry later passes to seqNormal, because a
		// BasicSequencer is built for exactly that name.
		String query = getSequenceName(name, version);

		// Order matters: a sequence carried in the entry wins over any lookup, then come
		// trace-archive names, then versioned accessions.
		if (sequence != null) {
			return new BasicSequencer(query, sequence);
		} else if (name.startsWith("TI")) {
			return new TraceArchiveSequencer();
		} else if (version > 0) {
			return new GetVersionSequencer();
		} else {
			return new NetworkSequencer();
		}
	}

	protected String getFragmentName(String acc, int start, int end)
	{
		return acc + "(" + start + "-" + end + ")";
	}

	public void runEntry(TPAInfo.Entry entry, PrintWriter out)
	{
		try {
			String acc = entry.getIdentifier().getName();
			int version = entry.getIdentifier().getVersion();

			NucleotideSequencer sequencer = createSequencer(acc, version, entry.getSequence());
			String tpaAcc = getSequenceName(acc, version);

			for (int j = 0; j < entry.getPrimaries().length; j++) {
				TPAInfo.Primary prim = entry.getPrimaries()[j];
				int start = prim.getTpaSpan().getStart();
				int end = prim.getTpaSpan().getEnd();

				try {
					String primAcc = getSequenceName(prim.getIdentifier().getName(), prim.getIdentifier()
							.getVersion());
					int spanStart = prim.getSpan().getStart();
					int spanEnd = prim.getSpan().getEnd();
					boolean complement = prim.getComplementary();

					// 0-0 is what parseSpan stores for "not_available".
					if (spanStart == 0 && spanEnd == 0) {
						out.println("Primary span is not available.");
					} else {
						// Converts the 1-based TPA span the same way check converts the primary
						// span, so span 3-8 is requested as 2 and 8.
						String tpaAccNum = sequencer.seqNormal(tpaAcc, start - 1, (end - 1) + 1);

						String tpaAccVer = getFragmentName(tpaAcc, start, end);

						// The label, such as "AB1.2(3-8)", and the subsequence go to the checker,
						// which stores its own failures inside the Result.
						PrimaryChecker.Result res = checker.check(tpaAccVer, tpaAccNum, primAcc, spanStart, spanEnd,
								complement);

						printResult(res, out);
					}
				} catch (StringIndexOutOfBoundsException e) {
					// Only this primary is skipped, and the loop goes on with the next one.
					out.println("TPA span (" + start + "-" + end + ") exceeds TPA sequence length.");
				}
			}
		} catch (Exception e) {
			// Any other failure, including one while building the sequencer, abandons the rest of
			// this entry, and run moves on to the next entry.
			exceptionHandler.exceptionRaised("Failed to get TPA sequence.", e);
		}
	}

	protected void printResult(PrimaryChecker.Result res, PrintWriter out)
	{
		String result = res.getResult();
		String error = res.getError();
		int status = res.getStatus();
		// Prints the error, then the result, then any non-zero status, skipping empty parts, and
		// flushes once per primary.
		if ((error != null) && (error.length() > 0)) {
			out.println(error);
		}
		if ((result != null) && (result.length() > 0)) {
			out.println(result);
		}
		if (status != 0) {
			out.println("Abnormal return status: " + status);
		}
		out.flush();
	}

	/*----------------------------------------------------------*/

	public static void main(String[] args)
	{
		// init must finish before run, and any exception from either is mapped to an exit status
		// below.
		try {
			TPAChecker tpaCheck = new TPAChecker();
			Options opt = tpaCheck.init(args);
			tpaCheck.run(opt);

			System.exit(0);
		} catch (IllegalArgumentException e) {
			System.err.println("Invalid argument:");
			System.err.println("  " + e.getMessage());
			help(System.err);
			System.exit(ERR_INVALID_ARGUMENT);
		} catch (MalformedURLException e) {
			System.err.println("Invalid URL format.");
			System.err.println(e.toString());
			System.exit(ERR_INVALID_URL);
		} catch (NotBoundException e) {
			System.err.println("Service assigner server was not found.");
			System.err.println(e.toString());
			System.exit(ERR_SERVER_NOT_FOUND);
		} catch (RemoteException e) {
			System.err.println("Communication error has been detected.");
			System.err.println(e.toString());
			System.exit(ERR_COMMUNICATION);
		} catch (FileNotFoundException e) {
			// MalformedURLException, RemoteException and FileNotFoundException are all IOException
			// subclasses, so they must be caught before IOException. Reordering the catches would
			// send them to the general I/O exit code.
			System.err.println("File not found: " + e.toString());
			System.exit(ERR_FILE_NOT_FOUND);
		} catch (IOException e) {
			System.err.println("I/O error has been detected.");
			System.err.println(e.toString());
			System.exit(ERR_IO_FAILURE);
		} catch (ParseException e) {
			System.err.println("Input file format error.");
			System.err.println(e.toString());
			System.exit(ERR_FILE_FORMAT);
		} catch (Throwable e) {
			System.err.println("!! Unexpected error was detected.");
			System.err.println("!! Please send following information to developers:");
			e.printStackTrace(System.err);
			System.exit(ERR_UNEXPECTED);
		}
	}

	/*--------------------------------------------------------------------*/

	class Job
	{
		/**
		 * initOptions fills either annotationFile (with fastaFile) or flatFile, and a null
		 * resultFile means stdout.
		 */
		public String annotationFile = null;
		public String fastaFile = null;
		public String flatFile = null;
		public String resultFile = null;
	}

	class Options
	{
		/**
		 * Holds Job objects in command-line order, while targetfiles holds FASTA file names from
		 * -t and -T.
		 */
		public Vector jobs = new Vector();
		public String assigner = DEFAULT_ASSIGNER;
		public Vector targetfiles = new Vector();
	}
}
