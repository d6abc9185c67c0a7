/*
 * Splits a combined mail file into per-message files with a three-state line reader. Each @@MLID
 * line opens <id>.mail, which receives the header lines up to @@BODY, and <id>.body, which
 * receives the lines up to the /@@/ terminator. Lines outside a message block are skipped, and a
 * read or open error prints its message and returns 8.
 */
package ddbj.djmail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class MakeMail extends DjMailApp {

	public MakeMail(String file) {
		super(file);
	}

	@Override
	public int exec() {
		String line = null;

		// switches is 0 while looking for @@MLID, 1 while copying header lines to .mail, and 2
		// while copying body lines to .body.
		int switches = 0;
		PrintWriter outfile = null;
		PrintWriter bodyfile = null;

		int retValue = RC_OK;
		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(new File(file)));
			while ((line = br.readLine()) != null) {
				switch (switches) {
				case 0:
					if (line.startsWith(TAG_ID)) {
						// For example "@@MLID 42" gives the files 42.mail and 42.body, and the
						// @@MLID line itself goes into 42.mail.
						String filename = line.substring(TAG_ID.length()).trim();
						outfile = new PrintWriter(new File(filename + ".mail"));
						bodyfile = new PrintWriter(new File(filename + ".body"));
						outfile.println(line);
						switches = 1;
					}
					break;
				case 1:
					// The @@BODY line is written to neither file, and closing here flushes the
					// finished header file.
					if (line.startsWith(TAG_BODY)) {
						outfile.close();
						switches = 2;
					} else {
						outfile.println(line);
					}
					break;
				case 2:
					// The terminator line is dropped too, and the state returns to scanning for
					// the next @@MLID.
					if (line.startsWith(TAG_TERM)) {
						bodyfile.close();
						switches = 0;
					} else {
						bodyfile.println(line);
					}
				}
			}

		} catch (FileNotFoundException ex) {
			System.out.println(ex.getMessage());
			retValue = RC_NG;
		} catch (IOException ex) {
			System.out.println(ex.getMessage());
			retValue = RC_NG;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ex) {
				}
			}
		}
		return retValue;
	}

}
