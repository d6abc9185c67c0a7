/*
 * Shows JFileChooser dialogs to load a text file into a JTextComponent, to open one and return a
 * reader, or to save text under the chosen path plus a suffix picked by the extension code. The
 * filter, title, default file name and extension code are kept on the instance and applied to each
 * new chooser. Success shows a message dialog. An I/O failure is sent to AppBase's static error
 * log, which is dumped and cleared, and the user sees an error dialog with the exception text.
 */
package tsunami.util;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import tsunami.util.base.AppBase;

/**
 * Loads and saves text files through file chooser dialogs.
 */
public class TextFileUtility {

	/* Parent component for dialogs */
	private Component parent = null;

	/**
	 * Applied to each chooser only when non-null.
	 */
	private FileFilter fileFilter = null;

	private String title = null;
	
	/**
	 * Preselected only in the save dialog.
	 */
	private String filename = null;

	/**
	 * Code read by getFileExtension; the default 0 gives ".txt".
	 */
	private int extension = 0;

	/**
	 * File Format 0 simple text
	 */
	public static final int SIMPLE_TEXT_FILE_FORMAT    = 0;
	/**
	 * File Format 1 for Annotation File
	 */
	public static final int ANNOTAION_FILE_FORMAT      = 1;
	/**
	 * File Format 2 for Fasta File
	 */
	public static final int FASTA_FILE_FORMAT          = 2;
	/**
	 * File Format 3 for FlatFile File
	 */
	public static final int FLAT_FILE_FORMAT           = 3;


	/**
	 * Constructer
	 *
	 * @param prt parent component
	 */
	public TextFileUtility(Component prt) {
		this(prt, null);
	}

	/**
	 * Constructer
	 *
	 * @param prt parent component
	 * @param str dialog title
	 */
	public TextFileUtility(Component prt, String str) {
		parent = prt;
		this.title = str;
	}

	/**
	 * Set file filter (for JFileChooser) ....
	 */
	public final void setFileFilter(FileFilter filter) {
		fileFilter = filter;
	}

	/**
	 * Set file name (default) ....
	 */
	public final void setFileName(String filename) {
		this.filename = filename;
	}

	/**
	 * Set file extension ....
	 * 0 txt
	 * 1 _ann.txt
	 * 2 _fasta.txt
	 * 3 _ff.txt
	 */
	public final void setFileExtension(int id) {
		extension = id;
	}

	public final String getFileExtension() {
		String ext = null;
		// Maps the extension code to the suffix added on save, e.g. FASTA_FILE_FORMAT gives
		// "_fasta.txt". An unknown code gives "", so the chosen name is kept as is.
		switch (extension) {
			case SIMPLE_TEXT_FILE_FORMAT: {
				ext = ".txt";
				break;
			}
			case ANNOTAION_FILE_FORMAT: {
				ext = "_ann.txt";
				break;
			}
			case FASTA_FILE_FORMAT: {
				ext = "_fasta.txt";
				break;
			}
			case FLAT_FILE_FORMAT: {
				ext = "_ff.txt";
				break;
			}
			default: {
				ext = "";
				break;
			}
		}
		return ext;
	}

	/**
	 * Loads a chosen text file into the component.
	 *
	 * @param component target component
	 * @param append when false the component is cleared first
	 */
	public final void loadText(JTextComponent component, boolean append) {

		// Every chooser opens in the working directory named by the user.dir system property.
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		if (fileFilter != null) {
			chooser.setFileFilter(fileFilter);
		}
		if (title  != null) {
			chooser.setDialogTitle(title);
		}

		int iRetVal = chooser.showOpenDialog(parent);
		BufferedReader loader = null;
		if (iRetVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();

			// The component is cleared before the read, so getText below starts the buffer empty.
			// With append true the file text goes after the existing text. If the read then fails,
			// a cleared component stays empty.
			if (append == false) {
				component.setText("");
			}
			try {
				StringBuffer buf = new StringBuffer(component.getText());
				loader = new BufferedReader(new FileReader(selectedFile));
				// readLine strips each line terminator and "\n" is added back, so CRLF files load
				// with LF endings and the result always ends in a newline.
				for (String s = loader.readLine(); s != null; s = loader.readLine()) {
					buf.append(s + "\n");
				}
				loader.close();
				component.setText(buf.toString());
				String[] msg = { "Load file successfully !!" };
				JOptionPane.showMessageDialog(parent, msg, "Message Dialog", JOptionPane.PLAIN_MESSAGE);

			} catch (Exception ee) {
				AppBase.throwError("[TextFileUtility] Cannot load file [" + selectedFile.getName() + "] for IO error. " + ee.getMessage());
				try {
					AppBase.dumpMessage();
					AppBase.clear();
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
				}
				String[] err = { "Cannot load file [" + selectedFile.getName() + "] for IO error.", ee.toString()};
				JOptionPane.showMessageDialog(parent, err, "ERROR Message", JOptionPane.ERROR_MESSAGE);
				forceClose(loader);
			}
		}
	}

