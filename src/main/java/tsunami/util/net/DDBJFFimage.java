/*
 * Parses one DDBJ flat-file entry from a line reader into the fields shared through FFimage: the
 * raw lines, accession, version, feature keys, locations, qualifier names and values, and the
 * sequence. Reading skips to the LOCUS line and joins wrapped qualifier lines. The stored lines
 * are then scanned once with a single index, so ACCESSION, VERSION, FEATURES and ORIGIN are only
 * found if they appear in that order. The second constructor fills the same fields from arrays and
 * keeps no raw lines.
 */
package tsunami.util.net;

import ddbj.util.nuc.exception.QueryNotFoundException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class DDBJFFimage extends FFimage {
    private static final String locus = "LOCUS";
    private static final String featspace = "     "; //featureキーの字下げ
    private static final int featindent = featspace.length();
    private static final String qualspace = "                     "; //CDSやmRNA用qualifierの字下げ
    private static final int qualindent = qualspace.length();

    @Override
    protected void ffReader(BufferedReader ffrbf) throws IOException, QueryNotFoundException {
	String aline;
	Vector vff = new Vector();

	aline=ffrbf.readLine();
	// Lines before LOCUS are dropped, and any of them that starts with the no-query message makes
	// the whole read fail at once.
	while((aline != null) &&
	      ((aline.length() < DDBJFFimage.locus.length()) ||
	       (!(aline.substring(0,DDBJFFimage.locus.length())).equals(DDBJFFimage.locus)))) {
	    if(aline.startsWith(FFimage.noQueryMessage))
		throw new QueryNotFoundException(FFimage.noQueryMessage);
	    aline=ffrbf.readLine();
	}

	while((aline != null) && (!aline.equals(FFimage.eoff))) {
	    // A line with the 21-space qualifier indent whose first '/' is not at column 21 is a
	    // wrapped value, so it is trimmed and glued to the previous stored line with no space: a
	    // line ending in /note="long followed by a line of 21 spaces and text" is stored as one
	    // line ending in /note="longtext".
	    if((vff.size() > 0) &&
	       ((aline.indexOf(DDBJFFimage.qualspace) == 0) &&
		(aline.indexOf("/") != DDBJFFimage.qualindent))) {
		aline = (String)vff.elementAt(vff.size()-1) + aline.trim();
		vff.removeElementAt(vff.size()-1);
	    }
	    vff.addElement(aline);
	    aline=ffrbf.readLine();
	}

	// The "//" terminator is appended so the ORIGIN loop below stops at it; input with no LOCUS
	// line leaves the list empty and fails here.
	if(vff.size() > 0) {
	    vff.addElement(FFimage.eoff);
	    ff = new String[vff.size()];
	    vff.copyInto(ff);
	}
	else
	    throw new QueryNotFoundException("Failed to access entry.");

	int i = 0;

	//accession
	while((i < ff.length) && (ff[i].indexOf("ACCESSION") != 0))
	    i++;

	if(i < ff.length) {
	    StringTokenizer st = new StringTokenizer(ff[i]," ");
	    st.nextToken();
	    accession = st.nextToken();
	}

	while((i < ff.length) && (ff[i].indexOf("VERSION") != 0))
	    i++;
	if(i < ff.length) {
	    StringTokenizer st = new StringTokenizer(ff[i]," ");
	    st.nextToken();
	    version = st.nextToken();

	}
	//features parser
	while((i < ff.length) && (ff[i].indexOf("FEATURES") != 0))
	    i++;
	if(i < ff.length) {
	    Vector vfeat = new Vector();
	    Vector vloc = new Vector();
	    Vector vqualn = new Vector();
	    Vector vqualv = new Vector();
	    i++;
	    // Qualifier lines also begin with five spaces, but the inner loop consumes them, so this
	    // loop sees only feature lines; columns 5 to 20 hold the key and the rest the location, so
	    // each feature line must reach column 21.
	    while((i < ff.length) && (ff[i].indexOf(DDBJFFimage.featspace) == 0)) {
		vfeat.addElement((ff[i].substring(DDBJFFimage.featindent,DDBJFFimage.qualindent)).trim());
		vloc.addElement(ff[i].substring(DDBJFFimage.qualindent));
		Vector vqn = new Vector();
		Vector vqv = new Vector();
		i++;
		while((i < ff.length) && (ff[i].indexOf(DDBJFFimage.qualspace) == 0)) {
		    int equ = ff[i].indexOf('=');
		    // The name keeps its leading slash, and quotes are stripped only from values longer
		    // than two characters, so /gene="abc" gives "/gene" and "abc", while a bare flag gives
		    // the whole text as its name and an empty value.
		    if(equ > DDBJFFimage.qualindent) {
			vqn.addElement(ff[i].substring(DDBJFFimage.qualindent,equ));
			String aval = ff[i].substring(equ + 1);
			if(aval.length() > 2 && aval.charAt(0) == '"' && aval.charAt(aval.length() -1 ) == '"')
			    aval = aval.substring(1,aval.length() -1);
			vqv.addElement(aval);
		    }
		    else {
			vqn.addElement(ff[i].substring(DDBJFFimage.qualindent));
			vqv.addElement("");
		    }
		    i++;
		}
		String ars[] = new String[vqn.size()];
		vqn.copyInto(ars);
		vqualn.addElement(ars);
		ars = new String[vqv.size()];
		vqv.copyInto(ars);
		vqualv.addElement(ars);
	    }
	    features = new String[vfeat.size()];
	    vfeat.copyInto(features);
	    locations = new String[vloc.size()];
	    vloc.copyInto(locations);
	    String aqns[][] = new String[vqualn.size()][], avls[][] = new String[vqualv.size()][];
	    vqualn.copyInto(aqns);
	    vqualv.copyInto(avls);
	    qualifiers = aqns;
	    values = avls;
	}

	//sequence
	while((i < ff.length) && (ff[i].indexOf("ORIGIN") != 0))
	    i++;

	if(i < ff.length) {
	    StringBuffer sb = new StringBuffer();
	    for(i++; (i < ff.length) && (ff[i].indexOf(FFimage.eoff) != 0); i++) {
		// Digits and spaces are dropped, so a numbered sequence line adds only its bases.
		StringTokenizer st = new StringTokenizer(ff[i]," 0123456789");
		while(st.hasMoreTokens())
		    sb.append(st.nextToken());
	    }
	    sequence = sb.toString();
	}
    }
    
    public DDBJFFimage(BufferedReader ffrbf) throws IOException, QueryNotFoundException {
	ffReader(ffrbf);
    }

    public DDBJFFimage(String _accession, String _sequence, String _features[], String _locations[], String _qualifiers[][], String _values[][]) {
	accession = _accession;
	sequence = _sequence;
	features = _features;
	locations = _locations;
	qualifiers = _qualifiers;
	values = _values;
    }
}
