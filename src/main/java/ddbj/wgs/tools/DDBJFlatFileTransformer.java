/*
 * Sets up an annotation-processing application that reads the annotation and FASTA files and
 * writes neither. It registers no default per-entry processors. Its main method only constructs
 * the application.
 */
package ddbj.wgs.tools;

import java.util.ArrayList;
import java.util.List;

public class DDBJFlatFileTransformer extends AnnotationProcessorApplication {
	private final static String TITLE = "FFConverter : Transform Annotation File to DDBJ Flat File";
	private final static String VERSION = "1.01";
	
	public DDBJFlatFileTransformer(){
		super();
		setReadAnnot(true);
		setReadFasta(true);
		setWriteAnnot(false);
		setWriteFasta(false);
	}
	
	protected String getHelpHeader(){
		return TITLE + "\nVersion: " + getVersion();
	}
	
	protected String getHelpFooter(){
		return "";
	}
	
	protected String getVersion(){
		return VERSION;
	}

	protected List createDefaultProcessors(){
		// The list is empty, so no entry processor is added by default.
		List processors = new ArrayList(0);
		return processors;
	}

	public static void main(String[] args) {
		DDBJFlatFileTransformer processor = new DDBJFlatFileTransformer();
	}
}
