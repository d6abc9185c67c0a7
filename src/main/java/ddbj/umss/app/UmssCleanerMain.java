/*
 * Runs the cleaner from CleanerApplication, changing only how temporary and final file names are
 * chosen: both use only the base name of the given path and live in the current working directory.
 * createTmpFilename makes a unique temporary name, and renameFile later replaces the final file
 * with it.
 */
package ddbj.umss.app;

import ddbj.cleaner.app.CleanerApplication;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * UmssCleanerMain.
 */
public class UmssCleanerMain extends CleanerApplication {
	private final String TMPFILEEXT = ".tmp";

	/*
	 * (非 Javadoc)
	 * @see ddbj.cleaner.app.CleanerApplication#renameFile(java.lang.String, java.lang.String)
	 */
	@Override
	protected String renameFile(String tmpPath, String orgPath) throws IOException {
		String filename = getFilename(orgPath);
		File tmp = new File(tmpPath);
		File org = new File(filename);
		if(org.exists()){
			if(! org.delete()) {
				throw new IOException(filename + " is enable to delete.");
			}
		}

		tmp.renameTo(org);
		// The base name is returned, which is where the result now lives relative to the working
		// directory.
		return filename;
	}

	/*
	 * (非 Javadoc)
	 * @see ddbj.cleaner.app.CleanerApplication#createTmpFilename(java.lang.String)
	 */
	@Override
	protected String createTmpFilename(String path){
		String filename = getFilename(path);
		long mmSecond = new Date().getTime();
		return "./" + filename + String.valueOf(mmSecond) + TMPFILEEXT;
	}

	private String getFilename(String path) {
		return new File(path).getName();
	}

	public static void main(String[] args) {
		new UmssCleanerMain().start(args);
	}

}
