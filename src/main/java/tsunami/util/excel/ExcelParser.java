/*
 * Checks an annotation table against a FASTA or AGP sequence file and reports numbered messages
 * through ERROR instead of stopping at the first problem. The constructor fills DualBag and
 * MonoBag lookup tables from tab-separated rule lists, and command-line options handled by
 * runCheckArgs can then add or remove mandatory-qualifier rules before check runs. check parses
 * both inputs, runs the per-entry rule methods, and compares each entry's features with those of
 * the COMMON entries. It then pairs each logical entry with its sequence in checkFeatureDetail,
 * which fills a shared keyword hashtable that the closing checks compare with the declared data
 * type and division. The static fields sourceInCommon, beforeDivision and checkConDivision keep
 * state across entries and across instances, so their order of update matters.
 */
package tsunami.util.excel;

import ddbj.cleaner.app.AnnCleaner;
import ddbj.cleaner.app.FastaCleaner;
import ddbj.utilJDK1_1.basic.DualBag;
import ddbj.utilJDK1_1.basic.MessageList;
import ddbj.utilJDK1_1.basic.MonoBag;
import ddbj.utilJDK1_1.basic.TabTokenizer;
import ddbj.utilJDK1_1.loc.GeneralValidater;
import ddbj.utilJDK1_1.loc.LocBounded;
import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocValidater;
import ddbj.utilJDK1_1.loc.PartialValidater;
import ddbj.utilJDK1_1.loc.RangeValidater;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import tsunami.util.CharTokenizer;
import tsunami.util.base.AppBase2;
import tsunami.util.excel.data.ExcelAnnotation;
import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFasta;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelPseudoSequence;
import tsunami.util.excel.data.ExcelQualifier;
import tsunami.util.excel.data.ExcelSequence;
import tsunami.util.lex.Lexical;
import tsunami.util.valueerror.ValueError;

