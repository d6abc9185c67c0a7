/*
 * Holds what one CDS translation yields: the amino acid sequence as 60-residue lines, a list of
 * message strings, and codon_start and transl_table, both starting at 1. The throw methods take
 * their message text from the TransCheckerResource bundle and store it as 'key:HDR: text', where
 * HDR comes from ERROR_HEADERS. TranslateChecker finds the level of such a line by searching for
 * ':HDR:'.
 */
package jp.ac.selvevia.ddbj.mst;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * コード出力タンパク配列の情報を持つクラス
 */
public class TranslationResult implements TranslationError{
	
	private Vector aaseq;
	private Vector errors;
	private String location;
	private int seqlength;
	private int codon_start;
	private int transl_table;
	private ResourceBundle messageResourceBundle = null;

	public TranslationResult() {
		this.aaseq = new Vector();
		this.errors = new Vector();
		this.location = null;
		this.seqlength = 0;
		this.codon_start = 1;
		this.transl_table = 1;
	}

	/**
	 * Example: 130 residues give lines of 60, 60 and 10. Exactly 60 gives one line, and an empty
	 * sequence gives one empty line, because the last piece is always added.
	 */
	protected void setSeq(String aminoseq) {
		this.seqlength = aminoseq.length();
		
		int i;
		for (i = 0; i+60 < aminoseq.length(); i+=60) {
			aaseq.addElement(aminoseq.substring(i, i+60));
		}
		aaseq.addElement(aminoseq.substring(i));
	}
	protected void setError(String msg) {
		this.errors.addElement(msg);
	}
	
	/**
	 * Produces 'HDR: msg' with no colon before the header; the three-argument form produces
	 * 'entry:HDR: msg'.
	 */
	protected void setError(int level, String msg) {
		String header = ERROR_HEADERS[level];
		this.errors.addElement(header + ": " + msg);
	}

	protected void setError(String entry, String header, String msg) {
		this.errors.addElement(entry + ":" + header + ": " + msg);
	}
	
	protected void setLocation(String loc) {
		this.location = loc;
	}
	
	public Vector getResSeq() {
		return this.aaseq;
	}

	public int getResSeqLength() {
		return this.seqlength;
	}
	
	public Vector getResErr() {
		return this.errors;
	}

	public String getLocation() {
		return this.location;
	}
	
	public int getCodon_start() {
		return codon_start;
	}

	public void setCodon_start(int codon_start) {
		this.codon_start = codon_start;
	}

	public int getTransl_table() {
		return transl_table;
	}

	public void setTransl_table(int transl_table) {
		this.transl_table = transl_table;
	}

	protected void dump() {
		System.err.println("Dumping Protein Sequence ...");
		for (int i = 0; i < aaseq.size(); i++) {
			System.err.println(aaseq.elementAt(i));
		}
		System.err.println("Dumping Errpr Message[s] ...");
		for (int i = 0; i < errors.size(); i++) {
			System.err.println(errors.elementAt(i));
		}
	}
	
	/**
	 * The message key also serves as the entry part of the stored line. A key missing from the
	 * bundle raises MissingResourceException.
	 */
	protected void throwMES(String key, Object[] arguments) {
		String msg = MessageFormat.format(getMessageResourceBundle().getString(key), arguments);
		setError(key, ERROR_HEADERS[MESSAGE], msg);
	}

	protected void throwWAR(String key, Object[] arguments) {
		String msg = MessageFormat.format(getMessageResourceBundle().getString(key), arguments);
		setError(key, ERROR_HEADERS[WARNING], msg);
	}

	protected void throwER2(String key, Object[] arguments) {
		String msg = MessageFormat.format(getMessageResourceBundle().getString(key), arguments);
		setError(key, ERROR_HEADERS[ERROR2], msg);
	}

	protected void throwER1(String key, Object[] arguments) {
		String msg = MessageFormat.format(getMessageResourceBundle().getString(key), arguments);
		setError(key, ERROR_HEADERS[ERROR1], msg);
	}

	protected void throwFAT(String key, Object[] arguments) {
		String msg = MessageFormat.format(getMessageResourceBundle().getString(key), arguments);
		setError(key, ERROR_HEADERS[FATAL], msg);
	}


	/**
	 * <p>A method to return a ResourceBundle object.</p>
	 */
	private ResourceBundle getMessageResourceBundle() {
		// Loaded once per result object on first use, for the default locale.
		if (messageResourceBundle == null) {
			messageResourceBundle = ResourceBundle.getBundle(
				"jp.ac.selvevia.ddbj.mst.TransCheckerResource");
		}
		return messageResourceBundle;
	}
	
}
