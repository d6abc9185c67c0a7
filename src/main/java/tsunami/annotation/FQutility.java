/*
 * A static helper library that checks annotation entries and edits them in place. The checks cover
 * feature and qualifier combinations, qualifier values, locations, translations and definition
 * templates. The edits copy, replace and delete features and qualifiers on an entry. When the
 * class loads, it reads rule tables from tab-separated files under ./resource/FQ/ into static bags
 * that the check methods consult; a file that cannot be read is reported and its table stays
 * empty. Lookups between names and ids go through key sets built by setConnector, so setConnector
 * must be called before any lookup or database read; without it those lookups give null or -1.
 * Check methods report problems as returned messages instead of throwing, and several of them
 * share one MessageList passed to the external checkers and validators.
 */
package tsunami.annotation;

import ddbj.util.featuresort.FeatureSorter;
import ddbj.utilJDK1_1.basic.DualBag;
import ddbj.utilJDK1_1.basic.MessageList;
import ddbj.utilJDK1_1.basic.MonoBag;
import ddbj.utilJDK1_1.basic.TabTokenizer;
import ddbj.utilJDK1_1.data.check.ExtraFQChecker;
import ddbj.utilJDK1_1.data.check.GapChecker;
import ddbj.utilJDK1_1.data.check.OperonChecker;
import ddbj.utilJDK1_1.data.check.UnsureChecker;
import ddbj.utilJDK1_1.data.inf.IFeatureElm;
import ddbj.utilJDK1_1.data.inf.IQualifierElm;
import ddbj.utilJDK1_1.loc.ForeignRangeValidater;
import ddbj.utilJDK1_1.loc.GeneralValidater;
import ddbj.utilJDK1_1.loc.LocAnticodon;
import ddbj.utilJDK1_1.loc.LocAnticodonPos;
import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocExcept;
import ddbj.utilJDK1_1.loc.LocMessageCapsule;
import ddbj.utilJDK1_1.loc.LocMetrical;
import ddbj.utilJDK1_1.loc.PartialValidater;
import ddbj.utilJDK1_1.nuc.CodonManipulator;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.FeatureSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.KeyFeatureElm;
import tsunami.dblib.KeyFeatureSet;
import tsunami.dblib.KeyQualifierElm;
import tsunami.dblib.KeyQualifierSet;
import tsunami.dblib.QualifierElm;
import tsunami.dblib.QualifierSet;
import tsunami.dblib.SourceElm;
import tsunami.dblib.SourceSet;
import tsunami.dblib.UtaxNodesElm;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.DBStatus;
import tsunami.util.ILevelInfo;
import tsunami.util.NotTransQual;
import tsunami.util.base.AppBase;
import tsunami.util.excel.ExcelApplication;
import tsunami.util.lex.LexQualAminoAcid;
import tsunami.util.lex.LexQualTxtUnDoubleSpace;
import tsunami.util.lex.Lexical;
import tsunami.util.valueerror.ValueError;

public class FQutility
{
	/**
	 * getFFDivision returns any of these division codes unchanged; it maps every other non-empty
	 * division to TAX_DIVISION.
	 */
	public static final String[] specialDiv = {"EST","ENV","GSS","HTG","HTC","STS","CON","SYN","TSA"};
	public static final String TAX_DIVISION = "Tax";
	/**
	 * This connector is set only through setConnector. It is handed to every new element this
	 * class creates and to every database query made here, such as the entry lookup in
	 * getSequenceLength.
	 */
	private static IConnector connector;
	/**
	 * Both key sets stay null until setConnector receives a non-null connector. While they are
	 * null, getFeatName and getQualName return null, and getKfId and getKqId return -1.
	 */
	private static KeyQualifierSet keyQualSet;
	private static KeyFeatureSet keyFeatSet;
	/**
	 * Maps a qualifier name, without its leading slash, to the simple name of a Lexical class
	 * under CLASS_PACKAGE. The special key "AMINOACID" names the extra class that
	 * checkQualifierValue runs for /anticodon and /transl_except.
	 */
	private static Dictionary lexiBag = new Hashtable();
	/**
	 * Holds every feature name (first column) read from the qualifier list files. qualBag below
	 * holds every qualifier name from the same files; checkFFdef uses qualBag to recognise a bare
	 * [name] that should have been a meta character.
	 */
	private static MonoBag featBag = new MonoBag();
	private static MonoBag qualBag = new MonoBag();
	/**
	 * Maps a feature to the qualifiers listed for it in Err2FeatureQualifier.list;
	 * checkFQcombinateER2 queries it.
	 */
	private static DualBag err2FQBag = new DualBag();
	/**
	 * Holds each non-empty line of Err2Feature.list as a whole; each line is taken to be a single
	 * feature name.
	 */
	private static MonoBag err2FeatBag = new MonoBag();
	/**
	 * Maps a feature to the qualifiers that checkQualMandatory requires for it. Only the mandatory
	 * list file fills this bag.
	 */
	private static DualBag mandBag = new DualBag();
	/**
	 * Maps a feature to the qualifiers it may carry at most once; checkQualSingleton reads it.
	 */
	private static DualBag singBag = new DualBag();
	/**
	 * Maps a feature to every qualifier listed for it in either qualifier file. checkFQcombinate
	 * uses it to test whether a feature and qualifier combination is allowed.
	 */
	private static DualBag pairBag = new DualBag();
	/**
	 * Each row is a List of tokens in this order: target qualifier, required qualifier, then
	 * permission tokens. checkQualRelation applies only rows that contain "TSUNAMI" or "ALL".
	 */
	private static List qualRequiredList = new ArrayList();
	/**
	 * Each row is a List of tokens: two qualifiers that must not appear together, a third column,
	 * then permission tokens from the fourth column on.
	 */
	private static List qualMutualExclusionList = new ArrayList();
	
	/**
	 * Each flag is a distinct single bit. checkSourceType adds exactly one flag from each group,
	 * so its sums equal a bitwise OR, and callers test the flags with &. SOURCE_NO is the
	 * exception: checkSourceType returns it alone.
	 */
	public static final long SOURCE_NO            = 0x0001;
	public static final long SOURCE_SINGLE        = 0x0002;
	public static final long SOURCE_MULTI         = 0x0004;
	public static final long ORGANISM_NO          = 0x0008;
	public static final long ORGANISM_SINGLE      = 0x0010;
	public static final long ORGANISM_MULTI       = 0x0020;
	public static final long FOCUS_NO             = 0x0080;
	public static final long FOCUS_SINGLE         = 0x0100;
	public static final long FOCUS_MULTI          = 0x0200;
	public static final long TRANSGENIC_NO        = 0x0400;
	public static final long TRANSGENIC_SINGLE    = 0x0800;
	public static final long TRANSGENIC_MULTI     = 0x1000;
	public static final long MOLTYPE_NO           = 0x2000;
	public static final long MOLTYPE_PART         = 0x4000;
	public static final long MOLTYPE_ALL          = 0x8000;
	public static final long MOLVALUE_SINGLE      = 0x10000;
	public static final long MOLVALUE_MULTI       = 0x20000;
	/**
	 * FT_NOMOL_* shows whether any source has /focus or /transgenic but no /mol_type. NOFT_MOL_*
	 * shows whether any source has /mol_type but neither /focus nor /transgenic.
	 */
	public static final long FT_NOMOL_NOTHING     = 0x40000;
	public static final long FT_NOMOL_EXIST       = 0x80000;
	public static final long NOFT_MOL_NOTHNG      = 0x100000;
	public static final long NOFT_MOL_EXIST       = 0x200000;