public class ExcelParser
	extends ExcelApplication
	implements ParserVersion {

	/**
	 * Names of rule lists that the constructor loads through ResourceLoader; the two MandFile
	 * lists are merged into the single mandBag, and the other arrays each name one list.
	 */
	protected static final String[] MandFile = {"qual_mandatory.list", "pseudo_mandatory.list"};
	protected static final String[] Err2MandFQFile = {"Err2MandatoryFQ.list"};
	protected static final String[] SingFile = {"qual_singleton.list"};
	protected static final String[] TypeFile = {"qual_type.list"};
	protected static final String[] Err2FQFile = {"Err2FeatureQualifier.list"};
	protected static final String[] Err2FeatFile = {"Err2Feature.list"};

	/**
	 * Maps a feature key to the qualifiers that must appear on it; mandatory reads it, and the
	 * changeMandQualRule methods add and remove pairs in place after construction.
	 */
	protected DualBag mandBag;
	/**
	 * Feature key to required qualifiers, checked like mandBag but by
	 * err2MandatoryFeatureQualifier, which reports each gap at ER2 level with message 190.
	 */
	protected DualBag err2MandFQBag;
	/**
	 * Feature key to qualifiers that may appear at most once per feature; singleton reads it.
	 */
	protected DualBag singBag;
	/**
	 * Qualifier name to type names; singleton only looks for the type "qual_phi" here.
	 */
	protected DualBag typeBag;
	/**
	 * Feature/qualifier pairs that err2FeatureQualifier reports when they appear in an entry.
	 */
	protected DualBag err2FQBag;
	/**
	 * Feature keys that err2FeatureQualifier reports as a whole, without looking at their
	 * qualifiers.
	 */
	protected MonoBag err2FeatBag;
	/**
	 * Source qualifiers checkSource inspects; ff_definition goes to checkFFdefValue and the rest
	 * to checkQualMetaValue.
	 */
	public static String [] metadata =  {"clone", "note", "ff_definition", "submitter_seqid"};
	/**
	 * Set by check when a COMMON entry carries a source feature located exactly "1..E"; while
	 * true, entries are matched to sequences by name and sequences without an entry of their own
	 * are checked against the COMMON data. It is static, so check clears it at the start of every
	 * run.
	 */
	static boolean sourceInCommon = false;
	/**
	 * Division of the previous entry checkSource saw; an empty string marks an entry that had no
	 * division value, and null means no entry has been seen yet. Being static, it carries over
	 * between runs in one JVM.
	 */
	protected static String beforeDivision = null;
	/**
	 * Cleared after the first message 127, so a CON/non-CON mix is reported once per JVM.
	 */
	protected static boolean checkConDivision = true;

	/**
	 * Alternate mandatory rules: each "mandatory" list is added to a bag and each "optional" list
	 * names pairs removed from it, through initDualBag.
	 */
	protected static final String[] pseudoOptionalWGSext	 = {"pseudo_optional_WGSexternal.list"};
	protected static final String[] pseudoMandatoryWGSext	 = {"pseudo_mandatory_WGSexternal.list"};
	protected static final String[] pseudoOptionalWGSint	 = {"pseudo_optional_WGSinternal.list"};
	protected static final String[] pseudoMandatoryWGSint	 = {"pseudo_mandatory_WGSinternal.list"};
	protected static final String[] pseudoMandatoryMGAint	 = {"pseudo_mandatory_MGAinternal.list"};
	protected static final String[] pseudoOptionalDdbjint = {"pseudo_optional_Ddbjinternal.list"};

	/**
	 * Built only by changeMandQualRuleAsDdbj, so it stays null until internal mode has been
	 * selected by -D ddbj or -i.
	 */
	protected DualBag mandBag_ddbj;	// when isDdbjInternalMode equal true

	private static final byte LOCATION_NO = 0;
	private static final byte LOCATION_HAVE = 1;
	/**
	 * Entry name of the shared header entry; checkOnlyCommonEntry skips it and the
	 * sequence-pairing loop in check does not give it a sequence.
	 */
	private static final String COMMON_ENTRY = "COMMON";

	/**
	 * Opens rule lists by name; initDualBag treats a null reader as a missing list.
	 */
	protected ResourceLoader loader = new ResourceLoader();


	/**
	 * Every bag starts empty and is filled from its list with nothing removed; runCheckArgs may
	 * alter mandBag afterwards.
	 */
	public ExcelParser() {
		super();
		mandBag = new DualBag();
		err2MandFQBag = new DualBag();
		singBag = new DualBag();
		typeBag = new DualBag();
		err2FQBag = new DualBag();
		err2FeatBag = new MonoBag();
		initDualBag( MandFile, null, mandBag );
		initDualBag( Err2MandFQFile, null, err2MandFQBag );
		initDualBag( SingFile, null, singBag);
		initDualBag( TypeFile, null, typeBag );
		initDualBag( Err2FQFile, null, err2FQBag );
		initMonoBag( Err2FeatFile, err2FeatBag );
	}


	/**
	 * Reads tab-separated lines whose first token is a key and whose further tokens are values,
	 * storing each key/value pair; removal lists are applied before addition lists. A list that
	 * cannot be opened reports message 3 and ends the call, so later lists in the same call are
	 * not read; an IOException is reported as fatal message 1.
	 */
	public void initDualBag( String[] addFiles, String[] removeFiles, DualBag bag ) {
		try {
			String key;
			BufferedReader br;

			// Removals run first, so a pair named in both a remove list and an add list ends up
			// present, e.g. CDS/product removed and re-added stays in the bag.
			if( removeFiles != null ) {
				for( int i = 0; i < removeFiles.length; i++ ) {
					br = loader.openReader(removeFiles[i]);
					if( br == null ) {
						ERROR.throwER1(3, new Object[] { removeFiles[i] }, MessageList.paddingJPID(3) );
						return;
					}
					// A line whose first token is null is skipped; values are only read after a
					// key.
					for( String l = br.readLine(); l != null; l = br.readLine() ) {
						TabTokenizer tokenizer = new TabTokenizer( l );
						key = tokenizer.nextToken();
						if( key == null ) {
							continue;
						}
						for( String s = tokenizer.nextToken(); s != null; s = tokenizer.nextToken() ) {
							// Pairs missing from the bag are ignored rather than reported.
							if( bag.get( key, s ) ) {
								bag.remove( key, s );
							}
						}
					}
					br.close();
				}
			}

			// Each remaining token on the line becomes a separate pair under the line's key, so
			// one line can add several qualifiers for one feature.
			for( int i = 0; i < addFiles.length; i++ ) {
				br = loader.openReader(addFiles[i]);
				if( br == null ) {
					ERROR.throwER1(3, new Object[] { addFiles }, MessageList.paddingJPID(3) );
					return;
				}
				for( String l = br.readLine(); l != null; l = br.readLine() ) {
					TabTokenizer tokenizer = new TabTokenizer( l );
					key = tokenizer.nextToken();
					if( key == null ) {
						continue;
					}
					for( String s = tokenizer.nextToken(); s != null; s = tokenizer.nextToken() ) {
						bag.put( key, s );
					}
				}
				br.close();
			}

		} catch( IOException e ) {
			ERROR.throwFAT(1, new Object[] { "ExcelParser#initDualBag()", e.toString() }, MessageList.paddingJPID(1) );
		}

	}



	/**
	* 再アノテーション等で、mandatory Qualifierルールを変更する
	*
	*/
	protected void changeMandQualRuleAsWGS(){
		// Applies WGS rules on top of whatever mandBag already holds, so calling it after another
		// rule change stacks both edits.
		initDualBag( pseudoMandatoryWGSext, pseudoOptionalWGSext, mandBag );
	}

	/**
	 * Uses the internal WGS mandatory list with the internal WGS optional list for removals.
	 */
	protected void changeMandQualRuleAsWGSddbj(){
		initDualBag( pseudoMandatoryWGSint, pseudoOptionalWGSint, mandBag );
	}

    /**
     * Pairs the internal MGA mandatory list with the internal WGS optional list for removals.
     */
    protected void changeMandQualRuleAsMGAddbj(){
		initDualBag( pseudoMandatoryMGAint, pseudoOptionalWGSint, mandBag );
	}

	/**
	 * Builds a fresh bag from the default lists, then only removes the internal optional pairs
	 * (the add list is empty); mandBag itself is left unchanged.
	 */
	protected void changeMandQualRuleAsDdbj(){
		mandBag_ddbj = new DualBag();

		initDualBag( MandFile, null, mandBag_ddbj );
		initDualBag( new String[]{}, pseudoOptionalDdbjint, mandBag_ddbj );
	}

	/**
	 * An empty dataType keeps the constructor's rules; MGA and TPA-WGS reuse the WGS rules, and
	 * any value not listed is reported as fatal message 1.
	 */
	protected void changeMandQualRule(){
		if( dataType.length()>0 ) {
			if( dataType.equals("WGS") )						{ changeMandQualRuleAsWGS();
			} else if( dataType.equals("WGSddbj") ) { changeMandQualRuleAsWGSddbj();
            } else if( dataType.equals("MGA") ) { changeMandQualRuleAsWGS();
            } else if( dataType.equals("MGAddbj") ) { changeMandQualRuleAsMGAddbj();
			} else if( dataType.equals("ddbj") ) { changeMandQualRuleAsDdbj();
			} else if( dataType.equals("TPA-WGS") ) { changeMandQualRuleAsWGS();
			} else {
				ERROR.throwFAT(1, new Object[] { "ExcelParser#changeMandQualRule()", "Invalid value of dataType = \"" + dataType + "\"" }, MessageList.paddingJPID(1) );
			}
		}
	}


/**
 * <p>Mandatory Qualifierチェック
 */
	public void mandatory( ExcelEntry entry ){
		// For each feature, looks up the qualifiers its key requires and scans the feature's
		// qualifiers for each one; every required name not found gives ER1 message 74 with the
		// feature's line, the qualifier and the key. Features whose key has no entry in the bag
		// are not checked.
		DualBag bag;

		// Internal mode switches to mandBag_ddbj unless isSubStatusSubmitter accepts the entry, in
		// which case the ordinary rules still apply.
		if( isDdbjInternalMode && ! isSubStatusSubmitter( entry ) ){
			bag = mandBag_ddbj;
		} else {
			bag = mandBag;
		}

		for( int j = 0; j < entry.size(); j++ ) {
			ExcelFeature feat = entry.featureAt( j );
			String kfname = feat.identity();
			MonoBag mboc = bag.get(kfname);
			if( mboc != null ) {
				Enumeration enumeration = mboc.elements();
				while( enumeration.hasMoreElements() ){
					String qualname = (String)enumeration.nextElement();
					int qual;
					// The scan stops at the first qualifier that equals(qualname, null) accepts;
					// reaching feat.size() means no match was found.
					for( qual = 0; qual < feat.size(); qual++ ) {
						if( feat.qualifierAt(qual).equals( qualname, null ) ) {
							break;
						}
					}
					if( qual >= feat.size() ) {
						ERROR.throwER1(74, new Object[] { new Integer(feat.lineNum()), qualname, kfname }, MessageList.paddingJPID(74) );
					}
				}
			}
		}
	}


/**
 * <p>Qualifierに必須条件となるFeature-Qualifierチェック
 */
	public void err2MandatoryFeatureQualifier( ExcelEntry entry ){
		// Same scan as mandatory but over err2MandFQBag, so a missing qualifier here is reported
		// at ER2 level (message 190) rather than ER1.
		for( int j = 0; j < entry.size(); j++ ) {
			ExcelFeature feat = entry.featureAt( j );
			String kfname = feat.identity();
			MonoBag mboc = err2MandFQBag.get(kfname);
			if( mboc != null ) {
				Enumeration enumeration = mboc.elements();
				while( enumeration.hasMoreElements() ){
					String qualname = (String)enumeration.nextElement();
					int qual;
					for( qual = 0; qual < feat.size(); qual++ ) {
						if( feat.qualifierAt(qual).equals( qualname, null ) ) {
							break;
						}
					}
					if( qual >= feat.size() ) {
						ERROR.throwER2(190, new Object[] { new Integer(feat.lineNum()), qualname, kfname }, MessageList.paddingJPID(190) );
					}
				}
			}
		}
	}


/**
 * <p>Qualifier重複チェック
*/
	public void singleton( ExcelEntry entry ){
		// For each qualifier the singleton list names for a feature key, counts its occurrences on
		// the feature and reports when it appears more than once.
		for( int i = 0; i < entry.size(); i++ ) {
			ExcelFeature feat = entry.featureAt( i );
			String kfname = feat.identity();
			MonoBag mboc = singBag.get(kfname);
			if( mboc != null ) {
				Enumeration enumeration = mboc.elements();
				while( enumeration.hasMoreElements() ){
					String qualname = (String)enumeration.nextElement();
					int cnt = 0;
					// 最後以外の出現行（カンマ区切り）と最後の出現行
					String prevLines = "";
					String lastLine = "";
					for( int qual = 0; qual < feat.size(); qual++ ) {
						if( feat.qualifierAt(qual).equals(qualname,null) ) {
							if( 0 < prevLines.length() ) {
								prevLines = prevLines + ",";
							}
							prevLines = prevLines + lastLine;
							lastLine = String.valueOf( feat.qualifierAt(qual).lineNum() );
							cnt++;
						}
					}
					// Message choice: a qualifier typed qual_phi gives ER1 122, tagset_id gives
					// ER1 160, regulatory_class on a regulatory feature gives ER1 122,
					// ff_definition gives nothing here, and anything else gives ER2 125.
					if( cnt > 1 ) {
						int typeflg = 0;
						MonoBag typeboc = typeBag.get(qualname);
						if(typeboc != null) {
							Enumeration enumeration2 = typeboc.elements();
							while(enumeration2.hasMoreElements()){
								String typename = (String)enumeration2.nextElement();
								if(typename.equals("qual_phi")) {
									typeflg = 1;
									break;
								}
							}
						}
						if(typeflg == 1) {
							ERROR.throwER1(122, new Object[] { prevLines, lastLine, qualname, kfname }, MessageList.paddingJPID(122) );
						} else if(qualname.equals("tagset_id")){
							ERROR.throwER1(160, new Object[] { prevLines, lastLine }, MessageList.paddingJPID(160) );
						} else {
							if(true == kfname.equals("regulatory") && true == qualname.equals("regulatory_class")) {
								ERROR.throwER1(122, new Object[] { prevLines, lastLine, qualname, kfname }, MessageList.paddingJPID(122) );
						    } else if( ! qualname.equals("ff_definition") ) {
							    ERROR.throwER2(125, new Object[] { prevLines, lastLine, qualname, kfname }, MessageList.paddingJPID(125) );
						    }
                        }
					}
				}
			}
		}
	}



/**
 * <p>Qualifierの冗長チェック
*/
	public void redundant( ExcelEntry entry ){
		// Reports a qualifier whose name and value both repeat an earlier one on the same feature,
		// citing the line where the pair first appeared; a fresh table per feature means repeats
		// across features are not compared.
		for( int i = 0; i < entry.size() ; i++ ) {
			ExcelFeature feat = entry.featureAt(i);
			String kfname = feat.identity();
			Hashtable h = new Hashtable( feat.size() );

			for( int j = 0; j < feat.size(); j++ ) {
				ExcelQualifier qual = feat.qualifierAt(j);
				String kqname = qual.identity();
				String stmp = qual.getValue();
				// "line" qualifiers are not checked at all, and a repeated ab_name is only a
				// warning (115) where other repeats are ER1 88.
				if( kqname.equals("line") ) {
                	        	} else if( kqname.equals("ab_name") ) {
					// The first occurrence's line stays in the table, so a third copy is also
					// reported against the first line.
					if( h.get(kqname+stmp) == null ) {
						h.put( kqname+stmp, new Integer( qual.lineNum() ) );
					} else {
						ERROR.throwWAR(115, new Object[] { h.get(kqname+stmp), new Integer(qual.lineNum()), stmp }, MessageList.paddingJPID(115) );
					}
				} else {
					if( h.get(kqname+stmp) == null ) {
						h.put( kqname+stmp, new Integer( qual.lineNum() ) );
					} else {
						ERROR.throwER1(88, new Object[] { h.get(kqname+stmp), new Integer(qual.lineNum()), kqname, stmp, kfname }, MessageList.paddingJPID(88) );
					}
				}
			}
			h.clear();
		}
	}



/**
 * <p>CDSのlocationチェック
*/
	public void checkCDSlocation( ExcelEntry entry ) {
		// For each CDS whose location parses, any codon_start above 1 requires the location to be
		// partial at its 5' end; otherwise ER1 113 is reported with the feature line and location.
		Vector cdsFeats = entry.featureAt( "CDS" );
		for( int i = 0; i < cdsFeats.size(); i++ ) {
			ExcelFeature cdsFeat = (ExcelFeature)cdsFeats.elementAt(i);
			String location = cdsFeat.getLocation();
			LocDescription descAll = LocDescription.parseDescriptionAll( location );
			if( descAll != null ) {
				Vector codonstart = cdsFeat.qualifierAt( "codon_start" );
				for( int j = 0; j < codonstart.size(); j++ ) {
					ExcelQualifier qual = (ExcelQualifier)codonstart.elementAt(j);
					try {
						// Values that are not integers throw NumberFormatException and are skipped
						// here without a message.
						if( Integer.valueOf( qual.getValue() ).intValue() > 1 ) {
							if( descAll.partial5() == false ) {
								ERROR.throwER1(113, new Object[] { new Integer( cdsFeat.lineNum() ),  location }, MessageList.paddingJPID(113) );
							}
						}
					} catch(NumberFormatException ex) {
						// nop
					}
				}
			}
		}
	}



/**
 * <p>共通情報エントリーのみ記述してもよいフィーチャーキーが含まれるかチェック
*/
	public void checkOnlyCommonEntry( ExcelEntry entry ) {
		// Features whose key is in onlyCommonFeatBag are allowed only in the COMMON entry; in any
		// other named entry each one gives message 24. Entries with a null name are skipped.
		String entName = entry.identity();
		if( entName != null && ! entName.equals(COMMON_ENTRY) ) {
			for( int i = 0; i < entry.size(); i++ ) {
				ExcelFeature feat = entry.featureAt( i );
				String kfname = feat.identity();
				if( true == onlyCommonFeatBag.get(kfname) ) {
					ERROR.throwER1(24, new Object[] { new Integer(feat.lineNum()), kfname, COMMON_ENTRY }, MessageList.paddingJPID(24) );
				}
			}
		}
	}



/**
 * <p>引用文献とcitation先番号チェック
*/
	public void checkCitation( ExcelEntry entry ) {

		// The highest citation number allowed is the count of REFERENCE features in this entry;
		// e.g. with 3 references a citation of "5" gives message 1042 quoting 3.
		int citsize = entry.featureAt( "REFERENCE" ).size();
		for( int i = 0; i < entry.size(); i++ ) {
			ExcelFeature feat = entry.featureAt( i );
			String kfname = feat.identity();
			// REFERENCE, SUBMITTER and COMMENT features are not checked for citations.
			if( kfname.equals( "REFERENCE" ) || kfname.equals( "SUBMITTER" ) ) { // REFERENCEとSUBMITTERのcitationは対象外
			} else if( kfname.equals( "COMMENT" ) ) { // COMMENTのcitation番号はエラー対象外
			} else {
				Vector cits = feat.qualifierAt( "citation" );
				for( int j = 0; j < cits.size(); j++ ) {
					ExcelQualifier citqual = (ExcelQualifier)cits.elementAt(j);
					String cit = citqual.value().toString();
					try {
						// Non-numeric citations throw NumberFormatException and are skipped
						// without a message.
						int contcit = Integer.valueOf( cit ).intValue();
						if( contcit > citsize ) {
							ERROR.throwER1(1042, new Object[] { new Integer(citqual.lineNum()), cit, new Integer(citsize) }, MessageList.paddingJPID(1042) );
						} else if( contcit > 999 ) {
							// The 999 limit is only reached when the entry has at least 1000
							// references; the text of message 75 is embedded in message 9000 + 8.
							String message = messageList.getMessage( 75, new Object[] { cit, citqual.identity(), "1-999" } );
							ERROR.throwER1(9000 + 8, new Object[] { new Integer(citqual.lineNum()), message }, MessageList.paddingJPID(75) );
						}
					} catch(NumberFormatException e) {
						// nop
					}
				}
			}
		}
	}



/**
 * <p>重複エントリーのチェック
*/
	public void duplicate( ExcelAnnotation anno, ExcelFasta fasta ) {
		// Maps each name to its first holder and reports every later holder against it: entries
		// give message 17, sequences message 16.
		Hashtable ht = new Hashtable();
		for( int i = 0; i < anno.size(); i++ ) {
			ExcelEntry entry = anno.entryAt(i);
			String entName = entry.identity();
			if( ht.get(entName) == null ) {
				ht.put( entName, entry );
			} else {
				ExcelEntry tmpent = (ExcelEntry)ht.get(entName);
				ERROR.throwER1(17, new Object[] { new Integer(tmpent.lineNum()), new Integer(entry.lineNum()), entName }, MessageList.paddingJPID(17) );
			}
		}
		// Cleared between the two passes, so an entry and a sequence sharing a name are not
		// reported as duplicates.
		ht.clear();

		for( int i = 0; i < fasta.size(); i++ ) {
			ExcelSequence seq = fasta.sequenceAt(i);
			String seqName = seq.identity();
			if( ht.get(seqName) == null ) {
				ht.put( seqName, seq );
			} else {
				ExcelSequence tmpseq = (ExcelSequence)ht.get(seqName);
				ERROR.throwER1(16, new Object[] { new Integer(tmpseq.getline()), new Integer(seq.getline()), seqName }, MessageList.paddingJPID(16) );
			}
		}

	}



/**
 * <p>トレイラー行の順番チェック
*/
	public void checkEntryOrder( ExcelAnnotation anno, ExcelFasta fasta )
		throws IOException {

		// Walks the logical entries and searches the sequence list for each name, starting at
		// recorder (just past the last match) and wrapping round; matcher keeps the index of the
		// previous match. A match at a lower index than the previous one gives message 106 and
		// ends the whole check; a full circle without a match gives message 107 for that entry.
		int match = -1;
		ExcelEntry entry = null;
		int recorder = 0;
		int matcher = 0;
		for( int i = 0; i < anno.logicalEntrySize(); i++ ) {
			boolean exists = false;
			entry = anno.logicalEntryAt(i);
			int temp = recorder;
			// With no sequences the method ends at once and reports nothing.
			if( fasta == null || fasta.size() == 0 ) {
				break;
			}
			// アノテーションファイルの各エントリー名がsequence file内に順番通り存在するかチェック
			do {
				// Example with sequences A, B, C and entries A, C, B: A matches index 0, C matches
				// index 2 and recorder wraps to 0, then B matches index 1, which is below 2, so
				// message 106 names B and C.
				String entName = entry.getEntryName();
				String tmp = fasta.sequenceAt(recorder).identity();
				if( entName.equals(tmp) ) {
					match = recorder;
					if(match < matcher) {
						ERROR.throwER1(106, new Object[] { fasta.sequenceAt(match).identity(), fasta.sequenceAt(matcher).identity() }, MessageList.paddingJPID(106) );
						return;
					} else {
						matcher = match;
						exists = true;
						recorder++;
						// Wrapping keeps recorder inside the list, and the do/while stops when it
						// returns to temp, so each entry's search looks at every sequence once.
						if(recorder == fasta.size() ) {
							recorder = 0;
						}
					}
					break;
				} else {
					recorder++;
					if(recorder == fasta.size() ) {
						recorder = 0;
					}
				}
			} while(recorder != temp);
			if(exists == false) {
				ERROR.throwER1(107, new Object[] { entry.getEntryName() }, MessageList.paddingJPID(107) );
			}
		}

	}



/**
 * <p>REFERENCE行のエラーチェック
*/
	public void checkReference( ExcelEntry entry ) {

		// An entry with no REFERENCE gets message 21 and no further reference checks.
		Vector refv = entry.featureAt( "REFERENCE" );
		if( refv.size() < 1 ) {
			ERROR.throwER1(21, new Object[] { entry.identity(), "REFERENCE" }, MessageList.paddingJPID(21) );
			return;
		}

		// Collects the status qualifiers whose value, ignoring case, is "published only in
		// database"; only the first status qualifier of each reference is looked at.
		ArrayList vec = new ArrayList( refv.size() );
		// 個別のチェック
		for( int i = 0; i < refv.size(); i++ ) {
			ExcelFeature kf = (ExcelFeature)refv.elementAt(i);
			Vector refvec = kf.qualifierAt( "status" );
			if( refvec.size() > 0 ) {
				ExcelQualifier ql = (ExcelQualifier)refvec.elementAt(0);
				if( ql.value().toString().toLowerCase().equals( "published only in database" ) ) {
					vec.add( ql );
					// Only the first reference may carry this status; msgHashSet keyed by "33-"
					// and the line number reports each line once even when the same entry is
					// checked again, as happens when COMMON entries are checked per sequence.
					if( i != 0 && msgHashSet.add("33-"+Integer.toString( ql.lineNum() )) ) {
						ERROR.throwER1(33, new Object[] { new Integer(ql.lineNum()), "Published Only in Database" }, MessageList.paddingJPID(33) );
					}
				}
			}
		}

		// 全体のチェック
		if( vec.size() > 1 ) {
			// With several such references, every later one is reported with message 34 against
			// the first.
			int line1 = ( (ExcelQualifier)vec.get(0) ).lineNum();
			for( int i = 1; i < vec.size(); i++ ) {
				int line2 = ( (ExcelQualifier)vec.get(i) ).lineNum();
				ERROR.throwER1(34, new Object[] { new Integer(line1), new Integer(line2), "Published Only in Database", entry.identity() }, MessageList.paddingJPID(34) );
			}
		}

	}



/**
 * <p>source行のエラーチェック
*/
	public void checkSource( ExcelEntry entry ) {
		// All source features of the entry; their count also decides which focus/transgenic rules
		// apply further down.
		Vector sourceFeat = entry.featureAt( "source" );
		int feayurznum = sourceFeat.size();
		ArrayList ffdef_line_list = new ArrayList();
		// Each source's metadata qualifiers are checked, and ff_definition line numbers from all
		// sources are gathered into one list.
		for( int i = 0; i < feayurznum; i++ ) {
			ExcelFeature sqnft = (ExcelFeature)sourceFeat.elementAt(i);
			for( int j = 0; j < metadata.length; j++ ) {
				String target = metadata[j];
				Vector vec = sqnft.qualifierAt(target);
				if(target.equals( "ff_definition" )) {
					checkFFdefValue( sqnft, vec );
					for(int k = 0; k < vec.size(); k++) {
						ffdef_line_list.add( new Integer( ((ExcelQualifier)vec.get(k)).lineNum() ) );
					}
				} else {
					checkQualMetaValue(vec);
				}
			}
		}
		for(int k = 1; k < ffdef_line_list.size(); k++) {
			ERROR.throwER1(70, new Object[] { (Integer)ffdef_line_list.get(0), (Integer)ffdef_line_list.get(k), entry.getEntryName() }, MessageList.paddingJPID(70) );
		}

		String divs = null;

		// divisionの値の取り出し
		Vector divv = entry.featureAt( "DIVISION" );
		// The division is the value of the first division qualifier on the first DIVISION feature,
		// and stays null when either is missing.
		if( divv.size() > 0 ) {
			Vector wvec = ((ExcelFeature)divv.elementAt(0)).qualifierAt( "division" );
			if( wvec.size() > 0 ) {
				ExcelQualifier wwq = (ExcelQualifier)wvec.elementAt(0);
				divs = wwq.value().toString();
			}
		}

		// CONと他のdivisionの混在チェック
		if( checkConDivision ) {
			// Compares this entry's division with the previous entry's through the static
			// beforeDivision. If they differ and one of them is CON, message 127 is reported once
			// and the check is switched off; for example a CON entry followed by a BCT entry, or
			// by an entry with no division, triggers it.
			if(null != divs) {
				if(null == beforeDivision) {
					beforeDivision = divs;
				} else if(true != beforeDivision.equals(divs)) {
					if(true == divs.equals("CON")
					|| true == beforeDivision.equals("CON")) {
						ERROR.throwER1(127, MessageList.paddingJPID(127));
						checkConDivision = false;
					} else {
						beforeDivision = divs;
					}
				} else {	// double true
					beforeDivision = divs;
				}
			} else {	// original file.
				// An entry without a division is stored as an empty string so that a later CON
				// entry still counts as a change.
				if(null == beforeDivision) {
					beforeDivision = "";	// original file nullSTR
				} else if(true != beforeDivision.equals(divs)) {
					if(true == beforeDivision.equals("CON")) {
						ERROR.throwER1(127, MessageList.paddingJPID(127));
						checkConDivision = false;
					} else {
						beforeDivision = "";
					}
				} else {	// double true
					beforeDivision = "";
				}
			}
		}

		boolean env = false;
		boolean sts = false;
		boolean gss = false;
		boolean est = false;
		boolean mag = false;
		boolean mag_Assembled = false;
		ArrayList et_array = new ArrayList();
		Vector keysec = entry.featureAt( "KEYWORD" );
		Hashtable ht = new Hashtable();

		// keywordの取り出しと重複チェック
		for( int k = 0; k < keysec.size(); k++ ) {
			// Reads every keyword value, setting flags for the keywords that have division rules
			// and collecting EST-type keywords into et_array in order of appearance.
			ExcelFeature kws = (ExcelFeature)keysec.elementAt(k);
			Vector qv = kws.qualifierAt( "keyword" );
			if( qv.size() > 0 ) {
				for( int q = 0; q < qv.size(); q++ ) {
					String kw = ((ExcelQualifier)qv.elementAt(q)).value().toString();
					int kqlineno = ( (ExcelQualifier)qv.elementAt(q) ).lineNum();

					if( "ENV".equals(kw) ) {
						env = true;
					}

					if( "MAG".equals(kw) ) {
						mag = true;
					}

					if( "Metagenome Assembled Genome".equals(kw) ) {
						mag_Assembled = true;
					}

					if( "STS".equals(kw) ) {
						sts = true;
					}

					if( "GSS".equals(kw) ) {
						gss = true;
					}

					if( "EST".equals(kw) ) {
						est = true;
					}

					if( "5'-end sequence (5'-EST)".equals(kw) ) {
						et_array.add( "5'-end sequence (5'-EST)" );
					}

					if( "3'-end sequence (3'-EST)".equals(kw) ) {
						et_array.add( "3'-end sequence (3'-EST)" );
					}

					if( "unspecified EST".equals(kw) ) {
						et_array.add( "unspecified EST" );
					}

					// A repeated keyword gives message 108 against the previous occurrence; the
					// table is then updated, so a third copy is reported against the second.
					if( null != ht.get(kw) ) {
						ERROR.throwER1(108, new Object[] { ht.get(kw).toString(), new Integer(kqlineno), kw, entry.identity() }, MessageList.paddingJPID(108) );
					}
					ht.put(kw, new Integer(kqlineno));

				}	// end of for
			}	//	end of if

		}

		// Required keyword:ENV check
		boolean environmental_sample = false;
		// Stops at the first source with an environmental_sample qualifier; envQuals then holds
		// that source's qualifiers, whose first line is used in the messages below.
		Vector envQuals = null;
		for( int i = 0; i < feayurznum; i++ ) {
			ExcelFeature sqnft = (ExcelFeature)sourceFeat.elementAt(i);
			envQuals = sqnft.qualifierAt( "environmental_sample" );
			if( envQuals.size() > 0 ) {
				environmental_sample = true;
				break;
			}
		}

		// ENV division needs environmental_sample on some source (ER2 61 at the first source's
		// line), environmental_sample outside ENV division is a warning (63), and separately
		// environmental_sample without the ENV keyword is ER2 62.
		if( "ENV".equals(divs) ) {
			if(!environmental_sample) {
				if( sourceFeat.size() > 0 ) {
					ExcelFeature sqnft = (ExcelFeature)sourceFeat.elementAt(0);
					ERROR.throwER2(61, new Object[] { new Integer(sqnft.lineNum()) }, MessageList.paddingJPID(61) );
				}
			}
		}else if( environmental_sample ) {
			int envLineNum = ( (ExcelQualifier)envQuals.get(0) ).lineNum();
			ERROR.throwWAR(63, new Object[] { new Integer(envLineNum) }, MessageList.paddingJPID(63) );
		}
		if( ( ! env ) && environmental_sample ) {
			int envLineNum = ( (ExcelQualifier)envQuals.get(0) ).lineNum();
			ERROR.throwER2(62, new Object[] { new Integer(envLineNum) }, MessageList.paddingJPID(62) );
		}

		// MAG and "Metagenome Assembled Genome" must appear together (message 185 either way), and
		// each also needs ENV division (111) and the ENV keyword (186).
		if( mag ) {
			if( ! mag_Assembled ) {
				ERROR.throwER1(185, new Object[] { entry.identity(), "MAG", "Metagenome Assembled Genome" }, MessageList.paddingJPID(185) );
			}

			if( ! "ENV".equals(divs) ) {
				ERROR.throwER2(111, new Object[] { entry.identity(), "ENV", "MAG" }, MessageList.paddingJPID(111) );
			}
			if( ! env ) {
				ERROR.throwER2(186, new Object[] { entry.identity(), "ENV", "MAG" }, MessageList.paddingJPID(186) );
			}
		}

		if( mag_Assembled ) {
			if( ! mag ) {
				ERROR.throwER1(185, new Object[] { entry.identity(), "Metagenome Assembled Genome", "MAG" }, MessageList.paddingJPID(185) );
			}

			if( ! "ENV".equals(divs) ) {
				ERROR.throwER2(111, new Object[] { entry.identity(), "ENV", "Metagenome Assembled Genome" }, MessageList.paddingJPID(111) );
			}
			if( ! env ) {
				ERROR.throwER2(186, new Object[] { entry.identity(), "ENV", "Metagenome Assembled Genome" }, MessageList.paddingJPID(186) );
			}
		}

		// For STS, GSS and EST the keyword requires the matching division (message 111) and the
		// division requires the keyword (message 110).
		if( sts ) {
			if( ! "STS".equals(divs) ) {
				ERROR.throwER2(111, new Object[] { entry.identity(), "STS", "STS" }, MessageList.paddingJPID(111) );
			}
		}else{
			if( "STS".equals(divs) ) {
				ERROR.throwER2(110, new Object[] { entry.identity(), "STS", "STS" }, MessageList.paddingJPID(110) );
			}
		}

		if( gss ) {
			if( ! "GSS".equals(divs) ) {
				ERROR.throwER2(111, new Object[] { entry.identity(), "GSS", "GSS" }, MessageList.paddingJPID(111) );
			}
		}else{
			if( "GSS".equals(divs) ) {
				ERROR.throwER2(110, new Object[] { entry.identity(), "GSS", "GSS" }, MessageList.paddingJPID(110) );
			}
		}

		if( est ) {
			if( ! "EST".equals(divs) ) {
				ERROR.throwER2(111, new Object[] { entry.identity(), "EST", "EST" }, MessageList.paddingJPID(111) );
			}
		}else{
			if( "EST".equals(divs) ) {
				ERROR.throwER2(110, new Object[] { entry.identity(), "EST", "EST" }, MessageList.paddingJPID(110) );
			} else if( et_array.size() > 0 ) {
				// ArrayList.toString gives "[a, b]" and the substring strips the brackets, so
				// ["unspecified EST"] becomes "unspecified EST" in message 111.
				String temp_e = et_array.toString();
				String iii = temp_e.substring( 1, temp_e.length() - 1 );
				ERROR.throwER2(111, new Object[] { entry.identity(), "EST", iii }, MessageList.paddingJPID(111) );
			}
		}

		// EST division needs exactly one EST-type keyword occurrence; none, two different ones, or
		// the same one twice all give ER2 86.
		if( "EST".equals(divs) && et_array.size() != 1 ) {
//check est
			ERROR.throwER2(86, new Object[] { entry.identity() }, MessageList.paddingJPID(86) );
		}


		//　SYN:solve some problems with source tags
		ArrayList focus = new ArrayList();
		// Lists of focus and transgenic qualifiers gathered across sources when there is more than
		// one source.
		ArrayList transgenic = new ArrayList();
		int focusnum = 0;
		int transgenicnum = 0;

		// With a single source, focus and transgenic are not allowed; each kind present reports
		// message 56 at its first line.
		if( feayurznum == 1 ) {
			Vector t = ( (ExcelFeature)sourceFeat.elementAt(0) ).qualifierAt( "focus" );
			Vector tr = ( (ExcelFeature)sourceFeat.elementAt(0) ).qualifierAt( "transgenic" );
			focusnum = t.size();
			transgenicnum = tr.size();
			if( focusnum != 0 ) {
				int lineno = ( (ExcelQualifier)t.get(0) ).lineNum();
				ERROR.throwER1(56, new Object[] { new Integer(lineno), "focus" }, MessageList.paddingJPID(56) );
			}

			if( transgenicnum != 0 ) {
				int lineno = ( (ExcelQualifier)tr.get(0) ).lineNum();
				ERROR.throwER1(56, new Object[] { new Integer(lineno), "transgenic" }, MessageList.paddingJPID(56) );
			}
		}else if( feayurznum > 1 ) {
			// With several sources, focus and transgenic qualifiers from every source are pooled
			// before the counts are taken.
			for( int i = 0; i < feayurznum; i++ ) {
				Vector t = ( (ExcelFeature)sourceFeat.elementAt(i) ).qualifierAt( "focus" );
				focus.addAll( t );

				Vector tr = ( (ExcelFeature)sourceFeat.elementAt(i) ).qualifierAt( "transgenic" );
				transgenic.addAll( tr );
			}
			focusnum = focus.size();
			transgenicnum = transgenic.size();

			boolean samenumber = false;

			// 全sourceのorganismが同一かチェック
			Vector org_tdv = ( (ExcelFeature)sourceFeat.firstElement() ).qualifierAt( "organism" );
			// samenumber ends true only if the first source has an organism and every other source
			// has one that ExcelQualifier.equals accepts; a missing organism anywhere, including
			// on the first source, leaves it false.
			if( org_tdv.size() != 0 ) {
				ExcelQualifier orgv = (ExcelQualifier)org_tdv.elementAt(0);
				samenumber = true;
				for( int i = 1; i < feayurznum; i++ ) {
					if( samenumber == false ) {
						break;
					}

					Vector org_tdv2 = ((ExcelFeature)sourceFeat.elementAt(i)).qualifierAt( "organism" );
					if( org_tdv2.size() != 0 ) {
						samenumber = orgv.equals( ((ExcelQualifier)org_tdv2.elementAt(0)) );
					} else {
						samenumber = false;
					}
				}
			}

			// divisionの値の取り出し
			divs = null;
			// Reads the division again in the same way as above, for the SYN test below.
			divv = entry.featureAt( "DIVISION" );
			if( divv.size() > 0 ) {
				Vector wvec = ((ExcelFeature)divv.elementAt(0)).qualifierAt( "division" );
				if( wvec.size() > 0 ) {
					ExcelQualifier wwq = (ExcelQualifier)wvec.elementAt(0);
					divs = wwq.value().toString();
				}
			}

			// With one organism for all sources, every focus is an error (58), a single transgenic
			// needs SYN division (60), and each transgenic after the first is reported against the
			// first (59).
			if( samenumber ) {
				if( focusnum > 0 ) {
					for( int i = 0; i < focusnum; i++ ) {
						int samenumberfocus = ( (ExcelQualifier)focus.get(i) ).lineNum();
						ERROR.throwER1(58, new Object[] { new Integer(samenumberfocus), entry.identity() }, MessageList.paddingJPID(58) );
					}
				}

				if( transgenicnum == 1 ) {
					if( divs == null || ! divs.equals( "SYN" ) ) {
						int lineno = ( (ExcelQualifier)transgenic.get(0) ).lineNum();
						ERROR.throwER1(60, new Object[] { new Integer(lineno) }, MessageList.paddingJPID(60) );
					}
				}else if( transgenicnum > 1 ) {
					int lineno1 = ( (ExcelQualifier)transgenic.get(0) ).lineNum();

					for( int i = 1; i < transgenicnum; i++) {
						int lineno2 = ( (ExcelQualifier)transgenic.get(i) ).lineNum();
						ERROR.throwER1(59, new Object[] { new Integer(lineno1), new Integer(lineno2), entry.identity() }, MessageList.paddingJPID(59) );
					}
				}
			} else {
				// With different organisms, exactly one of focus or transgenic is expected:
				// neither, or more than one of either, gives 54; transgenic alone still needs SYN
				// division; one focus plus one transgenic gives only 1036.
				if( ((focusnum == 0) && (transgenicnum == 0)) || (focusnum > 1) || (transgenicnum > 1) ) {
					ERROR.throwER1(54, new Object[] { entry.identity() }, MessageList.paddingJPID(54) );
				}
				if( ((focusnum == 0) && (transgenicnum == 1)) ) {
					if( divs == null || ! divs.equals( "SYN" ) ) {
						int lineno = ((ExcelQualifier)transgenic.get(0)).lineNum();
						ERROR.throwER1(60, new Object[] { new Integer(lineno) }, MessageList.paddingJPID(60) );
					}
				}
				if( focusnum > 0 && transgenicnum > 0 ) {
					ERROR.throwER1(1036, new Object[] { entry.identity(), "focus", "transgenic" }, MessageList.paddingJPID(1036) );
				}
			}
		}

		// checkMoltype runs only when the entry has at least one source feature.
		if( feayurznum != 0 ) {
			checkMoltype(entry);
		}
	}



/**
 * <p>トレイラー行の前のfeature，qualifierチェック
*/
	public void checkLocationOrder( ExcelAnnotation annotaions ) {
		// Header-type features listed below must not carry a location; each one that does gets
		// message 37 through the private overload.
		for( int i = 0; i < annotaions.size(); i++ ) {
			ExcelEntry entry = annotaions.entryAt(i);
			// COMMENTなどのチェック
			checkLocationOrder( entry, "SUBMITTER" );
			checkLocationOrder( entry, "REFERENCE" );
			checkLocationOrder( entry, "COMMENT" );
			checkLocationOrder( entry, "DIVISION" );
			checkLocationOrder( entry, "KEYWORD" );
			checkLocationOrder( entry, "TOPOLOGY" );
			checkLocationOrder( entry, "DATE" );
			checkLocationOrder( entry, "DATATYPE" );
			checkLocationOrder( entry, "DBLINK" );
		}
	}


	/**
	 * Reports message 37 for each feature of the given key whose location text is not empty.
	 */
	private void checkLocationOrder( ExcelEntry entry, String fname ) {

		Vector subv = entry.featureAt( fname );
		for( int i = 0; i < subv.size(); i++ ) {
			ExcelFeature feat = (ExcelFeature)subv.elementAt(i);
			if( feat.location().length() > 0 ) {
				ERROR.throwMES(37, new Object[] { new Integer(feat.lineNum()), entry.identity(), fname }, MessageList.paddingJPID(37) );
			}
		}

	}



/**
 * <p>LocDescription一貫性チェック
*/
	public void checkLocationConsistency( LocDescription desc, int lineNum, LocValidater v ) {
		// The validator keeps warnings and errors across calls, so the counts taken before
		// validate mark where this call's new entries begin and only those are reported.
		int wn = v.getWarningCount();
		int en = v.getErrorCount();
		v.validate( desc );
		if( v.getWarningCount() > 0 ) {
			Vector wlist = v.getWarnings();
			Hashtable wnid = v.getWarningID();
			// Each new warning is reported as 9000 + 9 with the validator's own message ID for
			// that warning text.
			for( int i= wn; i < wlist.size(); i++ ) {
				String wkey = (String)wlist.elementAt(i);
				String tmpwp = (String)wnid.get( wkey );
				ERROR.throwWAR( 9000 + 9, new Object[] { new Integer(lineNum), wkey }, tmpwp );
			}
		}
		if( v.getErrorCount() > 0 ) {
			// A partial-location problem gives one message 175 for the line, and the errors are
			// cleared so the next call starts counting from zero.
			if( v instanceof PartialValidater ) {
				ERROR.throwER1(175, new Object[] { new Integer(lineNum) }, MessageList.paddingJPID(175) );
				v.clearErrors(); // エラーメッセージクリア
			} else {
				Vector elist = v.getErrors();
				Hashtable enid = v.getErrorID();
				// RangeValidater errors use 9000 + 14 and other validators 9000 + 9, each paired
				// with the validator's ID for that error.
				int err_def = (v instanceof RangeValidater) ? 9000 + 14 : 9000 + 9;
				for( int i = en; i < elist.size(); i++ ) {
					String ekey = (String)elist.elementAt(i);
					String tmpep = (String)enid.get( ekey );
					ERROR.throwER1( err_def, new Object[] { new Integer(lineNum), ekey }, tmpep );
				}
			}
		}

	}


	public void checkLocationConsistency( ExcelEntry entry, LocValidater v ) {
		// Pseudo features are skipped except PRIMARY_CONTIG, and features without a location are
		// skipped so no message is raised for the missing location here.
		for( int i = 0; i < entry.size(); i++ ) {
			ExcelFeature feat = entry.featureAt(i);

			// pseudo featureは除外 ただし PRIMARY_CONTIGは処理対象
			if( ! isPseudoFeature( feat.identity() ) || "PRIMARY_CONTIG".equals( feat.identity() ) ) {

				LocDescription desc = feat.location();
				// Locationが記述されていないエラーは出力しない
				if( desc != null ) {
					checkLocationConsistency( desc, feat.lineNum(), v );
				}
			}
		}
	}


	public void checkLocationConsistency( ExcelEntry entry, ExcelSequence seq ) {

		boolean isCircular;
		// TOPOLOGY行に"circular"の記述があるかを調べる
		Vector topologies = entry.getIFeatureElms( "TOPOLOGY" );
		// The topology is circular only when there is exactly one TOPOLOGY feature holding exactly
		// one circular qualifier; any other count gives linear.
		if( topologies.size() == 1 && ( (ExcelFeature)topologies.elementAt(0) ).getIQualifierElms( "circular" ).size() == 1 ) {
			isCircular = true;
		} else {
			isCircular = false;
		}
		// Three passes with new validators: general consistency against the sequence length, range
		// 1..length, then partial-end rules.
		checkLocationConsistency( entry, new GeneralValidater( seq.size(), isCircular, messageList ) );

		String devs = null;
		// アノテーションファイルがCONかを調べる
		Vector devidea = entry.featureAt( "DIVISION" );
		if( devidea.size() > 0 ) {
			Vector wvec = ( (ExcelFeature)devidea.elementAt(0) ).qualifierAt( "division" );
			if( wvec.size() > 0 ) {
				ExcelQualifier wwq = (ExcelQualifier)wvec.elementAt(0);
				devs = wwq.value().toString();
			}
		}

		// CON配下のentryかを調べる
		if( ! ( "CON".equals( devs ) && seq.size() == 0 ) ) {
			// The range pass is skipped only for a CON entry whose sequence has no bases.
			checkLocationConsistency( entry, new RangeValidater( entry.identity(), 1, seq.size(), messageList ) );
		}

		checkLocationConsistency( entry, new PartialValidater() );
	}



	/**
	 * Runs with in-words, test and warning flags all false and no AGP file, and returns ERROR so
	 * the caller can read the messages.
	 */
	public AppBase2 check( BufferedReader fali, BufferedReader fast ) 
		throws IOException {

		check( fali, fast, false, false );
		return ERROR;
	}



	/**
	 * Forwards with test false and no AGP reader.
	 */
	public void check( BufferedReader fali, BufferedReader fast, boolean inwords, boolean warnFlag ) 
		throws IOException {

		check( fali, fast, inwords, false, warnFlag );
	}


	/**
	 * Forwards with test false; runCheckArgs uses this overload and passes its -test flag as
	 * warnFlag.
	 */
	public void check( BufferedReader fali, BufferedReader fast, BufferedReader agp, boolean inwords, boolean warnFlag ) 
		throws IOException {

		check( fali, fast, agp, inwords, false, warnFlag );
	}


    private void checkSameFeatureLocation(ExcelEntry entry, String[] comkey, String[] comname, int[] cline, int kk, int size, LocDescription [] commonLocDesc) {
	// Compares this entry's non-pseudo features with the COMMON features in the first kk slots of
	// the common arrays and with its own earlier features; ffl, pos, line and ffl_loc hold the
	// features stored so far, counted by a.
	Vector vt = entry.getIFeatureElms();
    
	final int flsize = vt.size();
	int a = 0;
    
	String[] ffl = new String[ flsize ];
	String[] pos = new String[ flsize ];
	LocDescription ffl_loc[] = new LocDescription[ flsize ];
	for(int i = 0; i < ffl_loc.length; i++) {
	    ffl_loc[i] = null;
	}

	int[] line = new int[ flsize ];
	for(int i = 0; i < vt.size(); i++) {
	    ExcelFeature ft = (ExcelFeature)vt.elementAt(i);
	    String ft_nm = ft.getKfName();
	    boolean isSource = false;
	    if ( "source".equals(ft_nm) ) {
		isSource = true;
	    } else {
		isSource = false;
	    }
	    // Pseudo features are neither compared nor stored.
	    if( pseudoFeatBag.get(ft_nm) ) continue;
	    String ft_po = ft.getLocation();
	    // The location text passes through replaceE with the matched sequence length before
	    // comparison, and so do the COMMON locations below.
	    ft_po = replaceE(ft_po, size);
	    int fl = ft.lineNum();
	    LocDescription localDesc = ft.location();
    
	    for(int k = 0; k < kk; k++) {
		String comPos = replaceE(comname[k], size);
		// Same key and same location as a COMMON feature gives warning 80 citing the COMMON line.
		if(ft_nm.equals(comkey[k]) && ft_po.equals(comPos)) {
		    int qq = cline[k];
		    ERROR.throwWAR(80, new Object[] {new Integer(qq), new Integer(fl), ft_nm, ft_po, entry.getEntryName()}, MessageList.paddingJPID(80));
		}

		// check for 'source' features
		if( isSource ){
		    // A COMMON slot without a stored source location cannot overlap and is skipped.
		    if( commonLocDesc[k] == null )
			continue;
		    if( isLocationOverlap( commonLocDesc[k], localDesc ) ){
			final int qq = cline[ k ]; 
			ERROR.throwWAR(131, new Object[] { new Integer(qq), new Integer(fl), comname[ k ], ft_po }, MessageList.paddingJPID(131) );
		    }
		}

	    }
    
	    for(int j = 0; j < a; j++) {
		// Same key and location as an earlier feature in this entry also gives warning 80, and a
		// source overlapping an earlier source of this entry gives warning 131.
		if( ft_po.equals( pos[j] ) && ft_nm.equals(ffl[j]) ) {
		    int sq = line[j];
		    ERROR.throwWAR(80, new Object[] {new Integer(sq), new Integer(fl), ft_nm, ft_po, entry.getEntryName()}, MessageList.paddingJPID(80));
		}

		// check for 'source' features
		if( isSource && ffl_loc[j] != null && isLocationOverlap( ffl_loc[j], localDesc ) ){
		    final int qq = line[ j ]; 
		    ERROR.throwWAR(131, new Object[] { new Integer(qq), new Integer(fl), pos[ j ], ft_po }, MessageList.paddingJPID(131) );
		}
	    }
	    // The feature is stored after the comparisons so it is never compared with itself; only
	    // sources keep their LocDescription for later overlap tests.
	    ffl[ a ] = ft_nm;
	    pos[ a ] = ft_po;
	    line[ a ] = fl;
	    if( isSource )
		ffl_loc[a] = localDesc;
	    a ++;
	}
	return ;
    }

    private boolean isLocationOverlap( LocDescription ld1, LocDescription ld2 ){
	// Treats 0 as an absent bound; a location whose minimum is greater than its non-zero maximum
	// is marked reversed and handled by looser rules below.
	final int 
	    l1_min = ld1.minValue(), 
	    l2_min = ld2.minValue(), 
	    l1_max = ld1.maxValue(), 
	    l2_max = ld2.maxValue(); 

	boolean 
	    l1_MinMax = false,
	    l2_MinMax = false;

	if( l1_max != 0
	    && l1_min > l1_max )
	    l1_MinMax = true;

	if( l2_max != 0
	    && l2_min > l2_max )
	    l2_MinMax = true;

	// Two reversed locations always count as overlapping.
	if( l1_MinMax && l2_MinMax ) return true;

	// A location with both bounds 0 never overlaps anything.
	if( l1_min == 0 && l1_max == 0
	    || l2_min == 0 && l2_max == 0 )
	    return false;

	// A missing minimum takes the maximum's value and a missing maximum the (filled) minimum, so a
	// one-point location becomes n..n.
	final int 
	    l1_min2 = l1_min != 0 ? l1_min : l1_max, 
	    l2_min2 = l2_min != 0 ? l2_min : l2_max,
	    l1_max2 = l1_max != 0 ? l1_max : l1_min2, 
	    l2_max2 = l2_max != 0 ? l2_max : l2_min2 ;

	// With one reversed location, either end test passing counts as overlap; for 900..100 against
	// 200..300 both tests fail (200 > 100 and 900 > 300), so the result is false.
	if( l1_MinMax ) {
	    if( l2_min2 <= l1_max2 ) return true;
		if( l1_min2 <= l2_max2 ) return true;
	    return false;
		}
		
	if( l2_MinMax ) {
	    if( l1_min2 <= l2_max2 ) return true;
		if( l2_min2 <= l1_max2 ) return true;
	    return false;
		}
		
	// Ordinary interval test: 1..100 and 50..200 overlap because 50 <= 100, while 1..100 and
	// 101..200 do not.
	if( l1_min2 <= l2_min2 ) {
	    if( l2_min2 <= l1_max2 ) return true;
	    return false;
	}
	
	if( l1_min2 <= l2_max2) return true;
	
	return false;
	
    }


	/**
	* アノテーションファイルとシーケンスファイルのチェックを行う．
	* @param anno アノテーションファイルのリーダー
	* @param fasta シーケンスファイルのリーダー
	* @param inwords true-in-wordsとしてチェック
	* @param test テストのためのオプション
	* @param warnFlag 警告フラグ
	*
*/
	public void check(BufferedReader anno, BufferedReader fasta, boolean inwords, boolean test, boolean warnFlag)
		throws IOException {
			// Forwards with no AGP reader, so a FASTA reader is expected.
			check(anno, fasta, null, inwords, test, warnFlag);
	}


 /**
  * <p>アノテーションファイルチェックのサブメソッド
 */
	public void check( BufferedReader anno, BufferedReader fasta, BufferedReader agp, boolean inwords, boolean test, boolean warnFlag ) 
		throws IOException {

		// In cleaner mode both inputs are replaced by cleaned readers before parsing; the
		// annotation keeps empty lines, and the FASTA is not joined or given delimiters.
		if(isCleanerMode) {
			// アノテーションファイルにAnnCleanrをかける
			AnnCleaner cleaner = new AnnCleaner();
			cleaner.setEmptyLineNotTrim();
			anno = cleaner.getCleanedBR(anno);
			if (fasta != null) {
				// fastaファイルはFastaCleanerをかける
				FastaCleaner fastaCleaner = new FastaCleaner();
				fastaCleaner.setDelimiterNotAdd();
				fastaCleaner.setFastaLineNotJoin();
				fastaCleaner.setEmptyLineNotTrim();
				fasta = fastaCleaner.getCleanedBR(fasta);
			}
		}

		ExcelFasta excelFasta;
		// An AGP file is read only when no FASTA reader was given.
		if( null == fasta && null != agp ){
			excelFasta = readAGP(agp);
		}
		else excelFasta = readFasta( fasta, warnFlag );
		ExcelAnnotation excelAnno = readAnnotation( anno, inwords, test, warnFlag );

		// File-wide checks run before any per-entry check: duplicate names, locations on header
		// lines, then checkDataType.
		duplicate( excelAnno, excelFasta );
		checkLocationOrder( excelAnno );
		checkDataType( excelAnno );
		// Reset because the field is static and would otherwise keep the previous run's value.
		sourceInCommon = false;
		for(int i =0; i < excelAnno.getCommon().size(); i++){
			ExcelEntry	entry = (ExcelEntry)excelAnno.getCommon().elementAt(i);
			if(entry.featureAt("source").size() > 0){
				ExcelFeature wFeature = null;
				for( int f =0; f < entry.featureAt("source").size(); f ++){
					wFeature = (ExcelFeature)entry.featureAt("source").elementAt( f );
					// Only the exact location text "1..E" switches on name-based matching.
					if("1..E".equals(wFeature.getLocation())){
						sourceInCommon = true;
						break;
					}
					wFeature = null;
				}
			}
		}
		// Entry order is verified only in name-matching mode, since the pairing loops below then
		// assume entries follow sequence order.
		if(sourceInCommon == true){
			checkEntryOrder( excelAnno, excelFasta );
		}


		// The arrays are sized by the total feature count of all COMMON entries, pseudo features
		// included, so they always have room for the stored slots.
		Vector comlocation = excelAnno.getCommon();
		int MAX_FEATURES = 0;
		for(int ii = 0; ii < comlocation.size(); ii++) {
		    ExcelEntry enfeatures = (ExcelEntry)comlocation.elementAt(ii);
		    Vector Max_FTv = enfeatures.getIFeatureElms();
		    MAX_FEATURES += Max_FTv.size();
		}
		
		final String[] comkey = new String[ MAX_FEATURES ];
		final String[] comname = new String[ MAX_FEATURES ];
		final LocDescription commonLocDesc[] = new LocDescription[ comname.length ];
		for( int i = 0; i < commonLocDesc.length; i++ )
		    commonLocDesc[i] = null;
		final int[] cline = new int[ MAX_FEATURES ];
		int kk = 0;
		for(int j = 0; j < comlocation.size(); j++) {
			ExcelEntry enfeatures = (ExcelEntry)comlocation.elementAt(j);
			Vector FTv = enfeatures.getIFeatureElms();
			int b = 0;
			for(int m = 0; m < FTv.size(); m++) {
				ExcelFeature cmt = (ExcelFeature)FTv.elementAt(m);
				String cmt_key = cmt.getKfName();
				String cmt_pos = cmt.getLocation();
				// Pseudo features are skipped and take no slot.
				if( pseudoFeatBag.get(cmt_key) ) continue;
				int ln = cmt.lineNum();
				// A repeated key and location within the COMMON data gives warning 80 against the
				// earlier line.
				for(int n = 0; n < b; n++) {
					if(cmt_key.equals(comkey[n]) && cmt_pos.equals(comname[n])) {
						int qq = cline[n];
						ERROR.throwWAR(80, new Object[] {new Integer(qq), new Integer(ln), cmt_key, cmt_pos, enfeatures.getEntryName()}, MessageList.paddingJPID(80));
					}
				}
			
		// A COMMON source overlapping an earlier COMMON source gives warning 131, and its
		// LocDescription is stored in its slot for the per-entry comparisons.
		if( cmt_key.equals( "source" ) ){
		    final LocDescription loc = cmt.location();
		    for( int n = 0; n < b; n++ ){
			if( commonLocDesc[ n ] == null ) continue;
			if( isLocationOverlap( commonLocDesc[ n ], loc ) ){
			    final int qq = cline[ n ];
			    ERROR.throwWAR(131, new Object[] { new Integer(qq), new Integer(ln), comname[ n ], cmt_pos }, MessageList.paddingJPID(131) );
			}
		    }
		    commonLocDesc[b] = loc;
		}
			
		// A CDS in the COMMON data whose qualifier() is named protein_id gives message 162.
		if( cmt_key.equals( "CDS" ) && cmt.qualifier().getKqName().equals( "protein_id" ) ){
		    ERROR.throwER1(162, new Object[] { new Integer(cmt.lineNum()), cmt.qualifier().getKqName() }, MessageList.paddingJPID(162) );
		}
			
			// b counts slots within the current COMMON entry and kk counts stored features in
			// total.
			comkey[b] = cmt_key;
			comname[b] = cmt_pos;
			cline[b] = ln;
			b ++;
			kk ++;
		    }
		}

		/**    == Entryがfastaより多かったら、残りをチェックしない ==    */
		int k = excelFasta.size() + ( excelAnno.size() - excelAnno.logicalEntrySize() );
		// q is the offset from entry index to sequence index; it drops by one for each COMMON
		// entry, which has no sequence of its own, and grows while searching by name.
		int q = 0;

		for(int i = 0; i < excelAnno.size() && i < k; i++) {
			ExcelEntry entry = excelAnno.entryAt(i);
			// Rule checks that need only the entry itself; the sequence-dependent checks run later
			// in checkFeatureDetail.
			mandatory ( entry);
			err2MandatoryFeatureQualifier ( entry );
			singleton ( entry);
			redundant( entry );
			checkCDSlocation( entry );
			checkReferenceRule( entry );
			checkQualRelation( entry );
			checkSubmitterRule( entry );
			checkOnlyCommonEntry( entry );
			checkExtraFQCheck ( entry );
			checkSt_Comment( entry );
			checkCDSQualRelation( entry );
			err2FeatureQualifier ( entry );
			// Stops once no sequence is left at the current offset.
			if( i+q >= excelFasta.size() ) break;

			if ( ! entry.getEntryName().equals(COMMON_ENTRY) ) {
				int size = 0;
				String str1 = entry.identity();
				String str2 = excelFasta.sequenceAt(i+q).fullname();
				// In name-matching mode the offset moves forward until the sequence's full name
				// equals the entry name; if no later sequence matches, size stays 0.
				if(sourceInCommon) {
					while(!str1.equals(str2) && i+q+1 < excelFasta.size()) {
						q++;
						str2 = excelFasta.sequenceAt(i+q).fullname();
					}
					if(true == str1.equals(str2) ){
						size = excelFasta.sequenceAt(i+q).size();
					}
				} else {
					size = excelFasta.sequenceAt(i+q).size();
				}
				// Compares the entry with the COMMON features using the sequence length found
				// above.
				checkSameFeatureLocation( entry, comkey, comname, cline, kk, size, commonLocDesc );
			} else {
				q--;
			}
		}

		// Keywords seen in any entry, filled by checkFeatureDetail and read by the data-type
		// checks at the end.
		Hashtable hash = new Hashtable();

		// An MGA file with only COMMON data needs at least one sequence (message 1014); the first
		// sequence is checked with the COMMON header in common-only mode and then every sequence
		// line goes through checkCommonData.
		if( excelAnno.isOnlyCommonData() && (dataType.equals("MGA") || dataType.equals("MGAddbj")) ) {
			if( excelFasta.size() <= 0 ) {
				ERROR.throwER1(1014, MessageList.paddingJPID(1014) );
			} else {
				// header lineのチェック。featureKeyがsource、及びkeywordを存在させる。
				int seqno = 0;
				checkFeatureDetail( (ExcelEntry)excelAnno.getCommon().elementAt(0), excelFasta.sequenceAt(seqno), hash, true );
				checkCommonData(excelAnno, excelFasta);

				// 2 sequence line以降チェック。不許可featurekeyの混入がないこと、全行にfull-nameがあること。full-name内の各フィールドチェック。
				seqno++; for( ; seqno < excelFasta.size(); seqno++ ) {
					checkFeatureDetail( null, excelFasta.sequenceAt(seqno), hash, true );
				}
			}
		} else {
			// 残りのEntryをチェック
			int t = 0;
			// Otherwise logical entries are paired with sequences by position, or, in
			// name-matching mode, by moving t forward until the identities match; t never moves
			// back, so this relies on the order checkEntryOrder verified.
			for(int i = 0; i < excelAnno.logicalEntrySize() && i < excelFasta.size(); i++) {
				if(sourceInCommon == true){
					while(excelFasta.size() > i+t && !excelAnno.logicalEntryAt(i).identity().equals( excelFasta.sequenceAt(i+t).identity() )) {
						t++;
					}
					if(excelFasta.size() > i+t ){
						checkFeatureDetail( excelAnno.logicalEntryAt(i), excelFasta.sequenceAt(i+t), hash, false );
					}
				} else {
					checkFeatureDetail( excelAnno.logicalEntryAt(i), excelFasta.sequenceAt(i), hash, false );
				}
			}
			// Outside name-matching mode the number of logical entries must equal the number of
			// sequences (message 9).
			if(sourceInCommon == false){
				if(excelAnno.logicalEntrySize() != excelFasta.size()){
					ERROR.throwER1(9, new Object[] { new Integer(excelFasta.size()), new Integer(excelAnno.logicalEntrySize()) }, MessageList.paddingJPID(9) );
				}
			}
		}

		// COMMONのみが適用されるsequenceのチェック
		if((dataType.equals("MGA") == false) && (dataType.equals("MGAddbj") == false) && (sourceInCommon == true)){
			// Sequences without an entry of their own are checked against each COMMON entry, which
			// is renamed to the sequence's name for the check and then renamed back to COMMON.
			if(excelAnno.logicalEntrySize() < excelFasta.size()){
				Hashtable uniqFull = new Hashtable();
				for(int i= 0; i < excelAnno.logicalEntrySize(); i++){
					uniqFull.put(excelAnno.logicalEntryAt(i).identity(), "");
				}
				for( int i = 0; i < excelFasta.size(); i++){
					if(null == uniqFull.get( excelFasta.sequenceAt(i).identity() )){
						for(int q1 = 0; q1 < excelAnno.getCommon().size(); q1 ++){
							ExcelEntry tmp = (ExcelEntry)excelAnno.getCommon().elementAt(q1);
							tmp.setEntryName(excelFasta.sequenceAt(i).identity());
							checkFeatureDetail( (ExcelEntry)excelAnno.getCommon().elementAt(q1), excelFasta.sequenceAt(i), hash, false );
							tmp.setEntryName(COMMON_ENTRY);
						}
					}
				}
				uniqFull.clear();
			}
		}

		/**    == ここまで処理されてWGSだけどDataTypeがWGS,TPA-WGSではなかったら ==    */
		if( isExistKey( hash,"WGS" ) && getDataType( excelAnno, "WGS" ) == 0 && getDataType( excelAnno, "TPA-WGS" ) == 0 ) {
			// The keyword checks below treat getDataType returning 0 as the type not being
			// declared; each keyword found in hash that needs an undeclared type gives ER2 1015.
			ERROR.throwER2(1015, new Object[] { "WGS or TPA-WGS", "WGS" }, MessageList.paddingJPID(1015) );
		}
		/**    == ここまで処理されてThird Party Data/TPAだけどDataTypeがTPA,TPA-WGS,TPA-TSA,TPA-TLSではなかったら ==    */
		if((isExistKey( hash,"Third Party Data" ) || isExistKey( hash,"TPA" )) && getDataType( excelAnno, "TPA" ) == 0 
			&& getDataType( excelAnno, "TPA-WGS" ) == 0 && getDataType( excelAnno, "TPA-TSA" ) == 0 && getDataType( excelAnno, "TPA-TLS" ) == 0 ) {
			ERROR.throwER2(1015, new Object[] { "TPA, TPA-WGS, TPA-TSA or TPA-TLS", "Third Party Data or TPA" }, MessageList.paddingJPID(1015) );
		}
		/**    == ここまで処理されてTPA:*をしているが、DataTypeがTPAではなかったら ==    */
		if( getDataType( excelAnno, "TPA" ) == 0 ) {
			// TPA:inferential and TPA:experimental are accepted only with the TPA data type.
			if( isExistKey( hash,"TPA:inferential" ) ) {
				ERROR.throwER2(1015, new Object[] { "TPA", "TPA:inferential" }, MessageList.paddingJPID(1015) );
			}
			if( isExistKey( hash,"TPA:experimental" ) ) {
				ERROR.throwER2(1015, new Object[] { "TPA", "TPA:experimental" }, MessageList.paddingJPID(1015) );
			}
		}
		/**    == ここまで処理されてTPA:assemblyをしているが、DataTypeがTPA,TPA-WGS,TPA-TSA,TPA-TLSではなかったら ==    */
		if( getDataType( excelAnno, "TPA-WGS" ) == 0 && getDataType( excelAnno, "TPA" ) == 0 && getDataType( excelAnno, "TPA-TSA" ) == 0 && getDataType( excelAnno, "TPA-TLS" ) == 0 ) {
			// TPA:assembly is accepted with any of the four TPA data types.
			if( isExistKey( hash,"TPA:assembly" ) ) {
				ERROR.throwER2(1015, new Object[] { "TPA, TPA-WGS, TPA-TSA or TPA-TLS", "TPA:assembly" }, MessageList.paddingJPID(1015) );
			}
		}
		/**    == ここまで処理されてTSAだけどDivision/TSAではなかったら ==    */
		if( (isExistKey( hash,"Transcriptome Shotgun Assembly" ) || isExistKey( hash,"TSA" )) && !division.equals("TSA") ) {
			// The TSA keywords are tied to the division field rather than to the data type.
			ERROR.throwER2(111, new Object[] { COMMON_ENTRY, "TSA", "Transcriptome Shotgun Assembly or TSA" }, MessageList.paddingJPID(111) );
		}
		/**    == ここまで処理されてTLSだけどDataTypeがTLS,TPA-TLSではなかったら ==    */
		if( (isExistKey( hash,"TLS" ) || isExistKey( hash,"Targeted Locus Study" )) && getDataType( excelAnno, "TLS" ) == 0 && getDataType( excelAnno, "TPA-TLS" ) == 0 ) {
			ERROR.throwER2(1015, new Object[] { "TLS or TPA-TLS", "TLS or Targeted Locus Study" }, MessageList.paddingJPID(1015) );
		}
		/**    == ここまで処理されてMGAだけどDataTypeがMGAではなかったら ==    */
		if( getDataType( excelAnno, "MGA" ) == 0 ) {
			// Without the MGA data type, none of the MGA-related keywords may appear.
			if( isExistKey( hash, "MGA" ) ) {
				ERROR.throwER2(1015, new Object[] { "MGA", "MGA" }, MessageList.paddingJPID(1015) );
			}
			if( isExistKey( hash,"paired end tag" ) ) {
				ERROR.throwER2(1015, new Object[] { "MGA", "paired end tag" }, MessageList.paddingJPID(1015) );
			}
			if( isExistKey( hash,"CAGE (Cap Analysis Gene Expression)" ) ) {
				ERROR.throwER2(1015, new Object[] { "MGA", "CAGE (Cap Analysis Gene Expression)" }, MessageList.paddingJPID(1015) );
			}
			if( isExistKey( hash,"SELEX-SAGE" ) ) {
				ERROR.throwER2(1015, new Object[] { "MGA", "SELEX-SAGE" }, MessageList.paddingJPID(1015) );
			}
		} else {
			// With the MGA data type, the MGA keyword must appear in at least one checked entry
			// (message 29).
			if( !isExistKey( hash, "MGA" ) ) {
				ERROR.throwER2(29, new Object[] { COMMON_ENTRY, "MGA", "MGA" }, MessageList.paddingJPID(29) );
			}
		}

	}

 /**
  * <p>コマンドラインメインメソッド
 */
	public static void main( String[] args ) {

		// Out-of-memory is caught before the general Throwable handler; both print a fixed line to
		// standard error and exit with status 5.
		try {
			ExcelParser app = new ExcelParser();
			app.run( args );

		} catch( OutOfMemoryError e ) {
			System.err.println( "\nJP0120:FAT:SYS: Out of memory error occurred." );
			System.exit(5);
		} catch( Throwable e ) {
			System.err.println( "\nJP0001:FAT:SYS: Internal error occurred." );
			e.printStackTrace();
			System.exit(5);
		}
	}



 /**
  * <p>実行メソッド
 */
	void run( String[] args )
		throws IOException {

		// Exit status is the highest message level recorded by ERROR, taken before the messages
		// are cleared.
		System.err.println( "jParser (Ver. 6.75) started." );
		runCheckArgs( fileParameters(args) );
		ERROR.dumpMessage();
		System.err.println( "jParser (Ver. 6.75) finished." );

		// リターンコード
		byte errLevel = ERROR.getMaxLevel();
		ERROR.clear();
		System.exit( errLevel );
	}



 /**
  * <p>runCheckメソッド
 */
	private void runCheckArgs( String[] args )
		throws IOException {

		// Parses options: -x annotation, -s sequence, -b AGP, -D data type, -i internal mode, -C
		// clean, -U, -test, and -ExternalStart, which is accepted and ignored. Value options take
		// the value attached or as the next argument; any bad option reports 7 or 5/6 plus 8 and
		// returns without checking.
		String annofileName = "";
		String sequencefileName = "";
		String agpfileName = "";
		boolean test = false;

		for( int i = 0; i < args.length; i ++ ) {
			// Arguments shorter than two characters cannot carry an option prefix and are
			// rejected.
			if( args[i].length() < 2 ) {
				ERROR.throwER1(7, new Object[] { args[i] }, MessageList.paddingJPID(7) );
				ERROR.throwMES(8, MessageList.paddingJPID(8) );
				return;
			}
			if( args[i].substring(0, 2).equals("-x") ) {
				if( args[i].length() > 2 ) {
					// A second -x is rejected with both file names.
					if( annofileName != "" ) {
						ERROR.throwER1(5, new Object[] { annofileName, args[i].substring(2) }, MessageList.paddingJPID(5) );
						ERROR.throwMES(8, MessageList.paddingJPID(8) );
						return;
					}
					annofileName = args[i].substring(2);
				} else {
					// When the value should follow but no argument is left, the index steps back
					// so the message names the option itself.
					i++;
					if( i >= args.length ) {
						i--;
						ERROR.throwER1(7, new Object[] { args[i] }, MessageList.paddingJPID(7) );
						ERROR.throwMES(8, MessageList.paddingJPID(8) );
						return;
					}
					if( annofileName != "" ) {
						ERROR.throwER1(5, new Object[] { annofileName, args[i] }, MessageList.paddingJPID(5) );
						ERROR.throwMES(8, MessageList.paddingJPID(8) );
						return;
					}
					annofileName = args[i];
				}
			} else if( args[i].substring(0, 2).equals("-s") ) {
				// Same handling as -x, with message 6 for a second -s.
				if( args[i].length() > 2 ) {
					if( sequencefileName != "" ) {
						ERROR.throwER1(6, new Object[] { sequencefileName, args[i].substring(2) }, MessageList.paddingJPID(6) );
						ERROR.throwMES(8, MessageList.paddingJPID(8) );
						return;
					}
					sequencefileName = args[i].substring(2);
				} else {
					i++;
					if( i >= args.length ) {
						i--;
						ERROR.throwER1(7, new Object[] { args[i] }, MessageList.paddingJPID(7) );
						ERROR.throwMES(8, MessageList.paddingJPID(8) );
						return;
					}
					if( sequencefileName != "" ) {
						ERROR.throwER1(6, new Object[] { sequencefileName, args[i] }, MessageList.paddingJPID(6) );
						ERROR.throwMES(8, MessageList.paddingJPID(8) );
						return;
					}
					sequencefileName = args[i];
				}
			} else if( args[i].length() == "-ExternalStart".length() && args[i].equals( "-ExternalStart" ) ) {
			} else if( args[i].substring(0, 2).equals("-D") ) {
				// The data type may be given as -DWGS or -D WGS.
				if( args[i].length() > 2 ) {
					dataType = args[i].substring(2);
				} else {
					i++;
					if( i >= args.length ) {
						i--;
						ERROR.throwER1(7, new Object[] { args[i] }, MessageList.paddingJPID(7) );
						ERROR.throwMES(8, MessageList.paddingJPID(8) );
						return;
					}
					dataType = args[i];
				}
				if( dataType != "" ) {
					// Accepted data types switch both the feature/qualifier rules and the
					// mandatory rules; "ddbj" is then replaced by internal mode with an empty data
					// type.
					if( dataType.startsWith("WGS") || dataType.startsWith("MGA") || dataType.equals("ddbj") || dataType.equals("TPA-WGS") ) {
                        changeFQCheckRule();
                        changeMandQualRule();
                        if( dataType.equals("ddbj") ) {
                            dataType = "";
                            isDdbjInternalMode = true;
                        }
					} else {
						ERROR.throwER1(7, new Object[] { "-D " + dataType }, MessageList.paddingJPID(7) );
						ERROR.throwMES(8, MessageList.paddingJPID(8) );
						return;
					}
				}
			} else if( args[i].length() == "-test".length() && args[i].equals("-test") ) {
				// for test program
				test = true;
			} else if( args[i].startsWith("-b") ) {
				// The AGP name may be attached to -b or follow it.
				if( "-b".length() < args[i].length() ) {
					agpfileName = args[i].substring( "-b".length() );
				} else {
					i++;
					if( i >= args.length ) {
						i--;
						ERROR.throwER1(7, new Object[] { args[i] }, MessageList.paddingJPID(7) );
						ERROR.throwMES(8, MessageList.paddingJPID(8) );
						return;
					}
					agpfileName = args[i];
				}
			} else if( args[i].startsWith("-i") ) {
				// Only bare -i is accepted; it switches to internal rules, builds mandBag_ddbj and
				// clears any data type given earlier.
				if( args[i].length() > 2 ) {
					ERROR.throwER1(7, new Object[] { args[i] }, MessageList.paddingJPID(7) );
					ERROR.throwMES(8, MessageList.paddingJPID(8) );
					return;
				}
				changeCheckRulseAsDdbj();
				changeMandQualRuleAsDdbj();
				dataType = "";
				isDdbjInternalMode = true;
			}else if( args[i].startsWith("-C") ) {
				// -C may be given once and only with the value "clean".
				if(true == isCleanerMode) {
					ERROR.throwER1(7, new Object[] { args[i] }, MessageList.paddingJPID(7) );
					ERROR.throwMES(8, MessageList.paddingJPID(8) );
					return;
				}
				String opt_clean = "";
				final int start = "-C".length();

				if(start < args[i].length()) {
					opt_clean = args[i].substring(start);
				} else {
					i++;
					if(i >= args.length) {
						i--;
						ERROR.throwER1(7, new Object[] { args[i] }, MessageList.paddingJPID(7) );
						ERROR.throwMES(8, MessageList.paddingJPID(8) );
						return;
					}
					opt_clean = args[i];
				}

				if(opt_clean == null || !"clean".equals(opt_clean)) {
					ERROR.throwER1(7, new Object[] { opt_clean }, MessageList.paddingJPID(7) );
					ERROR.throwMES(8, MessageList.paddingJPID(8) );
					return;
				}
				setCleanerMode();
			} else if( args[i].length() == "-U".length() && args[i].equals("-U") ){
				// Only the exact argument -U is accepted here.
				changeCheckRulseAsUMSS();
			}else{
				ERROR.throwER1(7, new Object[] { args[i] }, MessageList.paddingJPID(7) );
				ERROR.throwMES(8, MessageList.paddingJPID(8) );
				return;
			}
		}

		BufferedReader anno = null;
		BufferedReader fasta = null;
		BufferedReader agp = null;
		// -x のチェック -----
		if( annofileName != "" ) {
			// The annotation is opened by canonical path; a null reader is reported later as
			// message 1044.
			anno = openReader( (new File(annofileName)).getCanonicalPath() );

			// アノテーションのdataTypeを先に読み込む
			if( anno != null ) {
				// When data type or division is still unknown, annotationPreCheck runs first and
				// the rules are switched if the data type is then WGS, MGA or TPA-WGS; a failed
				// pre-check ends the run.
				if( "".equals(dataType) || "".equals(division) ) {
					if( !annotationPreCheck( ( new File( annofileName )).getCanonicalPath() ) ) return;
					if( dataType.equals("WGS") || dataType.equals("MGA") || dataType.equals("TPA-WGS")) {
	            		changeFQCheckRule();
	                	changeMandQualRule();
					}
				} else if( !annotationPreCheck( ( new File( annofileName )).getCanonicalPath() ) ) return;
			}
			// -s のチェック -----
			if( "".equals(sequencefileName) == false ) {
				// A sequence file takes priority; without one, an AGP file is accepted only for
				// CON division (message 118 otherwise), and with neither, message 7 names -s.
				fasta = openReader( (new File(sequencefileName)).getCanonicalPath() );
			} else {
				if( null != anno &&
					"".equals(agpfileName) == false ) {
					if( "CON".equals(division) ){
						agp = openReader( (new File(agpfileName)).getCanonicalPath() );
					} else {
						ERROR.throwER1(118, MessageList.paddingJPID(118));
						ERROR.throwMES(8, MessageList.paddingJPID(8) );
						return;
					}
				} else if( null != anno ) {
					ERROR.throwER1(7, new Object[] { "-s" }, MessageList.paddingJPID(7) );
					ERROR.throwMES(8, MessageList.paddingJPID(8) );
					return;
				}
			}

			// ファイルが開けない時のエラーチェック
			if( anno == null || ( fasta == null && null == agp ) ) {
				// Reports message 1044 for the first file that could not be opened, in the order
				// annotation, sequence, AGP.
				if( anno == null ) {
					ERROR.throwER1(1044, new Object[] { (new File(annofileName) ).getCanonicalPath() }, MessageList.paddingJPID(1044) );
				} else if( fasta == null && "".equals(sequencefileName) == false ) {
					ERROR.throwER1(1044, new Object[] { (new File(sequencefileName) ).getCanonicalPath() }, MessageList.paddingJPID(1044) );
				} else if( null == agp &&
						   "".equals(agpfileName) == false) {
					ERROR.throwER1(1044, new Object[] { (new File(agpfileName) ).getCanonicalPath() }, MessageList.paddingJPID(1044) );
				} else {
					// do nothing
				}
			} else {
				// Runs the check with in-words on and the -test flag passed as warnFlag.
				check( anno, fasta, agp, true, test );
			}

		} else {
			ERROR.throwER1(7, new Object[] { "-x" }, MessageList.paddingJPID(7) );
			ERROR.throwMES(8, MessageList.paddingJPID(8) );
			return;
		}
	}


	/**
	 * True when the key is present in the table.
	 */
	protected static boolean isExistKey( Hashtable htbl, String key ) {
		if( htbl.get( key ) == null ) {
			return false;
 		} else {
			return true;
		}
	}



	/**
	 * A null entry does nothing, so calls that pass null perform no checks. Otherwise it runs the
	 * content checks, records keywords into hash, checks features and contigs, and, unless
	 * commonOnly, compares the entry's name and source extent with the sequence.
	 */
	public void checkFeatureDetail( ExcelEntry entry, ExcelSequence seq, Hashtable hash, boolean commonOnly ) {
		if( entry != null ) {
			checkSubmitter( entry );
			checkReference( entry );
			checkSource( entry );
			checkCitation( entry );
			checkUnsure( entry, seq );
			checkFeatureRelation( entry, seq, commonOnly );

			// Each keyword that the final data-type checks test is stored once, the first time any
			// entry uses it.
			Vector keywd = entry.featureAt( "KEYWORD" );
			if( keywd.size() > 0 ) {
				if( !isExistKey( hash,"Third Party Data" ) && countQualifierValue( keywd, "keyword", "Third Party Data" ) > 0 ) {
					hash.put( "Third Party Data", "Third Party Data" );
				}
				if( !isExistKey( hash,"TPA" ) && countQualifierValue( keywd, "keyword", "TPA" ) > 0 ) {
					hash.put( "TPA", "TPA" );
				}
				if( !isExistKey( hash,"TPA:inferential" ) && countQualifierValue( keywd, "keyword", "TPA:inferential" ) > 0 ) {
					hash.put( "TPA:inferential", "TPA:inferential" );
				}
				if( !isExistKey( hash,"TPA:experimental" ) && countQualifierValue( keywd, "keyword", "TPA:experimental" ) > 0 ) {
					hash.put( "TPA:experimental", "TPA:experimental" );
				}
				if( !isExistKey( hash,"TPA:assembly" ) && countQualifierValue( keywd, "keyword", "TPA:assembly" ) > 0 ) {
					hash.put( "TPA:assembly", "TPA:assembly" );
				}
				if( !isExistKey( hash,"Transcriptome Shotgun Assembly" ) && countQualifierValue( keywd, "keyword", "Transcriptome Shotgun Assembly" ) > 0 ) {
					hash.put( "Transcriptome Shotgun Assembly", "Transcriptome Shotgun Assembly" );
				}
				if( !isExistKey( hash,"TSA" ) && countQualifierValue( keywd, "keyword", "TSA" ) > 0 ) {
					hash.put( "TSA", "TSA" );
				}
				if( !isExistKey( hash,"WGS" ) && countQualifierValue( keywd, "keyword", "WGS" ) > 0 ) {
					hash.put( "WGS", "WGS" );
				}
				if( !isExistKey( hash,"MGA" ) && countQualifierValue( keywd, "keyword", "MGA" ) > 0 ) {
					hash.put( "MGA", "MGA" );
				}
				if( !isExistKey( hash,"paired end tag" ) && countQualifierValue( keywd, "keyword", "paired end tag" ) > 0 ) {
					hash.put( "paired end tag", "paired end tag" );
				}
				if( !isExistKey( hash,"CAGE (Cap Analysis Gene Expression)" ) && countQualifierValue( keywd, "keyword", "CAGE (Cap Analysis Gene Expression)" ) > 0 ) {
					hash.put( "CAGE (Cap Analysis Gene Expression)", "CAGE (Cap Analysis Gene Expression)" );
				}
				if( !isExistKey( hash,"SELEX-SAGE" ) && countQualifierValue( keywd, "keyword", "SELEX-SAGE" ) > 0 ) {
					hash.put( "SELEX-SAGE", "SELEX-SAGE" );
				}
				if( !isExistKey( hash,"TLS" ) && countQualifierValue( keywd, "keyword", "TLS" ) > 0 ) {
					hash.put( "TLS", "TLS" );
				}
				if( !isExistKey( hash,"Targeted Locus Study" ) && countQualifierValue( keywd, "keyword", "Targeted Locus Study" ) > 0 ) {
					hash.put( "Targeted Locus Study", "Targeted Locus Study" );
				}
			}
			checkSingletonFeature( entry );
			checkMandatoryFeature( entry );
			// A contig-style entry (checkContigFeatRule true) has its source compared with
			// getContigSize instead of the sequence length.
			int contigOrder = 0; // 0-not contig order, 1-contig order
			long contigLength = 0;
			if( checkContigFeatRule( entry ) ){
				contigOrder = 1;
				contigLength = getContigSize( entry );
			}else if(dataType.equals("WGSddbj") || dataType.equals("MGAddbj")){
				checkCDS(entry); // for ddbj internal
			}
			// The internal WGS and MGA data types also check accession values.
			if(dataType.equals("WGSddbj") || dataType.equals("MGAddbj")){
				checkAccessionValue( entry ); // for ddbj internal WGSddbj
			}
			if( ! commonOnly ) {
				if( !sourceInCommon ){
					// Outside name-matching mode the entry and sequence are paired by position, so
					// differing names give message 11.
					if( !entry.identity().equals( seq.identity() ) ) {
						ERROR.throwER1(11, new Object[] { new Integer(entry.lineNum()), entry.identity(), seq.identity(), new Integer(seq.getline()) }, MessageList.paddingJPID(11) );
					}
				}
				String en = entry.identity();
				LocBounded srsf = null;
				ExcelFeature source = null;

				Vector srcv = entry.featureAt( "source" );
				for( int i = 0; i < srcv.size(); i ++ ) {
					ExcelFeature tmp = (ExcelFeature)srcv.elementAt(i);
					LocDescription srs = tmp.location();
					// Chooses the bounded source whose bounds include the previously chosen one;
					// the first bounded source is always chosen, so the result is the last in a
					// chain of enclosing sources.
					if ( (srs instanceof LocBounded) && ( source == null || ((LocBounded)srs).includes( srsf ) ) ) {
						source = tmp;
						srsf = (LocBounded)srs;
					}
					// A source with a partial end gives warning 174.
					if( (srs != null) && (srs.partial5() || srs.partial3()) ) {
						ERROR.throwWAR(174, new Object[] { new Integer(tmp.lineNum())}, MessageList.paddingJPID(174));
					}
				}

				long max = 0;
				long se = seq.size();
				// No bounded source gives warning 41, and a chosen source starting after position
				// 1 gives warning 42.
				if( srsf == null ) {
					ERROR.throwWAR(41, new Object[] { new Integer(entry.lineNum()) }, MessageList.paddingJPID(41) );
				} else {
					if( srsf.minValue() > 1 ) {
						ERROR.throwWAR(42, new Object[] { new Integer(entry.lineNum()) }, MessageList.paddingJPID(42) );
					}
				}

				if( srsf != null ) {
					max = new Integer(srsf.maxValue()).longValue();
					// An end written as E takes the sequence length. With a 500-base sequence, a
					// source ending at 520 gives ER1 39 with 20 and one ending at 480 gives ER2 40
					// with 20; contig entries compare with the contig size instead and use 1011
					// either way.
					if( srsf.getRpoint().getEflg() ) max = se;

					if( max > se && contigOrder == 0) {
			    		ERROR.throwER1(39, new Object[] { en, "source", new Long(max-se) }, MessageList.paddingJPID(39) );
					} else if (max > contigLength && contigOrder == 1){
						ERROR.throwER2(1011, new Object[] { en, new Long(contigLength), new Long(max) }, MessageList.paddingJPID(1011));
					} else if( max < se  && contigOrder == 0) {
			    		ERROR.throwER2(40, new Object[] { en, "source", new Long(se-max) }, MessageList.paddingJPID(40) );
					} else if (max < contigLength && contigOrder == 1){
						ERROR.throwER2(1011, new Object[] { en, new Long(contigLength), new Long(max) }, MessageList.paddingJPID(1011));
					}
				}

				// Location consistency is checked only when a sequence is paired with the entry.
				checkLocationConsistency( entry, seq );

				// Non-contig sequences under 100 bases get warning 38; contig entries must have no
				// bases, or message 1010 is reported.
				if( se < 100 && contigOrder == 0) {
					ERROR.throwWAR(38, new Object[] { en, new Integer(seq.size()) }, MessageList.paddingJPID(38) );
				} else if (se != 0 && contigOrder == 1){
					ERROR.throwER1(1010, new Object[] { en }, MessageList.paddingJPID(1010) );
				}
			}
		}
	}


	/**
	* COMMON DATAのチェック
	* @param anno アノテーションデータ
	* @param seq シーケンスデータ
	*
*/
	public void checkCommonData( ExcelAnnotation anno, ExcelFasta seq ) {

		// The first entry is treated as the header of COMMON-only data, then every sequence line
		// is checked.
		ExcelEntry header = anno.entryAt(0);
		checkEntryOfOnlyCommonData( header );

		checkFastaOfOnlyCommonData( seq );

	}

	/**
	* <p>COMMON DATAの各seqのチェック
	* @param seq シーケンスデータ
	*
	*/
	public void checkFastaOfOnlyCommonData( ExcelFasta seq ) {

		// Each sequence's full name is read as '|'-separated fields; the first line's field count
		// becomes the expected count, ukeys and aukeys record identifiers and accessions already
		// seen.
		Hashtable ukeys = new Hashtable( seq.size() );
		Hashtable aukeys = new Hashtable( seq.size() );
		int tokenCount = -1;

		String stmp;
		try {
			for( int i = 0; i < seq.size(); i++ ) {
				ExcelSequence line = seq.sequenceAt(i);
				stmp = line.fullname().trim();

				// full-lineの長さチェック
				if( stmp.length() > 40959 ) {
					// Full names longer than 40959 characters give message 1017, but are still
					// checked field by field.
					ERROR.throwER1(1017, new Object[] { new Integer(line.getline()), "Entry line", new Integer(40959) }, MessageList.paddingJPID(1017) );
				}

				// The last-character test below runs on the trimmed name, so a name that is empty
				// after trimming reaches charAt(-1), which the catch below reports as fatal.
				CharTokenizer ct = new CharTokenizer( stmp, '|' );
				// 最初のstmpのトークン数を定数とする
				if( tokenCount == -1 ) {
					tokenCount = ct.countTokens();
				}
				int linetokencnt = ct.countTokens();

				// フィールド数をMGAの場合、チェックする
				if( stmp.charAt( stmp.length() - 1 ) == '|' &&
					  ( ( dataType.equals("MGA") && linetokencnt == 5 ) ||
						( dataType.equals("MGAddbj") && linetokencnt == 6 ) ) ) {
					// Lines must end with '|' and have 5 fields for MGA or 6 for MGAddbj; other
					// lines give message 1024.
					String ak = "";
					String ui = "";
					String sc = "";
					String mp = "";
					String ft = "";
					String dbxref = "";

					// フィールド数が先の行とあっているか
					if( tokenCount == linetokencnt ) {
						// With 6 fields the accession is read first; a count differing from the
						// first line gives 1016 when the first line had 5 fields and 153 when it
						// had 6.
						if( linetokencnt == 6 ) {
						 // accession
						 ak = ct.nextToken();
						 checkAsciiString( ak, line.getline(), "accession" );
						}
					} else if( tokenCount == 5 ) {
						ERROR.throwER1(1016, new Object[] { new Integer(line.getline()) }, MessageList.paddingJPID(1016) );
					} else if( tokenCount == 6 ) {
						ERROR.throwER1(153, new Object[] { new Integer(line.getline()) }, MessageList.paddingJPID(153) );
					}

					// user's identifier
					ui = ct.nextToken();
					// sequence count
					sc = ct.nextToken();
					// map
					mp = ct.nextToken();
					// free text
					ft = ct.nextToken();
					// db_xref
					dbxref = ct.nextToken();

					// Identifier, map, free text and db_xref must pass checkAsciiString; the
					// accession was checked above.
					checkAsciiString( ui, line.getline(), "identity" );
					checkAsciiString( mp, line.getline(), "map" );
					checkAsciiString( ft, line.getline(), "free text" );
					checkAsciiString( dbxref, line.getline(), "db_xref" );

					// sequence count check
					if( sc.length() > 0 ) {
						// The count is validated by a lexical checker loaded by name; its message
						// 75 becomes 1018 and any other result is wrapped in 9000 + 15. An empty
						// count gives 1020.
						Lexical lex = (Lexical)Class.forName("tsunami.util.lex.LexQualPlusInt").newInstance();
						lex.setMessageList(messageList);
						ValueError[] ves =  lex.checkDetail(sc);
						for( int ves_index1=0; ves_index1 < ves.length; ves_index1++ ) {
							if( ves[ves_index1].getMsgID() == 75 ) {
								ERROR.throwER1(1018, new Object[] { new Integer(line.getline()), "number of sequence count" }, MessageList.paddingJPID(1018) );
							} else {
								ERROR.throwER1(9000 + 15, new Object[] { ves[ves_index1].getMessage( "[number of sequence count] of entry [" + stmp + "] in sequence file" ) }, MessageList.paddingJPID( ves[ves_index1].getMsgID() ) );
							}
						}
					} else {
						ERROR.throwER1(1020, new Object[] { new Integer(line.getline()), "number of sequence count" }, MessageList.paddingJPID(1020) );
					}

					// accession check
					if( linetokencnt == 6 ) {
						// An empty accession gives 9000 + 1 and a repeated one 9000 + 3.
						if( ak.trim().length() == 0 ) {
							ERROR.throwER1(9000 + 1, new Object[] { new Integer(line.getline()) }, MessageList.paddingJPID(9000 + 1) );
						} else {
							if( aukeys.containsKey( ak ) ) {
								ERROR.throwER1(9000 + 3, new Object[] { new Integer(line.getline()) }, MessageList.paddingJPID(9000 + 3) );
							} else {
								aukeys.put( ak, ak );
							}
						}
					}

					// user's identifier check
					if( ui.trim().length() == 0 ) {
						// An empty identifier gives 1020, and a repeated one gives 1022 citing the
						// line where it first appeared.
						ERROR.throwER1(1020, new Object[] { new Integer( line.getline() ), "user's identifier" }, MessageList.paddingJPID(1020) );
					} else {
						if( ukeys.containsKey( ui ) ) {
							ERROR.throwER1(1022, new Object[] { new Integer( ((ExcelSequence)ukeys.get( ui )).getline() ), new Integer( line.getline() ), "user's identifier" }, MessageList.paddingJPID(1022) );
						} else {
							ukeys.put( ui, line );
						}
					}

					// db_xref check
					if( dbxref.length() > 0 ) {
						// Each comma-separated db_xref is checked by the lexical class lexiBag
						// names for db_xref; mStrTmp suppresses consecutive messages for the same
						// value, so values X, X, Y report X once and then Y.
						CharTokenizer auxi = new CharTokenizer( dbxref, ',' );
						while( auxi.hasMoreTokens() ) {
							String auxstr = auxi.nextToken().trim();
							Lexical lex = (Lexical)Class.forName("tsunami.util.lex." + (String)lexiBag.get("db_xref")).newInstance();
							lex.setMessageList(messageList);
							ValueError[] ves =  lex.checkDetail( auxstr );
							String mStrTmp = "";
							for( int ves_index1=0; ves_index1 < ves.length; ves_index1++ ) {
								if( mStrTmp != null && mStrTmp.equals( ves[ves_index1].getValue() ) == false ) {
									ERROR.throwER1(1023, new Object[] { new Integer(line.getline()), "db_xref", ves[ves_index1].getValue() }, MessageList.paddingJPID(1023) );
								}
								mStrTmp = ves[ves_index1].getValue();
							}
						}
					}

				} else if( dataType.equals("MGA") ) {
					ERROR.throwER1(1024, new Object[] { new Integer(line.getline()) }, MessageList.paddingJPID(1024) );
				} else if( dataType.equals("MGAddbj") ) {
					ERROR.throwER1(1024, new Object[] { new Integer(line.getline()) }, MessageList.paddingJPID(1024) );
				}
			}
		} catch( Exception e ) {
			// Any exception, including a failed class load, is reported as fatal message 1 and
			// ends the scan of the remaining lines.
			ERROR.throwFAT(1, new Object[] { "ExcelParser checkFastaCommonData(ExcelFasta fasta)", e.toString() } , MessageList.paddingJPID(1));
			e.printStackTrace();
		}

	}

	/**
	* <p>COMMON DATAのannotationのチェック
	* @param entry エントリーデータ
	*
	*/
	public void checkEntryOfOnlyCommonData( ExcelEntry entry ) {
		// COMMON-only data must contain at least one source (1027), each with an empty location
		// (1025), and only pseudo features besides sources (1026 for each other feature).
		int sourceCount = 0;
		for( int j = 0; j < entry.size(); j++ ) {
			ExcelFeature feat = entry.featureAt( j );
			if( feat.identity().equals("source") ) {
				sourceCount++;
				String location = feat.location().toString().trim();
					int locationLength = location.length();
				if( locationLength != 0 ) {
					ERROR.throwER1(1025, new Object[] { new Integer(feat.lineNum()) }, MessageList.paddingJPID(1025) );
				}
			} else {
				if( isPseudoFeature( feat.identity() ) == false ) {
					ERROR.throwER1(1026, new Object[] { new Integer(feat.lineNum()), feat.identity() }, MessageList.paddingJPID(1026) );
				}
			}
		}
		if( sourceCount == 0 ) {
			ERROR.throwER1(1027, new Object[] { "source" }, MessageList.paddingJPID(1027) );
		}
	}

	/**
	 * Builds sequence records from '>' header lines: a header with total_gap 0 becomes a pseudo
	 * sequence of the stated length without bases, otherwise a sequence whose bases are
	 * placeholders built from the component lines that follow, up to "//".
	 */
	public ExcelFasta readAGP( BufferedReader br )
		throws IOException {

		ExcelFasta fasta = new ExcelFasta();

		String line = br.readLine();
		int lineNo = 1;
		for( ; null != line; line = br.readLine(), ++lineNo ) {
			// Empty lines and lines outside a header block are skipped.
			if( 0 == line.length() ) continue;
			if( line.startsWith(">") ) {
				boolean chromosomeMode = false;

				// The name runs from after '>' to the first '|'; header_info keeps the rest,
				// starting at that '|'.
				int two_hand = line.indexOf('|');
				String name = -1 != two_hand ? line.substring(1,two_hand) : line.substring(1);
				String header_info = -1 != two_hand ? line.substring(two_hand) : "";
				// For ">chr1|seq_length=500|total_gap=100" the tokens are seq_length, 500,
				// total_gap and 100; reading stops right after total_gap, and missing values stay
				// 0.
				StringTokenizer st = new StringTokenizer( header_info, "| =" );
				int seq_length = 0;
				int total_gap = 0;
				while( st.hasMoreTokens() ) {
					String token = st.nextToken();
					if( token.startsWith( "seq_length" ) && st.hasMoreTokens() )
						seq_length = Integer.parseInt( st.nextToken() );
					else if( token.startsWith( "total_gap" ) && st.hasMoreTokens() ) {
						total_gap = Integer.parseInt( st.nextToken() );
						break;
					}
				}
				// An empty name adds no sequence, and chromosome mode stays off.
				if( 0 != name.length() ) {
					if( 0 == total_gap ) {
						ExcelPseudoSequence seq = new ExcelPseudoSequence( line.substring(1), name, header_info, lineNo );
						seq.setSize( seq_length );
						fasta.addSequence( seq );
					} else {
						fasta.addSequence( new ExcelSequence( line.substring(1), name, header_info, lineNo ) );
						chromosomeMode = true;
					}
				}
				StringBuffer join_buf = new StringBuffer();

				String seq_line;
				// Reads following lines until "//"; lineNo also advances here so later header line
				// numbers stay right.
				for( ; (seq_line = br.readLine()) != null; ++lineNo ) {
					// In chromosome mode the first 12 characters of each longer line are dropped,
					// commas become line breaks and "join(" is removed, leaving one component per
					// line.
					if( chromosomeMode && seq_line.length() > 12 ) {
						seq_line = seq_line.substring(12).replaceAll(",","\n");
						int pos = seq_line.indexOf("join(");
						if( -1 != pos ) {
							seq_line = seq_line.replaceAll("join\\(","");
						}
						join_buf.append( seq_line );
					}
					if( seq_line.equals("//") ) {
						// Drops the final character of the collected text before the placeholder
						// bases are built.
						if( join_buf.length() > 0 ) join_buf.setLength( join_buf.length() - 1 );
						break;
					}
				}

				if( chromosomeMode ) {
					String dummySequence = makeDumSeq( join_buf );
					// Placeholder bases are added to the sequence returned by fasta.sequence().
					fasta.sequence().addBases( dummySequence );
				}
			}
		}

		return fasta;
	}


	/**
	* トレイラーのfeatureKeyおよびqualifierが各単独アノテーションに記述されていないかチェック
	*
*/
	private void err2FeatureQualifier( ExcelEntry entry ) {
		// A feature key listed in err2FeatBag gives ER2 167 and its qualifiers are not examined;
		// otherwise each qualifier pair listed in err2FQBag gives ER2 166.
		for( int j = 0; j < entry.size(); j++ ) {
			ExcelFeature feat = entry.featureAt( j );
			String kfname = feat.identity();

			// featureKeyのチェック
			if( kfname != null ) {
				if( err2FeatBag.get(kfname) ) {
					ERROR.throwER2(167, new Object[] { new Integer(feat.lineNum()), kfname }, MessageList.paddingJPID(167) );
				} else {
					// qualifierのチェック
					Vector qualv = feat.qualifiers();
					for( int i = 0 ; i < qualv.size() ; i++ ) {
						ExcelQualifier kq = (ExcelQualifier)qualv.get(i);
						String kqname = kq.getKqName();
						if( kqname != null ) {
							if( err2FQBag.get(kfname, kqname) ) {
								ERROR.throwER2(166, new Object[] { new Integer(kq.lineNum()), kqname, kfname }, MessageList.paddingJPID(166) );
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Turns each component line into placeholder bases: a gap line adds that many 'n' characters
	 * and a range line adds 'x' characters for its length.
	 */
	private String makeDumSeq( StringBuffer join_buf )
   		throws IOException {

		StringBuffer buf = new StringBuffer();
		StringReader sr = new StringReader( join_buf.toString() );
		BufferedReader br = new BufferedReader( sr );
		String line;
		while( (line = br.readLine()) != null ) {
			boolean fGap = false;
			int numbers = 0;
			// "gap(50)" yields 50, and "gap(unk100)" yields 100; the text between "gap(" and the
			// first ')' must otherwise be an integer.
			if( line.startsWith("gap") ) {
				fGap = true;
	                        line = line.substring( 4, line.indexOf(")") );
	                        if( line.equals( "unk100" ) )
        	                	numbers = 100;
                	        else
                        		numbers = Integer.valueOf( line );
			} else {
				// "complement(ctg1:1..200)" is cut to "ctg1:1..200" by dropping the 11-character
				// prefix and the closing parenthesis.
				if( line.startsWith("complement") )
					line = line.substring(11, line.length() - 1 );
				int pos = line.indexOf(":");
				if( pos != -1 ) {
					String loc = line.substring(pos+1);
					// The range after the colon gives end - start + 1, so 1..200 adds 200 bases;
					// lines without a colon or without exactly two range parts add nothing.
					String[] location = loc.split( "\\.\\." );
					if( location.length == 2 )
						numbers = Integer.valueOf(location[1]).intValue() - Integer.valueOf(location[0]).intValue() + 1;
	                	}
       	        	}

			String buildcode = fGap ? "n" : "x";
			for( int i = 0; i < numbers; i++ ) {
				buf.append( buildcode );
			}
		}

		return buf.toString();
	}

}
