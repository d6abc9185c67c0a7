/*
 * Translates the spliced nucleotide sequence of a feature location into an amino-acid string and
 * records coded errors and warnings on a TranslationResult instead of throwing. translation is the
 * entry point: it resets the static result and partial flags, reads codon_start, transl_table and
 * transl_except from the qualifier list, loads tables through the cached read methods, splices the
 * sequence and passes it to translate. translate walks the bases, calls translateCodon for each
 * codon and then runs the stop-codon and transl_except checks. The static transResult, isLpartial
 * and isRpartial are shared by all helpers, so they describe only the translation call in
 * progress. Each table is read from the classpath first and from a file under the working
 * directory otherwise.
 */
package jp.ac.selvevia.ddbj.mst;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocExcept;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import tsunami.util.excel.data.ExcelFasta;

public class Translator implements TranslationError {

/**
 * Fallback paths used when the classpath resource of the same name cannot be opened; they are
 * fixed from the user.dir property when the class is initialised.
 */
private final static String CODON_TABLE_FILE = System.getProperty("user.dir") + "/resource/codon/codon.table";
private final static String AMINO_TABLE_FILE = System.getProperty("user.dir") + "/resource/codon/amino.table";
private final static String TRANSL_TABLE_FILE = System.getProperty("user.dir") + "/resource/FQ/transltabs.list";

/**
 * Replaced at the start of each translation call; helpers report their codes here, and
 * isLpartial/isRpartial hold the 5' and 3' partial flags of that call's location.
 */
private static TranslationResult transResult = null;
private static boolean isLpartial, isRpartial;

/**
 * Maps the table number, as a string, to a CodonTable that is only ever cloned, never handed out
 * directly.
 */
private static Hashtable ctCache = new Hashtable();

/**
 * Returns a fresh clone both on a hit and after loading, so callers may change their copy without
 * touching the cache; translation relies on this to get two independent tables. If loadCodonTable
 * finds no rows it returns null and the clone call throws, which the caller reports as a load
 * failure.
 */
public static CodonTable readCodonTable(int transl_table) throws Exception {
    CodonTable cdntbl = null;
    Object obj = ctCache.get(String.valueOf(transl_table));

    if (obj != null) {
        cdntbl = (CodonTable)((CodonTable)obj).clone();
    } else {
        cdntbl = loadCodonTable(transl_table);
        ctCache.put(String.valueOf(transl_table), (CodonTable)cdntbl.clone());
    }
    return cdntbl;
}

public static CodonTable loadCodonTable(int transl_table) throws IOException {
    CodonTable retTable = null;

    Vector codonTable = new Vector();
    Vector aminoTable = new Vector();
    Vector startTable = new Vector();

    InputStream is = null;
    BufferedReader fr = null;
    try{
    	is = Translator.class.getClassLoader().getResourceAsStream("resource/codon/codon.table");
    }catch(Exception e){
    	is = null;
    }
    // getResourceAsStream yields null when the resource is absent, which selects the file
    // fallback.
    if(is != null){
    	fr = new BufferedReader(new InputStreamReader(is));
    }else{

    	fr = new BufferedReader(new FileReader(CODON_TABLE_FILE));
    }
	StringTokenizer st;
	String line = fr.readLine();
    while (line != null) {
	    // Splits on spaces, quotes, commas and tabs; a line whose first token equals the table
	    // number must then hold codon, amino and start value in that order, e.g. with transl_table
	    // 11 only lines starting with 11 are kept.
	    st = new StringTokenizer(line, " '\",\t");
	    if (String.valueOf(transl_table).equals(st.nextToken())) {
            codonTable.addElement(st.nextToken());
            aminoTable.addElement(st.nextToken());
            startTable.addElement(st.nextToken());
		}
	    line = fr.readLine();
    }

	// Null is returned when no line matched the table number.
	if (codonTable.size() > 0 &&
        codonTable.size() == aminoTable.size() &&
        codonTable.size() == startTable.size())
    {
		retTable = new CodonTable(codonTable, aminoTable, startTable);
	}

	return retTable;
}

private static AminoTable atCache = null;

/**
 * The first load is kept and the same instance is returned afterwards, not a copy.
 */
public static AminoTable readAminoTable() throws Exception {
    if (atCache == null) {
        atCache = loadAminoTable();
    }
    return atCache;
}

public static AminoTable loadAminoTable() throws IOException {
    AminoTable retTable = null;
    final String FS = "\t";
    Vector codonTable = new Vector();
    Vector mpTable = new Vector();
    Vector aminoTable = new Vector();

    InputStream is = null;
    BufferedReader fr = null;
    try{
    	is = Translator.class.getClassLoader().getResourceAsStream("resource/codon/amino.table");
    }catch(Exception e){
    	is = null;
    }
    if(is != null){
    	fr = new BufferedReader(new InputStreamReader(is));
    }else{

    	fr = new BufferedReader(new FileReader(AMINO_TABLE_FILE));
    }
	StringTokenizer st;
	
	String line = fr.readLine();
    while (line != null) {
	    st = new StringTokenizer(line, FS);
	    // Only tab-separated lines with exactly three fields are kept; any other line is skipped.
	    if (st.countTokens() == 3) {
            codonTable.addElement(st.nextToken());
            mpTable.addElement(st.nextToken());
            aminoTable.addElement(st.nextToken());
		}
	    line = fr.readLine();
	}

	return (retTable = new AminoTable(codonTable, mpTable, aminoTable));
}

private static List<Integer> ttCache = null;

/**
 * Loaded once and then shared, like the amino table.
 */
public static List<Integer> readTranslTable() throws Exception {
    if (ttCache == null) {
        ttCache = loadTranslTable();
    }
    return ttCache;
}

public static List<Integer> loadTranslTable() throws IOException {
    List<Integer> retTable = new ArrayList<Integer>();

    String line;

    InputStream is = null;
    BufferedReader fr = null;
    try{
    	is = Translator.class.getClassLoader().getResourceAsStream("resource/FQ/transltabs.list");
    }catch(Exception e){
    	is = null;
    }
    if(is != null){
    	fr = new BufferedReader(new InputStreamReader(is));
    }else{

    	fr = new BufferedReader(new FileReader(TRANSL_TABLE_FILE));
    }
    // Each line must be a bare integer; a non-numeric line is reported as TC0007 on the current
    // result and left out of the list.
    while ((line = fr.readLine()) != null) {
	    try {
            retTable.add(Integer.parseInt(line));
		} catch (NumberFormatException ex) {
			transResult.throwER2("TC0007", new Object[] {"transl_table", line});
		}
	}

	return retTable;
}

public static TranslationResult translation(String sequence, ExcelFasta fasta, LocDescription location, Vector qualifierList) {
	return translation(sequence, fasta,
		       	(null == location) ? "" : location.toString(),
			location, qualifierList);
}

/**
 * Every problem is recorded on the returned result; even after a fatal load or translation failure
 * the result is returned normally.
 */
public static TranslationResult translation(String sequence, ExcelFasta fasta, String locationString, LocDescription location, Vector qualifierList) {

	transResult = new TranslationResult();

    // Without a location nothing can be spliced, so TC0005 is reported with the given string and
    // the call ends here.
    if (null == location) {
		transResult.throwER2("TC0005", new Object[] {locationString});
		return transResult;
    }

	String location_s =
		(null == location) ? "" : location.toString();
	isLpartial = location.partial5();
    isRpartial = location.partial3();

    // Both values default to 1, and getQualValueInt also replaces out-of-range or unlisted values
    // with 1.
    int codon_start = getQualValueInt(qualifierList,
				      "codon_start", 1);
	transResult.setCodon_start(codon_start);

    int transl_table = getQualValueInt(qualifierList,
				       "transl_table", 1);
    transResult.setTransl_table(transl_table);

    Vector tranlExcepts = getTransl_except(qualifierList, location);

    // Two separate clones: codonTable drives translation while checkTable is consulted only to
    // find entries containing "(seq:" that tag a codon.
    CodonTable codonTable = null;
    CodonTable checkTable = null;
	try {
		codonTable = readCodonTable(transl_table);
		checkTable = readCodonTable(transl_table);
	} catch (Exception ex) {
		transResult.throwFAT("TC0030", new Object[] {"codon.table", "resource/codon"});
	}

	AminoTable aminoTable = null;
	// The amino table maps transl_except amino names, so it is loaded only when such qualifiers
	// exist and stays null otherwise.
	if(tranlExcepts != null){
		try {
			aminoTable = readAminoTable();
		} catch (Exception ex) {
			transResult.throwFAT("TC0030", new Object[] {"amino.table", "resource/codon"});
		}
	}

    String locSeq = null;
	try {
		// Index exceptions mean the location reaches outside the sequence (TC0005); any other
		// splice failure is reported against the sequence itself (TC0015).
		locSeq = location.splice(sequence, fasta);
	} catch (ArrayIndexOutOfBoundsException ex) {
        transResult.throwER2("TC0005", new Object[] {location.toString()});
	} catch (StringIndexOutOfBoundsException ex) {
        transResult.throwER2("TC0005", new Object[] {location.toString()});
	} catch (Exception ex) {
        transResult.throwER2("TC0015", new Object[] {sequence});
	}
	
	// A failed splice or codon table load skips translation, leaving only the messages already
	// recorded.
	if (locSeq != null && codonTable != null) {
		try {
			String resSeq = translate(locSeq, tranlExcepts, codonTable, aminoTable, location, codon_start, checkTable);

            transResult.setSeq(resSeq);

            if (transResult.getResSeqLength() == 0) {
				transResult.throwER2("TC0031", null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			transResult.throwFAT("TC0004", null);
		}
	}

	return transResult;
}

/**
 * i is the index of the codon's last base, so with codon_start 1 the first codon completes at i =
 * 2 and counts as a start, while a codon completing at 3 or later does not; a 5'-partial location
 * never has a start codon.
 */
private static boolean isStartCodon(int i) {
	return i < 3 && !isLpartial;
}

/**
 * True for the codon ending on the last base and for leftovers translated after the loop, where i
 * equals the length; a 3'-partial location has no end codon.
 */
private static boolean isEndCodon(int i, int seqlen) {
	return i >= seqlen - 1 && !isRpartial;
}

/**
 * Returns the protein string; amino_trans keeps one entry per emitted residue so the checks after
 * the loop can inspect each residue's kind and position.
 */
private static String translate(String sequence,
						Vector translExcepts,
						CodonTable codonTable, AminoTable aminoTable,
						LocDescription location,
						int codon_start, CodonTable checkTable) {

	StringBuffer aaSeq = new StringBuffer();

	final String gap = "X";

	String codon = "";
	String lcodon = "";
	String amino = "";

	// Reading starts at codon_start - 1, e.g. codon_start 2 skips the first base.
	int i = codon_start - 1;
	String rcodon = "";

    Vector amino_trans = new Vector();
	// Counts codons translated to "X"; a nonzero count raises warning TC0029 at the end.
	int cnt_nocontinue = 0;
	for (; i < sequence.length(); i++)
	{
		if (translExcepts != null && translExcepts.size() > 0)
		{
			TranslExcept curExcept = null;

			// No break: if several exceptions start at the same base, the last one in the list
			// wins.
			for (int j = 0; j < translExcepts.size(); j++)
			{
				TranslExcept e = (TranslExcept)translExcepts.elementAt(j);
				if (e.getStart() == i) {
					curExcept = e;
				}
			}

			if (curExcept != null)
			{
				String exceptCodon = "";
				String exceptAmino = curExcept.getAmino();

				// Bases gathered before the exception's start form an incomplete codon, so the
				// exception is out of frame; those bases are translated as they are and TC0022 is
				// reported.
				if (codon.length() > 0) {
					String tmpCodonAminoStr = translateCodon(codon, codonTable,
						isStartCodon(i), isEndCodon(i, sequence.length()));
					aaSeq.append(tmpCodonAminoStr);
                    if (tmpCodonAminoStr.length() > 0) {
                        amino_trans.addElement(new Arry_trans(tmpCodonAminoStr));
                    }
					transResult.throwER2("TC0022", new Object[] {"transl_except", curExcept.getSpell()});
				}

				// Collects up to getLen bases from i, fewer if the sequence ends first.
				for (int r = i; r < i + curExcept.getLen(); r++)
				{
					if (r < sequence.length())
						exceptCodon += String.valueOf(sequence.charAt(r));
				}

				// TC0023 flags an exception whose amino acid equals what the codon table already
				// gives for those bases.
				if (exceptCodon.length() > 0 &&
					codonTable.get(exceptCodon.toUpperCase()).equals(aminoTable.get(exceptAmino)))
				{
					transResult.throwER2("TC0023", new Object[] {"transl_except", curExcept.getSpell()});
				}

				// Any exception while mapping or appending the amino name is reported as TC0006,
				// and then the exception's bases are not skipped.
				try
				{
                    String tmpExceptAminoStr = aminoTable.get(exceptAmino);
					aaSeq.append(tmpExceptAminoStr);

                    if (tmpExceptAminoStr.length() > 0) {
                        Arry_trans tmpTran = new Arry_trans(tmpExceptAminoStr);
                        tmpTran.setTransExcept(curExcept.getSpell());
                        amino_trans.addElement(tmpTran);
                    }

					// At the first read base of a complete 5' end, an exception to anything but
					// Met draws warning TC0024.
					if (i == codon_start - 1 && !isLpartial && !exceptAmino.equals("Met"))
				    {
					    transResult.throwWAR("TC0024", new Object[]{"transl_except", curExcept.getSpell(), "Met"});
				    }

					// Skips the exception's remaining bases, the loop increment supplying the last
					// step: length 3 at i = 9 resumes at 12.
					i += curExcept.getLen() - 1;
				}
				catch (Exception ex)
				{
					transResult.throwER2("TC0006", new Object[] {curExcept.getAmino(), "transl_except"});
				}

				// Only exceptions lying fully inside the location are consumed; whatever stays in
				// the list is reported after the loop.
				if(curExcept.getIncludeMin() && curExcept.getIncludeMax())
					translExcepts.removeElement(curExcept);

				lcodon = codon;
				codon = "";
			}
			else{
				codon += String.valueOf(sequence.charAt(i));
			}
		}
		else{
			codon += String.valueOf(sequence.charAt(i));
		}
		if (codon.length() == 3)
		{
			String tmpCodonAminoStr = translateCodon(codon, codonTable,
				isStartCodon(i), isEndCodon(i, sequence.length()));
			aaSeq.append(tmpCodonAminoStr);

            if (tmpCodonAminoStr.length() > 0) {
                Arry_trans tmpTran = new Arry_trans(tmpCodonAminoStr);
                // A checkTable entry containing "(seq:" is stored on the residue, marking it as a
                // tagged codon.
                if (checkTable.get(codon.toUpperCase()).indexOf("(seq:") != -1)
                {
                    tmpTran.setCodon(checkTable.get(codon.toUpperCase()));
                }
                amino_trans.addElement(tmpTran);
            }

			if(gap.equals(tmpCodonAminoStr))
				cnt_nocontinue++;

			lcodon = codon;
			codon = "";
		}

	} /* end of for ( i ) */

	// One or two leftover bases at a complete 3' end are still translated as a short codon; on a
	// 3'-partial location a single leftover base is dropped and two are padded below.
	if (codon.length() > 0 && !isRpartial) {

        String tmpCodonAminoStr = translateCodon(codon, codonTable,
			isStartCodon(i), isEndCodon(i, sequence.length()));
		aaSeq.append(tmpCodonAminoStr);

        if (tmpCodonAminoStr.length() > 0) {
            Arry_trans tmpTran = new Arry_trans(tmpCodonAminoStr);
            if(checkTable.get(codon.toUpperCase()).indexOf("(seq:") != -1)
            {
                tmpTran.setCodon(checkTable.get(codon.toUpperCase()));
            }
            amino_trans.addElement(tmpTran);
        }

		lcodon = codon;
        codon = "";
	}

	/* 3' partial: pad the two trailing bases with 'n' and keep the amino acid only if it is unambiguous */
	if(codon.length() == 2 && isRpartial)
	{
		String trnstmp = codon;
		trnstmp = trnstmp.concat("n");

		String amtmp = translateCodon(trnstmp, codonTable,
			isStartCodon(i), isEndCodon(i, sequence.length()));
		if(amtmp != null && !gap.equals(amtmp) && !"?".equals(amtmp))
		{
			aaSeq.append(amtmp);

            if (amtmp.length() > 0) {
                Arry_trans tmpTran = new Arry_trans(amtmp);
                if (checkTable.get(codon.toUpperCase()).indexOf("(seq:") != -1)
                {
                    tmpTran.setCodon(checkTable.get(codon.toUpperCase()));
                }
                amino_trans.addElement(tmpTran);
            }
		}
		lcodon = codon;
		codon="";
	}

	// A complete 3' end must finish on a stop: TC0025 if the last residue came from an exception,
	// otherwise TC0018 naming the last codon.
	if(amino_trans.size() > 0 && !isRpartial){
		Arry_trans tmpcdntrans = (Arry_trans)amino_trans.elementAt(amino_trans.size()-1);
		if(!tmpcdntrans.isStopCodon()){
			if(tmpcdntrans.isTranslExcept())
			{
				transResult.throwER2("TC0025", new Object[] {"transl_except", tmpcdntrans.getValue(), "TERM"});
			}
			else
			{
				transResult.throwER2("TC0018", new Object[] {lcodon});
			}
		}
	}

	// A stop before the last residue, or any stop on a 3'-partial location, counts as internal,
	// and TC0019 is reported once.
	if(amino_trans != null && amino_trans.size() > 0){
		for(int a=0;a<amino_trans.size();a++){
			if(((Arry_trans)amino_trans.elementAt(a)).isStopCodon()){
				if(a != amino_trans.size()-1 || isRpartial)
				{
					transResult.throwER2("TC0019", null);
					break;
				}
			}
		}
	}

	// Exceptions producing a stop at any residue but the last get TC0026.
	if(amino_trans != null && amino_trans.size() > 0){
		for(int a=0;a < amino_trans.size()-1;a++){
			Arry_trans tmparyc = (Arry_trans)amino_trans.elementAt(a);
			if(tmparyc.isTranslExcept() && tmparyc.isStopCodon())
			{
				transResult.throwER2("TC0026", new Object[] {"transl_except", tmparyc.getValue()});
			}
		}
	}

	// Fully included exceptions still listed never started at a visited base (TC0008); partly
	// included ones are never removed and always get TC0009.
	if (translExcepts != null && translExcepts.size() > 0) {
		for (int k = 0; k < translExcepts.size(); k++) {
			TranslExcept curExcept = (TranslExcept)translExcepts.elementAt(k);
			if (curExcept.getIncludeMin() && curExcept.getIncludeMax()) {
				transResult.throwER2("TC0008", new Object[] {"transl_except", curExcept.getSpell()});
			} else {
				transResult.throwER2("TC0009", new Object[] {"transl_except", curExcept.getSpell()});
			}
		}
	}

	if(cnt_nocontinue>0)
		transResult.throwWAR("TC0029", new Object[]{cnt_nocontinue});

    String ret = aaSeq.toString();
    // e.g. "MK*" becomes "MK"; on a 3'-partial location the star is kept.
    if (ret.endsWith("*") && !isRpartial) {
        ret = ret.substring(0, ret.length() - 1);
    }
    return ret;
}


/**
 * An internal codon uses the standard column and reports "?" as TC0016. An end codon keeps the
 * start column only when it is "*", otherwise it falls back to the standard column. A start codon
 * takes the start column; an empty or "*" value there reports TC0017 and falls back to the
 * standard column.
 */
private static String translateCodon(String codon, CodonTable codonTable, boolean is_start, boolean is_end) {

	String aminoStr = null;
	String codonStr = codon.toUpperCase();

	if (!is_start) {
		if(!is_end){
			aminoStr = codonTable.get(codonStr);
			if (aminoStr.equals("?")) {
				transResult.throwER2("TC0016", new Object[] {codon});
			}
		}
		else{
			aminoStr = codonTable.getStart(codonStr);
			if (aminoStr.length() == 0 || !aminoStr.equals("*")) {
				aminoStr = codonTable.get(codonStr);
				if (aminoStr.equals("?"))
					transResult.throwER2("TC0016", new Object[] {codon});
			}
		}
	} else {
			aminoStr = codonTable.getStart(codonStr);
			if (aminoStr.length() == 0 || aminoStr.equals("*")) {
				transResult.throwER2("TC0017", new Object[] {codon});
				aminoStr = codonTable.get(codonStr);
                if (aminoStr.equals("?")) {
				    transResult.throwER2("TC0016", new Object[] {codon});
			    }
			}
	}

	return aminoStr;
}


/**
 * Collects every non-null value that QualifierElmManager.equals returns for qualType, in list
 * order; returns null rather than an empty Vector when nothing matches.
 */
private static Vector getQualifier(Vector qualifierList, String qualType) {
	Vector retVect = new Vector();

	for (int i = 0; i < qualifierList.size(); i++) {
		QualifierElmManager qObj = (QualifierElmManager)qualifierList.elementAt(i);
		if (qObj.equals(qualType) != null) {
			retVect.addElement(qObj.equals(qualType));
		}
	}

    if (retVect.size() == 0) {
        retVect = null;
    }

	return retVect;
}

/**
 * Absent qualifier gives warning TC0020, a repeated one TC0011 and a non-digit value TC0007, each
 * keeping the default. codon_start "4" passes the digit test but fails the 1..3 range, reports
 * TC0007 and yields 1; transl_table must appear in transltabs.list or it also falls back.
 */
private static int getQualValueInt(Vector qualifierList, String qualType, int dflt_value) {

	Vector retVect = getQualifier(qualifierList, qualType);
	int retVal = dflt_value;
	if (retVect != null) {
        if (retVect.size() == 1) {
		    String strVal = (String)retVect.elementAt(0);
		    if (strVal.matches("^\\d+$")) {
			    retVal = Integer.valueOf(strVal).intValue();
		    } else {
			    transResult.throwER2("TC0007", new Object[] {qualType, strVal});
		    }
        } else {
            transResult.throwER2("TC0011", new Object[] {qualType});
        }
	} else {
		transResult.throwWAR("TC0020", new Object[] {qualType, dflt_value});
	}

	if (qualType.equals("codon_start") &&
	    (retVal < 1 || retVal > 3))
	{
        transResult.throwER2("TC0007", new Object[] {"codon_start", retVal});
        retVal = dflt_value;
	}

	if (qualType.equals("transl_table")) {
		List<Integer> transTable = null;
		try {
			transTable = readTranslTable();
		} catch (Exception ex) {
			// If the list cannot be read, the default is returned without the membership check.
			transResult.throwFAT("TC0030", new Object[] {"transltabs.list", "resource/FQ"});
            return dflt_value;
		}

        if (!transTable.contains(retVal)) {
            transResult.throwER2("TC0007", new Object[] {"transl_table", retVal});
            retVal = dflt_value;
        }
	}

	return retVal;
}

/**
 * Returns null when there are no transl_except qualifiers; a string that TranslExcept.set rejects
 * is reported as TC0007 but its TranslExcept is still added.
 */
private static Vector getTransl_except(Vector qualifierList, LocDescription location) {

	Vector retVect = null;
	Vector transl_exceptStr_list = getQualifier(qualifierList, "transl_except");

	if (transl_exceptStr_list != null) {
		retVect = new Vector();
		for (int i = 0; i < transl_exceptStr_list.size(); i++) {
			String transl_exceptStr = (String)transl_exceptStr_list.elementAt(i);
			LocExcept locExcept = LocExcept.parseExceptAll(transl_exceptStr);
			TranslExcept translExcept = new TranslExcept();

			try {
				translExcept.set(locExcept, location);
			}
			catch (Exception ex) {
				transResult.throwER2("TC0007", new Object[] {"transl_except", transl_exceptStr});
			}
			retVect.addElement(translExcept);
		}
	}

	return retVect;
}

/**
 * Pairs a translating codon table with its check table, as translation uses them.
 */
public static class CodonTables {

    public final CodonTable cdntbl;
    public final CodonTable chktbl;

    public CodonTables(CodonTable cdntbl, CodonTable chktbl) {
        this.cdntbl = cdntbl;
        this.chktbl = chktbl;
    }
}

/**
 * One emitted residue: its amino string, whether it came from a transl_except or a tagged codon,
 * and the matching spelling or check-table entry; the two setters overwrite each other's kind and
 * value.
 */
private static class Arry_trans {

    private final static int TRANS_COMMON = 0;
    private final static int TRANS_EXCEPT = 1;
    private final static int TRANS_CODON = 2;

    private String ami;
    private int trans;
    private String val;

    private Arry_trans(String amiS) {
        this.ami = amiS;
        trans = TRANS_COMMON;
        val = "";
    }

    public boolean isTranslExcept() { return trans == TRANS_EXCEPT; }

    public boolean isTransCodon() { return trans == TRANS_CODON; }

    public boolean isStopCodon() { return "*".equals(ami); }

    public void setTransExcept(String str) {
        this.val = str;
        trans = TRANS_EXCEPT;
    }

    public void setCodon(String str) {
        this.val = str;
	    trans = TRANS_CODON;
    }

    public String getValue() { return val; }
}


} /* end of class */
