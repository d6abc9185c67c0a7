/*
 * A command-line check that opens the annotation file given as "-a<path>" and/or the FASTA file
 * given as "-f<path>", closes each one, and prints the elapsed seconds and the heap in use, in
 * megabytes, before and after. Only construction is measured; for the annotation file that
 * includes prepare, but no entries are read. The readers get a null handler, so any error path
 * ends in a NullPointerException, which is caught and printed.
 */
package ddbj.wgs.format.io;

public class FileReaderTest {
	private static AnnotationFileReader annotationReader = null;
	private static FastaFileReader fastareader = null;
	private static String annFileName = null;
	private static String fastaFileName = null;

	public static void main(String[] args) {
		if (args.length==0) {
			System.out.println("[usage] java -jar ***.jar -a[annotationfile] -f[fastafile]");
			return;
		}
		// 引数の解析
		for (int i=0;i<args.length;i++) {
			// The path follows the flag with no space. A later flag of the same kind replaces an
			// earlier one, and other arguments are ignored.
			if (args[i].startsWith("-a")) {
				annFileName = args[i].substring(2);
			} else if (args[i].startsWith("-f")) {
				fastaFileName = args[i].substring(2);
			}
		}

		if (annFileName!=null) {
			try {
				final long begin= System.currentTimeMillis();
				// Used heap is total minus free memory, truncated to whole megabytes by integer
				// division.
				final String b = String.valueOf(
					  (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024L * 1024L)
				);
				System.out.println("used Memory : " + b + "Mbyte");

				annotationReader = new AnnotationFileReader(annFileName, null);
				annotationReader.close();

				// Each timestamp is truncated to whole seconds before subtracting. For example,
				// 1999 ms and 2001 ms give 2 - 1 = 1 second for a 2 ms interval.
				final double time = System.currentTimeMillis()/1000-begin/1000;
				final String used = String.valueOf(
					  (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024L * 1024L)
				);
				System.out.println("time(sec) : " + time);
				System.out.println("used Memory : " + used + "Mbyte");
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		if (fastaFileName!=null) {
			try {
				final long begin= System.currentTimeMillis();
				final String b = String.valueOf(
					  (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024L * 1024L)
				);
				System.out.println("used Memory : " + b + "Mbyte");

				fastareader = new FastaFileReader(fastaFileName, null);
				fastareader.close();

				final double time = System.currentTimeMillis()/1000-begin/1000;
				final String used = String.valueOf(
					  (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024L * 1024L)
				);
				System.out.println("time(sec) : " + time);
				System.out.println("used Memory : " + used + "Mbyte");
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		// Clears the static fields so the references do not outlive the run.
		annotationReader    = null;
		fastareader         = null;
		annFileName         = null;
		fastaFileName       = null;
	}
}