	/**
	 * FileReader resolves this relative path against the process working directory, so the
	 * resource directory must sit under the directory the program is started from.
	 */
	private static final String path = "./resource/FQ/";
	private static final String LEXIFILE = path+"qual_lexical.list";
	private static final String CLASS_PACKAGE = "tsunami.util.lex.";
	/**
	 * Both files fill featBag, qualBag and pairBag. The mandatory file is read a second time,
	 * through MandFile, to fill mandBag.
	 */
	private static final String[] QualFile = {"DBqual_mandatory.list","DBqual_optional.list"};
	private static final String[] MandFile = {"DBqual_mandatory.list"};
	private static final String SingFile = "qual_singleton.list";
    private static final String QualRequiredFile = "qual_required.list";
	private static final String QualMutualExclusionFile = "qual_mutual_exclusion.list";
    private static final String Err2FQFile = "Err2FeatureQualifier.list";
	private static final String Err2FeatFile = "Err2Feature.list";
	// organelles which use transl_table 11
	public static final String StrTrantbl_11[] = {"plastid:chloroplast","plastid:chromoplast","plastid:cyanelle","plastid",
												  "plastid:apicoplast","plastid:leucoplast","plastid:proplastid"};
	/**
	 * Filled from StrTrantbl_11 at the end of the static block. getTranslTable checks an
	 * /organelle value against it.
	 */
	public static final MonoBag MbTrantbl_11 = new MonoBag();
	/**
	 * One sorter shared by every call to sortFeatureElm; each call replaces its comparator before
	 * sorting.
	 */
	private final static FeatureSorter featSorter = new FeatureSorter();
	/**
	 * Feature name mapped to its display order. getFeatOrderMap fills it on first use, and
	 * setConnector(null) empties it.
	 */
	private final static HashMap featOrderMap = new HashMap();
	/**
	 * Shared by the lexical checkers, location validators and entry checkers built in this class,
	 * so all their messages come from one MessageList.
	 */
	private static final MessageList messageList = new MessageList();
	/**
	 * getAmino asks this object whether a qualifier name marks a feature as not translatable.
	 */
	private static NotTransQual notTransQual = new NotTransQual();
	/**
	 * The tables are loaded in a fixed order: qualifier lists, mandatory list, singleton list,
	 * lexical map, required rows, exclusion rows, then the two Err2 lists. Any IOException jumps
	 * to the catch below, and the tables after the failing one stay empty.
	 */
	static
	{
		try
		{
			for (int i = 0; i < QualFile.length; i++)
			{
				BufferedReader br = openReader(path+QualFile[i]);
				if (br == null)
				{
					AppBase.throwError("System file <"+QualFile[i]+"> can not be opened at FQutility.");
					try
					{
						AppBase.dumpMessage();
						AppBase.clear();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					System.err.println("System file <"+QualFile[i]+"> can not be opened at FQutility.");
				}
				else
				{
					// Each line holds a feature, then tab-separated qualifier names. For example,
					// "F\tq1\tq2" records F in featBag and q1 and q2 in qualBag and pairBag. A
					// line with no first token is skipped.
					String line = br.readLine();
					while (line != null)
					{
						String feat = null;
						String qual = null;
						TabTokenizer tt = new TabTokenizer(line);
						feat = tt.nextToken();
						if(feat != null)
						{
							featBag.put(feat);
							qual = tt.nextToken();
							while(qual != null)
							{
								qualBag.put(qual);
								pairBag.put(feat, qual);
								qual = tt.nextToken();
							}
						}
						line = br.readLine();
					}
					br.close();
				}
			}

			// The mandatory list is read again on its own, so only that file contributes to
			// mandBag; qualifiers from the optional file never become mandatory.
			for (int i = 0; i < MandFile.length; i++)
			{
				BufferedReader br = openReader(path+MandFile[i]);
				if (br == null)
				{
					AppBase.throwError("System file <"+MandFile[i]+"> can not be opened at FQutility.");
					try
					{
						AppBase.dumpMessage();
						AppBase.clear();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					System.err.println("System file <"+MandFile[i]+"> can not be opened at FQutility.");
				}
				else
				{
					String line = br.readLine();
					while (line != null)
					{
						String feat = null;
						String qual = null;		
						TabTokenizer tt = new TabTokenizer(line);
						feat = tt.nextToken();
						if(feat != null)
						{
							qual = tt.nextToken();
							while(qual != null)
							{
								mandBag.put(feat, qual);
								qual = tt.nextToken();
							}
						}
						line = br.readLine();
					}
					br.close();
				}
			}

			// The singleton list uses the same format: a feature followed by the qualifiers it may
			// carry at most once.
			BufferedReader br = openReader(path+SingFile);
			if (br == null)
			{
				AppBase.throwError("System file <"+SingFile+"> can not be opened at FQutility.");
				try
				{
					AppBase.dumpMessage();
					AppBase.clear();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				System.err.println("System file <"+SingFile+"> can not be opened at FQutility.");
			}
			else
			{
				String line = br.readLine();
				while (line != null)
				{		
					String feat = null;
					String qual = null;
					TabTokenizer tt = new TabTokenizer(line);
					feat = tt.nextToken();
					if(feat != null)
					{
						qual = tt.nextToken();
						while(qual != null)
						{
							singBag.put(feat, qual);
							qual = tt.nextToken();
						}
					}
					line = br.readLine();
				}
				br.close();
			}
			// Each lexical line is a qualifier name, a tab, then a class name. The pair goes into
			// the Hashtable as read.
			br = openReader(LEXIFILE);
			if (br == null)
			{
				AppBase.throwError("System file <"+LEXIFILE+"> can not be opened at FQutility.");
				try
				{
					AppBase.dumpMessage();
					AppBase.clear();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				System.err.println("System file <"+LEXIFILE+"> can not be opened at FQutility.");
			}
			else
			{
				String line = br.readLine();
				while (line != null)
				{
					String qual = null;
					String clazz = null;
					TabTokenizer tt = new TabTokenizer(line);
					qual = tt.nextToken();
					clazz = tt.nextToken();
					lexiBag.put(qual, clazz);
					line = br.readLine();
				}
				br.close();
			}

			// QUALIFIER IS REQUIRED
			br = openReader(path+QualRequiredFile);
			String line;
			while(br != null && (line=br.readLine())!=null)
			{
				TabTokenizer tt = new TabTokenizer(line);
				List tmp = new ArrayList();
				// A row with fewer than two tokens is only reported; it is still added.
				// checkQualRelation then meets it and stops at it.
				if(tt.countTokens()<2)
				{
					System.err.println("The format of System file <"+QualRequiredFile+"> is invalid.");
				}
				String token;
				while((token = tt.nextToken())!=null)
				{
					// An empty token ends the row early. The tokens before it are still added as a
					// shorter row.
					if(token.length()==0)
					{
						System.err.println("The format of System file <"+QualRequiredFile+"> is invalid.");
						break;
					}
					tmp.add(token);
				}
				qualRequiredList.add(tmp);
			}
			if(br != null)
				br.close();
			
			// QUALIFIER MUTUAL EXCLUSION
			br = openReader(path+QualMutualExclusionFile);
			while(br != null && (line=br.readLine())!=null)
			{
				TabTokenizer tt = new TabTokenizer(line);
				List tmp = new ArrayList();
				if(tt.countTokens()<2)
				{
					System.err.println("The format of System file <"+QualMutualExclusionFile+"> is invalid.");
				}
				String token;
				while((token = tt.nextToken())!=null)
				{
					if(token.length()==0)
					{
						System.err.println("The format of System file <"+QualMutualExclusionFile+"> is invalid.");
						break;
					}
					tmp.add(token);
				}
				qualMutualExclusionList.add(tmp);
			}
			if(br != null)
				br.close();


			// Here dumpMessage runs without its own try. If it throws IOException, control reaches
			// the outer catch, and Err2Feature.list is never read.
			br = openReader(path+Err2FQFile);
			if (br == null)
			{
				System.err.println("System file <"+Err2FQFile+"> can not be opened at FQutility.");
				AppBase.throwError("System file <"+Err2FQFile+"> can not be opened at FQutility.");
				AppBase.dumpMessage();
				AppBase.clear();
			}
			else
			{
				while ((line = br.readLine()) != null)
				{
					TabTokenizer tt = new TabTokenizer(line);
					String feat = tt.nextToken();
					if(feat == null)
						continue;
					String qual = tt.nextToken();
					while(qual != null)
					{
						err2FQBag.put(feat,qual);
						qual = tt.nextToken();
					}
				}
				br.close();
			}

			br = openReader(path+Err2FeatFile);
			if (br == null)
			{
				System.err.println("System file <"+Err2FeatFile+"> can not be opened at FQutility.");
				AppBase.throwError("System file <"+Err2FeatFile+"> can not be opened at FQutility.");
				AppBase.dumpMessage();
				AppBase.clear();
			}
			else
			{
				// Each non-empty line is stored whole as one feature name; blank lines are
				// skipped.
				while ((line = br.readLine()) != null)
				{
					if(0 < line.length())
						err2FeatBag.put(line);
				}
				br.close();
			}
		}
		catch (IOException e)
		{
			// Any IOException while loading lands here. Tables filled so far are kept, and the
			// remaining ones stay empty for the life of the class.
			String ln = System.getProperty("line.separator");
			AppBase.throwError("IOException was occured at FQutility."+ln+e.getMessage());
			try
			{
				AppBase.dumpMessage();
				AppBase.clear();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
			System.err.println("IOException was occured at FQutility.\n"+e.getMessage());
		}

		// This runs outside the try, so the organelle set is always filled, even when the file
		// loading failed.
		for (int i = 0; i < StrTrantbl_11.length; i++)
		{
			MbTrantbl_11.put(StrTrantbl_11[i]);
		}
	}


	public static void setConnector(IConnector connector)
	{
		// With a non-null connector, both key sets are rebuilt from it. With null, they are
		// cleared, and so is the cached feature order map, so lookups fall back to null or -1
		// until a connector is set again.
		FQutility.connector = connector;
		if(FQutility.connector != null)
		{
			keyQualSet = new KeyQualifierSet(FQutility.connector);
			keyFeatSet = new KeyFeatureSet(FQutility.connector);
		}
		else
		{
			keyQualSet = null;
			keyFeatSet = null;
			featOrderMap.clear();
		}
	}

	public static FeatureSet sortFeatureElm(Comparator comparator, FeatureSet source)
	{
		// The elements are copied into a Vector so the shared sorter can reorder them. The source
		// set itself is never reordered.
		Vector input = new Vector(source.noe());

		for(int i=0; i<source.noe(); i++)
		{
			input.addElement(source.getElement(i));
		}
		// The comparator must be set before sort, because the sorter is shared and still holds the
		// comparator from the previous call.
		featSorter.setComparator(comparator);
		featSorter.sort(input);

		FeatureSet output = new FeatureSet();

		for(int i=0; i<input.size(); i++)
		{
			FeatureElm feat = (FeatureElm)input.elementAt(i);
			output.addElement(feat);
		}
		return output;
	}

	/**
	 * Lexical matching check.
	 * @param       qualName       string qualifier name
	 *              qualValue       string qualifier value
	 * @return      Returns an empty list if matches, error messages if not.
	 */
	public static List checkQualifierValue(String qualName, String qualValue) throws Exception
	{
		// Passes a null feature. Use the three-argument form for /anticodon or /transl_except,
		// because their position checks read the feature's location.
		return checkQualifierValue(qualName,qualValue,(IFeatureElm)null);
	}

	/**
	 * Lexical matching check.
	 * @param       qualName       string qualifier name
	 *              qualValue       string qualifier value
	 * @return      Returns an empty list if matches, error messages if not.
	 */
	public static List checkQualifierValue(String qualName, String qualValue, IFeatureElm featureElm) throws Exception
	{
		// A Lexical class is looked up by qualifier name and checks the value. /anticodon and
		// /transl_except also get format, span, amino-acid and position checks. A qualifier with
		// no lexical class falls back to a type check of the value. Errors collect in one Vector
		// that mixes ValueError objects and plain strings.
		Vector errvec = new Vector();
		try
		{
			// A qualifier missing from lexiBag gives the class name "tsunami.util.lex.null". null
			// is a reserved literal and cannot be a class name, so this ends in the
			// ClassNotFoundException branch below.
			Class clazz = Class.forName(CLASS_PACKAGE+(String)lexiBag.get(trimHeadSlash(qualName)));
			Lexical lex = (Lexical)clazz.newInstance();

			// A lexical class that is not ready adds a single SYSTEM message, and no value check
			// runs.
			if (lex != null && lex.ready())
			{
				lex.setMessageList(messageList);
				ValueError[] err = lex.checkDetail(qualValue,featureElm);
				if (err.length > 0)
				{
					errvec.addAll(Arrays.asList(err));
				}
				// if qualName is "/anticodon" or"/transl_except" check lex of "AMINOACID" too.
				ValueError translErr[] = null;
				// For these two qualifiers, the amino-acid symbol inside the value is checked by a
				// second Lexical class. That class's qualifier name is set without the slash.
				if(qualName.equals("/anticodon")||qualName.equals("/transl_except"))
				{
					Class subClazz = Class.forName(CLASS_PACKAGE+(String)lexiBag.get("AMINOACID"));
					Lexical subLex = (Lexical)subClazz.newInstance();
					subLex.setMessageList(messageList);
					((LexQualAminoAcid)subLex).setQualName(qualName.substring(1));
					if(qualName.equals("/anticodon"))
					{
						// A value that does not parse gets one "Invalid format" message, and none
						// of the span, symbol or position checks run.
						LocAnticodon la = LocAnticodon.parseAnticodonAll(qualValue);
						if(la == null)
						{
							errvec.addElement("Invalid format \""+qualValue+"\" for "+qualName+".");
						}
						else
						{
							LocAnticodonPos pos = la.getAnticodonPos();
							// splice() gives the number of bases the anticodon position covers.
							// Only a three-base span passes; a span of 2 yields "Illegular
							// interval" and skips the symbol check.
							int splice = new Integer(la.getAnticodonPos().splice()).intValue();
							String str_sym = la.getSymbol().toString();
							if(splice != 3)
							{
								errvec.addElement("Illegular interval \""+qualValue+"\" for "+qualName+".");
							}
							else if (subLex != null && subLex.ready() && str_sym != null)
							{
								translErr = subLex.checkDetail(str_sym);
							}
							// The general validation and the position check run even when the span
							// is wrong, so a single value can collect several messages.
							checkAnticodonGeneralValid(la,qualName,qualValue,errvec);
							// Both ends of the anticodon position must fall inside the feature's
							// own location. If the location does not parse, this check is skipped.
							LocDescription description = LocDescription.parseDescriptionAll(featureElm.getLocation());
							if(null!=description)
							{
								if(!description.includes1(pos.minValue())||!description.includes1(pos.maxValue()))
								{
									errvec.addElement("Invalid value \""+qualValue+"\" for "+qualName+".");
								}
							}
						}
					}
					else if(qualName.equals("/transl_except"))
					{
						LocExcept le = LocExcept.parseExceptAll(qualValue);
						if(le == null)
						{
							errvec.addElement("Invalid format \""+qualValue+"\" for "+qualName+".");
						}
						else
						{
							String str_sym = le.getSymbol().toString();
							LocMetrical pos = le.getExceptPos();
							// A three-base span always passes this test. A span of 1 or 2 passes
							// only when the symbol is TERM, so "TERM" over 2 bases is accepted,
							// while "Met" over 2 bases is reported as an illegal interval.
							int splice = new Integer(le.getExceptPos().splice()).intValue();
							// a partial codon (1 or 2 bases) is allowed only for TERM
							if(splice != 3 && ((splice != 1 && splice != 2) || !str_sym.equals("TERM")))
							{
								errvec.addElement("Illegular interval \""+qualValue+"\" for "+qualName+".");
							}
							else if (subLex != null && subLex.ready() && str_sym != null)
							{
								translErr = subLex.checkDetail(str_sym);
							}
							LocDescription description = LocDescription.parseDescriptionAll(featureElm.getLocation());
							if(null!=description)
							{
								if(!description.includes1(pos.minValue())||!description.includes1(pos.maxValue()))
								{
									errvec.addElement("Invalid value \""+qualValue+"\" for "+qualName+".");
								}
							}
						}
					}
				}
				// The amino-acid errors are added last, after any format, span and position
				// messages.
				if(translErr != null)
				{
					for(int i=0; i<translErr.length; i++)
					{
						errvec.addElement(translErr[i]);
					}
				}
			}
			else
			{
				errvec.addElement("SYSTEM : \"lex\" is null or not ready in FQutility.checkQualifierValue()");
			}
		}
		catch (ClassNotFoundException e)
		{
			// no lexical class: check the value against the qualifier type
			QualifierElm tempQElm = new QualifierElm(connector);
			// getKqId adds the slash if it is missing. An unknown name gives -1, and then the
			// value is not checked and nothing is reported. The temporary element only serves to
			// run setQualElmValue's type check: for an integer qualifier, "abc" yields an error
			// and "12" passes.
			long kqid = getKqId(qualName);
			if(tempQElm != null && tempQElm.getStatus() && kqid != -1)
			{
				try
				{
					if(tempQElm.setKqId(kqid))
					{
						String er = setQualElmValue(tempQElm,qualValue);
						if (er != null)
						{
							errvec.addElement(er);
						}
					}
				}
				catch (NullPointerException npe)
				{
					// A NullPointerException while setting the id or value is logged, and the user
					// is told the qualifier is missing from kq_note.
					AppBase.addStackTrace(npe,ILevelInfo.LV_ERROR,null);
					AppBase.dumpSharedBuf();
					errvec.addElement(qualName+" does not found in kq_note.");
				}
			}
		}
		return errvec;
	}

	public static List checkQualifierValueWar(String qualName, String qualValue) throws Exception
	{
		// Produces warnings, not errors. Every value gets the double-space test, and /anticodon
		// values also go through the general location validator.
		List wrnlist = new ArrayList();

		LexQualTxtUnDoubleSpace lexQtuds = new LexQualTxtUnDoubleSpace();
		if(!lexQtuds.check(qualValue))
		{
			wrnlist.add("["+qualName+"] has invalid double space.");
		}

		if(qualName.equals("/anticodon"))
		{
			LocAnticodon la = LocAnticodon.parseAnticodonAll(qualValue);
			if(la != null)
			{
				// Only warnings added after the validator's starting count are copied, so warnings
				// it already held before validate() are not returned.
				GeneralValidater gv = new GeneralValidater(messageList);
				int initial_wrncnt = gv.getWarningCount();
				gv.validate(la);
				if(gv.getWarningCount() > 0)
				{
					Vector wrings = gv.getWarnings();
					for(int i=initial_wrncnt; i<wrings.size(); i++)
					{
						String val = (String)wrings.elementAt(i);
						wrnlist.add(val);
					}
				}
			}
		}
		return wrnlist;
	}

	public static List checkQualifierRptUnitRange(IFeatureElm featureElm)
	{
		// Any exception, including the checked one declared by checkQualifierValue, ends the loop
		// without a message. The errors gathered up to that point are returned.
		Vector return_list = new Vector();
		try
		{
			// Each /rpt_unit_range value goes through checkQualifierValue together with its
			// feature, so its lexical class can compare the range against the feature.
			Vector qelmlist = featureElm.getIQualifierElms("/rpt_unit_range");
			for(int i=0; i<qelmlist.size(); i++)
			{
				QualifierElm q = (QualifierElm) qelmlist.get(i);
				return_list.addAll(checkQualifierValue(q.getKqName(),q.getValue(),featureElm));
			}
		}
		catch (Exception e)
		{
		}
		return return_list;
	}

	public static String convCRtoSpc(String str_)
	{
		// Only '\n' is replaced, one space per newline, and the string length stays the same; '\r'
		// characters are left in place.
		StringBuffer sb = new StringBuffer(str_);
		for(int i=sb.length()-1; i>=0; i--)
		{
			if(sb.charAt(i) == '\n')
				sb.setCharAt(i,' ');
		}
		return sb.toString();
	}
	
	// QUALIFIER MANDATORY
	public static String[] checkQualMandatory(String feat, QualifierSet qualifiers)
	{
		// Returns the mandatory qualifier names, without the slash, that the set lacks. For
		// example, if feature F requires a and b and the set holds only /a, the result is {"b"}. A
		// null or invalid set gives an empty array.
		Vector queue = new Vector();

		if (qualifiers == null || qualifiers.getStatus() == false || qualifiers.noe() < 0)
		{
			return(vecToStringArray(queue));
		}
		// A feature with no mandatory entries gives an empty array.
		MonoBag mand_target = mandBag.get(feat);
		if(null != mand_target)
		{
			Enumeration enumMand = mand_target.elements();
			while(enumMand.hasMoreElements())
			{
				String mand_qual = (String) enumMand.nextElement();
				int has_mand = 0;
				for (int j = 0; has_mand == 0 && j < qualifiers.noe(); j++)
				{
					// Names from the key table carry a leading slash and are trimmed here so they
					// match the slash-less names read from the list file.
					String qual_target = trimHeadSlash(getQualName(((QualifierElm)qualifiers.getElement(j)).getKqId()));
					if(null != qual_target && qual_target.equals(mand_qual))
					{
						has_mand = 1;
						break;
					}
				}
				if(has_mand == 0)
				{
					queue.addElement(mand_qual);
				}
			}
		}
		return(vecToStringArray(queue));
	}

	// EXTRA_FQ_CHECK
	public static String[] checkExtraFQCheck(String feat, Vector qualifiers)
	{
		// The error messages are returned with their parser prefix removed by cutParserHeader.
		ExtraFQChecker efqc = new ExtraFQChecker(messageList);
		efqc.check(feat,qualifiers);
		return cutParserHeader(efqc.getErrorMessages());
	}

	/**
	 *<pre>
	 *                                Error condition
	 *                     ----------------------------------------
	 *   datatype           /submitter_seqid
	 *                         ABSENT   |    PRESENT
	 *          ------------------------|-----------------
	 *          [WGS,TLS,TSA]       WARN |    PASS          
	 *          [others]            PASS |    ERROR
	 *</pre>
	 */
	public static String[] checkDatatypeQualRelation(Short datatype, String division, Vector topFeQuals)
	{
		// datatype MANAGER from DB
		DBStatus manager = TSUNAMIApplication.getDBStatusResource().get("manager","datatype");
		// The WGS-like datatypes listed here, plus the TSA division, count as is_wgs. Each
		// datatype id is looked up through the datatype manager at every call.
		Vector errList = new Vector();
		boolean is_wgs = false;
		boolean is_subseq = false;
		int i = 0;
		if(datatype.shortValue() == manager.getKeyId("WGS")
		 || datatype.shortValue() == manager.getKeyId("TLS")
		 || datatype.shortValue() == manager.getKeyId("TPA-WGS")
		 || datatype.shortValue() == manager.getKeyId("TPA-TLS")
		 || (null!=division && division.equals("TSA")))
		{
			is_wgs = true;
		}
		// The search stops at the first qualifier named "submitter_seqid". The two mismatched
		// cases of the javadoc table each give exactly one message.
		for(i=0; i<topFeQuals.size(); i++)
		{
			IQualifierElm iqe = (IQualifierElm) topFeQuals.elementAt(i);
			if(iqe.getKqName().equals("submitter_seqid"))
			{
				is_subseq = true;
				break;
			}
		}
		if(is_wgs == true && is_subseq == false)
		{
			errList.add("[WARNING] [WGS, WGS-CON, TSA, TLS] entry should have submitter_seqid qualifier.");
		}
		else if(is_wgs == false && is_subseq == true)
		{
			errList.add("[ERROR] /submitter_seqid is for WGS/WGS-CON/TSA/TLS.");
		}
		return (vecToStringArray(errList));
	}

	// QUALIFIER RELATION
	public static String[] checkQualRelation(QualifierSet qualifiers)
	{
		// Returns messages for three rule kinds: required qualifier pairs from qualRequiredList,
		// forbidden pairs from qualMutualExclusionList, and the exception/inference rule.
		Vector queue = new Vector();

		if (qualifiers == null || qualifiers.getStatus() == false)
		{
			return(vecToStringArray(queue));
		}
        final int noe = qualifiers.noe();
		if(noe < 0)
		{
			return(vecToStringArray(queue));
		}

		// queknm_list holds slash-less names at the same indexes as the qualifiers. Names that
		// cannot be resolved are stored as null.
		List queknm_list = new ArrayList();
		for(int i=0; i<noe; i++)
		{
			queknm_list.add(trimHeadSlash(getQualName(((QualifierElm)qualifiers.getElement(i)).getKqId())));
		}

		// check condition which Qualifier is required
        for(int i=0; i<qualRequiredList.size(); i++)
		{
			// For the row "A B TSUNAMI", a set containing A but not B gets the message "Qualifier
			// "A" needs Qualifier "B"". A set without A is not checked.
			List tmp = (List)qualRequiredList.get(i);
			boolean is_tsunami = false;
			boolean is_all = false;

			int size = tmp.size();
			// A row shorter than three tokens stops the whole loop, so the required rows after it
			// are not applied in this call.
			if(size<3)
			{
				System.err.println("The format of System file <"+QualRequiredFile+"> is invalid.");
				break;
			}

			String target = (String)tmp.get(0);
			String required = (String)tmp.get(1);
			
			// Permission tokens start at the third column. A row with neither TSUNAMI nor ALL is
			// skipped.
			for(int j=2; j<size; j++)
			{
				String perm = (String)tmp.get(j);
				if(perm.equals("TSUNAMI"))
				{
					is_tsunami = true;
				}
				else if(perm.equals("ALL"))
				{
					is_all = true;
				}
			}

			if(!is_all&&!is_tsunami)
			{
				continue;
			}
			// check
			boolean has_target = false;
			boolean has_required = false;
			for(int j=0; j<noe; j++)
			{
				if(((String)queknm_list.get(j)).equals(target))
				{
					has_target = true;
					break;
				}
			}
			if(has_target)
			{
				for(int j=0; j<noe; j++)
				{
					if(((String)queknm_list.get(j)).equals(required))
					{
						has_required=true;
						break;
					}
				}
				if(!has_required)
				{
					queue.add("Qualifier \""+target+"\" needs Qualifier \""+required+"\".");
				}
			}
		}

		// check mutually exclusive Qualifiers
        for(int i=0; i<qualMutualExclusionList.size(); i++)
		{
			// A row needs at least four tokens. A shorter row stops the loop, and exclusion rows
			// after it are not applied.
			List tmp = (List)qualMutualExclusionList.get(i);
			boolean is_tsunami = false;
			boolean is_all = false;

			int size = tmp.size();
			if(size<4)
			{
				System.err.println("The format of System file <"+QualMutualExclusionFile+"> is invalid.");
				break;
			}

			String target = (String)tmp.get(0);
			String target2 = (String)tmp.get(1);
			String target3 = (String)tmp.get(2);
			
			// Permissions start at the fourth column; only the first two columns are compared
			// against the set.
			for(int j=3; j<size; j++)
			{
				String perm = (String)tmp.get(j);
				if(perm.equals("TSUNAMI"))
				{
					is_tsunami = true;
				}
				else if(perm.equals("ALL"))
				{
					is_all = true;
				}
			}

			if(!is_all&&!is_tsunami)
			{
				continue;
			}
			// check
			boolean has_target = false;
			boolean has_target2 = false;
			// Unlike the required check, this loop scans the whole list, because it has to find
			// both names.
			for(int j=0; j<noe; j++)
			{
				if(((String)queknm_list.get(j)).equals(target))
				{
					has_target = true;
				}
				if(((String)queknm_list.get(j)).equals(target2))
				{
					has_target2 = true;
				}
			}
			// One message per row in which both qualifiers occur, however many times each one
			// appears.
			if(has_target && has_target2)
			{
				queue.add("Both Qualifier \""+target+"\" and Qualifier \""+target2+"\" exist.");
			}
		}

		// "exception"
		if(queknm_list.contains("exception"))
		{
			// If any /exception has the value "annotated by transcript or proteomic data", the set
			// must also contain /inference.
			boolean is_annot = false;
			// equality of value
			for(int i=0; i<noe; i++)
			{
				QualifierElm qe = (QualifierElm) qualifiers.getElement(i);
				// The match is by key id, so it works whatever the stored name spelling is.
				if(qe.getKqId() == FQutility.getKqId("exception"))
				{
					if("annotated by transcript or proteomic data".equals(qe.getStrValue()))
					{
						is_annot = true;
					}
				}
			}

			if(is_annot && !queknm_list.contains("inference"))
			{
				queue.add("Value \"annotated by transcript or proteomic data\" for Qualifier \"exception\"  needs Qualifier \"inference\".");
			}
		}
		return(vecToStringArray(queue));
	}

	// SINGLETON
	public static int[] checkQualSingleton(String feat, QualifierSet qualifiers)
	{
		// Returns the positions of every qualifier whose name is a singleton for this feature and
		// occurs twice or more. For example, singleton x found at positions 1 and 4 gives {1, 4}.
		Hashtable duple = new Hashtable();
		Vector queue = new Vector();

		if (qualifiers == null || qualifiers.getStatus() == false)
		{
			return(vecToIntArray(queue));
		}
		if(feat == null)
		{
			return(vecToIntArray(queue));
		}
		// singBag keys are feature names. A feature with no singleton rule gives an empty array.
		MonoBag sing_target_qualset = singBag.get(feat);

		// no singleton qualifier
		if(sing_target_qualset == null)
		{
			return(vecToIntArray(queue));
		}
		Enumeration enumSing = sing_target_qualset.elements();
		// check with singleton list
		while(enumSing.hasMoreElements())
		{
			int cnt = 0;
			// Elements that are null or invalid are skipped both when counting and when collecting
			// positions.
			String singelt = (String) enumSing.nextElement();

			for(int j=0; j<qualifiers.noe(); j++)
			{
				QualifierElm qelm = (QualifierElm)qualifiers.getElement(j);
				if (qelm == null || qelm.getStatus() == false)
				{
					// skip invalid element
					continue;
				}
				String queknm = getQualName(qelm.getKqId());
				if(queknm != null && singelt.equals(trimHeadSlash(queknm)))
				{
					cnt++;
					// second time
					if(cnt > 1)
					{
						// duple keeps its names across singleton passes, so positions of an
						// earlier duplicated name are added again on each later pass, and a
						// position can appear more than once in the result.
						duple.put(singelt,singelt);
					}
				}
			}
			// error (duple)
			Enumeration enumDuple = duple.keys();

			// Every position holding the duplicated name is reported, including the first
			// occurrence.
			while(enumDuple.hasMoreElements())
			{
				String dup_qnm = (String)enumDuple.nextElement();
				for(int j=0; j<qualifiers.noe(); j++)
				{
					QualifierElm qelm = (QualifierElm)qualifiers.getElement(j);
					if (qelm == null || qelm.getStatus() == false)
					{
						// skip invalid element
						continue;
					}
					String queknm = getQualName(qelm.getKqId());
					if(queknm != null && dup_qnm.equals(trimHeadSlash(queknm)))
					{
						queue.addElement(new Integer(j));
					}
				}
			}
		}
		return(vecToIntArray(queue));
	}
	
	// hashtable keys to int[].
	public static int[] hashKeyToIntArray(Hashtable hash)
	{
		// The keys must be Integer objects. Any other key type makes vecToIntArray return null.
		Vector queue = new Vector();
		Enumeration enumHash = hash.keys();

		while(enumHash.hasMoreElements())
		{
			queue.addElement(enumHash.nextElement());
		}
		return(vecToIntArray(queue));
	}

	// combination check
	public static boolean checkFQcombinate(String feat, String qual)
	{
		// The qualifier's leading slash is removed before lookup; the feature name is used as
		// given.
		return pairBag.get(feat,trimHeadSlash(qual));
	}

	public static boolean checkFQcombinateER2(String feat, String qual)
	{
		// Same lookup against the Err2FeatureQualifier.list pairs.
		return err2FQBag.get(feat,trimHeadSlash(qual));
	}

	public static boolean checkFeatContainsER2(String feat)
	{
		// True when the feature name appeared as a line of Err2Feature.list.
		return err2FeatBag.get(feat);
	}
	
	// Number of Nucleties in Sequence.
	// If error occurs, size is -1.
	public static int getSequenceLength(String accession)
	{
		// Queries entries by accession through the connector and returns -1 unless exactly one
		// valid entry comes back.
		int size = -1;
		EntrySet es = new EntrySet(connector,accession,null,null,null,null);
		// no entry in DB or duplicate accession gives -1
		if(es.getStatus() && es.noe()==1)
		{
			EntryElm entryElm = (EntryElm)es.getElement(0);
			if(entryElm.getStatus())
			{
				size = entryElm.getSequenceLength();
			}
		}
		return size;
	}

	// Circular is true, otherwise false.
	public static boolean getTopology(EntryElm entryElm)
	{
		// Any other topology value counts as linear.
		boolean ret = false;
		// topology 1 means circular
		if(entryElm.getTopology()==1)
		{
			ret = true;
		}
		return ret;
	}

	// return error messages.
	// (Validate location for INPUT checking.)
	public static String[] checkLocationGetErrMes(EntryElm entryElm, String location)
	{
		// Parses the location, then runs three validators into one capsule. Errors and warnings
		// are returned as "Location error: ...", then "Location warning: ...", each ending in
		// ".\n". A location that does not parse gives only the format error.
		Vector capitalErrors = new Vector();
		LocDescription descriptor= LocDescription.parseDescriptionAll(location);
        if(descriptor == null)
		{
            capitalErrors.addElement("Location error: Invalid format.\n");
		}
		else
		{
			LocMessageCapsule capsule = new LocMessageCapsule();

			// For references to other sequences, the range starts at 1 and ends at that sequence's
			// length, looked up in the database. A failed lookup gives -1.
			ForeignRangeValidater.RangeSource range_source = new ForeignRangeValidater.RangeSource()
			{
				private Hashtable cache = new Hashtable();
				public int getMin(String seqname)
				{
					int size = 1;
					return size;
				}
				public int getMax(String seqname)
				{
					// Lengths are cached per sequence name for this one call, so repeated
					// references to one accession query the database once.
					Integer key = (Integer)cache.get(seqname);
					if(key == null)
					{
						key = new Integer(getSequenceLength(seqname));
						cache.put(seqname,key);
					}
					return key.intValue();
				}
			};

			int seq_length = entryElm.getSequenceLength();
			boolean topology = getTopology(entryElm);
			// The validators all write into the same capsule, so its counts include the messages
			// of all three.
			new ForeignRangeValidater(1, seq_length, capsule, range_source,messageList).validate(descriptor);
			new GeneralValidater(capsule, messageList, seq_length, topology).validate(descriptor);
			new PartialValidater(capsule).validate(descriptor);
			for (int i = 0; i < capsule.getErrorCount(); i++)
			{
                // Only this method adds the "Location error:" prefix and trailing ".\n"; the two
                // methods below return the capsule text bare.
                capitalErrors.addElement("Location error: "+capsule.getErrorAt(i) + ".\n");
			}
			for(int i=0; i < capsule.getWarningCount(); i++)
			{
				capitalErrors.addElement("Location warning: "+capsule.getWarningAt(i)+".\n");
			}
		}
		return vecToStringArray(capitalErrors);
	}

	public static String[] getLocationErrorMessage(EntryElm entryElm, String location)
	{
		// Same validation as checkLocationGetErrMes, but only errors are returned, without
		// prefixes. A location that does not parse gives "Invalid format.\n".
		Vector capitalErrors = new Vector();
		LocDescription descriptor= LocDescription.parseDescriptionAll(location);
		if(descriptor == null)
		{

			capitalErrors.addElement("Invalid format.\n");
		}
		else
		{
			LocMessageCapsule capsule = new LocMessageCapsule();
			ForeignRangeValidater.RangeSource range_source = new ForeignRangeValidater.RangeSource()
			{
				private Hashtable cache = new Hashtable();
				public int getMin(String seqname)
				{
					int size = 1;
					return size;
				}
				public int getMax(String seqname)
				{
					Integer key = (Integer)cache.get(seqname);
					if(key == null)
					{
						key = new Integer(getSequenceLength(seqname));
						cache.put(seqname,key);
					}
					return key.intValue();
				}
			};

			int seq_length = entryElm.getSequenceLength();
			boolean topology = getTopology(entryElm);
			new ForeignRangeValidater(1, seq_length, capsule, range_source,messageList).validate(descriptor);
			new GeneralValidater(capsule, messageList, seq_length, topology).validate(descriptor);
			new PartialValidater(capsule).validate(descriptor);
			// Capsule warnings are ignored here; getLocationWarningMessage returns them.
			for (int i = 0; i < capsule.getErrorCount(); i++)
			{
                capitalErrors.addElement(capsule.getErrorAt(i));
			}
		}
		return vecToStringArray(capitalErrors);
	}

    public static String[] getLocationWarningMessage(EntryElm entryElm, String location)
	{
		// Returns only the validator warnings. A location that does not parse gives an empty
		// array, not an error.
		Vector capitalErrors = new Vector();
		LocDescription descriptor = LocDescription.parseDescriptionAll(location);
        if(descriptor != null)
		{
			LocMessageCapsule capsule = new LocMessageCapsule();
			
			ForeignRangeValidater.RangeSource range_source = new ForeignRangeValidater.RangeSource()
			{
				private Hashtable cache = new Hashtable();
				public int getMin(String seqname)
				{
					int size = 1;
					return size;
				}
				public int getMax(String seqname)
				{
					Integer key = (Integer)cache.get(seqname);
					if(key == null)
					{
						key = new Integer(getSequenceLength(seqname));
						cache.put(seqname,key);
					}
					return key.intValue();
				}
			};

			int seq_length = entryElm.getSequenceLength();
			boolean topology = getTopology(entryElm);
			new ForeignRangeValidater(1, seq_length, capsule, range_source,messageList).validate(descriptor);
			new GeneralValidater(capsule, messageList, seq_length, topology).validate(descriptor);
			new PartialValidater(capsule).validate(descriptor);
			for (int i = 0; i < capsule.getWarningCount(); i++)
			{
                capitalErrors.addElement(capsule.getWarningAt(i));
			}
		}
		return vecToStringArray(capitalErrors);
	}
	
	/**
	 * Check a translated amino acid sequence.
	 * It returns an array of error messages, which is empty if there are no errors.
	 *
	 * @param 	location   translated amino acid sequence
	 * @return 	messages to present to User.
	 */
	public static String[] checkTrans(LocDescription locDesc, String location,String[] errMes)
	{
		return checkTrans(null,null,null,locDesc,location,errMes);
	}

	public static String[] checkTrans(String accession, String table, String locus, LocDescription locDesc, String location, String[] errMes)
	{
		// Despite its name, location is the translated amino-acid string. Existing messages come
		// first, then checks for start codon, stop codon, internal stops and untranslatable
		// positions, and extra bases at either end.
		String [] res = null;
		Vector errorVec = new Vector();
		String preMsg = "";
		// The prefix, such as "acc CDS 1..90 : ", is used only when accession, table and locus are
		// all given; otherwise messages carry no prefix.
		if(accession != null && table != null && locus != null)
			preMsg = accession+" "+table+" "+locus+" : ";
		
		for (int i = 0; errMes != null && i < errMes.length; i++)
		{
			errorVec.addElement(preMsg+errMes[i]);
		}
		// Trimming allows leading and trailing spaces, which mark extra bases, to be tested apart
		// from the amino acids themselves.
		String str = location.trim();
		// A leading '-' in the translation of a feature that is complete at 5' is reported as a
		// missing start codon.
		if (str.length() >= 1 && !locDesc.partial5() && str.charAt(0) == '-')
		{
			errorVec.addElement(preMsg+"Start codon not found for non-partial 5'-end.");
		}
		// A 3'-complete feature must end with '*'. A translation of one character is exempt.
		if (str.length() > 1 && !locDesc.partial3() && str.charAt(str.length() - 1) != '*')
		{
			errorVec.addElement(preMsg+"Stop codon not found for non-partial 3'-end.");
		}
		if (str.length() > 1) // 3' partial will contain 2 letter long ending for start codon.
		{
			// seq drops trailing spaces but keeps leading ones, so reported positions are 1-based
			// offsets in the untrimmed string.
			int pos = location.indexOf(str);
			String seq = location.substring(0, pos + str.length());
			for (int i = 0; i < seq.length(); i++)
			{
				// Only a '*' in the final place is allowed. For "MK*L", the '*' at index 2 gives
				// "Illegal stop codon found at 3"; each '?' is reported at its position.
				if (seq.charAt(i) == '*' && i != seq.length() - 1)
					errorVec.addElement(preMsg+"Illegal stop codon found at " + (i + 1));
				else if (seq.charAt(i) == '?')
					errorVec.addElement(preMsg+"Untranslatable sequence is found at " + (i + 1));
			}
		}
		// A leading space in a translation of length 4 or more counts as extra bases at a
		// 5'-complete end.
		if (location.length() >= 4 && !locDesc.partial5() && location.charAt(0) == ' ')
		{
			errorVec.addElement(preMsg+"Superfluous base(s) found at non-partial 5'-end.");
		}
		// A last three characters that are all blank count as extra bases at a 3'-complete end.
		if (location.length() >= 4 && !locDesc.partial3() && location.substring(location.length() - 3).trim().equals(""))
		{
			errorVec.addElement(preMsg+"Superfluous base(s) found at non-partial 3'-end.");
		}

		res = new String[errorVec.size()];
		errorVec.copyInto(res);

		return res;
	}

	/**
	 *Replace the feature at the given position on the entry
	 * @param entryElm The instance of entryElm,should not be null
	 * @param feature The new feature element.
	 * @param index The position of the specified feature need update.
	 * @return boolean
	 */
	public static boolean updateFeatureOnEntry(EntryElm entryElm,FeatureElm feature,int index)
	{
		// Returns false and leaves the entry unchanged if either element is invalid or the index
		// is outside the feature list.
		boolean ret = false;
		if(entryElm != null && entryElm.getStatus() && null != feature && feature.getStatus())
		{
			FeatureSet set = entryElm.getFeatures();
			FeatureSet deledSet = entryElm.getFeatureDel();
			if(set.getStatus() && deledSet.getStatus())
			{
				// the replaced element is added to the deleted set
				if(index >= 0 && index < set.noe())
				{
					FeatureElm deledElm;
					deledElm = (FeatureElm)set.removeElementAt(index);
					// A detached element is dropped without being put in the deleted set.
					if(!deledElm.isDetached())
						deledSet.addElement(deledElm);
					set.insertElement(feature,index);
					ret = true;
				}
			}
		}
		return ret;
	}

	public static FeatureElm updateFeatureOnEntry(EntryElm entryElm,FeatureElm oldFeat,FeatureElm newFeat,int index)
	{
		// Returns the element that now sits in the entry: the reused old element if the feature
		// key is unchanged, the new element if it was swapped in, or null if nothing changed.
		FeatureElm feature = null;
		if(entryElm != null && entryElm.getStatus() &&
			oldFeat != null && oldFeat.getStatus() &&
				newFeat != null && newFeat.getStatus())
		{
			// the features are in the same category
			if(getFeatName(oldFeat.getKfId()).equals(getFeatName(newFeat.getKfId())) && !oldFeat.isDetached())
			{
				QualifierSet oldQuals = oldFeat.getQualifiers();
				QualifierSet oldDeledQuals = oldFeat.getQualifierDel();
				// Removing from the head until the set is empty clears the old qualifiers in
				// order. Every element that is not detached is kept in the deleted set.
				while(oldQuals.noe() > 0)
				{
					QualifierElm qe = (QualifierElm)oldQuals.removeElementAt(0);
					// mark the deted quals
					if(!qe.isDetached())
						oldDeledQuals.addElement(qe);
				}
				// get the new location
				oldFeat.setLocation(newFeat.getLocation());
				// The new qualifiers are re-pointed at the old feature's feature and entry ids
				// before being added, so they belong to the element that stays in the entry.
				QualifierSet newQuals = newFeat.getQualifiers();
				for(int i=0; i<newQuals.noe(); i++)
				{
					QualifierElm newQual = (QualifierElm)newQuals.getElement(i);
					if(newQual != null && newQual.getStatus())
					{
						newQual.setFtId(oldFeat.getFtId());
						newQual.setAcId(oldFeat.getAcId());
						oldQuals.addElement(newQual);
					}
				}
				feature = oldFeat;
			}
			else
			{
				// A different key, or a detached old feature, means the whole feature is replaced
				// at the index. This works as in the three-argument form, and the entry id is set
				// on the new feature as well.
				FeatureSet set = entryElm.getFeatures();
				FeatureSet deledSet = entryElm.getFeatureDel();
				if(set.getStatus() && deledSet.getStatus())
				{
					if(index >= 0 && index < set.noe())
					{
						FeatureElm deledElm;
						deledElm = (FeatureElm)set.removeElementAt(index);
						if(!deledElm.isDetached())
							deledSet.addElement(deledElm);
						newFeat.setAcId(entryElm.getAcId());
						set.insertElement(newFeat,index);
						feature = newFeat;
					}
				}
			}
		}
		return feature;
	}

	/**
	 *Delete the features on the entry
	 *According the ftId of specified features
	 * @param features The features to be deleted.
	 * @param entryElm The instance of entryElm,should not be null
	 * @return The number of deleted features.
	 */
	public static int deleteFeaturesOnEntry(FeatureSet features,EntryElm entryElm)
	{
		// Features are matched by ftId, not by object identity. For each requested feature, at
		// most one entry feature is removed, so the returned count is at most features.noe().
		int count = 0;
		if(entryElm != null && entryElm.getStatus() && features != null && features.getStatus())
		{
			FeatureSet set = entryElm.getFeatures();
			if(set != null && set.getStatus())
			{
				FeatureElm deledFeat = null;
				// according the Ftid to remove the elements in the tree
				for(int i=0; i<features.noe(); i++)
				{
					long id = ((FeatureElm)features.getElement(i)).getFtId();
					int eachCount = 0;
					// The scan runs from the end and stops after the first match, because
					// eachCount becomes 1.
					for(int j=set.noe()-1; eachCount <= 0 && j>=0; j--)
					{
						deledFeat = (FeatureElm)set.getElement(j);
						// a featureElm is found ,delete it
						if(deledFeat != null && deledFeat.getStatus() && id == deledFeat.getFtId())
						{
							FeatureElm deledElm = (FeatureElm)set.removeElementAt(j);
							// A deleted source feature also removes the first SourceElm with the
							// same ftId. That SourceElm goes into the source deleted set unless it
							// is detached.
							if(getFeatName(deledElm.getKfId()).equals("source"))
							{
								SourceSet srcSet = entryElm.getSources();
								SourceSet deledSrcSet = entryElm.getSourceDel();
								long sourceFtid = deledElm.getFtId();
								// delete the source elements according to the ftId
								boolean srFlag = false;
								for(int y=0; y<srcSet.noe() && srFlag == false; y++)
								{
									SourceElm srcElm = (SourceElm)srcSet.getElement(y);
									if(sourceFtid == srcElm.getFtId())
									{
										SourceElm deledSrcElm =(SourceElm)srcSet.removeElementAt(y);
										if(!srcElm.isDetached())
											deledSrcSet.addElement(deledSrcElm);
										srFlag = true;
									}
								}
							}
							// delete() is called on every removed feature, detached or not.
							deledElm.delete();
							eachCount += 1;
							count += 1;
						}
					}
				}
			}
		}
		return count;
	}

    public static FeatureSet filtFeatSetByLocation(FeatureSet features, String location)
	{
		// Location strings must match exactly, so "1..10" and "1 .. 10" differ. An empty or
		// invalid input returns null, not an empty set.
		FeatureSet resultFeat = new FeatureSet();
		if(features != null && features.getStatus() && features.noe() > 0 && location != null)
		{
			FeatureElm feature;
			for(int i=0; i<features.noe(); i++)
			{
				feature = (FeatureElm) features.getElement(i);
				if(feature != null && feature.getStatus() && feature.getLocation().equals(location))
				{
					resultFeat.addElement(feature);
				}
			}
		}
		else
		{
			resultFeat = null;
		}
		return resultFeat;
	}

	/**
	 *
	 *Get the featureElm with the specified feature name on the entryElm
	 *@param entryElm The instance of entryElm,should not be null
	 *@param name The feature name.Should not be null
	 *
	 *@return FeatureSet
	 */
	public static FeatureSet getFeatureSetOnEntry(EntryElm entryElm,String name)
	{
		// entryElm must not be null. The result is null when the entry's feature set is invalid or
		// the name is null, and an empty set when nothing matches.
		FeatureSet features = entryElm.getFeatures();
		FeatureSet searchedFeatures = new FeatureSet();
		if(features != null && features.getStatus() && searchedFeatures != null &&
					searchedFeatures.getStatus() && name != null )
		{
			for(int i=0; i<features.noe(); i++)
			{
				FeatureElm feature = (FeatureElm) features.getElement(i);
				// the featureElm's category name is the same
				if(feature != null && feature.getStatus() && getFeatName(feature.getKfId()).equals(name))
				{
					searchedFeatures.addElement(feature);
				}
			}
		}
		else
		{
			searchedFeatures = null;
		}
		return searchedFeatures;
	}

	/**
	 * Duplicate the specified quailifer.
	 *
	 * @param qualifier The qualifier will be duplicate
	 * @return The duplicate qualifier ,if qualifire ==null,the dpulicate is null
	 */
	public static QualifierElm duplicateQualifierElm(QualifierElm qualifier)
	{
		// The key id and value are copied according to the qualifier's type; a QF_PHI qualifier
		// has no value to copy. The result is null when the source is invalid or its key id cannot
		// be set.
		QualifierElm dupQual = new QualifierElm(connector);
		if(dupQual != null && dupQual.getStatus() && null != qualifier && qualifier.getStatus())
		{
			try
			{
				if(dupQual.setKqId(qualifier.getKqId()))
				{
					// An integer qualifier is copied through getIntValue; any other type except
					// QF_PHI is copied as a string.
					if(qualifier.getType().equals(QualifierElm.QF_INT))
					{
						dupQual.setValue(new Integer(qualifier.getIntValue()));
					}
					else if(!qualifier.getType().equals(QualifierElm.QF_PHI))
					{
						dupQual.setValue(qualifier.getStrValue());
					}
				}
				else
				{
					dupQual = null;
				}
			}
			catch(NullPointerException npe)
			{
				// After a NullPointerException, the partly filled copy is still returned.
				AppBase.addStackTrace(npe,ILevelInfo.LV_ERROR,null);
				AppBase.dumpSharedBuf();
			}
		}
		else
		{
			dupQual = null;
		}
		return dupQual;
	}

	/**
	 * Duplicate the qualifiers within a specified feature element.
	 *
	 * @param featureElm The feature element which has a qualifier set to be duplicated
	 * @return The duplicate qualifier set,if origin is null.dpulicate is null.
	 */
	public static QualifierSet duplicateQualifierSet(FeatureElm featureElm)
	{
		// The copies are given the feature's own ftId and acId, so they belong to that same
		// feature and not to a new one.
		QualifierSet originSet = featureElm.getQualifiers();
		QualifierSet dupQualSet = new QualifierSet();
		if(originSet != null && originSet.getStatus() && null != dupQualSet &&
				dupQualSet.getStatus())
		{
			int noe = originSet.noe();
			for(int i=0; i<noe; i++)
			{
				QualifierElm qual = duplicateQualifierElm((QualifierElm)originSet.getElement(i));
				if(qual != null && qual.getStatus())
				{
					// Qualifiers that could not be duplicated are left out of the result.
					qual.setFtId(featureElm.getFtId());
					qual.setAcId(featureElm.getAcId());
					dupQualSet.addElement(qual);
				}
			}
		}
		else
		{
			dupQualSet = null;
		}
		return dupQualSet;
	}

	/**
	 * Duplicate the feature with all his qualifiers
	 *
	 * @param source The original go to be duplicate
	 * @return The duplicate feature elmement,if source is null,then the duplicate is null too
	 */
	public static FeatureElm duplicateFatureElm(FeatureElm source)
	{
		// A new feature element gets the source's key and location and a copy of each valid
		// qualifier.
		FeatureElm duplicateElm = new FeatureElm(connector);
		if(source != null && source.getStatus() && duplicateElm != null && duplicateElm.getStatus())
		{
			duplicateElm.setKfId(source.getKfId());
			duplicateElm.setLocation(source.getLocation());
			QualifierSet dupQualSet = duplicateElm.getQualifiers();
			QualifierSet originQualSet = source.getQualifiers();
			for(int i=0; i<originQualSet.noe(); i++)
			{
				QualifierElm original = (QualifierElm) originQualSet.getElement(i);
				QualifierElm duplicate = duplicateQualifierElm(original);
				if(original != null && original.getStatus() && duplicate != null && duplicate.getStatus())
				{
					// The copied qualifiers take whatever ids the new element reports at this
					// point.
					duplicate.setFtId(duplicateElm.getFtId());
					duplicate.setAcId(duplicateElm.getAcId());
					dupQualSet.addElement(duplicate);
				}
			}
		}
		else
		{
			duplicateElm = null;
		}
		return duplicateElm;
	}
	
	/**
	 * Replace the features' qualifiers & Set
	 *
	 * @param featureElm The feature whose qualifiers are replaced
	 * @param newQualSet The new QualifierSet
	 */
	public static void replaceQualifierSet(FeatureElm featureElm,QualifierSet newQualSet)
	{
		if(featureElm != null && featureElm.getStatus() && newQualSet != null && newQualSet.getStatus())
		{
			QualifierSet originSet = featureElm.getQualifiers();
			// remove all the original qualifiers
			for(int i=originSet.noe()-1; i>=0; i--)
			{
				// Removing from the end backwards means each removal leaves the remaining indexes
				// unchanged.
				originSet.removeElementAt(i);
			}
			// add the new quals to the original quals
			for(int i=0; i<newQualSet.noe(); i++)
			{
				originSet.addElement(newQualSet.getElement(i));
			}
		}
	}

	
	/**
	 * To reset the value to qualifier.
	 * @param       qelm          QualifierElm you wanna reset its value.
	 *              value         new value.
	 * @return      null if matches, return message if not.
	 */
	public static String setQualElmValue(QualifierElm qelm, String value)
	{
		// Returns null on success, or an error message if the value does not fit the type. Nothing
		// is set when qelm or value is null.
		StringBuffer str = null;
		if(null != qelm && null != value)
		{
			if(qelm.getType().equals(QualifierElm.QF_INT))
			{
				try
				{
					// For QF_INT, "12" is stored as the Integer 12. "abc" raises
					// NumberFormatException, which becomes the "must be numeral" message, and the
					// old value is kept.
					qelm.setValue(new Integer(value));
				}
				catch(NumberFormatException nfe)
				{
					String name = getQualName(qelm.getKqId());
					str = new StringBuffer("ERROR: Invalid value \""+value+"\" for "+(name!=null ? name : "")+") must be numeral.");
				}
			}
			else if(qelm.getType().equals(QualifierElm.QF_PHI))
			{
				// A QF_PHI qualifier takes no value: an empty string is accepted and nothing is
				// stored, while any other text gives an error.
				if(value.length() > 0)
				{
					String name = getQualName(qelm.getKqId());
					str = new StringBuffer("ERROR: Invalid value \""+value+"\" for "+(name!=null ? name : "")+") must be no value.");
				}
			}
			else
			{
                qelm.setValue(value);
			}
		}
		return (str==null ? null : str.toString());
	}

	/**
	 * To get a type of "source".
	 * @param       source_fset   source feature set.
	 * @return      bit flags describing the source features.
	 */
	public static long checkSourceType(FeatureSet source_fset)
	{
		// Returns one flag from each group. For example, one source with one organism, /mol_type
		// and no /focus or /transgenic gives 0x2 + 0x10 + 0x80 + 0x400 + 0x8000 + 0x10000 +
		// 0x40000 + 0x200000 = 0x258492. A null or empty set gives SOURCE_NO alone.
		long cond = 0;
		Hashtable org_hash = new Hashtable();
		Hashtable mol_hash = new Hashtable();
		// The key ids are looked up once per call. Without a connector they are all -1.
		long org_id = getKqId("organism");
		long foc_id = getKqId("focus");
		long tra_id = getKqId("transgenic");
		long mol_id = getKqId("mol_type");
		long src_fid = getKfId("source");
		int src_no = 0;
		int with_foc = 0;
		int with_tra = 0;
		int foc_tra = 0;
		int only_foc_tra = 0;
		int only_mol = 0;

		if(null != source_fset && source_fset.noe() > 0)
		{
			for(int i=0; i < source_fset.noe(); i++)
			{
				// These per-source markers are reset for each feature, so the two cross-checks
				// below count sources, not qualifiers.
				int with_foc_in_this_source = 0;
				int with_tra_in_this_source = 0;
				int with_mol_in_this_source = 0;
				FeatureElm fe = (FeatureElm)source_fset.getElement(i);
				if(fe.getKfId() == src_fid)
				{
					src_no++;
				
					QualifierSet qelms = fe.getQualifiers();
					for(int j=0; j < qelms.noe(); j++)
					{

						QualifierElm qe = (QualifierElm)qelms.getElement(j);
						long qid = qe.getKqId();
						// Organism and mol_type values are collected in hashtables, so the flags
						// count distinct values; the same organism repeated across sources stays
						// ORGANISM_SINGLE.
						if(qid == org_id)
						{
							String value = getQualValue(qe);
							if(!org_hash.containsKey(value))
								org_hash.put(value,value);
						}
						else if(qid == foc_id)
						{
							with_foc++;
							with_foc_in_this_source = 1;
						}
						else if(qid == tra_id)
						{
							with_tra++;
							with_tra_in_this_source = 1;
						}
						else if(qid == mol_id)
						{
							// only_mol counts /mol_type qualifiers, not sources, and is compared
							// with src_no below.
							only_mol++;
							with_mol_in_this_source = 1;
							String value = getQualValue(qe);
							if(!mol_hash.containsKey(value))
								mol_hash.put(value,value);
							
						}
					}
					// Counts sources that have /focus or /transgenic but no /mol_type; this feeds
					// FT_NOMOL_*.
					if((with_foc_in_this_source != 0 || with_tra_in_this_source != 0) && with_mol_in_this_source == 0)
					{
						foc_tra++;
					}
					// Counts sources that have /mol_type but neither /focus nor /transgenic; this
					// feeds NOFT_MOL_*.
					if(with_foc_in_this_source == 0 && with_tra_in_this_source == 0 && with_mol_in_this_source != 0)
					{
						only_foc_tra++;
					}
				}
			}
		}

		// With no source, the method returns before any other group is added.
		if(src_no == 0)
		{
			cond += SOURCE_NO; // 0x0001
			return cond;
		}
		else if(src_no == 1)
		{
			cond += SOURCE_SINGLE; // 0x0002
		}
		else if(src_no > 1)
		{
			cond += SOURCE_MULTI;  // 0x0004
		}

		if(org_hash.size() == 0) 
		{
			cond += ORGANISM_NO; // 0x0008
		}
		else if(org_hash.size() == 1) 
		{
			cond += ORGANISM_SINGLE; // 0x0010
		}
		else if(org_hash.size() > 1) 
		{
			cond += ORGANISM_MULTI; // 0x0020
		}

		if(with_foc == 0) 
		{
			cond += FOCUS_NO; // 0x0080
		}
		else if(with_foc == 1) 
		{
			cond += FOCUS_SINGLE; // 0x0100
		}
		else if(with_foc > 1) 
		{
			cond += FOCUS_MULTI; // 0x0200
		}

		if(with_tra == 0) 
		{
			cond += TRANSGENIC_NO; // 0x0400
		}
		else if(with_tra == 1) 
		{
			cond += TRANSGENIC_SINGLE; // 0x0800
		}
		else if(with_tra > 1) 
		{
			cond += TRANSGENIC_MULTI; // 0x1000
		}

		// MOLTYPE_ALL needs the /mol_type count to equal the source count, and MOLTYPE_PART covers
		// any other non-zero count.
		if(only_mol == 0) 
		{
			cond += MOLTYPE_NO; // 0x2000
		}
		else if(only_mol != src_no) 
		{
			cond += MOLTYPE_PART; // 0x4000
		}
		else if(only_mol == src_no) 
		{
			cond += MOLTYPE_ALL; // 0x8000
		}

		// Zero or one distinct mol_type value both count as MOLVALUE_SINGLE.
		if(mol_hash.size() <= 1) 
		{
			cond += MOLVALUE_SINGLE; // 0x10000
		}
		else
		{
			cond += MOLVALUE_MULTI;	// 0x20000
		}

		if(foc_tra == 0) 
		{
			cond += FT_NOMOL_NOTHING; // 0x40000
		}
		else
		{
			cond += FT_NOMOL_EXIST; // 0x80000
		}

		if(only_foc_tra == 0) 
		{
			cond += NOFT_MOL_NOTHNG; // 0x100000
		}
		else
		{
			cond += NOFT_MOL_EXIST; // 0x200000
		}

		return cond;
	}

	/**
	 * To get a type of "source".
	 *
	 * @param EntryElm entryElm.
	 * @return      bit flags describing the source features of the entry.
	 */
	public static long checkSourceType(EntryElm entryElm)
	{
		long cond = 0;
		// An invalid entry gives 0, with no flag set. An entry without source features gives
		// SOURCE_NO.
		if(entryElm != null && entryElm.getStatus())
		{
			FeatureSet souFSet = getFeatureSetOnEntry(entryElm,"source");
			cond = checkSourceType(souFSet);
		}
		return cond;
	}

	public static long checkSourceTypeFromSource(EntryElm entryElm)
	{
		long cond = 0;
		// Source features are taken from the entry's SourceElm list rather than its feature list.
		// An empty list passes null and yields SOURCE_NO.
		if(entryElm != null && entryElm.getStatus())
		{
			FeatureSet souFSet = null;
			SourceSet sourceSet = entryElm.getSources();
			if(sourceSet != null && sourceSet.noe() > 0)
			{
				souFSet = new FeatureSet();
				for(int i=0; i<sourceSet.noe(); i++)
				{
					SourceElm srcElm = (SourceElm)sourceSet.getElement(i);
					souFSet.addElement(srcElm.getFeature());
				}
			}
			cond = checkSourceType(souFSet);
		}
		return cond;
	}

	public static QualifierElm findQualifier(FeatureElm source,long qualifierKqid)
	{
		// Returns the first qualifier with the given key id, or null.
		QualifierElm ret = null;
		if(source != null)
		{
			QualifierSet qualSet = source.getQualifiers();
			for(int i=0; ret == null && i<qualSet.noe(); i++)
			{
				QualifierElm qual = (QualifierElm) qualSet.getElement(i);
				if(qual.getKqId() == qualifierKqid)
				{
					ret = qual;		
				}
			}
		}
		return ret;
	}

	public static FeatureElm getMainSourceForSingleOrganism(FeatureSet source_fset,long sequenceLength)
	{
		// Picks the source to treat as main when there is one organism. A source with /transgenic
		// comes first; otherwise a source spanning the whole sequence; otherwise the first source.
		// An invalid set gives null.
		FeatureElm ret = null;
		if(source_fset != null && source_fset.getStatus())
		{
			// For a 500-base sequence, the whole-sequence location is "1..500", and it must match
			// the location string exactly.
			String wholeLocation = "1.."+sequenceLength;
			long kqid_transgenic = getKqId("transgenic");
			long src_fid = getKfId("source");
			FeatureElm withFoc = null;
			FeatureElm wholeLoc = null;
			FeatureElm firstSource = null;
			// The scan stops at the first source with /transgenic. Of the sources scanned before
			// that, the last whole-sequence one is kept.
			for(int i=0; withFoc == null && i < source_fset.noe(); i++)
			{
				FeatureElm fe = (FeatureElm)source_fset.getElement(i);
				if(fe.getKfId() == src_fid)
				{
					if(fe.getLocation().equals(wholeLocation))
					{
						wholeLoc = fe;
					}
					if(firstSource == null)
					{
						firstSource = fe;
					}
					QualifierElm qe = findQualifier(fe,kqid_transgenic);
					if(qe != null)
					{
						withFoc = fe;
					}
				}
			}
			// priority: with /transgenic, whole location, first source
			if(withFoc != null)
			{
				ret = withFoc;
			}
			else if(wholeLoc != null)
			{
				ret = wholeLoc;
			}
			else
			{
				ret = firstSource;
			}
		}
		return ret;
	}

	public static FeatureElm getMainSourceForSingleOrganism(EntryElm entryElm)
	{
		FeatureElm ret = null;
		if(entryElm != null && entryElm.getStatus())
		{
			long sequenceLength = entryElm.getSequenceLength();
			FeatureSet source_fset = getFeatureSetOnEntry(entryElm,"source");
			ret = getMainSourceForSingleOrganism(source_fset,sequenceLength);
		}
		return ret;
	}

	public static FeatureElm getMainSourceForMultiOrganism(FeatureSet source_fset)
	{
		// Returns the first source feature that has /focus or /transgenic, or null if there is
		// none.
		FeatureElm ret = null;
		long kqid_focus = getKqId("focus");
		long kqid_transgenic = getKqId("transgenic");
		long src_fid = getKfId("source");
		int i=0;
		if(source_fset != null && source_fset.getStatus())
		{
			// The two while loops stop as soon as ret is set, so later sources are never examined.
			while(ret == null && i < source_fset.noe())
			{
				FeatureElm fe = (FeatureElm)source_fset.getElement(i);
				if(fe.getKfId() == src_fid)
				{
					int j=0;
					QualifierSet qualSet = fe.getQualifiers();
					while(ret == null && j < qualSet.noe())
					{
						QualifierElm qe = (QualifierElm)qualSet.getElement(j);
						if(qe.getKqId() == kqid_focus
							|| qe.getKqId() == kqid_transgenic)
						{
							ret = fe;
						}
						j++;
					}
				}
				i++;
			}
		}
		return ret;
	}

	public static FeatureElm getMainSourceForMultiOrganism(EntryElm entryElm)
	{
		FeatureElm ret = null;
		if(entryElm != null && entryElm.getStatus())
		{
			FeatureSet source_fset = getFeatureSetOnEntry(entryElm,"source");
			ret = getMainSourceForMultiOrganism(source_fset);
		}
		return ret;
	}
	
	// check exist whether source of feature be nowrite or not
	public static boolean chkSourceNoWriteExist(EntryElm entryElm)
	{
		// True if any source feature in the entry's feature list is detached. entryElm must not be
		// null.
		boolean ret = false;
		FeatureSet entryFSet = entryElm.getFeatures();
		long srcId = FQutility.getKfId("source");
		for(int i=0; i<entryFSet.noe(); i++)
		{
			FeatureElm feat = (FeatureElm)entryFSet.getElement(i);
			if(feat.getKfId() == srcId && feat.isDetached())
			{
				ret = true;
			}
		}
		return ret;
	}

	/*******************************************************************************
	 * NAME
     * FQutility
     * SYNOPSIS
     * The fallows from here are "get-method" from DBs (#KEY_TABLE) 
	 *******************************************************************************/

	/**
	 * Get a feature name
	 *
	 * @param       kf_id         kf_id of #FEATURE_KEY
	 * @return      feature name, if error occurs, null is returned.
	 */
	public static String getFeatName(long kf_id)
	{
		// A kf_id of 0 is treated as absent and returns null without a lookup.
		String fea_name = null;
		KeyFeatureElm kf_elm = null;
		if(keyFeatSet != null && kf_id != 0)
		{
			kf_elm = keyFeatSet.getByKfId(kf_id);
			if (kf_elm != null && kf_elm.getStatus())
			{
				fea_name = kf_elm.getKfName();
			}
		}
		return fea_name;
	}

	/**
	 * Get a kf_id
	 *
	 * @param       featName    feature name
	 * @return      kf_id of #FEATURE_KEY, if not found, return -1.
	 */
	public static long getKfId(String featName)
	{
		// The name is used as given, with no slash handling as getKqId does.
		long kfid = -1;
		KeyFeatureElm kf_elm = null;
		if(keyFeatSet != null)
		{
			kf_elm = keyFeatSet.getByKfName(featName);
			if(kf_elm != null && kf_elm.getStatus())
			{
				kfid = kf_elm.getKfId();
			}
		}
		return kfid;
	}
	
	/**
	 * Get a qualifier name
	 *
	 * @param       kq_id         kq_id of #QUALIFIER_KEY
	 * @return      qualifier name, if error occurs, null is returned.
	 */
	public static String getQualName(long kq_id)
	{
		// Returns null when no connector is set or the id is not in the key table.
		String qual_name = null;
		KeyQualifierElm kq_elm= null;
		if(keyQualSet != null)
		{
			kq_elm = keyQualSet.getByKqId(kq_id);
			if (kq_elm != null && kq_elm.getStatus())
			{
				qual_name = kq_elm.getKqName();
			}
		}
		return qual_name;
	}
	
	/**
	 * Get a value of a qualifier
	 *
	 * @param QualifierElm
	 * @return the value of qualifier; an empty string if it has no value,
	 *         null if the element is null or invalid.
	 */
	public static String getQualValue(QualifierElm qualifierElm)
	{
		String value = null;
		if(qualifierElm != null && qualifierElm.getStatus())
		{
			if(qualifierElm.getType().equals(QualifierElm.QF_INT))
			{
				// Integer values are turned into their decimal text, and a missing integer gives
				// "".
				Integer intValue = (Integer)qualifierElm.getObjValue();
				if(intValue != null)
					value = intValue.toString();
				else
					value = "";
			}
			else if(qualifierElm.getType().equals(QualifierElm.QF_PHI))
			{
				value = "";
			}
			else
			{
				value = qualifierElm.getStrValue();
			}
		}
		return value;
	}

	/**
	 * Get a kq_id
	 *
	 * @param       qualName    qualifier name
	 * @return      kq_id of #QUALIFIER_KEY, if not found, return -1.
	 */
	public static long getKqId(String qualName)
	{
		// Key qualifier names carry a leading slash, so one is added when missing: "organism" and
		// "/organism" resolve to the same id.
		long kqid = -1;
		KeyQualifierElm kq_elm = null;
		if(null != qualName && keyQualSet != null)
		{
			if( qualName.indexOf('/') != 0 )
				qualName = new StringBuffer("/"+qualName).toString();
			kq_elm = keyQualSet.getByKqName(qualName);
			if(kq_elm != null && kq_elm.getStatus())
			{
				kqid = kq_elm.getKqId();
			}
		}
		return kqid;
	}

	/**
	* Get a FFDIvision for FF.
	* @param division.
	* @return FFDemision.
	*/
	public static String getFFDivision(String division)
	{
		// "EST" returns "EST", any other non-empty division returns "Tax", and an empty division
		// returns "".
		String ret = "";
		if(division.length() > 0)
		{
			for(int i=0; i<specialDiv.length && ret.equals(""); i++)
			{
				if(division.equals(specialDiv[i]))
					ret = specialDiv[i];
			}
			if(ret.equals(""))
				ret = TAX_DIVISION;
		}
		return ret;
	}

	public static String getSeqMol(FeatureElm featureElm)
	{
		// /sequenced_mol kqid
		String sequenced_mol_value = null;
		// Returns the value of the last /sequenced_mol on the feature, or null if there is none.
		if(featureElm != null && featureElm.getStatus())
		{
			QualifierElm qualElm;
			String qualVal;
			long sequencedMolKqid = getKqId("/sequenced_mol");
			QualifierSet qelms = featureElm.getQualifiers();
			for(int qi=0; qi < qelms.noe(); qi++)
			{
				qualElm = (QualifierElm)qelms.getElement(qi);
				if(qualElm.getStatus() && (qualElm.getKqId()==sequencedMolKqid))
				{
					qualVal = getQualValue(qualElm);
					sequenced_mol_value = qualVal;
				}
			}
		}
		return sequenced_mol_value;
	}
	
	public static void srcElmUpdate(SourceSet sourceSet, FeatureElm source)
	{
		// Every valid SourceElm with the source's ftId gets the feature set on it. Its mol type is
		// replaced when it differs from /sequenced_mol, and this includes clearing it to null.
		long targetId = source.getFtId();
		String sequenced_mol_value = getSeqMol(source);
		for(int i=0; i<sourceSet.noe(); i++)
		{
			SourceElm sourceElm = (SourceElm)sourceSet.getElement(i);
			if(sourceElm.getStatus() && targetId == sourceElm.getFtId())
			{
				sourceElm.setFeature(source);
				String sourceMolType = sourceElm.getMolType();
				if( (sequenced_mol_value==null && sourceMolType!=null)
				 || (sequenced_mol_value!=null && sourceMolType==null)
				 || (sequenced_mol_value!=null && sourceMolType!=null 
					&& !sequenced_mol_value.equals(sourceMolType)) )
					sourceElm.setMolType(sequenced_mol_value);
			}
		}
	}

	public static void setAmino(EntryElm dbEntry, String location, QualifierSet qSet, Vector vec)
	{
		// Only /translation qualifiers whose value contains "[MESSAGE]" are recomputed. Their
		// value becomes the fresh translation, and any translation problems are appended to vec.
		QualifierElm qelm;
		String qVal;
		for(int qi=0; qi < qSet.noe(); qi++)
		{
			qelm = (QualifierElm)qSet.getElement(qi);
			if(getQualName(qelm.getKqId()).equals("/translation") && ((getQualValue(qelm)).indexOf("[MESSAGE]") != -1))
			{
				LocDescription desc = LocDescription.parseDescriptionAll(location);
				if(desc != null)
				{
					qVal = getAmino(dbEntry,location,qSet,desc,vec);
					String[] result = FQutility.checkTrans(dbEntry.getAccession(),"CDS",location,desc,qVal,null);
					for(int i=0; i<result.length; i++)
					{
						vec.addElement(result[i]);
					}
					// Spaces are removed before storage; checkTrans above needed them to detect
					// extra bases.
					qVal = trimDelimiter(qVal," ");
					qVal = trimLastStopCodon(qVal,desc);
					setQualElmValue(qelm,qVal);
				}
				else
				{
					setQualElmValue(qelm,"");
					vec.addElement(dbEntry.getAccession()+" "+"CDS"+" "+location+" : "+"This feature has error location,"+"so can't set translation value.");
				}
			}
		}
	}

	public static String getAmino(EntryElm dbEntry, String location, QualifierSet qSet, LocDescription desc, Vector vec)
	{
		// Translates the spliced location with the codon table, start frame and exceptions given
		// by the qualifiers. Returns "" when a pseudo qualifier is present or translation fails;
		// translation messages go into vec.
		QualifierElm qelm;
		// The defaults, table 1 and start 1, stay in force when the qualifiers are missing or hold
		// values that are not accepted.
		int table = 1; // default transl_table
		int start = 1;
		// complete tells the translator that the 5' end is not partial; terminated is true when
		// the 3' end is partial.
		boolean complete = !desc.partial5();
		boolean terminated = desc.partial3();
		boolean translatable = true; // for peudogene
		CodonManipulator cm = null;
		StringBuffer sb = new StringBuffer("");
		// Supplies the nucleotide text that each spliced fragment reads through getSequence(src)
		// below.
		DatabaseSequencer src = new DatabaseSequencer(dbEntry, dbEntry.getSequence().getSequence(),connector);
		String accession = dbEntry.getAccession();
		try
		{
			cm = new CodonManipulator();
			// The first pass reads the table, the frame and any pseudo marker. A transl_table
			// rejected by getValid, or a codon_start outside 1..3, leaves the default in place.
			for(int qi=0; qi < qSet.noe(); qi++)
			{
				qelm = (QualifierElm)qSet.getElement(qi);
				if(!qelm.getStatus())
					continue;

				String qName = getQualName(qelm.getKqId());
				String qVal = getQualValue(qelm);
				if(qName.equals("/transl_table"))
				{
					int tt = Integer.valueOf(qVal).intValue();
					if(cm.getValid(tt))
						table = tt;
				}
				else if(qName.equals("/codon_start"))
				{
					int cs = Integer.valueOf(qVal).intValue();
					if(cs >=1 && cs <= 3)
						start = cs;
				}
				else if(notTransQual.existsPseudoQual(qName))
				{
					translatable = false;
				}
			}
			// /transl_except values are registered in a separate pass, after all the other
			// qualifiers have been read.
			for(int qi=0; qi < qSet.noe(); qi++)
			{
				qelm = (QualifierElm)qSet.getElement(qi);
				if(!qelm.getStatus())
					continue;

				String qName = getQualName(qelm.getKqId());
				String qVal = getQualValue(qelm);
				if(qName.equals("/transl_except"))
				{
					cm.addTranslExceptValue(qVal,location);
				}
			}
		}
		catch(Exception e)
		{
			// A failure here, such as a qualifier value that is not a number, skips the rest of
			// the qualifier reading, but translation below still runs with whatever was set so
			// far.
			String ln = System.getProperty("line.separator");
			AppBase.throwError("Exception was catched at FQutility:getAmino()"+ln+e.getMessage());
			try
			{
				AppBase.dumpMessage();
				AppBase.clear();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
			System.err.println("Exception was catched at FQutility:getAmino()\n" + e.getMessage());
		}
		NucleotideFragment[] nf;
		try
		{
			// If splicing fails, the fragment list is empty, so an empty nucleotide string is
			// translated.
			nf = desc.splice(accession, true);
		}
		catch (Exception e)
		{
			nf = new NucleotideFragment[0];
		}
		try
		{
			StringBuffer nc;
			nc = new StringBuffer();
			for (int i = 0; i < nf.length; i++)
			{
				nc.append(nf[i].getSequence(src));
			}
			if(translatable)
			{
				Vector nuc_vec = new Vector();
				sb.append(cm.translate(nc.toString(),table,start,complete,terminated,vec,nuc_vec));
			}
		}
		catch(Exception e)
		{
			String ln = System.getProperty("line.separator");
			AppBase.throwError("Exception was catched at FQutility:getAmino()"+ln+e.getMessage());
			try
			{
				AppBase.dumpMessage();
				AppBase.clear();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
			System.err.println("Exception was catched at FQutility:getAmino()\n" + e.getMessage());
		}
		return sb.toString();
	}

	public static String trimDelimiter(String str, String delimiter)
	{
		// Removes every character that appears in delimiter, not just the whole delimiter string:
		// "M K *" with " " gives "MK*".
		StringBuffer result = new StringBuffer();
		StringTokenizer st = new StringTokenizer(str,delimiter);
		while(st.hasMoreTokens())
		{
			result.append(st.nextToken());
		}
		return result.toString();
	}

	public static String trimLastStopCodon(String str, LocDescription desc)
	{
		// Only when the 3' end is not partial is a single trailing '*' removed, so "MK**" becomes
		// "MK*".
		String result = str;
		if(! desc.partial3())
		{
			if(str.length() > 0)
			{
				if(str.charAt(str.length()-1) == '*')
				{
					result = str.substring(0,str.length()-1);
				}
			}
		}
		return result;
	}

	public static String trimLastChar(String str, char c)
	{
		// Removes the whole trailing run of c. For "abc;;" with ';', count is 2 and index is 4, so
		// substring(0, 4-2+1) gives "abc".
		String result = str;
		if(str != null)
		{
			int count = 0;
			int index = str.length()-1;
			for(int i = index; i >= 0; i--)
			{
				if(str.charAt(i) == c)
					count += 1;
				else
					break;
			}
			if(count > 0)
			{
				result = str.substring(0,index-count+1);
			}
		}
		return result;
	}

	// For multiple qualifierElm
	public static QualifierSet seekQualInSet(QualifierSet qSet, long [] kqids)
	{
		// Results are concatenated in the order of kqids, so a repeated id lists its qualifiers
		// twice.
		QualifierSet result = new QualifierSet();
		for( int i=0; i<kqids.length; i++ )
		{
			QualifierSet tmpQSet = seekQualInSet( qSet, kqids[i] );
			for( int j=0; j<tmpQSet.noe(); j++ )
				result.addElement(tmpQSet.getElement(j));
		}
		return result;
	}
	
	// For single qualifierElm
	public static QualifierSet seekQualInSet(QualifierSet qSet, long kqid)
	{
		// An invalid or empty set gives an empty set, never null.
		QualifierSet result = new QualifierSet();
		if(qSet != null && qSet.getStatus() && qSet.noe() > 0)
		{
			for(int i=0; i<qSet.noe(); i++)
			{
				if(((QualifierElm)qSet.getElement(i)).getKqId() == kqid)
				{
					result.addElement((QualifierElm)qSet.getElement(i));
				}
			}
		}
		return result;
	}

	public static String trimHeadSlash(String qual_name)
	{
		// Only one leading slash is removed: "//x" becomes "/x". null passes through unchanged.
		String ret = qual_name;
		if(null != qual_name)
		{
			if(qual_name.indexOf("/") == 0)
			{
				ret = qual_name.substring(1);
			}
		}
		return ret;
	}

	// Convert Vector,including Integer, to int array.
	public static int[] vecToIntArray(Vector vec)
	{
		// A null vector gives null. Any element that is not an Integer makes the whole result
		// null, not a partial array.
		int [] ret = null;
		if(null != vec)
		{
			int size = vec.size();
			ret = new int[size];
			try
			{
				for(int i=0; i<size; i++)
				{
					ret[i] = ((Integer)vec.elementAt(i)).intValue();
				}
			}
			catch(ClassCastException cce)
			{
				ret = null;
			}
		}
		return ret;
	}

	// Conver vector that had String type object to String[].
	public static String[] vecToStringArray(Vector vec)
	{
		// A null vector, or any element that is not a String, gives null. Null elements are copied
		// as null.
		String [] ret = null;
		if(null != vec)
		{
			int size = vec.size();
			ret = new String[size];
			try
			{
				for(int i=0; i<size; i++)
				{
					ret[i] = (String)vec.elementAt(i);
				}
			}
			catch(ClassCastException cce)
			{
				ret = null;
			}
		}
		return ret;
	}

	public static Vector stringArrayToVec(String [] strs)
	{
		// Elements are added in array order.
		Vector vec = new Vector();
		for(String str : strs)
		{
			vec.addElement(str);
		}
		return vec;
	}
	
	public static String stringArrayToString(String [] strs,String separater)
	{
		// A null array gives null, and a null separator counts as "". When the first element is
		// null the result is "". Otherwise null elements add nothing, but their separators stay:
		// {"a", null, "b"} with "," gives "a,,b".
		StringBuffer strbuf = new StringBuffer();
		if(strs != null)
		{
			if(separater == null)
				separater = "";
			if(strs.length > 0 && strs[0] != null)
			{
				try
				{
					for(int i=0; i<strs.length; i++)
					{
						if(i > 0)
							strbuf.append(separater);
						if(strs[i] != null)
							strbuf.append(strs[i]);
					}
				}
				catch(ClassCastException cce)
				{
					strbuf = null;
				}
			}
		}
		return (strbuf != null) ? strbuf.toString() : null;
	}

	// Convert vector to Object[].
	public static Object[] vecToArray(Vector vec)
	{
		// Copies the elements in order; vec must not be null.
		Object[] ret = new Object[vec.size()];
		for(int i=0; i<vec.size(); i++) { ret[i] = vec.elementAt(i); }
		return ret;
	}

	/**
	 * Get sourceElm according to fatureElm.
	 *
	 * @param       featureElm
	 * @return      sourceElm
	 */
	public static SourceElm getSourceElm(SourceSet sourceSet, FeatureElm featureElm)
	{
		// Returns the first valid SourceElm whose ftId matches the feature, or null.
		SourceElm res = null;
		if(sourceSet != null && featureElm != null && sourceSet.getStatus()
			&& featureElm.getStatus())
		{
			long targetId = featureElm.getFtId();
			for(int i=0; res == null && i<sourceSet.noe(); i++)
			{
				SourceElm source = (SourceElm)sourceSet.getElement(i);
				if(source.getStatus() && targetId == source.getFtId())
					res = source;
			}
		}
		return res;
	}

	public static FeatureElm getMainSource(EntryElm entry, long sType)
	{
		// The source type is not recomputed here; sType must come from checkSourceType for the
		// same entry.
		return getMainSource(entry.getFeatures(),entry.getSequenceLength(), sType);
	}

	public static FeatureElm getMainSource(FeatureSet features, long sequenceLength, long sType)
	{
		// A single organism with no focus, together with either one source and no transgenic or
		// several sources with at most one transgenic, uses the single-organism choice. For
		// example, 0x258492 (one source, one organism, no focus, no transgenic) takes that branch.
		FeatureElm ret = null;
		if(
			// SINGLE_ORGANISM and
			// SINGLE_SOURCE / NO_FOCUS / NO_TRANSGENIC
			// or MULTI_SOURCE / NO_FOCUS / NO_TRANSGENIC
			// or MULTI_SOURCE / NO_FOCUS / SINGLE_TRANSGENIC
			(   (sType & FQutility.ORGANISM_SINGLE) != 0
				&& (
					((sType & FQutility.SOURCE_SINGLE) != 0
						&& (sType & FQutility.FOCUS_NO) != 0
						&& (sType & FQutility.TRANSGENIC_NO) != 0
					)
					|| ((sType & FQutility.SOURCE_MULTI) != 0
						&& (sType & FQutility.FOCUS_NO) != 0
						&& (sType & FQutility.TRANSGENIC_NO) != 0
					)
					|| ((sType & FQutility.SOURCE_MULTI) != 0
						&& (sType & FQutility.FOCUS_NO) != 0
						&& (sType & FQutility.TRANSGENIC_SINGLE) != 0
					)
				)
			)
		)
		{
			ret = FQutility.getMainSourceForSingleOrganism(features, sequenceLength);
		}
		// MULTI_SOURCE / MULTI_ORGANISM 
		// kqid_focus || (NO_FOCUS && kqid_transgenic)
		else if(
			((sType & FQutility.SOURCE_MULTI) != 0)
			&& ((sType & FQutility.ORGANISM_MULTI) != 0)
			&&
			(((sType & FQutility.FOCUS_SINGLE) != 0
				&& (sType & FQutility.TRANSGENIC_NO) != 0)
				|| ((sType & FQutility.FOCUS_NO) != 0
					&& (sType & FQutility.TRANSGENIC_SINGLE) != 0))
		)
		{
			// Several sources with several organisms and exactly one /focus or exactly one
			// /transgenic, but not both, use the first source carrying either one. Any other
			// combination returns null.
			ret = FQutility.getMainSourceForMultiOrganism(features);
		}
		return ret;
	}

	/**
	 * Check the source type flags and add error messages.
	 *
	 * @param accession
	 * @param sourceType
	 * @param vecMessageList
	 * @return true if there is no error.
	 */
	public static boolean checkSourceType(String accession, long sourceType,
										  Vector vecMessageList)
	{
		// Appends one message per rule broken and returns false if any rule is broken. Several
		// messages can come from one flag value.
		boolean noError = true;

		// The single-organism rule fires on one organism with one /focus. The single-source rule
		// fires on one source with one /transgenic.
		if(((sourceType & FQutility.ORGANISM_SINGLE) != 0
			&& (sourceType & FQutility.FOCUS_SINGLE) != 0)
			|| ((sourceType & FQutility.SOURCE_SINGLE) != 0
			&& (sourceType & FQutility.TRANSGENIC_SINGLE) != 0))
		{
			vecMessageList.addElement(accession+" [ERROR] Non muitl-source's entry can't have /focus and /transgenic.");
			noError = false;
		}
		if((sourceType & FQutility.FOCUS_MULTI) != 0)
		{
			vecMessageList.addElement(accession+" [ERROR] Duplicate focus qualifier described.");
			noError = false;
		}
		if((sourceType & FQutility.TRANSGENIC_MULTI) != 0)
		{
			vecMessageList.addElement(accession+" [ERROR] Duplicate transgenic qualifier described.");
			noError = false;
		}
		// Any /focus together with any /transgenic is an error, whatever their counts.
		if((sourceType & FQutility.FOCUS_SINGLE) != 0
			|| (sourceType & FQutility.FOCUS_MULTI) != 0)
		{
			if((sourceType & FQutility.TRANSGENIC_SINGLE) != 0
				|| (sourceType & FQutility.TRANSGENIC_MULTI) != 0)
			{
				vecMessageList.addElement(accession+" [ERROR] Entry can't have both /focus and /transgenic.");
				noError = false;
			}
		}
		
		// Several organisms need exactly one /focus or /transgenic; having neither is reported
		// here.
		if((sourceType & FQutility.ORGANISM_MULTI) != 0
			&& (sourceType & FQutility.FOCUS_NO) != 0
			&& (sourceType & FQutility.TRANSGENIC_NO) != 0)
		{
			vecMessageList.addElement(accession
				+" [ERROR] Multi-source's entry with different organism "
				+"must have one /focus or /transgenic qualifier.");
			noError = false;
		}
		return noError;
	}

	/**
	 * Get a value of qualifier
	 *
	 * @param featureElm 	feature having it's.
	 * @param qualName 		name of qualifier
	 * @return an array of value of qualifier.
	 */
	public static String[] getQualifierValue(FeatureElm featureElm, String qualName)
	{
		// featureElm must not be null. The name may be given with or without its slash.
		return getQualifierValue(featureElm.getQualifiers(),qualName);
	}

	/**
	 * Get a value of qualifier
	 *
	 * @param qualSet 		QualifierSet includes some qualifiers.
	 * @param qualName 		name of qualifier
	 * @return an array of value of qualifier.
	 */
	public static String[] getQualifierValue(QualifierSet qualSet, String qualName)
	{
		// Values are returned in set order, using getQualValue's text form; an integer qualifier
		// gives its decimal text.
		long kqId = FQutility.getKqId(qualName);
		Vector tmpVec = new Vector();
		for(int i=0; i<qualSet.noe(); i++)
		{
			QualifierElm qualElm = (QualifierElm)qualSet.getElement(i);
			if(qualElm.getKqId() == kqId)
			{
				tmpVec.addElement(FQutility.getQualValue(qualElm));
			}
		}
		return FQutility.vecToStringArray(tmpVec);
	}

	/**
	 * get transl_table
	 *
	 * @param   accessionLocus : accession. Using for messge.
	 *          mainSource     : The main source of the Seq.
	 * @return  transl_table
	 */
	public static int getTranslTable(String accessionLocus, SourceElm mainSource, Vector messageList)
	{
		// Returns -1 when the table cannot be determined, and explains why in the messageList
		// parameter. That parameter hides the static MessageList field of the same name.
		int transl_table = -1;

		// get the main quificier of source : /organelle
		String[] organelle = getQualifierValue(mainSource.getFeature(),"organelle");
		// More than one /organelle stops the lookup at once with an error.
		if(organelle.length > 1)
		{
			messageList.addElement(accessionLocus+" [ERROR] Failed to determine transl_table, because this entry has multiple \""+"organelle"+"\".");
		}
		else if(organelle.length == 1 && MbTrantbl_11.get(organelle[0]))
		{
			// A single plastid-type organelle listed in StrTrantbl_11 uses table 11 without
			// consulting the taxonomy.
			transl_table = 11;
		}
		else
		{
			// Otherwise the organism's taxonomy node supplies the code. When invoke() fails, no
			// code can be read and an error is added.
			UtaxNodesElm utax = mainSource.getUtaxNodes();
			if(utax.invoke())
			{
				if(organelle.length == 1
					&& (organelle[0].equals("mitochondrion")
						|| organelle[0].equals("mitochondrion:kinetoplast")
						|| organelle[0].equals("hydrogenosome")))
				{
					// Mitochondrion, kinetoplast and hydrogenosome use the node's mitochondrial
					// code; everything else uses its nuclear code.
					transl_table = utax.getMiGenCodeId();
				}
				else
				{
					transl_table = utax.getGenCodeId();
				}
			}
			else
			{
				messageList.addElement(accessionLocus+" [ERROR] Failed to determine transl_table, because main source's organism isn't unified taxonomy.");
			}
		}
		return transl_table;
	}

	/**
	 * Counst how many the qualifier refers to in the QualifierSet.
	 *
	 * @param set  QualifierSet
	 * @param name qualifierName
	 * @return The number, or -1 if the qualifier name is unknown.
	 *
	 */
	public static int countQualifier(QualifierSet set, String name)
	{
		// Returns -1 when the name has no key id. checkFFdef treats that the same as zero
		// occurrences.
		int count = 0;
		long kqid = getKqId(trimHeadSlash(name));
		if(kqid == -1l)
			return -1;
		for (int i = 0,size1=set.noe(); i<size1; i++)
		{
			if (((QualifierElm) set.getElement(i)).getKqId() == kqid)
			{
				count++;
			}
		}
		return count;
	}

	// for TSUNAMI
	public static String[] checkFFdef(QualifierSet qualifiers, String ff_definition, String accession, String division)
	{
		// Checks the @@[name]@@ meta characters in a definition template and returns errors and
		// warnings. A definition with neither '@' nor '[' returns an empty array without scanning.
		Vector return_vec = new Vector();
		String def = ff_definition;
		// One trailing period is removed first, so a template that ends in "...@@[x]@@." is read
		// as ending right after the meta character.
		if(def != null && (def.indexOf('@')>=0 || def.indexOf('[')>=0))
		{
			// Cut the period at the end of the string.
			if(def.endsWith("."))
				def = def.replaceFirst("\\.$","");
			int i=0;
			boolean has_silent_error = false;
			// @@[organism]@@ position is still to be checked
			boolean check_org_position = true;
			// The ff_definition self-reference is reported only once, however often it occurs.
			boolean isValidATMark = true;
			// Names seen once go in the first set, and names seen twice in the second. The
			// duplicate error is therefore added only once per name, even when the name appears
			// three or more times.
			HashSet run_once_himan_set = new HashSet();
			HashSet run_twice_himan_set = new HashSet();
			// Scans character by character. A well-formed meta character jumps i past its closing
			// marker. A stray '@' or unclosed "@@[" is noted silently and reported once at the
			// end.
			while(i<def.length())
			{
				if(def.charAt(i)=='@')
				{
					// A case of "@@[(meta)]", correct in ff_definition.
					if(i == def.indexOf("@@[",i))
					{
						// The name starts after the head marker, whose length comes from
						// ExcelApplication.LEN_FFMETA_HEAD, and ends at the next "]@@".
						int search_from = i+(ExcelApplication.LEN_FFMETA_HEAD);
						int ok_rightparen = def.indexOf("]@@",search_from);
						if(ok_rightparen >= 0)
						{
							String meta_value = def.substring(search_from,ok_rightparen);

							if(!run_once_himan_set.add(meta_value))
							{
								if(run_twice_himan_set.add(meta_value))
									return_vec.addElement("[ERROR] Meta character @@["+meta_value+"]@@ is duplicated.");
							}

							if(isValidATMark && meta_value.equals("ff_definition"))
							{
								return_vec.addElement("[ERROR] @@[ff_definition]@@ shoud not be used.");
								isValidATMark = false;
							}

							// A meta character at position 0 must be @@[organism]@@, and the
							// character after its "]@@" must be a space. Any other name there
							// gives the "must be set at the beginning" error and turns off the
							// later organism-position error.
							if(i == 0)
							{
								if(meta_value.equals("organism"))
								{
									// ok_rightparen+3 is the first character after "]@@".
									if(def.length() > ok_rightparen+3
										&& def.charAt(ok_rightparen+3) != ' ')
									{
										return_vec.addElement(accession+" There is no space at the right of meta character @@[organism]@@.");
									}
								}
								else
								{
									return_vec.addElement(accession+" @@[organism]@@ must be set at the beginning.");
									check_org_position = false;
								}
							}
							else
							{
								// "DNA @@[organism]@@" gives the beginning error once. A later
								// meta character must follow a space, except one placed right
								// after a leading "@@[organism]@@", which is 14 characters long.
								// It must also be followed by a space, ", " or the end of the
								// text.
								if(check_org_position && meta_value.equals("organism"))
								{
									return_vec.addElement(accession+" @@[organism]@@ must be set at the beginning.");
									check_org_position = false;
								}
								// "\s@@\["
								if(def.charAt(i-1) != ' ')
								{
									// right after a leading "@@[organism]@@" is already checked.
									if(i != 14 || !def.substring(0,14).equals("@@[organism]@@"))
										return_vec.addElement(accession+" @@["+meta_value+"]@@ is not delimited by the space or comma-space.");
								}
								else
								{
									if(def.length() > ok_rightparen+3
										&& def.charAt(ok_rightparen+3) != ' '
										&& (def.length() <= ok_rightparen+4
											|| !(def.substring(
												ok_rightparen+3,
												ok_rightparen+5)).equals(", ")))
									{
										return_vec.addElement(accession+" @@["+meta_value+"]@@ is not delimited by the space or comma-space.");
									}
								}
							}

							// The named qualifier must occur exactly once. Zero occurrences,
							// including an unknown name, and two or more occurrences both give a
							// message that names the source feature.
							int qual_count = countQualifier(qualifiers,meta_value);
							if(qual_count >= 2)
							{
								StringBuffer error_mes = mkMesHeaderCheckFFdef(accession,division);
								error_mes.append("has multiple qualifier [");
								error_mes.append(meta_value);
								error_mes.append("], though it is referred by [ff_definition]."); 
								return_vec.addElement(error_mes.toString());
							}
							else if(qual_count <= 0)
							{
								StringBuffer error_mes = mkMesHeaderCheckFFdef(accession,division);
								error_mes.append("doesn't have qualifier [");
								error_mes.append(meta_value);
								error_mes.append("], though it is referred by [ff_definition]."); 
								return_vec.addElement(error_mes.toString());
							}
							else
							{
								// With exactly one occurrence, only an empty value is flagged, and
								// only as a warning.
								String qual_value = getQualifierValue(qualifiers,meta_value)[0];

								if(qual_value == null || qual_value.length()==0)
								{
									return_vec.addElement(new String("[WARNING] ["+meta_value+"] doesn't have a value, though it is referred by [ff_definition]."));
								}
							}
							// The jump uses ExcelApplication.LEN_FFMETA_TAIL, so scanning resumes
							// after the closing marker.
							i = ok_rightparen+ExcelApplication.LEN_FFMETA_TAIL;
						}
						else
						{
							// An "@@[" without a closing "]@@" moves on by one character and
							// counts toward the stray-'@' warning.
							has_silent_error = true;
							i++;
						}
					}
					else
					{
						has_silent_error = true;
						i++;
					}
				}
				else if(def.charAt(i) == '[')
				{
					// A '[' outside a meta character is scanned up to ']', stopping early at any
					// '@' or '['. For "x [q] y" with q a known qualifier, a format warning is
					// given.
					int j=i+1;
					boolean has_rightparen = false;
					while(j<def.length() && !(def.charAt(j)=='@' || def.charAt(j)=='['))
					{
						if(def.charAt(j)==']')
						{
							has_rightparen = true;
							break;
						}
						j++;
					}
					if(has_rightparen)
					{
						// Bracketed text that is not a known qualifier name is skipped without a
						// message.
						String key = def.substring(i+1,j);
						if(key.length() > 0 && qualBag.get(key))
							return_vec.addElement("[WARNING] '[" + key + "]' of [ff_definition] isn't valid meta character format. ");
						i=j+1;
					}
					else
					{
						i++;
					}
				}
				else
				{
					i++;
				}
			}
			// Only one stray-'@' warning is added, however many stray '@' were found.
			if(has_silent_error)
			{
				return_vec.addElement("[WARNING] [ff_definition] has '@' which doesn't construct meta characters.");
			}
			return(vecToStringArray(return_vec));
		}
		return(vecToStringArray(return_vec));
	}

	private static StringBuffer mkMesHeaderCheckFFdef(String accession,String division)
	{
		// Builds a prefix such as "acc source feature (div) ". Each part is left out when its
		// value is null.
		StringBuffer buf = new StringBuffer();
		if(null!=accession)
		{
			buf.append(accession);
			buf.append(" ");
		}
		buf.append("source feature ");
		if(null != division)
		{
			buf.append("(");
			buf.append(division);
			buf.append(") ");
		}

		return buf;
	}

	public static void addStringArrayToVector(Vector targetVec, String array[], String strHead)
	{
		// Each element is prefixed with strHead and a space. A null head adds no prefix.
		String strHead_and_sep = (strHead!=null ? strHead+" " : "");
		for(int i=0; i<array.length; i++)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(strHead_and_sep);
			sb.append(array[i]);
			targetVec.addElement(sb.toString());
		}
	}

	public static String[] addStringArrayToArray(String dst_array[], String src_array[])
	{
		// Returns a new array: dst_array's elements followed by src_array's elements. Neither
		// input is changed.
		String new_array[] = new String[dst_array.length+src_array.length];
		int k=0;
		for(int i=0; i<dst_array.length; i++)
		{
			new_array[k] = dst_array[i];
			k++;
		}
		for(int i=0; i<src_array.length; i++)
		{
			new_array[k] = src_array[i];
			k++;
		}
		return new_array;
	}
	
	public static Object[] checkGap(EntryElm entry)
	{
		// Returns {warnings, errors}. ER2 messages are appended to the warnings, and every message
		// has its parser prefix removed.
		GapChecker gc = new GapChecker(messageList);

		// All qualifiers are loaded before the check runs, so the checker sees each feature's full
		// qualifier set.
		entry.getFeatures().loadAllQualifier(false);

		gc.checkGap(entry,new StringReader(entry.getSequence().getSequence()));

		Vector wrinVec = gc.getWarnings();
		Vector er2Vec = gc.getER2();
		Vector errVec = gc.getErrors();

		// cutParserHeader rewrites the vectors in place, so the lists returned are the checker's
		// own vectors.
		List warnList = cutParserHeader(wrinVec);
		List er2List = cutParserHeader(er2Vec);
		List errList = cutParserHeader(errVec);
		for(int i=0; i<er2List.size(); i++)
		{
			warnList.add(er2List.get(i));
		}
		Object[] ret = new Object [2];
		ret[0] = warnList;
		ret[1] = errList;

		return ret;
	}

	public static Object[] checkOperon(EntryElm entry)
	{
		// Qualifiers are loaded before the OperonChecker is built, for the same reason as in
		// checkGap.
		entry.getFeatures().loadAllQualifier(false);
		OperonChecker oc = new OperonChecker(entry,messageList);
		oc.checkOperon();
		List wrin ;
		List er2;
		List err;
		// Arrays.asList views allow set, so cutParserHeader can rewrite these lists in place.
		wrin = Arrays.asList(oc.getWarningMessages());
		er2 = Arrays.asList(oc.getEr2Messages());
		err = Arrays.asList(oc.getErrorMessages());

		wrin = cutParserHeader(wrin);
		er2  = cutParserHeader(er2);

		// Warnings and ER2 messages go into one new Vector; errors stay a separate list.
		Vector tmpWARvec = new Vector();
		for(int i=0; i<wrin.size(); i++)
		{
			tmpWARvec.add((String)wrin.get(i));
		}
		for(int i=0; i<er2.size(); i++)
		{
			tmpWARvec.add((String)er2.get(i));
		}
		err  = cutParserHeader(err);

		Object[] ret = new Object [2];
		ret[0] = tmpWARvec;
		ret[1] = err;
		return ret;
	}


	public static Object[] checkUnsure(EntryElm entry)
	{
		// Same flow as checkGap, with the UnsureChecker reading the entry's sequence text.
		UnsureChecker usc = new UnsureChecker(messageList);

		entry.getFeatures().loadAllQualifier(false);

		usc.checkUnsure(entry,new StringReader(entry.getSequence().getSequence()));

		Vector wrinVec = usc.getWarnings();
		Vector er2Vec = usc.getER2();
		Vector errVec = usc.getErrors();

		List warnList = cutParserHeader(wrinVec);
		List er2List = cutParserHeader(er2Vec);
		List errList = cutParserHeader(errVec);
		for(int i=0; i<er2List.size(); i++)
		{
			warnList.add(er2List.get(i));
		}
		Object[] ret = new Object [2];
		ret[0] = warnList;
		ret[1] = errList;

		return ret;
	}
	
	/**
	 *
	 *
	 * Open a normal text file using Reader
	 * @param   name    name of file
	 * @return  BufferedReader
	 *
	 */
	private static  BufferedReader openReader(String name)
	{
		// Returns null for a null name or a missing file; the missing file is also printed to
		// stderr.
		if(name == null) return null;
		try
		{
			return new BufferedReader(new FileReader(name));
		}
		catch (FileNotFoundException e)
		{
			System.err.println("ERROR: File <"+name+"> not found.");
			return null;
		}
	}

	/************************************************************
	* get featOrderMap which has key:feat, value:featOrder
	************************************************************/
	public final static HashMap getFeatOrderMap()
	{
		// The map is built once, from key feature ids 1 through 100, and reused until
		// setConnector(null) clears it. setConnector must have been called with a non-null
		// connector first.
		if(featOrderMap.size() == 0)
		{
			int i = 1;
			for(; i<=100; i++)
			{
				// Ids with no key feature are skipped.
				KeyFeatureElm kfeat = keyFeatSet.getByKfId(i);
				if(kfeat != null)
					featOrderMap.put(kfeat.getKfName(), new Integer(kfeat.getTOrder()));
			}
		}
		return featOrderMap;
	}

	private static List cutParserHeader(List list)
	{
		// Each message is cut after whichever comes first, ": " or ":Entry ". "P: msg" becomes
		// "msg", and "x:Entry a: b" becomes "a: b". Messages with neither are left as they are.
		int sep = -1;
		int idx = -1;
		for(int i=0; i<list.size(); i++)
		{
			String mes = (String)list.get(i);
			sep = mes.indexOf(": ");
			idx = mes.indexOf(":Entry ");
			if(-1!=sep)
			{
				if(-1!=idx)
				{
					// The 7 skipped characters are the length of ":Entry ".
					if(idx<sep)
					{
						list.set(i,mes.substring(idx+7));
					}
					else
					{
						list.set(i,mes.substring(sep+2));
					}
				}
				else
				{
					list.set(i,mes.substring(sep+2));
				}
			}
			else
			{
				if(-1!=idx)
				{
					list.set(i,mes.substring(idx+7));
				}
			}
		}
		return list;
	}

	private static String[] cutParserHeader(String[] strAr)
	{
		// Same rule as the List form, applied in place to the array passed in, which is also
		// returned.
		int sep = -1;
		int idx = -1;
		for(int i=0; i<strAr.length; i++)
		{
			String mes = strAr[i];
			sep = mes.indexOf(": ");
			idx = mes.indexOf(":Entry ");
			if(-1!=sep)
			{
				if(-1!=idx)
				{
					if(idx<sep)
					{
						strAr[i] = mes.substring(idx+7);
					}
					else
					{
						strAr[i] = mes.substring(sep+2);
					}
				}
				else
				{
					strAr[i] = mes.substring(sep+2);
				}
			}
			else
			{
				if(-1!=idx)
				{
					strAr[i] = mes.substring(idx+7);
				}
			}
		}
		return strAr;
	}
	
	// A CDS with <locus_tag> and <gene> qualifiers must not share a locus_tag
	// with another feature whose gene differs; such features are listed.
	public static List checkLocus_tagGeneQual(EntryElm dbEntry)
	{
		// Each CDS that has both /locus_tag and /gene is compared with every other feature. A CDS
		// partner is flagged when it shares a locus_tag but a gene differs. A partner that is not
		// a CDS is also flagged when it shares a gene but a locus_tag differs.
		dbEntry.getFeatures().loadAllQualifier(false);
		List warningList = new ArrayList();
		List<Integer> problemFeat_posList = new ArrayList<Integer>();
		FeatureSet entryFSet = dbEntry.getFeatures();
		FeatureElm cdsFTarget = null;
		FeatureElm currentFT = null;
		for(int i=0; i<entryFSet.noe(); i++)
		{
			cdsFTarget = (FeatureElm) entryFSet.getElement(i);
			if(cdsFTarget != null && "CDS".equals(cdsFTarget.getKfName()))
			{
				// A CDS lacking either qualifier is never compared from its own side, though it
				// can still be flagged as a partner.
				if(cdsFTarget.getIQualifierElms("locus_tag").size() > 0
					&& cdsFTarget.getIQualifierElms("gene").size() > 0)
				{
					for(int j=0; j<entryFSet.noe(); j++)
					{
						currentFT = (FeatureElm) entryFSet.getElement(j);
						if(currentFT != null && !currentFT.equals(cdsFTarget))
						{
							if("CDS".equals(currentFT.getKfName()))
							{
								// Both positions are recorded once each, so a feature involved in
								// several conflicts is listed once.
								if(isDifferentQualSet("locus_tag","gene",cdsFTarget,currentFT))
								{
									if(!problemFeat_posList.contains(i))
										problemFeat_posList.add(i);
									if(!problemFeat_posList.contains(j))
										problemFeat_posList.add(j);
								}
							}
							else
							{
								if(isDifferentQualSet("locus_tag","gene",cdsFTarget,currentFT)
									|| isDifferentQualSet("gene","locus_tag",cdsFTarget,currentFT))
								{
									if(!problemFeat_posList.contains(i))
										problemFeat_posList.add(i);
									if(!problemFeat_posList.contains(j))
										problemFeat_posList.add(j);
								}
							}
						}
					}
				}
			}
		}
		if(problemFeat_posList.size() > 0)
		{
			// When any conflict is found, the output is a title, a tab-separated header, then one
			// row per flagged feature in position order, with multiple values joined by commas.
			warningList.add("["+dbEntry.getEntryName()+"]:Different set of \"locus_tag\" and \"gene\" found.");
			warningList.add("[Feature]"+"\t"+"[Location]"+"\t"+"[locus_tag]"+"\t"+"[gene]");
			Collections.sort(problemFeat_posList);
			for(Integer feat_pos : problemFeat_posList)
			{
				FeatureElm ft = (FeatureElm) entryFSet.getElement(feat_pos);
				String[] locus_tag_array = getQualifierValue(ft,"locus_tag");
				String[] gene_array = getQualifierValue(ft,"gene");
				warningList.add(ft.getKfName()
								+"\t"+ft.getLocation()
								+"\t"+stringArrayToString(locus_tag_array,",")
								+"\t"+stringArrayToString(gene_array,","));
			}
		}
		return warningList;
	}

	private static void checkAnticodonGeneralValid(LocAnticodon la, String qualName, String qualValue, Vector errvec)
	{
		// Each error the validator adds after its starting count becomes one generic "Invalid
		// value" message, so the specific error text is not passed on.
		if(la == null)
			return;

		GeneralValidater gv = new GeneralValidater(messageList);
		int initial_errcnt = gv.getErrorCount();
		gv.validate(la);
		if(gv.getErrorCount() > 0)
		{
			Vector errors = gv.getErrors();
			Hashtable err_ids = gv.getErrorID();
			for(int i=initial_errcnt; i<errors.size(); i++)
			{
				String val = (String)errors.elementAt(i);

				String id = (String) err_ids.get(val);
				errvec.addElement("Invalid value \""+qualValue+"\" for "+qualName+".");
			}
		}
	}

	private static void checkAnticodonGeneralValidWar(LocAnticodon la, String qualName, String qualValue, Vector errvec)
	{
		// Same as checkAnticodonGeneralValid, but for the validator's warnings, added to the given
		// vector.
		if(la == null)
			return;

		GeneralValidater gv = new GeneralValidater(messageList);
		int initial_wrncnt = gv.getWarningCount();
		gv.validate(la);
		if(gv.getWarningCount() > 0)
		{
			Vector wrings = gv.getWarnings();
			Hashtable err_ids = gv.getWarningID();
			for(int i=initial_wrncnt; i<wrings.size(); i++)
			{
				String val = (String)wrings.elementAt(i);
				String id = (String) err_ids.get(val);
				errvec.addElement("Invalid value \""+qualValue+"\" for "+qualName+".");
			}
		}
	}

	private static boolean isDifferentQualSet(String searchQual, String diffQual, FeatureElm targetFT, FeatureElm currentFT)
	{
		// True when the target has both qualifiers, the current feature shares at least one
		// searchQual value, and either the current feature lacks diffQual or some pair of diffQual
		// values differ.
		boolean ret = false;
		String[] search_qual1_array = getQualifierValue(targetFT,searchQual);
		String[] search_qual2_array = getQualifierValue(currentFT,searchQual);
		String[] diff_qual1_array = getQualifierValue(targetFT,diffQual);
		String[] diff_qual2_array = getQualifierValue(currentFT,diffQual);
		if(search_qual1_array != null && diff_qual1_array != null
			&& search_qual1_array.length > 0 && diff_qual1_array.length > 0)
		{
			boolean has_same_qual = false;
			// A current feature without searchQual never counts as different.
			if(search_qual2_array != null && search_qual2_array.length > 0)
			{
				List search_qual2_list = Arrays.asList(search_qual2_array);
				for(String first_feat_locustag : search_qual1_array)
				{
					if(search_qual2_list.contains(first_feat_locustag))
					{
						// there is one of the same value that means both gene have SAME locus_tag values.
						// so must compare the value of gene TOO.
						has_same_qual = true;
						break;
					}
				}
				if(has_same_qual)
				{
					if(diff_qual2_array != null && diff_qual2_array.length > 0)
					{
						// Any differing pair is enough. Target genes {a} against current genes {a,
						// b} return true, because a differs from b.
						for(String first_diffqual_value : diff_qual1_array)
						{
							for(String second_diffqual_value : diff_qual2_array)
							{
								if(first_diffqual_value != null && !first_diffqual_value.equals(second_diffqual_value))
								{
									ret = true;
									return ret; // true
								}
							}
						}
					}
					else
					{
						// currentGene has locus_tag qual but has no gene qual.
						ret = true;
					}
				}
			}
		}
		return ret;
	}
}
