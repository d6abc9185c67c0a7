/*
 * Reads and writes nucleotide sequences as plain or gzip-compressed text, and gives a matching
 * file-chooser filter. The filter, write and read all find the extension the same way: take the
 * text after the last dot, and if it is "gz", drop that suffix and take the extension again. write
 * emits a FASTA-style record of 60-character lines ending with "//". read locates a named entry in
 * GenBank-like or FASTA text, or reads from the top otherwise, and returns only the sequence
 * letters, lowercased.
 */
package tsunami.util2.visual;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.filechooser.FileFilter;

public class NucleotideFile{

    /**
     * Accepts directories and names whose extension, after removing one ".gz", is seq, dna, nuc,
     * fasta or txt, ignoring case; "A.Fasta.gz" gives "fasta" and is accepted. A name without a
     * dot gives the whole name as its extension, because lastIndexOf returns -1.
     */
    public static FileFilter getFileFilter(){
	return (new FileFilter(){
		public boolean accept(File f){
		    String filename = f.getName();
		    String extension = 
			filename.substring(filename.lastIndexOf('.')+1).toLowerCase();
		    if ( extension.equals("gz") ){
			filename = filename.substring(0,filename.length() - ".gz".length());
			extension = 
			    filename.substring(filename.lastIndexOf('.')+1).toLowerCase();
		    }
		    return (f.isDirectory() ||
			    extension.equals("seq") ||
			    extension.equals("dna") ||
			    extension.equals("nuc") ||
			    extension.equals("fasta") ||
			    extension.equals("txt")
			    );
		}
		public String getDescription(){
		    return "Seq. File (*.seq; *.dna; *.nuc; *.fasta; *.txt [.gz])";
		}
	    });
    }
    
    /**
     * Only a trailing ".gz" chooses gzip output; any other name is written as plain text. The
     * writer is closed in the finally block, which also flushes buffered or compressed data.
     */
    public static
    void write(File file, String entryname, String sequence) throws Exception{
	PrintWriter writer = null;
	try{
	    String filename = file.getName();
	    String extension = 
		filename.substring(filename.lastIndexOf('.')+1).toLowerCase();
	    
	    if ( extension.equals("gz") ){
		filename = filename.substring(0,filename.length() - ".gz".length());
		extension = 
		    filename.substring(filename.lastIndexOf('.')+1).toLowerCase();
		writer = new PrintWriter
		    (new GZIPOutputStream
			(new FileOutputStream(file))
			);
	    }else{
		writer = new PrintWriter
		    (new BufferedWriter
			(new FileWriter(file))
			);
	    }
	    
	    writer.println(">" + entryname);
	    // The loop writes a full 60-character chunk only while more text follows it, so the tail
	    // always goes on its own last line: length 130 gives chunks 0-60 and 60-120, then 120-130;
	    // length 120 gives 0-60, then 60-120. An empty sequence writes one empty line.
	    int i=0;
	    while ( (i+1) * 60 < sequence.length() ){
		writer.println(sequence.substring(i*60,(i+1)*60));
		i = i + 1;
	    }
	    writer.println(sequence.substring(i*60));
	    writer.println("//");
	}finally{
	    if ( writer != null ){
		writer.close();
	    }
	}
    }

    public static
    String read(File file,String entryname) throws Exception{
	BufferedReader reader = null;
	try{
	    String filename = file.getName();
	    String extension = 
		filename.substring(filename.lastIndexOf('.')+1).toLowerCase();
	    
	    if ( extension.equals("gz") ){
		filename = filename.substring(0,filename.length() - ".gz".length());
		extension = 
		    filename.substring(filename.lastIndexOf('.')+1).toLowerCase();
		reader =
		    new BufferedReader(new InputStreamReader
			(new GZIPInputStream
			    (new FileInputStream(file))
			    )
			);
	    }else{
		reader =new BufferedReader(new FileReader(file));
	    }
	    
	    String line = reader.readLine();
	    // skip emptylines
	    while ( line != null  && (line.length() == 0) ){
		line = reader.readLine();
	    }
	    // get file-type
	    String[] string = new String[0];
	    int i = 0;
	    // Matching is a prefix test at column 0: the entry is found at a line starting with
	    // "ACCESSION" plus three spaces plus the name, and sequence text starts on the line after
	    // the next "ORIGIN" line.
	    if ( line.indexOf("LOCUS") == 0 ){
		// genbank-format
		string = new String[]{
		    "ACCESSION   " + entryname,
		    "ORIGIN"
		};
		while ( line != null && (i<string.length) ){
		    while ( (line != null) && (line.indexOf(string[i]) != 0) ){
			line = reader.readLine();
		    }
		    if ( line == null ){
			throw new Exception("Unexpected end of file before <" + string[i] + ">.");
		    }
		    line = reader.readLine();
		    i = i + 1;
		}
	    }else if ( line.indexOf(">") == 0 ){
		// fasta-format
		string = new String[]{
		    ">" + entryname,
		};
		// The FASTA search reads past records until a header starts with ">" plus the name, and
		// the sequence begins on the next line.
		while ( line != null && (i<string.length) ){
		    while ( (line != null) && (line.indexOf(string[i]) != 0) ){
			line = reader.readLine();
		    }
		    if ( line == null ){
			throw new Exception("Unexpected end of file before <" + string[i] + ">.");
		    }
		    line = reader.readLine();
		    i = i + 1;
		}
	    }else{
		// local file-format
	    }
	    // read sequence
	    if ( (line == null) || (i < string.length) ){
		throw new Exception("Unexpected end of file.");
	    }
	    StringBuffer buffer = new StringBuffer();
	    // Reading ends at a line starting with "//" or ">", so only the first matching record is
	    // returned.
	    while ( (line != null) && (line.indexOf("//") != 0) && (line.indexOf(">") != 0) ){
		// Digits are delimiters, so GenBank position numbers drop out: "   61 acgt acgt" adds
		// "acgtacgt".
		StringTokenizer tokenizer = new StringTokenizer(line," \t\n\r0123456789");
		while ( tokenizer.hasMoreTokens() ){
		    buffer.append(tokenizer.nextToken().trim().toLowerCase());
		}
		line = reader.readLine();
	    }
	    return buffer.toString();
	}finally{
	    if ( reader != null ){
		reader.close();
	    }
	}
    }
}
