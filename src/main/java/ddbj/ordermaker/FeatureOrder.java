/*
 * Sorts the features inside each entry of an annotation file, by location or by feature type
 * depending on the mode, and writes the entries out. The constructor opens the error writer, to a
 * file or to standard error. doRun then opens the reader and writer through RWPack, which sets
 * this object's annotReader and annotWriter fields, and sorts and prints the entries one at a
 * time. When doRun ends, the messages collected in the shared MessagePool are written out and the
 * error writer is closed, so one instance serves one run.
 */
package ddbj.ordermaker;

import ddbj.util.featuresort.FeatureSorter;
import ddbj.util.featuresort.OrderMakerFeatureComparator;
import ddbj.util.featuresort.OrderMakerLocationComparator;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.err.MessagePool;
import ddbj.wgs.format.io.AnnotationFileReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFeature;

public class FeatureOrder {
	public static final String MODE_LOCATION = "location";
	public static final String MODE_FEATURE = "feature";
	public static final String[] OrderModes = {MODE_LOCATION, MODE_FEATURE};
	private AnnotationFileReader annotReader = null;
	private PrintWriter annotWriter = null;
	private PrintWriter errorWriter = null;
	private String transMode = null;
	private String inFileName = null;
	private String outFileName = null;
	private MessagePool messager = null;

	public FeatureOrder(String inFileName, String outFileName, String errFileName, String transMode, MessagePool messager) throws IOException {
		this.inFileName = inFileName;
		this.outFileName = outFileName;
		this.messager = messager;
		try {
			if (null != errFileName) {
				this.errorWriter = new PrintWriter(new BufferedWriter(new FileWriter(errFileName)));
			} else {
				this.errorWriter = new PrintWriter(System.err);
			}
		} catch (IOException ioe) {
			// An error file that cannot be opened is recorded as fatal, and the IOException is
			// rethrown to the caller.
			messager.throwMessage(MessageHandler.FATAL_STATUS, ioe.getMessage());
			throw ioe;
		}
		this.transMode = transMode;
	}

	/**
	 * Returns true only for an exact match with an entry of OrderModes; null gives false.
	 */
	public boolean checkMode(String transMode) {
		if (null != transMode) {
			for (int i = 0; i < OrderModes.length; i++) {
				if (true == transMode.equals(OrderModes[i])) {
					return true;
				}
			}
		}
		return false;
	}
	
	protected PrintWriter getErrorWriter() {
		return errorWriter;
	}

	protected void doRun() throws FileNotFoundException, IOException, Exception {

		try {
			// opens annotReader and annotWriter as a side effect
			new RWPack(inFileName, outFileName, messager);

			ExcelEntry entry = null;
			while (null != (entry = annotReader.nextEntry())) {
				entry.identity();
				Vector<ExcelFeature> tmpFeatures = new Vector<ExcelFeature>();
				// Features are moved out by repeatedly taking index 0, which keeps their order and
				// leaves the entry empty for the sorted re-add below.
				while (0 != entry.size()) {
					tmpFeatures.add(entry.featureAt(0));
					entry.removeFeature(0);
				}

				FeatureSorter sorter = new FeatureSorter();
				if (true == transMode.equals(MODE_LOCATION)) {
					sorter.setComparator(new OrderMakerLocationComparator());
				} else if (true == transMode.equals(MODE_FEATURE)) {
					sorter.setComparator(new OrderMakerFeatureComparator());
				} else {
					// Reached only when the mode was not checked beforehand with checkMode.
					throw new IOException("invalid mode isn't checked!!");
				}
				sorter.sort(tmpFeatures);
				while (0 != tmpFeatures.size()) {
					entry.addFeature(tmpFeatures.get(0));
					tmpFeatures.remove(0);
				}
				entry.print(annotWriter);
			}

			if (null != annotWriter) {
				annotWriter.flush();
				annotWriter.close();
			}
			if (null != annotReader) {
				annotReader.close();
			}
		} catch (FileNotFoundException fne) {
			messager.throwMessage(MessageHandler.ERROR_STATUS, fne.getMessage());
			throw fne;
		} catch (IOException ioe) {
			messager.throwMessage(MessageHandler.FATAL_STATUS, ioe.getMessage());
			throw ioe;
		} catch (Exception e) {
			messager.throwMessage(MessageHandler.FATAL_STATUS, e);
			throw e;
		} finally {
			// Runs on success and on failure, so the messages are written out and the pool is
			// cleared in every case.
			messager.dumpMessage(errorWriter);
			errorWriter.flush();
			messager.clear();
			if (null != errorWriter) {
				errorWriter.close();
			}
		}
	}

	private class RWPack {
		private IOFiles annotPack = null;
		public RWPack(
			String inFileName,
			String outFileName,
			MessageHandler handler) throws IOException, FileNotFoundException {
			annotPack = new IOFiles(inFileName, outFileName);
			if (null != annotPack.infile) {
				annotReader = new AnnotationFileReader(
					annotPack.infile,
					handler,
					2);
			}
			if (null != annotPack.outfile) {
				// When no output file is named, the entries go to standard output.
				annotWriter = new PrintWriter(new BufferedWriter(new FileWriter(annotPack.outfile)));
			} else {
				annotWriter = new PrintWriter(System.out);
			}
		}
	}

	private class IOFiles {
		File infile = null;
		File outfile = null;

		public IOFiles(String inFileName, String outFileName) throws FileNotFoundException, IOException {
			if (null != inFileName) {
				infile = new File(inFileName);
				// A missing input file is reported before any output file is created.
				if (false == infile.exists()) {
					throw new FileNotFoundException("\"" + inFileName + "\" is not found.");
				}
			}
			if (null != outFileName) {
				outfile = new File(outFileName);
			}
		}
	}
}
