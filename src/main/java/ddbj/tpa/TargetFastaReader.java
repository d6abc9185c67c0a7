package ddbj.tpa;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  This is collection of methods
 *  that read FASTA format files
 *  and store them as a Hashtable keyed by accession numbers.
 *
 *  Accession numbers should be specified in FASTA header comment lines
 *  in the following format.
 *
 *  <pre>
 *	>AB123456
 *	TCAGTCGATGCCATGCCATG....ATG
 *	CATGTA...TAA
 *	//
 *  </pre>
 *
 */
public class TargetFastaReader {
    private Hashtable entries = new Hashtable();
    
    /**
     *  Acquires constructed dictionary.
     *
     */
    public Hashtable getDictionary() {
	return entries;
    }
    
    /**
     *  Reads vector of FASTA formatted file
     *  and store the data as a dictionary.
     *
     *  @param files     a vector of FASTA files
     */
    public void readWhole(Vector files)
	throws FileNotFoundException, IOException {
	BufferedReader reader = null;
	
	try {
	    // One reader is reused per file. Each new one replaces the previous reference without
	    // closing it, so only the last file's reader is closed in the finally block.
	    for(int i = 0; i < files.size(); i++) {
		reader = new BufferedReader(new FileReader((String)files.get(i)));
		// Entry state is per file. An entry still pending when a file ends without a ">" or "//"
		// line is stored then.
		OneEntry entry = new OneEntry();
		String line;
		while ((line = reader.readLine()) != null) {
		    // A ">" header first flushes the entry collected so far, then starts a new name. The
		    // name is the rest of the line, including any text after the accession.
		    if(line.startsWith(">")) {
			newEntry(entry);
			entry.setName(line.substring(1));
		    } else if(line.startsWith("//")) {
			newEntry(entry);
		    } else {
			entry.addSeq(line);
		    }
		}
		newEntry(entry);
	    }
	} catch (FileNotFoundException e) {
	    throw e;
	} catch (IOException e) {
	    throw e;
	} finally {
	    if (reader != null) reader.close();
	}
    }
    
    private void newEntry(OneEntry entry) {
	String name = entry.getName();
	String seq  = entry.getSeq();
	// An entry is stored only when both its name and its sequence are non-empty. Sequence lines
	// before the first header are dropped, and a later entry with the same name overwrites an
	// earlier one.
	if(! (name.equals("") || seq.equals(""))) {
	    entries.put(name, seq);
	}
	entry.clear();
    }
    
    /**
     * Holds the header and sequence lines of one FASTA entry. Lines are joined with no separator.
     */
    private class OneEntry {
	private String name;
	private StringBuffer sequence;
	
	public OneEntry() {
	    clear();
	}
	
	public void clear() {
	    name     = "";
	    sequence = new StringBuffer();
	}
	
	public void setName(String name) { this.name = name; }
	public void addSeq(String seq)   { sequence.append(seq); }
	public String getName()          { return name; }
	public String getSeq()           { return sequence.toString(); }
    }

}