	/**
	 * Opens a chosen file and returns a reader for it, or null.
	 */
	public final BufferedReader loadText() {

		// Returns null when the dialog is cancelled or the file cannot be opened; otherwise the
		// caller owns the reader and must close it.
		BufferedReader loader = null;
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		if (fileFilter != null) {
			chooser.setFileFilter(fileFilter);
		}
		if (title  != null) {
			chooser.setDialogTitle(title);
		}
		if (title  != null) {
			chooser.setDialogTitle(title);
		}

		int iRetVal = chooser.showOpenDialog(parent);
		if (iRetVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			try {
				loader = new BufferedReader(new FileReader(selectedFile));
			} catch (Exception ee) {
				AppBase.throwError("[TextFileUtility] Cannot load file [" + selectedFile.getName() + "] for IO error. " + ee.getMessage());
				try {
					AppBase.dumpMessage();
					AppBase.clear();
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
				}
				loader = null;
			}
		}
		return loader;

	}

	/**
	 * Saves the component's text to a chosen file.
	 *
	 * @param orgtxt component holding the text
	 */
	public final void saveText(JTextComponent orgtxt) {
		saveText(orgtxt.getText());
	}

	/**
	 * Saves the text to a chosen file.
	 *
	 * @param orgtxt text to save
	 */
	public final void saveText(String orgtxt) {

		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		if (fileFilter != null) {
			chooser.setFileFilter(fileFilter);
		}
		if (title  != null) {
			chooser.setDialogTitle(title);
		}
		if (filename != null) {
			chooser.setSelectedFile(new File(filename));
		}

		int iRetVal = chooser.showSaveDialog(parent);

		File selectedFile = null;
		if (iRetVal == JFileChooser.APPROVE_OPTION) {
			selectedFile = chooser.getSelectedFile();
			// The suffix is always added to the chosen path, even if the name already ends with
			// it, e.g. "out.txt" with code 0 becomes "out.txt.txt".
			selectedFile = new File(selectedFile.getAbsolutePath() + getFileExtension());

			if (selectedFile.exists() == true) {
				String[] query = { "Do you accept to overwrite ?" };
				// The dialog offers OK and Cancel; JOptionPane's OK_OPTION and YES_OPTION share
				// the value 0, so OK passes this check.
				if (JOptionPane.showConfirmDialog(parent, query, "Confirm", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					save(selectedFile, orgtxt);
				}
			} else {
				save(selectedFile, orgtxt);
			}
		}
	}

	/**
	 * Writes the text to the file line by line.
	 */

	private final void save(File selectedFile, String orgtxt) {

		PrintWriter output = null;
		BufferedReader rbuffer = null;
		try {
			// FileWriter uses the platform's default encoding, and println ends each line with the
			// platform separator, so line endings in the saved file follow the running system.
			output = new PrintWriter(new BufferedWriter(new FileWriter(selectedFile)));

			rbuffer = new BufferedReader(new StringReader(orgtxt));

			String readbuf = null;
			while ((readbuf = rbuffer.readLine()) != null) {
				output.println(readbuf);
			}
			rbuffer.close();
			output.close();
			String[] msg = { "Save file successfully !!" };
			JOptionPane.showMessageDialog(parent, msg, "Message Dialog", JOptionPane.PLAIN_MESSAGE);

		} catch (Exception ee) {
			AppBase.throwError("[TextFileUtility] Cannot save file [" + selectedFile.getName() + "] for IO error. " + ee.getMessage());
			try {
				AppBase.dumpMessage();
				AppBase.clear();
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
			}
			String[] err = { "Cannot save file [" + selectedFile.getName() + "] for IO error.", ee.toString()};
			JOptionPane.showMessageDialog(parent, err, "ERROR Message", JOptionPane.ERROR_MESSAGE);
			// Both streams are closed on failure; errors from closing are swallowed.
			forceClose(output);
			forceClose(rbuffer);
		}
	}

	/**
	 * Closes quietly: a null argument is skipped and any Throwable from close is ignored, so
	 * cleanup in an error path cannot raise a second error.
	 */
	private static void forceClose(Reader in) {
		try {
			if (in != null) {
				in.close();
			}
		}
		catch (Throwable th) {
		}
	}
	
	private static void forceClose(Writer out) {
		try {
			if (out != null) {
				out.close();
			}
		}
		catch (Throwable th) {
		}
	}

	public void setTitle(String s) {
		this.title = s;
	}

}
