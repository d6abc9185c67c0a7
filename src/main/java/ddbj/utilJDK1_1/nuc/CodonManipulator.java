/*
 * Translates nucleotide strings into amino-acid strings aligned column by column with the bases.
 * It uses numbered genetic-code tables read from a codon file, plus a file that maps amino-acid
 * abbreviations to one-letter codes. The constructor loads both files. addTranslExceptValue then
 * parses transl_except qualifiers against a feature location and adds them to locexcepts, kept
 * sorted by nucleotide index; the list grows across calls and every later translate consults it.
 * translate reads the sequence codon by codon through getAmino and get, replacing codons where an
 * exception starts. It can report problems into a caller's message vector and put a LocCheckInfo
 * per codon into a caller's vector. The static print methods write tables back in the same line
 * format the constructor reads.
 */
package ddbj.utilJDK1_1.nuc;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocExcept;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CodonManipulator {
  /**
   * Default codon file, resolved when the class loads from the working directory under
   * resource/codon.
   */
  private static final String CODON_TABLE_FILE =
    System.getProperty("user.dir") +
    System.getProperty("file.separator") + "resource" +
    System.getProperty("file.separator") + "codon" +
    System.getProperty("file.separator") + "codon_nr.table";
  private static final String AMINO_TABLE_FILE =
    System.getProperty("user.dir") +
    System.getProperty("file.separator") + "resource" +
    System.getProperty("file.separator") + "codon" +
    System.getProperty("file.separator") + "amino.table";
  /**
   * Index trans-1 holds table number trans, and unused numbers hold null. Table 1 keeps every
   * codon it lists. The other tables keep only codons whose two-character entry differs from table
   * 1.
   */
  protected Vector transdicts = null; // List<Hashtable<String,String>>
  /**
   * Maps an abbreviation from the first column of the amino file to the second column, which is
   * used as a one-letter code.
   */
  protected Hashtable aminodict = null; // Hashtable<String,String>
  /**
   * Sorted by ascending nucleotide index, because translate walks this list in order and expects
   * to meet the exceptions in sequence order.
   */
  protected Vector locexcepts = null;   // List<LocExceptInfo>
  protected Vector loccodons = null;    // List<LocCheckInfo>
  /**
   * Parsed from the first locstr given to addTranslExceptValue and reused for every later
   * exception.
   */
  protected LocDescription locwhole = null; // for addTranslExceptValue

  public CodonManipulator() throws Exception { this(CODON_TABLE_FILE, AMINO_TABLE_FILE); }
  public CodonManipulator(String fname) throws Exception { this(fname, AMINO_TABLE_FILE); }
  public CodonManipulator(String fcodon, String famino) throws Exception {
    // Initialize LocExceptInfo vector
    this.locexcepts = new Vector();
    this.loccodons = new Vector();
    this.transdicts = new Vector();
    // Lines have the form printed by printRedundant, e.g. 1,"AAA",'K','K'. Spaces, quotes, commas
    // and tabs all split tokens, giving the table number, the codon and two one-character fields.
    BufferedReader reader = new BufferedReader(new FileReader(fcodon));
    String line = reader.readLine();
    while (line != null) {
      StringTokenizer fields = new StringTokenizer(line, " '\",\t");
      int trans = Integer.valueOf(fields.nextToken());
      String codon = fields.nextToken();
      String abrev1 = fields.nextToken();
      String abrev2 = fields.nextToken();
      // The two fields are joined into a two-character entry. getAmino uses the first character as
      // the ordinary residue and the second at start and end positions.
      String entry = abrev1 + abrev2;
      while (trans > 1 + transdicts.size()) transdicts.addElement(null);
      // Skipped table numbers were padded with null just above. Example: with one table loaded and
      // trans 3, one null goes to index 1 and this adds the new Hashtable at index 2.
      if (trans > transdicts.size()) transdicts.addElement(new Hashtable());
      Hashtable dict = (Hashtable)transdicts.elementAt(trans - 1);
      // non-standard tables only keep entries that differ from the standard table
      if (trans > 1) {
        // Requires table 1 lines to come before the lines of other tables and to include this
        // codon. An entry equal to table 1's is not stored, since get falls back to table 1
        // anyway.
        if (!((Hashtable)transdicts.elementAt(0)).get(codon).equals(entry))
          dict.put(codon, entry);
      } else {
        dict.put(codon, entry);
      }
      line = reader.readLine();
    }
    reader.close();
    aminodict = new Hashtable();
    reader = new BufferedReader(new FileReader(famino));
    line = reader.readLine();
    while (line != null) {
      // Each line holds an abbreviation and its code separated by a tab. If an abbreviation
      // repeats, the last line wins.
      StringTokenizer fields = new StringTokenizer(line, "\t");
      String abrev = fields.nextToken();
      String full = fields.nextToken();
      aminodict.put(abrev, full);
      line = reader.readLine();
    }
    reader.close();
  }
  /**
   * True only for numbers from 1 up to the highest table loaded that actually hold a table. This
   * rejects the null gaps the constructor leaves.
   */
  public boolean getValid(int trans) {
    return (   0 < trans
            && trans <= transdicts.size()
            && transdicts.elementAt(trans - 1) != null);
  }
  /**
   * The highest table number loaded. Lower numbers may be null gaps, so check them with getValid.
   */
  public int maxValid() { return transdicts.size(); }
  /**
   * trans must be a valid table number. The codon is looked up exactly as given, so callers pass
   * it in upper case. Returns null if neither that table nor table 1 has the codon.
   */
  public String get(int trans, String codon) {
    String result = (String)((Hashtable) transdicts.elementAt(trans - 1)).get(codon);
    // fall back to the standard table
    if (result == null) {
      result = (String)((Hashtable)transdicts.elementAt(0)).get(codon);
    }
    return result;
  }
  public char getAmino(int trans, String codon,
                       boolean completeButPartial, boolean partialButComplete) {
    // Offset into the two-character entry: index 0 is the ordinary residue and index 1 the
    // alternative.
    int Met_index = 0;
    String entry = get(trans, codon.toUpperCase());
    char result;
    // Start flag: take the alternative character and turn '*' into '-', so translate can tell that
    // the start position holds no start codon.
    if (completeButPartial) {
      result = entry.charAt(Met_index + 1);
      if (result == '*') result = '-';
    } else if (partialButComplete) {
      // End flag: use the alternative only when it is '*'. A final codon can then yield a stop,
      // and otherwise it keeps its ordinary residue.
      result = entry.charAt(Met_index + 1);
      if (result != '*') result = entry.charAt(Met_index + 0);
    } else {
      result = entry.charAt(Met_index + 0);
    }
    return result;
  }
  /** translation products: each amino acid followed by two spaces.
    */
  public String translate(String s, int trans, int frame,
                          boolean completeButPartial, boolean partialButComplete) {
    // Passing s.length() as innerLen translates the whole string.
    return translate(s, trans, frame, 1, s.length(), completeButPartial, partialButComplete);
  }
  /**
   * innerLen is compared directly with 0-origin positions in s. It therefore acts as the exclusive
   * end position, not as a count from innerOffset1.
   */
  public String translate(String s, int trans, int frame,
                          int innerOffset1, int innerLen,
                          boolean completeButPartial, boolean partialButComplete) {
    return translate(s, trans, frame, innerOffset1, innerLen,
                     completeButPartial, partialButComplete, null, null);
  }
  public String translate(String s, int trans, int frame,
                          boolean completeButPartial, boolean partialButComplete,
                          Vector locmessages, Vector loccodons) {
    return translate(s, trans, frame, 1, s.length(), completeButPartial, partialButComplete,
                     locmessages, loccodons);
  }
  // Note that this method can process translation with transl_except location
  public String translate(String s, int trans, int frame,
                          int innerOffset1, int innerLen,
                          boolean completeButPartial, boolean partialButComplete,
                          Vector locmessages, Vector loccodons) {
    // The result has one column per base from innerOffset1 to innerLen. It is built from frame
    // blanks, three columns per codon, one column per base of an applied exception, and trailing
    // blanks.
    StringBuffer buf = new StringBuffer();
    // Cleared as soon as the first codon is emitted, so start-codon handling applies to the first
    // translated codon only.
    boolean initialMet = completeButPartial;
    // Initialize transl_except information
    int exceptindex=-1;
    int nucexceptindex=-1;
    int lenexcept=-1;
    LocExceptInfo exceptinfo=null;
    // exceptindex -1 means no exception is pending. With an empty list, nucexceptindex also stays
    // -1 and the exception branch below never runs.
    if ( this.locexcepts.size() > 0 ) {
      exceptindex = 0;
      exceptinfo = (LocExceptInfo)this.locexcepts.elementAt(exceptindex);
      nucexceptindex = exceptinfo.getNucExceptIndex();
      lenexcept = exceptinfo.getLenExcept();
    }

    int innerOffset0 = innerOffset1 - 1; // convert from 1-origin to 0-origin

    // skip the leading bases of the reading frame, leaving their columns blank
    for (int i0 = 1; i0 < frame; i0++) {
      // Frame 2 appends one blank and starts reading one base later; frame 3 appends two blanks.
      buf.append(' ');
      innerOffset0++;
    }

    // Stops when fewer than three bases remain before innerLen. The one or two leftover bases are
    // handled after the loop.
    while (innerOffset0 + 3 <= innerLen) {
      String triplet = s.substring(innerOffset0, innerOffset0 + 3).toUpperCase();
      // The start flag is set only for the first codon. The end flag is set only when this codon
      // ends exactly at innerLen and the caller did not set partialButComplete.
      char aminoc = getAmino(trans, triplet,
                             initialMet & completeButPartial,
                             innerOffset0 + 3 == innerLen && !partialButComplete);
      String amino = String.valueOf(aminoc);
      // A '-' means the first codon's alternative was '*', i.e. there is no start codon. The
      // message is recorded and the codon is translated again without the start flag.
      if ("-".equals(amino)  // allow missed start codon
          && completeButPartial) {
        if (null != locmessages)
          locmessages.addElement("Start codon not found for non-partial 5'-end.");
          amino = String.valueOf(getAmino(trans, triplet,
                                          false,
                                          innerOffset0 + 3 == innerLen && !partialButComplete));
      } // end of if ("-".equals(aminoc) && completeButPartial)
      // add LocCheckInfo instance
      LocCheckInfo checkinfo = new LocCheckInfo(triplet,amino);

      /// process when translation is including transl_except location(s)
      if (innerOffset0 >= nucexceptindex && exceptindex != -1) {
        // This branch is reached once the position meets or passes the next exception's index.
        // Exceptions that start behind the current position fall inside an already translated
        // codon or a skipped frame base, so each is reported as piled up and dropped, in list
        // order.
        while ( innerOffset0 > nucexceptindex && exceptindex != -1) {
          if (null != locmessages)
            locmessages.addElement("/transl_except" + exceptinfo.getQualValue() + 
                                   " is " + "piled up with other designation, so it was ignored.");
          if  (exceptindex+1 < this.locexcepts.size() ) {
            exceptindex += 1;
            exceptinfo = (LocExceptInfo)this.locexcepts.elementAt(exceptindex);
            nucexceptindex = exceptinfo.getNucExceptIndex();
            lenexcept = exceptinfo.getLenExcept();
          } else {
            exceptindex = -1;
          }
        } // while

        // process translated aa when nucexceptindex is equal to innerOffset0
        if (innerOffset0 == nucexceptindex) {
          // An exception is applied only if its interval is three bases, or one or two bases when
          // its amino-acid symbol is TERM.
          if (lenexcept == 3
              || (   (lenexcept == 1 || lenexcept == 2)
                  && exceptinfo != null && exceptinfo.getAminoSpec().equals("TERM") ) ) {
            /// case of appropriated interval of transl_except
            // modify (overwrite) by use transl_except translated AA
            buf.append( ( (exceptinfo.getAminoExcept()).charAt(0) ) );
            // set member to LocCheckInfo instance
            checkinfo.setTranslExceptStart(nucexceptindex);
            // The end field receives the interval length, not an end position.
            checkinfo.setTranslExceptEnd(lenexcept);
            checkinfo.setTranslExceptAA( String.valueOf( (exceptinfo.getAminoExcept()).charAt(0) ) );
            checkinfo.setTranslExceptValue(exceptinfo.getQualValue());

            // Example with index 15 and length 3: the exception's code is appended, then blanks
            // for bases 16 and 17, and reading resumes at 18. With length 1 no blank is added and
            // triplets resume at 16.
            innerOffset0 +=1;
            for( ; innerOffset0 < (nucexceptindex+lenexcept); innerOffset0++) {
              // blank out the rest of the exception interval
              buf.append(' ');
            }
            // Move to the next exception, so each exception is applied at most once.
            if  (exceptindex+1 < this.locexcepts.size() ) {
              exceptindex += 1;
              exceptinfo = (LocExceptInfo)this.locexcepts.elementAt(exceptindex);
              nucexceptindex = exceptinfo.getNucExceptIndex();
              lenexcept = exceptinfo.getLenExcept();
            } else {
              exceptindex = -1;
            }
          } // end of IF exception [[(lenexcept == 3 || lenexcept == 1 || lenexcept == 2) && exceptinfo.getAminoSpec().equals("TERM") )]]
          else {
            // The interval fits neither rule. The exception is reported and skipped, and this
            // codon is translated normally.
            if (innerOffset0 == nucexceptindex) {
              if (null != locmessages)
                locmessages.addElement("/transl_except(" + exceptinfo.getQualValue() +
                                       ") has " + "irregular interval, so it was ignored.");
              if  (exceptindex+1 < this.locexcepts.size() ) {
                exceptindex += 1;
                exceptinfo = (LocExceptInfo)this.locexcepts.elementAt(exceptindex);
                nucexceptindex = exceptinfo.getNucExceptIndex();
                lenexcept = exceptinfo.getLenExcept();
              } else {
                exceptindex = -1;
              }
            }
            buf.append( checkinfo.getAminoAcid() );
            buf.append("  ");
            innerOffset0 += 3;
          }
          // Whichever path consumed the first codon, start handling ends here.
          initialMet = false;
        } else { // when innerOffset0 != nucexceptindex
          buf.append( checkinfo.getAminoAcid() );
          buf.append("  ");
          innerOffset0 += 3;
          initialMet = false;
        } // END OF IF (innerOffset0 == nucexceptindex)
      } else {  
        // no transl_except applies here
        buf.append( checkinfo.getAminoAcid() );
        buf.append("  ");
        innerOffset0 += 3;
        initialMet = false;
      } // END OF IF ( innerOffset0 >= nucexceptindex )

      // Uses the loccodons parameter, not the field of the same name. Codons replaced by an
      // exception are recorded too.
      if ((null != loccodons)) loccodons.addElement(checkinfo);
    } // end of while (innerOffset0 + 3 <= innerLen)

    if (innerOffset0 < innerLen) {
      // One or two bases remain. The record starts with an empty amino acid.
      LocCheckInfo checkinfo = new LocCheckInfo(s.substring(innerOffset0, innerLen).toUpperCase());

      // two trailing bases: translate them as if followed by 'n'
      if (  partialButComplete && innerLen - innerOffset0 == 2 ) {
        // Only the two-base case is translated, with the codon padded by n (upper-cased inside
        // getAmino). X and ? results are discarded. A single leftover base can get a residue only
        // from an exception.
        String triplet = s.substring(innerOffset0, innerOffset0 + 2);
        String amino = String.valueOf(getAmino(trans,
                                               triplet + "n",
                                               initialMet & completeButPartial,
                                               false));
        if (amino.length() >= 1) {
          if ( !"X".equals(amino) && !"?".equals(amino) ) checkinfo.setAminoAcid(amino);
        }
      } // end of "if ( partialButComplete && innerLen - innerOffset0 == 2 )"
      // check transl_except intervals against the trailing partial codon
      String qualify_flag = "0";  // skip marking
      // Scans every exception. The first TERM one that starts exactly here and whose length fits
      // the leftover bases is attached. Later ones at the same start are reported as piled up, and
      // ones starting beyond here as out of reading frame. Ones starting earlier get no message
      // here.
      for (int i=0; i < this.locexcepts.size(); i++) { // to search proper transl_except interval
        LocExceptInfo exinfo = (LocExceptInfo)this.locexcepts.elementAt(i);
        int exstart = exinfo.getNucExceptIndex();
        int exlen = exinfo.getLenExcept();
        /// if interval of transl_except is shorter than 3 and number of rest codon is 1 or 2,
        if( "0".equals(qualify_flag) && innerOffset0 == exstart
            && innerLen-innerOffset0 >= exlen && exinfo.getAminoSpec().equals("TERM") ) {
          checkinfo.setTranslExceptStart(exstart);
          checkinfo.setTranslExceptEnd(exlen);
          checkinfo.setTranslExceptAA( String.valueOf( (exinfo.getAminoExcept()).charAt(0) ) );
          checkinfo.setTranslExceptValue(exinfo.getQualValue());
          if ((null != loccodons)) loccodons.addElement(checkinfo);
          qualify_flag = "1"; // mark as applied
        } else if( "1".equals(qualify_flag) && innerOffset0 == exstart ) {
          if (null != locmessages)
            locmessages.addElement("/transl_except" + exinfo.getQualValue() +
                                   " is " + "piled up with other designation, so it was ignored.");
        } else {
          if ( innerOffset0 < exstart ) {
            if (null != locmessages)
              locmessages.addElement("/transl_except" + exinfo.getQualValue() +
                                     " is " + "out of reading frame, so it was ignored.");
          }
        }
      } // end of for

      // process to modify (overwrite) amino acid translated by transl_except descriptor
      if ( !checkinfo.getTranslExceptAA().equals("") ) { // case of allowed TRANSL_EXCEPT 
        // Emits one column for the leftover bases, preferring the exception code. Advancing by one
        // leaves any other leftover base to the blank padding. Example: two leftover bases whose
        // residue was X give two blanks.
        buf.append( checkinfo.getTranslExceptAA() );
        innerOffset0 += 1;
      } else if ( !checkinfo.getAminoAcid().equals("") ) { // case of no TRANSL_EXCEPT 
        buf.append( checkinfo.getAminoAcid() );
        innerOffset0 += 1;
      }
    } // END OF IF (innerOffset0 < innerLen)

    // Pads up to innerLen so the output stays aligned with the bases.
    for (int i0 = innerOffset0; i0 < innerLen;) {
      buf.append(' ');
      i0++;
    }
    return buf.toString();
  } // end of public String translate(...

  /** Transform three or four letter abbreviation (e.g. "Asn", "Xaa") to one letter. */
  public String abbreviate(String threeLetter) {
    // Returns null for an unknown abbreviation, which addTranslExceptValue rejects with an
    // exception.
    return (String)aminodict.get(threeLetter);
  }
  public void addTranslExceptValue(String qual_value, String locstr) throws Exception {
    // initialize LocDescription instance
    if (null == this.locwhole) this.locwhole = LocDescription.parseDescriptionAll(locstr);
    // locwhole is parsed only while it is still null. Later calls reuse the first location and
    // ignore their own locstr.
    if (null != this.locwhole) {
      LocExcept ex = LocExcept.parseExceptAll(LocExcept.revise(qual_value));
      if (null != ex) {
        // The symbol text, e.g. TERM, is kept as the amino spec that translate checks. Its
        // one-letter code is doubled to match the two-character entries of the codon tables.
        String aminoexcept = ex.getSymbol().toString();
        String allabbr = this.abbreviate(aminoexcept);
        if (null != allabbr) {
          String abbr = allabbr + allabbr;
          // The index comes from splicing the exception position against the whole location, and
          // the length from splicing the position alone. translate compares this index with
          // 0-origin offsets into its string.
          LocExceptInfo info = new LocExceptInfo( new Integer( this.locwhole.splice( ex.getExceptPos(), true ) ),
                                                  new Integer( ex.getExceptPos().splice() ), abbr, qual_value,
                                                  aminoexcept);
          // Inserts so the list stays in ascending index order, with an equal index placed after
          // existing ones. Example with 5, 10, 20: index 12 stops the scan at 20 with i equal to 3
          // and goes to position 2. Index 25 runs off the end and goes to position 3. Index 3 goes
          // to position 0.
          if (this.locexcepts.size() > 0) {
            int i = 0;
            LocExceptInfo info_pre = (LocExceptInfo)this.locexcepts.elementAt(i);
            // to search stored interval
            i++;
            int compindex = info.getNucExceptIndex();
            int pre_compindex = info_pre.getNucExceptIndex();
            while ( compindex > pre_compindex ) {
              if (i < this.locexcepts.size()) {
                info_pre = (LocExceptInfo)this.locexcepts.elementAt(i);
                pre_compindex = info_pre.getNucExceptIndex();
                i++;
              } else {
                break;
              }
            } // while
            if (compindex < pre_compindex) {
              // to insert before i.th LocExceptInfo
              if (i > 1 ) {
                this.locexcepts.insertElementAt(info,i-1);
              } else {
                this.locexcepts.insertElementAt(info,0);
              }
            } else {
              this.locexcepts.insertElementAt(info,i);
            } // end of if( compindex < pre_compindex )
          } else {
            this.locexcepts.addElement(info);
          }
        } else {
          throw new Exception("Invalid amino acid name in codon qualifier specification.");
        }
      } else {
        throw new Exception("Invalid transl_except specification.");
      }
    } else {
      throw new Exception("Invalid feature location specification.");
    }
  } // public void addTranslExceptValue(String...
  /**
   * Fifteen base codes, including ambiguity codes, giving 3375 codons per table.
   */
  static String[] bases = new String[] {"A","T","G","C","M","R","W","S","Y","K","V","H","D","B","N"};
  /**
   * For each valid table from 1 to 23, prints every codon with the entry get returns, including
   * table 1 fallbacks, in the line format the constructor reads.
   */
  public static void printRedundant(CodonManipulator cm) throws Exception {
    for (int i = 1; i <= 23; i++) {
      if (cm.getValid(i)) {
        for (int j = 0; j < bases.length; j++) {
          for (int k = 0; k < bases.length; k++) {
            for (int l = 0; l < bases.length; l++) {
              String codon = bases[j] + bases[k] + bases[l];
              String abrev = cm.get(i, codon);
              System.out.println("" +i+ ",\"" + codon + "\",'" + abrev.charAt(0) + "','" + abrev.charAt(1) + "'");
            }
          }
        }
      }
    }
  }
  public static void printNonRedundant(CodonManipulator cm) throws Exception {
    for (int i = 1; i <= 23; i++) {
      if (cm.getValid(i)) {
        for (int j = 0; j < bases.length; j++) {
          for (int k = 0; k < bases.length; k++) {
            for (int l = 0; l < bases.length; l++) {
              String codon = bases[j] + bases[k] + bases[l];
              // Prints table 1 in full and the other tables only where they differ from table 1.
              // This is the same reduction the constructor applies.
              if (i == 1 || ! cm.get(1, codon).equals(cm.get(i, codon))) {
                String abrev = cm.get(i, codon);
                System.out.println("" +i+ ",\"" + codon + "\",'" + abrev.charAt(0) + "','" + abrev.charAt(1) + "'");
              }
            }
          }
        }
      }
    }
  }
  /** No arguments: print the non-redundant table.
    * With one argument, read the codon table from that file and print the
    * redundant complete table. Then run a few lookups and translations.
    */
  public static void main(String[] args) throws Exception {
    // Dumps a table to standard output. It then prints abbreviation lookups, codon lookups and
    // frame 1 to 3 translations with one TERM exception to standard error.
    if (args.length == 0) 
      printNonRedundant(new CodonManipulator());
    else
      printRedundant(new CodonManipulator(args[0]));
    String[] testCase = new String[] {
      "Ala","Arg","Asn","Asp","Cys","Gln","Glu","Gly","His","Ile","Leu","Lys","Met","Phe","Pro","Ser","Thr","Trp","Tyr","Val",
      "Asx","Glx",
      "Xaa","TERM","Sec","OTHER",
      "Aad",    // Α-Aminoadipic Acid
      "bAad",   // β-Aminoadipic Acid
      "bAla",   // β-Alanine, β-Aminopropionic Acid
      "Abu",    // α-Aminobutyric Acid
      "4Abu",   // 4-Aminobutyric Acid, piperidinic acid
      "Acp",    // 6-Aminocaproic Acid
      "Ahe",    // 2-Aminoheptanoic Acid
      "Aib",    // 2-Aminoisobutyric Acid
      "bAib",   // 3-Aminoisobutyric Acid
      "Apm",    // 2-Aminopimelic Acid
      "Dbu",    // 2,4-Deaminobutyric Acid
      "Des",    // Desmosine
      "Dpm",    // 2,2'-Diaminopimelic Acid
      "Dpr",    // 2,3-Diaminopropionic Acid
      "EtGly",  // N-Ethylglycine
      "EtAsn",  // N-Ethylasparagine
      "Hyl",    // Hydroxylysine
      "aHyl",   // allo-Hydroxylysine
      "3Hyp",   // 3-Hydroxyproline
      "4Hyp",   // 4-Hydroxyproline
      "Ide",    // Isodesmosine
      "aIle",   // allo-Isoleucine
      "MeGly",  // N-Methylglycine, sarcosine
      "MeIle",  // N-Methylisoleucine
      "MeLys",  // 6-N-Methyllysine
      "MeVal",  // N-Methylvaline
      "Nva",    // Norvaline
      "Nle",    // Norleucine
      "Orn"     // Ornithine
    };
    CodonManipulator cm = new CodonManipulator();
    for (int i = 0; i < testCase.length; i++ )
      System.err.println(testCase[i] + " => " + cm.abbreviate(testCase[i]));

    CodonManipulator tacm1 = new CodonManipulator();
    System.err.println("aaa => " + tacm1.get(1,"AAA"));
    System.err.println("ata => " + tacm1.get(1,"ATA"));
    System.err.println("tga => " + tacm1.get(1,"TGA"));
    tacm1.addTranslExceptValue( "(pos:16, aa:TERM)", "1..21" );
    System.err.println("agtagtagtagtagtagtagtagt/1 => [" + tacm1.translate("agtagtagtagtagtagtagtagt",1,1,true,true) + "]");
    System.err.println("agtagtagtagtagtagtagtagt/2 => [" + tacm1.translate("agtagtagtagtagtagtagtagt",1,2,true,true) + "]");
    System.err.println("agtagtagtagtagtagtagtagt/3 => [" + tacm1.translate("agtagtagtagtagtagtagtagt",1,3,true,true) + "]");

    CodonManipulator tacm2 = new CodonManipulator();
    System.err.println("aaa => " + tacm2.get(1,"AAA"));
    System.err.println("ata => " + tacm2.get(1,"ATA"));
    System.err.println("tga => " + tacm2.get(1,"TGA"));

    System.err.println("aaa => " + tacm2.get(1,"AAA"));
    System.err.println("ata => " + tacm2.get(1,"ATA"));
    System.err.println("tga => " + tacm2.get(1,"TGA"));
  }

  //
  // inner class definition
  //
  
  /** To store code information on amino acids by taking the
   *  amino acids in the frame shifts */
  public class LocCheckInfo {
    String sequence = null;
    String aminoacid = null;  // amino acid of nucleotide triplet
    int transl_except_start= 0;
    int transl_except_end= 0;
    String transl_except_aa = null;
    String transl_except_value = null;
    String translation_aa  = null;
    public LocCheckInfo(String seq, String amino_aa, int tr_start, int tr_end,
                        String tr_except_aa, String tr_except_value, String tr_aa) {
      this.sequence = seq;
      this.aminoacid = amino_aa;
      this.transl_except_start = tr_start;
      this.transl_except_end = tr_end;
      this.transl_except_aa = tr_except_aa;
      this.transl_except_value = tr_except_value;
      this.translation_aa = tr_aa;
    }
    /**
     * Start and end default to -1 and the strings to empty, so an empty exception code means no
     * exception was applied to the codon.
     */
    public LocCheckInfo(String seq, String amino_aa) {
      this(seq, amino_aa, -1, -1, "","","");
    }
    public LocCheckInfo(String seq) {
      this(seq, "");
    }
    public String getSequence(){return this.sequence;}
    public String getAminoAcid(){return this.aminoacid;}
    public int getTranslExceptStart(){return this.transl_except_start;}
    public int getTranslExceptEnd(){return this.transl_except_end;}
    public String getTranslExceptAA(){return this.transl_except_aa;}
    public String getTranslExceptValue(){return this.transl_except_value;}
    public String getTranslation(){return this.translation_aa;}
    public void setSequence(String seq){this.sequence=seq;}
    public void setAminoAcid(String amino_aa){this.aminoacid=amino_aa;}
    public void setTranslExceptStart(int tr_start){this.transl_except_start=tr_start;}
    public void setTranslExceptEnd(int tr_end){this.transl_except_end=tr_end;}
    public void setTranslExceptAA(String tr_except_aa){this.transl_except_aa=tr_except_aa;}
    public void setTranslExceptValue(String tr_except_value){this.transl_except_value=tr_except_value;}
    public void setTranslation(String tr_aa){this.translation_aa = tr_aa;}
  }
  /**
   * One parsed transl_except: nucleotide index, interval length, doubled one-letter code,
   * qualifier text and amino-acid symbol.
   */
  private class LocExceptInfo {
    String aminoexcept = null;
    String qualvalue = null;
    String aminospec = null;
    Integer nucexceptindex = null;
    Integer lenexcept = null;
    public LocExceptInfo(Integer nindex, Integer len_ex, String amino_ex, String qual_v, String aminosp) {
      this.nucexceptindex = nindex;
      this.lenexcept = len_ex;
      this.aminoexcept = amino_ex;
      this.qualvalue = qual_v;
      this.aminospec = aminosp;
    }
    /**
     * Unboxes the stored Integer.
     */
    public int getNucExceptIndex(){return this.nucexceptindex;}
    public int getLenExcept(){return this.lenexcept;}
    public String getAminoExcept(){return this.aminoexcept;}
    public String getQualValue(){return this.qualvalue;}
    public String getAminoSpec(){return this.aminospec;}
  }
}
