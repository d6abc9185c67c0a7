/*
 * Validates an amino acid name against a tab-separated name-to-code table, which is read once from
 * aminoacid.list when the class loads. checkDetail looks up the exact value, then acts on the
 * qualifier set through setQualName. For transl_except and anticodon it warns when the code is
 * "A". For anticodon it also reports an error for "TERM". If loading failed, the table is null and
 * every lookup throws FileReadException.
 */
package tsunami.util.lex;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import tsunami.util.excel.ResourceLoader;
import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ProblematicAminoAcidWarning;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualAminoAcid extends LexQualAnyChar
{
    
    private final String VALUE_CONDITION = "please confirm at DDBJ web site";
    private static final String qualFile = "aminoacid.list";
    /**
     * Empty by default, which matches neither special qualifier, so then only the unknown-name
     * check applies.
     */
    private String qualName = "";
    
    /**
     * Static, so the file is read once and the table is shared by all instances.
     */
    static Hashtable list = loadList (qualFile);
    
    public Hashtable getlist () throws FileReadException
    {
	if (list != null) {
	    return list;
	} else {
	    throw new FileReadException (qualFile);
	}
    }
    
    public LexQualAminoAcid () {}
    
    
    public void setQualName (String n)
    {
    	qualName = n;
    }
    
    
    public ValueError[] checkDetail (String s) throws Exception
    {
    	LexQualAminoAcid lex = this;
    	ValueErrorVec valueErrorVec = new ValueErrorVec ();
    	String converted = null;

    	if (s == null || s.length() == 0) {
			valueErrorVec.addElement
			(new InvalidArrangedValueError
			(s, lex.getValueCondition (), super.messageList));
			return valueErrorVec.asArray ();
    	}

    	// The lookup is exact and case-sensitive; a name missing from the file gets an error.
    	converted = (String) getlist().get (s);

    	if (null == converted) {
		valueErrorVec.addElement (new InvalidArrangedValueError
		(s, lex.getValueCondition (),
		 super.messageList));
    	} else if (qualName.equals ("transl_except")) {
		if (converted.equals ("A")) {
			valueErrorVec.addElement (new ProblematicAminoAcidWarning
				(s, lex.getValueCondition (),
				super.messageList));
		}
    	} else if (qualName.equals ("anticodon")) {
		if (converted.equals ("A")) {
			valueErrorVec.addElement (new ProblematicAminoAcidWarning
				(s, lex.getValueCondition (),
				super.messageList));
		}
		// This test is separate from the code check above, so one value can collect both a warning
		// and an error.
		if (s.equals ("TERM")) {
			valueErrorVec.addElement (new InvalidArrangedValueError
			(s, lex.getValueCondition (),
		 		super.messageList));
		}
    	}
    
    	return valueErrorVec.asArray ();
    }
    
    
    private static Hashtable loadList (String file)
    {
    	Hashtable retval = new Hashtable ();
    	ResourceLoader r = new ResourceLoader ();
    	String line;

    	try {
	    	BufferedReader bufr = r.openReader (file);
	    	line = bufr.readLine ();

	    	while (line != null) {
				StringTokenizer st =
				new StringTokenizer (line, "\t");
				// The first tab-separated token is the key and the second the value; extra tokens
				// are ignored and a later duplicate key overwrites an earlier one. A line with
				// fewer than two tokens throws NoSuchElementException, which is not caught here.
				retval.put (st.nextToken (), st.nextToken ());

				line = bufr.readLine ();
	    	}
    	} catch (FileNotFoundException e) {
    	    // A missing or unreadable file gives null rather than a partly filled table, so
    	    // getlist then throws FileReadException.
    	    retval = null;
    	} catch (IOException e) {
	    	retval = null;
    	}
    
    	return retval;
    }
    
    
    public String getValueCondition ()
    {
    	return VALUE_CONDITION;
    }
}
