/*
 * Wraps one FFimage and exposes its fields as a SequenceRetriever. An entry comes from a reader,
 * from a GET request to an entry server whose HTML page is unwrapped by HtmlBufferedReader, or
 * from ready-made arrays. The static parse builds many entries at once by pairing rows of a
 * tab-separated feature table with records of a '>'-headed sequence file, which must list the
 * entries in the same order.
 */
package tsunami.util.net;

import ddbj.util.nuc.SequenceRetriever;
import ddbj.util.nuc.exception.QueryNotFoundException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

@Deprecated
public class GetEntry implements SequenceRetriever {
    protected FFimage ffimage = null;

    protected static final String standard_server = ddbj.util.net.ServiceSettings.get("getentry.url", "https://getentry.ddbj.selvevia.ac.jp/getentry");
    private static final String standard_DBname = "ddbj"; //default DB名
    public GetEntry(BufferedReader ffrbf) throws IOException, QueryNotFoundException {
	ffimage = new DDBJFFimage(ffrbf);
    }

    public GetEntry(String acc, String server, String DBname) throws QueryNotFoundException, MalformedURLException, IOException {
	// The accession and database name are appended to the query string as given; only ddbj and
	// ver_ddbj replies are parsed, and any other database fails after the request is made.
	URL requestedURL = new URL(server + "?database=" + DBname + "&accession_number=" + acc);
	URLConnection url = requestedURL.openConnection();
	HtmlBufferedReader ffrbf = new HtmlBufferedReader(new BufferedReader(new InputStreamReader(url.getInputStream())));
	if(DBname.equals("ddbj") || DBname.equals("ver_ddbj")) {
	    ffimage = new DDBJFFimage(ffrbf);
	}
	else
	    throw new QueryNotFoundException(DBname + " : Except DDBJ format are not supported.");
	ffrbf.close();
    }

    public GetEntry(String acc, String server) throws IOException, QueryNotFoundException {
	this(acc, server, standard_DBname);
    }

    public GetEntry(String acc) throws IOException, QueryNotFoundException {
	this(acc, GetEntry.standard_server, GetEntry.standard_DBname);
    }

    public GetEntry(String accession, String sequence, String features[], String locations[], String qualifiers[][],String values[][]) {
	ffimage = new DDBJFFimage(accession, sequence, features, locations, qualifiers, values);
    }

    public static class EntryNameMismatchException extends Exception {
	public EntryNameMismatchException(String msg) {
	    super(msg);
	}
    }

    // ENTRY caching multiple sequences
    public static GetEntry[] parse(RetroBufferedReader rrbfL, BufferedReader rbfF) throws IOException, EntryNameMismatchException {
	// Each table row has five tab fields: entry name, feature key, location, qualifier name,
	// qualifier value. A row with a name starts an entry, a row with an empty name and a key
	// starts a feature, and every row, including those, also adds one qualifier from its last two
	// fields, named with a '/' prefix.
	Vector vcommoncomponent = new Vector(), commoncomponentval = new Vector(), commoncompqualnam = new Vector(),
	    commoncompqualval = new Vector();
	String aary[] = null, aline = null;
	aary = rrbfL.readLine(5);
	// Leading rows with an empty first field or the header word Entry are skipped.
	while((aary != null) && ((aary[0].equals("")) || (aary[0].equalsIgnoreCase("Entry"))))
	    aary = rrbfL.readLine(5);

	aline = rbfF.readLine();
	// Text before the first '>' header of the sequence file is skipped.
	while((aline != null) && ((aline.length() == 0) || (aline.charAt(0) != '>')))
	    aline = rbfF.readLine();

	Vector vge = new Vector();
	while(aary != null) {
	    String ename = aary[0];
	    // Clearing the name here, and the key and location below, lets the inner loops take the
	    // current row itself as the first feature and first qualifier.
	    aary[0] = "";
	    Vector vcomponent = new Vector(), componentval = new Vector(), componentqualnam = new Vector(),
		componentqualval = new Vector();
	    int i = 0;
	    // Features of the latest COMMON entry are copied to the front of each later entry.
	    for(i = 0; i < vcommoncomponent.size(); i++) {
		vcomponent.addElement(vcommoncomponent.elementAt(i));
		componentval.addElement(commoncomponentval.elementAt(i));
		componentqualnam.addElement(commoncompqualnam.elementAt(i));
		componentqualval.addElement(commoncompqualval.elementAt(i));
	    }
	    while((aary != null) && (aary[0].equals(""))) { // 各COMPONENT
		vcomponent.addElement(aary[1]);
		componentval.addElement(aary[2]);
		Vector vcompqualnam = new Vector(), vcompqualval = new Vector();
		aary[1] = ""; aary[2] = "";
		while((aary != null) && aary[1].equals("") && aary[2].equals("")) { // 各qualifier
		    vcompqualnam.addElement("/"+aary[3]);
		    vcompqualval.addElement(aary[4]);
		    aary = rrbfL.readLine(5);
		}
		String s[] = new String[vcompqualnam.size()];
		vcompqualnam.copyInto(s);
		componentqualnam.addElement(s);
		s = new String[vcompqualval.size()];
		vcompqualval.copyInto(s);
		componentqualval.addElement(s);
	    }
	    // COMMON only replaces the shared features; it makes no entry and consumes no sequence
	    // record.
	    if(ename.equals("COMMON")) {
		vcommoncomponent = vcomponent;
		commoncomponentval = componentval;
		commoncompqualnam = componentqualnam;
		commoncompqualval = componentqualval;
	    }
	    else {
		String sary[] = new String[vcomponent.size()];
		vcomponent.copyInto(sary);
		String svalary[] = new String[componentval.size()];
		componentval.copyInto(svalary);
		String ssary[][] = new String[componentqualnam.size()][];
		componentqualnam.copyInto(ssary);
		String svalsary[][] = new String[componentqualval.size()][];
		componentqualval.copyInto(svalsary);
		StringBuffer seqsb = new StringBuffer();
		
		// The header must hold the entry name right after '>', as in ">ABC1 ..." for ABC1; the
		// record's lines up to "//" then form the sequence, with digits and spaces removed.
		if(!(aline.indexOf(ename) == 1))
		    throw new EntryNameMismatchException("Entry name mismatch.");
		aline = rbfF.readLine();
		while((aline != null) && (aline.indexOf(FFimage.eoff) != 0)) {
		    StringTokenizer st = new StringTokenizer(aline," 0123456789"); // 数字と空白を削る処理
		    while(st.hasMoreTokens())
			seqsb.append(st.nextToken());
		    aline = rbfF.readLine();
		}
		if(aline != null)
		    aline = rbfF.readLine(); // 次の '>' 行を読む
		// Entries built here keep no raw lines, so linenum gives 0 and toString prints the summary
		// form.
		vge.addElement(new GetEntry(ename, seqsb.toString(), sary, svalary, ssary, svalsary));
	    }
	}
	GetEntry ages[] = new GetEntry[vge.size()];
	vge.copyInto(ages);
	return ages;
    }

    public int linenum() {
	return (ffimage.ff != null) ? ffimage.ff.length : 0;
    }

    /**
     * Returns null when there are no raw lines or lnum is past the last one.
     */
    public String getLine(int lnum) {
	return (ffimage.ff != null && ffimage.ff.length > lnum) ? ffimage.ff[lnum]: null;
    }

    @Override
    public String getSequence() {
        return ffimage.sequence;
    }

    @Override
    public String getName() {
	return getAccession();
    }

    public String getAccession() {
        return ffimage.accession;
    }

    public String getVersionName() {
        return ffimage.version;
    }

    public String[] getFeatures() {
        return ffimage.features;
    }

    public String[] getLocations() {
        return ffimage.locations;
    }

    public String[][] getQualifiers() {
        return ffimage.qualifiers;
    }

    public String[][] getValues() {
        return ffimage.values;
    }

    @Override
    public String toString() {
	StringBuffer sb = new StringBuffer();
	// Raw lines exist only for entries read from a flat file; array-built entries print accession,
	// length and each feature with its location, and nothing is printed if sequence or features is
	// null.
	if(ffimage.ff != null) {
	    for(int i = 0; i < ffimage.ff.length; i++) {
		sb.append(ffimage.ff[i]);
		sb.append('\n');
	    }
	}
	else if(ffimage.sequence != null && ffimage.features != null) {
	    sb.append("Entry : " + ffimage.accession); sb.append('\n');
	    sb.append("#seqlen : " + ffimage.sequence.length()); sb.append('\n');
	    sb.append("#Features : " + ffimage.features.length); sb.append('\n');
	    for(int i = 0; i < ffimage.features.length; i++) {
		sb.append("\t" + ffimage.features[i] + " " + ffimage.locations[i]);
		sb.append('\n');
	    }
	}
	return sb.toString();
    }

    /**
     * Test driver: args[0] is the tab-separated feature table and args[1] the sequence file, and
     * each parsed entry is printed to standard error.
     */
    public static void main(String args[]) {
	try {
	    FileReader fr = new FileReader(args[0]);
	    if(fr == null)
		throw new Error("Null FileReader");
	    BufferedReader bf = new BufferedReader(fr);
	    if(bf == null)
		throw new Error("Null BufferedReader");
	    RetroBufferedReader rb = new RetroBufferedReader(bf);
	    if(rb == null)
		throw new Error("Null RetroBufferedReader");
	    GetEntry nbE[] = GetEntry.parse(rb, new BufferedReader(new FileReader(args[1])));
	    System.err.println("#entries = " + nbE.length);
	    for(int i = 0; i < nbE.length; i++) {
		System.err.println();
		System.err.println("******** #" + (i+1) + " ********");
		System.err.println();
		System.err.println(nbE[i]);
	    }
	}
	catch(Exception e) {
	    e.printStackTrace();
	}
    }
    /**
     * Fetches each argument as an accession from the default server and prints its features,
     * locations, qualifier names and sequence length; a failure is printed and the next accession
     * is still tried.
     */
    public static void nmain(String args[]) {
	for(int i = 0;i < args.length; i++) {
	    try {
		GetEntry ge = new GetEntry(args[i]);
		System.err.println("Entry : " + ge.getName());
		System.err.println("*** features ***");
		String features[] = ge.getFeatures(), locations[] = ge.getLocations();
		for(int j = 0; j < features.length; j++) {
		    System.err.println(new StringBuilder().append('"').append(features[j]).append('"').append(' ').append('"').append(locations[j]).append('"').toString());
		    String qualifiers[] = ge.getQualifiers()[j];
		    for(int k = 0;k < qualifiers.length;k++) {
			System.err.println("\t\"" + qualifiers[k] + '"');
		    }
		}
		System.err.println("seqlen =" + ge.getSequence().length());
	    }catch(Exception e) {
		e.printStackTrace();
	    }
	}
    }
}
