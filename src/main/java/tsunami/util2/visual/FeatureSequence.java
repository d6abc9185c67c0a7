/*
 * Builds a Swing window that shows one feature of a nucleotide entry. It shows the feature's DNA
 * and, for a CDS whose qualifiers do not turn translation off, its protein translation, with an
 * overview map, a sequence pane and a list of translation or GT-AG errors. The constructor first
 * reads /transl_table, /codon_start and /transl_except. It then calls featParser to cut out the
 * located sequence and build per-fragment descriptions, colors and lanes, and calls checkTrans to
 * check the start, stop and internal codons; only after that does it lay out the components. The
 * inherited array sequences keeps the DNA at index 0 and one or three translated frames after it.
 * resequence rebuilds that array when the codon start, table, translation flag or strand changes,
 * and the handlers pass the result to both views through remake.
 */
package tsunami.util2.visual;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.nuc.BasicSequencer;
import ddbj.utilJDK1_1.nuc.CodonManipulator;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.VariableSequencer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import tsunami.resource.IResourceTypeInfo;
import tsunami.resource.ITextResourceKeyInfo;
import tsunami.resource.ResourceManager;
import tsunami.util.NotTransQual;
import tsunami.util.net.GetEntry;
import tsunami.util.net.WebContent;
import tsunami.util.visual.ConFocal;
import tsunami.util.visual.MacroFeature;
import tsunami.util.visual.MicroFeature;
import tsunami.util2.visual.searchloc.FragmentMap;
import tsunami.util2.visual.searchloc.SearchLocation;

public class FeatureSequence extends FeaturePrimitive
	implements ActionListener, ConFocal,
	IResourceTypeInfo, ITextResourceKeyInfo {

    /**
     * Search Sequencer.
     */
    protected VariableSequencer sequencer = null;

    /**
     * Codon/amino acid/trans table manipulator.
     */
    protected CodonManipulator manip = null;

    /*** GUI components --->  */
    protected JTextField entinfo = null;
    protected JTextField featinfo = null;
    protected JTextField locinfo = null;
    protected JTextField featprompt = null;
    protected JTextField calcinf = null;
    /**
     * Toggling this box flips currStrand, reparses the location and disables the Calculate
     * controls while it is selected.
     */
    protected JCheckBox compcheck = null;
    protected JCheckBox trancheck = null;
    protected JCheckBox partcheck = null;
    protected JButton detail = null;
    protected JButton locate = null;
    protected JButton calculate = null;
    protected JLabel startlabel = null;
    /**
     * Item index plus one is the codon start, so "all" at index 3 stands for a currStart of 4.
     */
    protected JComboBox starting = null;
    protected JLabel tablelabel = null;
    protected JComboBox tabling = null;
    protected JButton gtagexec = null;
    protected JComboBox function = null;
    /*** GUI components <--- */

    /**
     * Codon start.
     */
    protected int currStart = 1;
    
    /**
     * Translation table identifier.
     */
    protected int currTable = 1;

    /**
     * Complete 5'-end flag.
     */
    protected boolean currPrime = true;

    /**
     * Partial 3'-end flag.
     */
    protected boolean lastPartial = true;

    /**
     * Translation flag.
     */
    protected boolean currTrans = true;

    /**
     * Strand flag.
     */
    protected boolean currStrand = true;

    /**
     * Entry name.
     */
    protected String entryname = null;

    /**
     * Feature key.
     */
    protected String feature = null;

    /**
     * Feature location.
     */
    protected String location = null;

    /**
     * Entire location description object.
     */
    protected LocDescription locdesc = null;	

    /**
     * Entire sequence.
     */
    protected String sequence = null;

    /**
     * Qualifiers.
     */
    protected String[] qualifiers = null;

    /**
     * Values.
     */
    protected String[] values = null;

    /**
     * Descriptions of contiguous frags composing this feature.
     */
    protected String[] featdescs = null;

    /**
     * Colors of contiguous frags composing this feature.
     */
    protected Color[] featcolrs = null;

    /**
     * Nucleotide fragments.
     */
    protected NucleotideFragment[] joinfrag = null;

    /**
     * Cache of divided feature locations.
     */
    protected NucleotideFragment[][] featfrags = null;

    /**
     * Lane of contiguous frags composing this feature.
     */
    protected int[] featlanes = null;

    /**
     * Width of feature map.
     */
    protected int lanenum = 0;

    /**
     * Application menus.
     */
    protected String[] applnames = {"Functions", "blastn/x", "blastp/n", "Alignment"};
    /**
     * Parallel to applnames: entry idx of this array is passed to WebContent.exec for menu entry
     * idx.
     */
    protected String[] applabbrs = {"--", "bn", "bp", "al"};
    /**
     * Per-menu-entry flag passed to getSelectedSequence; index 0 is the menu's label entry and is
     * never used to run anything.
     */
    protected boolean[] applisdna = {false, true, false, true};

    /**
     * Location calculator for the [calculate] button.
     */
    protected SearchLocation searchLocate = null;

    /**
     * Panel of error list.
     */
    protected JPanel errPanel = null;

    /**
     * Model of error list.
     */
    protected DefaultListModel errListModel =
	new DefaultListModel();

    /**
     * Error list.
     */
    protected JList errList = new JList(errListModel);

    /**
     * Error list scroll pane.
     */
    protected JScrollPane errListScrollPane = null;

    /**
     * Error list label text.
     */
    protected final String ERR_LABEL_TXT = "Error/Warning:";

    /**
     * Error list label.
     */
    protected JLabel errLabel = new JLabel(ERR_LABEL_TXT);

    /**
     * Server URLs [blast-trans, 'blast-protein', alignment ].
     */
    protected String[] serverurls = {"Stub url for label functions",
	    "http://blast.ddbj.selvevia.ac.jp/top-e.html",
	    "http://blast.ddbj.selvevia.ac.jp/top-e.html",
	    "http://dali.genes.selvevia.ac.jp/notfound.html"	
    };

    /**
     * Checker of qualifiers that suppress translation.
     */
    protected static NotTransQual notTransQual =
	new NotTransQual();

    /**
     * Checks translation errors.
     *
     * @param arg error messages.
     * @param vec [CodonManipulator.LocCheckInfo] array.
     */
    protected void checkTrans(String[] arg, Vector vec) {
	// Each message is wrapped in a one-element String[] because updateErrListData shows only
	// element [0] of each entry.
	Vector errvec = new Vector();
	for(int i=0; arg!=null && i<arg.length; i++) {
	    String[] onerr = {arg[i]};
	    errvec.addElement(onerr);
	}
	// curr is the translated line without its padding; sequences[1] itself is still used where
	// column positions matter.
	String curr = sequences[1].trim();
	CodonManipulator.LocCheckInfo info = null;
	String aa = null;
	String tran = null;
	String tranv = null;
	    
	// Checks sequence frame and start codon.
	if (!locdesc.partial5()) {

	    // Checks "Superfluous base" error.
	    if (sequences[1].length() >= 4 && sequences[1].charAt(0) == ' ') {
		String[] onerr = {"Superfluous base(s) found at non-partial 5'-end."};
		errvec.addElement(onerr);
	    }

	    // Checks start codon.
	    info = (CodonManipulator.LocCheckInfo)vec.elementAt(0);
	    tran = info.getTranslExceptAA();
	    tranv = info.getTranslExceptValue();
	    
	    // An empty transl_except amino acid means no /transl_except covers this codon, so the
	    // translation itself must supply the start; a leading '-' is reported as a missing start
	    // codon.
	    if (tran.equals("")) {
		if (curr.length() >= 1 && curr.charAt(0) == '-') {
		    String[] onerr = {"Start codon not found for non-partial 5'-end."};
		    errvec.addElement(onerr);
		}
	    } else {
		// [translExcept] must be Met
		if (! tran.equals("M")) {
		    String[] onerr = {"/transl_except" + tranv + " is not [Met] at non-partial 5'-end."};
		    errvec.addElement(onerr);
		}
	    }
	}

	// Checks sequence frame and stop codon.
	if (!locdesc.partial3()) {
	    
	    // Checks "Superfluous base" error.
	    if (sequences[1].length() >= 4
		    && sequences[1].substring(sequences[1].length()-3)
		    .trim().equals("")) {
		// Three blank columns at the end of a translated line of at least four characters are
		// reported as trailing bases at a complete 3' end.
		String[] onerr ={"Superfluous base(s) found at non-partial 3'-end."};
		errvec.addElement(onerr);
	    }

	    // Checks stop codon.
	    info = (CodonManipulator.LocCheckInfo)vec.elementAt(vec.size()-1);
	    // The last LocCheckInfo in vec is checked as the stop codon.
	    tran = info.getTranslExceptAA();
	    tranv = info.getTranslExceptValue();
	    if (tran.equals("")) {
		// Without a /transl_except on the last codon, a translated line longer than one residue
		// must end in '*'.
		if (curr.length() > 1 && curr.charAt(curr.length()-1) != '*') {
		    String[] onerr = {"Stop codon not found for non-partial 3'-end."};
		    errvec.addElement(onerr);
		}
	    } else {
		//  [translExcept] must be TERM
		if (! tran.equals("*")) {
		    String[] onerr = {"/transl_except" + tranv + " is not [TERM] at non-partial 3'-end."};
		    errvec.addElement(onerr);
		}
	    }
	}

	Vector internalerrvec = new Vector();
	// Every codon that has a /transl_except is checked, not only the first and last.
	for(int i=0; i<vec.size(); i++) {
	    info = (CodonManipulator.LocCheckInfo)vec.elementAt(i);
	    info.getSequence();
	    aa = info.getAminoAcid();
	    tran = info.getTranslExceptAA();
	    tranv = info.getTranslExceptValue();
	    if (! tran.equals("")) {
		// [translExcept] must not be equal to intrinsic codon.
		if (tran.equals(aa)) {
		    String[] onerr = {"/transl_except"+ tranv + " is the same as the translated amino acid."};
		    errvec.addElement(onerr);
		}
		// [translExcept] must not be stop codon at internal position.
		if (i < vec.size()-1 && tran.equals("*")) {
		    String[] onerr = {"/transl_except" + tranv + " is stop codon at illegal position."};
		    errvec.addElement(onerr);
		}
	    }
	}

	// Checks internal stop codons.
	if (curr.length() > 1) {	
	    // onframe runs from the start of sequences[1] to the end of the trimmed text, so leading
	    // blanks count in the reported positions. Example: "  MK*L*" gives curr "MK*L*"; indexOf
	    // is 2 and onframe has length 7. The '*' at i=4 is reported "at 5", and the final '*' at
	    // i=6 is accepted only when the 3' end is complete.
	    String onframe = sequences[1].substring(0, sequences[1].indexOf(curr) + curr.length());

	    for (int i=0; i<onframe.length(); i++) {
		if (onframe.charAt(i) == '*') {
		    if (i == onframe.length()-1 && !locdesc.partial3()) {
			/* Single stop codon is placed at the end of translated sequnece
			 * and the end of complete sequence. Do nothing.
			 */
		    } else {
			// Internal stop codon is found.
			String[] onerr = {"Illegal stop codon found at " + (i + 1)};
			errvec.addElement(onerr);
		    }
		} else if (onframe.charAt(i) == '?') {
		    // Untranslatable letters are found.
		    String[] onerr = {"Untranslatable letter '?' is found at " + (i + 1)};
		    errvec.addElement(onerr);
		}
	    }
	}

	// Checks stop codon for non-partial.
	if (!locdesc.partial3() && curr.charAt(curr.length()-1) == '*') {
	    // With a complete 3' end and a trailing stop, the last three columns of the translated
	    // line are blanked while its length is kept, so its columns stay aligned with the DNA
	    // line.
	    sequences[1] = sequences[1].substring(0,sequences[1].length()-3) + "   ";
	}

	// Replaces the whole error list and labels it as a translation check.
	updateErrListData(errvec, "<Translation>");
    }

    /**
     * Parses feature location.
     */
    protected String[] featParser(Vector vec) throws Exception {
	Vector errvec = new Vector();
	// EditSequence does the cutting; its getters are read only after sequence() has run, because
	// they report what that call produced.
	EditSequence editseq = new EditSequence();
	StringBuffer localsequence = new StringBuffer();

	localsequence =	editseq.sequence(entryname, location, currStrand, sequencer);					
	int fragindex = editseq.getFragindex();
	locdesc = editseq.getLocDescription();
	// The partial flags from the parsed location feed every later translate call, including those
	// made in resequence.
	currPrime = ! locdesc.partial5();
	lastPartial = locdesc.partial3();

	// Releases contiguous fragments of joined exons.
	joinfrag = editseq.getJoinFrag();
	
	// Gets cache from EditSequence object.
	featfrags = editseq.getFeatfrags();

	// When translating, translate fills errvec with message strings and vec with one LocCheckInfo
	// per codon, which checkTrans reads afterwards.
	if (currTrans) {

	    // Get a 2-fold DNA/protein sequence.
	    sequences = new String[2];
	    sequences[0] = localsequence.toString();

	    // Gets a protein sequence by /transl_table and /codon_start.
	    sequences[1] = manip.translate(sequences[0], currTable, currStart, currPrime, lastPartial, errvec, vec);
	} else {
	    // Get a one-fold DNA sequence.
	    sequences = new String[1];
	    sequences[0] = localsequence.toString();
	}

	// Sets features.
	featdescs = new String[joinfrag.length];
	ArrayList array = new ArrayList();
	// Sets feature descriptions of each fragment.
	if (joinfrag.length > 1) {
	    // For a join, each fragment is described together with the first screened fragment cached
	    // for it in featfrags[i][0].
	    for (int i=0; i<joinfrag.length; i++) {
		featdescs[i] = "exon " + joinfrag[i].toString(entryname)
		    + " as "
		    + featfrags[i][0].toString(entryname);
	    }
	} else if (joinfrag.length == 1) {
	    // A single fragment is described by the feature key and the raw location text.
	    featdescs[0] = feature + " " + location;
	}

	// Sets search locations.
	setSearchLocate(joinfrag, featfrags, entryname);

	// Joined fragments are all colored as "exon"; a single fragment takes the color listed for its
	// feature key.
	featcolrs = new Color[joinfrag.length];
	// Sets colors for each fragment.
	if (joinfrag.length > 1) {

	    // For complete feature.
	    for (int i=0; i<joinfrag.length; i++) {
		featcolrs[i] = (Color)FeatColor.map.get("exon");
	    }
	} else if (featdescs.length == 1) {
	    // Single feature.
	    featcolrs[0] = (Color)FeatColor.map.get(feature);
	}

	// Sets lanes for each fragment.
	featlanes = new int[joinfrag.length];
	// All fragments go on lane 0, and lanenum is set to 1, so the map draws a single lane.
	for (int i=0; i<featlanes.length; i++) {
	    featlanes[i] = 0;
	}
	// Sets lane width.
	lanenum = 1;

	// Only the translate messages are returned; the codon checks stay in vec for the caller.
	String[] errs = new String[errvec.size()];
	errvec.copyInto(errs);
	return errs;
    }

    /**
     * [$entry] is expected to be composed of ASCII strings only.
     */
    public static String getSequence(String id) {
	// On any failure to fetch the entry, the stack trace is printed and 20 'n' bases are returned,
	// so callers always get a string.
	try{
	    return new GetEntry(id).getSequence();
	} catch (Exception e) {
	    // Default sequence: 20 N.
	    e.printStackTrace();
	    return "nnnnnnnnnnnnnnnnnnnn";
	}
    }

    /**
     * Folds location description to specified-by-program lines.
     *
     * @return folded lines
     */
    protected String foldLocation() {
	// Splits the location at commas and starts a new line once the joined token lengths reach 40.
	// Commas are not counted, so a line can run past 40. Example: 15-character tokens give 15, 30,
	// 45, so three tokens per line. The separator is the platform line separator, and none is
	// added after the last token.
	StringTokenizer st = new StringTokenizer(location, ",");
	int length = 0, linelen = 40;
	String token ="";
	StringBuffer sb = new StringBuffer();

	while (st.hasMoreTokens()) {

	    // Generates a display line.
	    length = 0;
	    while (st.hasMoreTokens() && length < linelen) {

		// Generates a part of a line.
		token = st.nextToken();
		length += token.length();
		sb.append(token);

		// Appends cond.
		if (st.hasMoreTokens()) {
		    sb.append(",");
		}
	    }
	    
	    // End of a line.
	    if (st.hasMoreTokens()) {
		sb.append(System.getProperty("line.separator"));
	    }
	}
	return sb.toString();
    }

    /**
     * Constructor without qualifiers.
     */
    public FeatureSequence(String id,
	    String key,
	    String loc,
	    String seq) {

	// Delegates with empty qualifier and value arrays, so no translation option is read from
	// qualifiers.
	this(id, key, loc, seq, new String[0], new String[0]);
    }

    /**
     * Constructor with qualifiers and values, using a basic sequencer.
     */
    public FeatureSequence(String id,
	    String key,
	    String loc,
	    String seq,
	    String[] quals,
	    String[] vals) {
	// Wraps the given sequence text in a BasicSequencer for the given id.
	this(id, key, loc, seq, quals, vals,
		new BasicSequencer(id, seq));
    }
    
    /**
     * Constructor with qualifiers, values and sequencer, using the default size.
     */
    public FeatureSequence(String id,
	    String key,
	    String loc,
	    String seq,
	    String[] quals,
	    String[] vals,
	    VariableSequencer seqc) {
	// Default window size of 700 by 780.
	this(700, 780, id, key, loc, seq, quals, vals, seqc);
    }

    /**
     * Constructor with window size, qualifiers, values and sequencer.
     */
    public FeatureSequence(int width,
	    int height,
	    String id,
	    String key,
	    String loc,
	    String seq,
	    String[] quals,
	    String[] vals,
	    VariableSequencer seqr) {

	super("Feature Sequence");

	entryname = id;
	feature = key;
	location = loc;
	sequence = seq;

	sequencer = seqr;

	// Qualifier initialization
	qualifiers = quals;
	values = vals;
	// Feature initalization
	currTrans = feature.equals("CDS");
	try {
	    manip = new CodonManipulator();

	    // A later qualifier overrides an earlier one. A table number that manip rejects, or a
	    // codon start outside 1..3, is ignored. A non-numeric value throws and sends control to
	    // the catch below, which skips parsing and translation.
	    for (int i=0; i<quals.length; i++) {
		if (quals[i].equals("/transl_table")){
		    int transtable = Integer.valueOf(vals[i]).intValue();
		    if (manip.getValid(transtable)) {
			currTable = transtable;
		    }
		} else if (quals[i].equals("/codon_start")) {
		    int cstart = Integer.valueOf(vals[i]).intValue();
		    if (cstart >= 1 && cstart <= 3) {
			currStart = cstart;
		    }
		} else if (notTransQual.existsPseudoQual(quals[i])) {
		    currTrans = false;
		} else if (quals[i].equals("/exception")) {
		    currTrans = false;
		    // /exception selects start 4, which the combo box shows as "all".
		    currStart = 4;
		}
	    }

	    // Qualifiers included checking.
	    for (int i=0; i<quals.length; i++) {
		// Each /transl_except value is registered with the location before featParser runs, so
		// translate can apply it.
		if (quals[i].equals("/transl_except")) {
		    manip.addTranslExceptValue(vals[i], loc);
		}
	    }

	    // Translation!
	    Vector vec = new Vector();
	    // vec is filled by featParser's translate call and handed to checkTrans; checkTrans runs
	    // only when a translated line exists.
	    String[] errs = featParser(vec);
	    if (sequences.length == 2) {
		checkTrans(errs, vec);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    // Empty arrays stand in for the per-fragment data so the layout code below can still run
	    // after a failed parse.
	    if (featdescs == null) {
		featdescs = new String[0];
		featcolrs = new Color[0];
		featfrags = new NucleotideFragment[0][];
		featlanes = new int[0];
		joinfrag = new NucleotideFragment[0];
	    }
	    if (sequences[0] == null) {
		sequences = new String[] {sequence};
	    }
	}

	// multi means the location is joined from more than one fragment; it sets the default of
	// "Visualize part" and whether the GT-AG button exists.
	boolean multi = featdescs.length > 1;

	// GUI initialization.
	getContentPane().setLayout(null);
	// The frame is always 700 wide; only the given height is used.
	this.setSize(700, height);
	this.setResizable(true);

	// Telop
	telop = new JTextField();
	telop.setEditable(false);
	telop.setBackground(Color.pink);
	// The content pane has a null layout, so every component is placed by these absolute bounds.
	telop.setBounds(5, 20+176+10, 700-25, 20);
	this.getContentPane().add(telop);
	entinfo = new JTextField(entryname);
	entinfo.setFont(new Font("Dialog", Font.BOLD, 12));
	entinfo.setEditable(false);
	entinfo.setBackground(Color.cyan);
	entinfo.setBounds(5, 7, 78, 26);
	getContentPane().add(entinfo);
	addHelp(entinfo, "Entry name of this feature.");
	featinfo = new JTextField(feature);
	featinfo.setFont(new Font("Dialog", Font.BOLD, 12));
	featinfo.setEditable(false);
	featinfo.setBackground(Color.cyan);
	featinfo.setBounds(5+80, 7, 93, 26);
	getContentPane().add(featinfo);
	addHelp(featinfo, feature + " feature");
	locinfo = new JTextField(location);
	locinfo.select(0, 0);
	locinfo.setFont(new Font("Dialog", Font.PLAIN, 12));
	locinfo.setEditable(false);
	locinfo.setBackground(Color.cyan);
	locinfo.setBounds(5+175, 7, 500, 26);
	getContentPane().add(locinfo);

	// Partial visualization flag.
	partcheck = new JCheckBox("Visualize part", multi);
	partcheck.setFont(new Font("Dialog", Font.BOLD, 12));
	partcheck.setBounds(5+545, 32+6, 128, 26);
	getContentPane().add(partcheck);

	// Translation flag.
	trancheck = new JCheckBox("Translate", currTrans);
	trancheck.setFont(new Font("Dialog", Font.BOLD, 12));
	trancheck.setBounds(5, 32+6, 112, 26);
	getContentPane().add(trancheck);

	// Complement flag.
	compcheck = new JCheckBox("Complement");
	compcheck.setFont(new Font("Dialog", Font.BOLD, 12));
	compcheck.setBounds(5, 32+6+31, 112, 26);
	getContentPane().add(compcheck);

	// Codon start modification.
	startlabel = new JLabel("Codon_start");
	startlabel.setForeground(Color.black);
	startlabel.setBounds(5+115+10, 32+6+31, 90, 26);
	getContentPane().add(startlabel);
	String[] selects = {"1", "2", "3", "all"};
	starting = new JComboBox(selects);
	// currStart 1..3 selects the matching item, and 4 selects "all".
	starting.setSelectedIndex(currStart-1);
	starting.setFont(new Font("Dialog", Font.BOLD, 12));
	starting.setBounds(5+220, 32+6+31, 60, 26);
	getContentPane().add(starting);	addHelp(starting, "Select codon start (1/2/3/all).");

	// Translation table.
	tablelabel = new JLabel("Codon_table");
	tablelabel.setForeground(Color.black);
	tablelabel.setBounds(5+115+10, 32+6, 90, 26);
	getContentPane().add(tablelabel);

	tabling = new JComboBox();

	// Adds to tabling (exclude invalids)
	for (int i=0, j=1; j<=manip.maxValid(); j++) {
	    if (manip.getValid(j)) {
		tabling.addItem(new Integer(j));
		i++;
		if (currTable == j) tabling.setSelectedIndex(i-1);
	    }
	}
	tabling.setFont(new Font("Dialog", Font.BOLD, 12));
	tabling.setBounds(5+220, 32+6, 60, 26);
	this.getContentPane().add(tabling);
	addHelp(tabling, "Select translation table number.");
	
	// Starts GT-AG check.
	if (currTrans && multi) {
	    gtagexec = new JButton("GT-AG");
	    gtagexec.setFont(new Font("Dialog", Font.BOLD, 12));
	    gtagexec.setBounds(5+291, 32+6, 90, 26);
	    getContentPane().add(gtagexec);
	    addHelp(gtagexec, "Inspects GT-AG rule.");
	}
	
	// Searches location prompt.
	// The prompt is also for selection.
	locprompt = new JTextField("");
	locprompt.setFont(new Font("Dialog", Font.PLAIN, 12));
	locprompt.setEditable(true);
	locprompt.setBackground(Color.cyan);
	locprompt.setBounds(5+291, 32+6+31, 90, 26);
	this.getContentPane().add(locprompt);
	addHelp(locprompt, "Enter a single number just to locate sequence position."
		+ "Enter range description to select the range.");
	
	// Feature qualifiers.
	if (qualifiers != null && values != null) {
	    detail = new JButton("Qualifiers");
	    detail.setFont(new Font("Dialog", Font.BOLD, 12));
	    detail.setBounds(5+385, 32+6, 112, 26);
	    getContentPane().add(detail);
	    addHelp(detail, "Show qualifiers/values");
	}
	
	// Searches location button.
	locate = new JButton("Locate");
	locate.setFont(new Font("Dialog", Font.BOLD, 12));
	locate.setBounds(5+385, 32+6+31, 82, 26);
	this.getContentPane().add(locate);
	addHelp(locate, "Locates or selects left expression.");
	
	// Functions.
	function = new JComboBox(applnames);
	function.setFont(new Font("Dialog", Font.BOLD, 12));
	function.setBounds(5+489, 32+6+31, 106, 26);
	this.getContentPane().add(function);
	addHelp(function, "Invokes one of the functions for selected sequence.");

	// Scale box.
	scale.setFont(new Font("Dialog", Font.BOLD, 12));
	scale.setBounds(5+618, 32+6+31, 55, 26);
	getContentPane().add(scale);
	addHelp(scale, "Changes scale magnitude of feature overview map.");

	// Calculate button.
        calculate = new JButton("Calculate");
        calculate.setFont(new Font("Dialog", Font.BOLD, 12));
        calculate.setBounds(5+573, 32+6+31+31, 100, 26);
        this.getContentPane().add(calculate);
        calcinf = new JTextField();
        calcinf.select(0,0);
        calcinf.setFont(new Font("Dialog", Font.PLAIN, 12));
        calcinf.setBackground(Color.WHITE);
        calcinf.setEditable(false);
        calcinf.setBounds(5, 32+6+31+31, 565+5, 26);
        this.getContentPane().add(calcinf);

	// Error list.
	errList.setFont(new Font("Dialog", Font.PLAIN, 12));
	errListScrollPane = new JScrollPane(errList);
	errListScrollPane.setPreferredSize(new Dimension(675, 77));
	errPanel = new JPanel(new BorderLayout());
	errPanel.add(errLabel, BorderLayout.NORTH);
	errPanel.add(errListScrollPane, BorderLayout.CENTER);

	// Feature map, region.
	Component comp = null;
	if (multi) {
	    // Without multiple fragments, empty arrays are passed so the map draws no per-fragment
	    // annotation.
	    comp = macrofeat = new MacroFeature(this, entryname, sequences, featdescs, featcolrs, featfrags, lanenum, featlanes, 1);
	} else {
	    comp = macrofeat = new MacroFeature(this, entryname, sequences, new String[0], new Color[0], new NucleotideFragment[0][], 0, new int[0], 1);
	}
	upane = new JScrollPane(comp,
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	upane.setBounds(5, 20+116, 700-25, 68);
	getContentPane().add(upane);

	// Feature sequence, region.
	if (multi) {
	    comp = microfeat = new MicroFeature(this, locprompt, entryname, sequences, featdescs, featcolrs, featfrags, lanenum, featlanes);
	} else {
	    comp = microfeat = new MicroFeature(this, locprompt, entryname, sequences, new String[0], new Color[0], new NucleotideFragment[0][], 0, new int[0]);
	}
	dpane = new JScrollPane(comp,
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	// Height of the sequence pane, rounded down to whole sequence rows.
	int dpanelength = ((height-228-20)/microfeat.bpToOffset(61))*microfeat.bpToOffset(61)-110;
	// A negative result hides the pane, and the error panel is then not given new bounds.
	if (dpanelength < 0) {
	    dpanelength = 0;
	    dpane.setVisible(false);
	    dpane.setBounds(5, 20+176+32, 700-25, dpanelength);
	} else {
	    dpane.setVisible(true);
	    dpane.setBounds(5, 20+176+32, 700-25, dpanelength);
	    errPanel.setBounds(5,
		    20+176+32+dpanelength,
		    700-25, 90);
	}
	// Scrolls 50 pixels per arrow click.
	dpane.getVerticalScrollBar().setUnitIncrement(50);
	
	getContentPane().add(errPanel);
	getContentPane().add(dpane);

	setMouseManipulator(telop);
    }

    /**
     * Overrides Super.reshape() to adjust components.
     */
    @Override
    public void reshape(int x, int y, int w, int h) {
	if (microfeat != null && dpane != null) {
	    // Width is forced back to 700 and the sequence pane is resized with the same formula as in
	    // the constructor; the two must be kept in step.
	    w = 700;
	    // Height of the sequence pane, rounded down to whole sequence rows.
	    int dpanelength = ((h-228-20)/microfeat.bpToOffset(61))*microfeat.bpToOffset(61)-110;
	    if (dpanelength < 0) {
		dpanelength = 0;
		dpane.setVisible(false);
		dpane.setBounds(5, 20+176+32, 700-25, dpanelength);
	    } else {
		dpane.setVisible(true);
		dpane.setBounds(5, 20+176+32, 700-25, dpanelength);
		errPanel.setBounds(5,
			20+176+32+dpanelength,
			700-25, 90);
	    }
	}
	super.reshape(x, y, w, h);
    }

    /**
     * Activates this window; disables translation controls when not translating.
     */
    @Override
    protected void activate() {
	super.activate();
	// The table and codon start controls are greyed out while translation is off.
	if (!currTrans) {
	    tablelabel.setEnabled(false);
	    tabling.setEnabled(false);
	    startlabel.setEnabled(false);
	    starting.setEnabled(false);
	}
    }

    @Override
    protected void deactivate() {
	super.deactivate();
    }

    /**
     * Reserved. Do nothing.
     */
    @Override
    public String[] invoke(Object src, int serv) {
	// Always returns null.
	return null;
    }

    /**
     * Retranslates the sequence and
     * changes display contents.
     */
    protected void resequence(String[] errs) {

	// Holds plain strings; checkTrans wraps each one in its own array later.
	Vector errvec = new Vector();
	if (errs != null) {
	    for(int i=0; i<errs.length; i++) {
		errvec.addElement(errs[i]);
	    }
	}

	// Turning translation off drops all translated rows, keeps only the DNA and clears the error
	// list.
	if (!currTrans) {
	    String[] newseqs = new String[1];
	    newseqs[0] = sequences[0];
	    sequences = newseqs;
	    clearErrListData();
	} else {
	    try {
		// A single frame resizes the array to two rows, translates with per-codon info and
		// rechecks it. A reading start of 4 takes the else branch instead.
		if (currStart >= 1 && currStart <= 3) {

		    if ((sequences.length != 2)) {
			String[] newseqs = new String[2];
			newseqs[0] = sequences[0];
			sequences = newseqs;
		    }
		    Vector vec = new Vector();
		    sequences[1] = manip.translate(sequences[0], currTable, currStart, currPrime, lastPartial, errvec, vec);
		    errs = new String[errvec.size()];
		    errvec.copyInto(errs);
		    checkTrans(errs, vec);
		} else {
		    // Translates three frames.
		    if ((sequences.length != 4)) {
			String[] newseqs = new String[4];
			newseqs[0] = sequences[0];
			sequences = newseqs;
		    }
		    sequences[1] = manip.translate(sequences[0], currTable, 1, currPrime, lastPartial);
		    sequences[2] = manip.translate(sequences[0], currTable, 2, currPrime, lastPartial);
		    sequences[3] = manip.translate(sequences[0], currTable, 3, currPrime, lastPartial);
		}
	    } catch (Exception e) {
		// A failed translation only prints its trace, and sequences may keep rows from before.
		e.printStackTrace();
	    } 
	}
    }

    /**
     * Handler of [detail] button.
     */
    protected void detail_actionPerformed(ActionEvent e) {
	String[] list = {"qualfiers", "values"};
	// One row per qualifier, paired with the value at the same index, so values must be at least
	// as long as qualifiers.
	String[][] table = new String[qualifiers.length][];
	for (int i=0; i<table.length; i++) {
	    table[i] = new String[2];
	    table[i][0] = qualifiers[i];
	    table[i][1] = values[i];
	}
	
	JTable qualiTab = new JTable(table, list);
	JScrollPane pane =
	    new JScrollPane(qualiTab,
		    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	qualiTab.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	qualiTab.getColumnModel().getColumn(0).setPreferredWidth(120);
	qualiTab.getColumnModel().getColumn(1).setPreferredWidth(500);
	pane.setPreferredSize(new Dimension(450,300));
	JOptionPane.showMessageDialog(this,
		pane,
		"<" + feature + " feature>",
		JOptionPane.INFORMATION_MESSAGE);
	// Passes the headers and rows to the inherited copy.
	copy(list, table);
    }

    /**
     * Handler of [function] menu.
     */
    protected void function_actionPerformed(ActionEvent e) {
	// Index 0 is the label "Functions" and does nothing.
	int idx = function.getSelectedIndex();
	
	// Invokes BLAST N/X
	if (idx > 0 && idx < serverurls.length) {
	    WebContent wb = null;
	    // The two blast entries fill an HTML template from the resource manager with the selected
	    // sequence; the alignment entry sends the sequence to its server address instead.
	    if (applnames[idx].equals("blastn/x")
		    || applnames[idx].equals("blastp/n")) {
		wb = new WebContent();
		wb.setContent((String)ResourceManager.getValue(TEXT, KEY_BLAST_QUERY_HTML));
		wb.insert(microfeat.getSelectedSequence(applisdna[idx]));
	    } else {
		wb = new WebContent(serverurls[idx],
			microfeat.getSelectedSequence(applisdna[idx]));
	    }
	    wb.exec(applabbrs[idx]);
	    // Resets the menu to its label after a function runs.
	    function.setSelectedIndex(0);
	}
    }

    /**
     * Hander of [starting].
     */
    protected void starting_actionPerformed(ActionEvent e) {
	// Acts only when the start really changed, then rebuilds the translation and the sequence
	// view.
	int cur = starting.getSelectedIndex() + 1;
	if (cur != currStart) {
	    currStart = cur;
	    resequence(null);
	    dpane.setViewportView(microfeat.remake(sequences));
	}
    }

    /**
     * Hander of [tabling].
     */
    protected void tabling_actionPerformed(ActionEvent e) {
	// Same pattern as starting: retranslates only when the table number changed.
	int cur = ((Integer)tabling.getSelectedItem()).intValue();
	if (cur!= currTable) {
	    currTable = cur;
	    resequence(null);
	    dpane.setViewportView(microfeat.remake(sequences));
	}
    }

    /**
     * Handler of [GT-AG rule].
     */
    protected void gtagexec_actionPerformed(ActionEvent e) {
	String gtTag = "<gt>";
	String agTag = "<ag>";
	Vector vec = new Vector();
	// Walks adjacent fragment pairs: every fragment but the last must be followed by GT, and every
	// fragment but the first must be preceded by AG. With three exons, pairs (0,1) and (1,2) check
	// GT on 0 and 1 and AG on 1 and 2. A single fragment yields "No error."
	for (int i=0; i+1<joinfrag.length; i++) {
	    if (!joinfrag[i].ruleGT(sequencer)) {
		String[] err = {joinfrag[i].toString(entryname) + " not followed by " + gtTag + "."};
		vec.addElement(err);
	    }
	    if (!joinfrag[i+1].ruleAG(sequencer)) {
		String[] err = {joinfrag[i+1].toString(entryname) + " not follows " + agTag + "."};
		vec.addElement(err);
	    }
	}

	updateErrListData(vec, "<GT-AG rule>");
    }

    /**
     * Gives comprehensive checks
     * [$partcheck].
     */
    protected void omnicheck_itemStateChanged(ItemEvent e) {
	// The "Visualize part" box decides whether the fragment descriptions, colors and lanes are
	// passed to both views or replaced by empty arrays.
	if (partcheck.isSelected()) {
	    upane.setViewportView(macrofeat.remake(entryname, sequences, featdescs, featcolrs, featfrags, lanenum, featlanes, currScale));
	    dpane.setViewportView(microfeat.remake(entryname, sequences, featdescs, featcolrs, featfrags, lanenum, featlanes));
	} else {
	    upane.setViewportView(macrofeat.remake(entryname, sequences, new String[0], new Color[0], new NucleotideFragment[0][], 0, new int[0], currScale));
	    dpane.setViewportView(microfeat.remake(entryname, sequences, new String[0], new Color[0], new NucleotideFragment[0][], 0, new int[0]));
	}
    }

    /**
     * 'compcheck' is changed.
     */
    protected void compcheck_itemStateChanged(ItemEvent e) {
	// Flips the strand instead of reading the box, so it relies on one state change per event.
	currStrand = !currStrand;
	// Calculate is disabled on the complement strand, where setSearchLocate keeps its earlier
	// SearchLocation.
	calculate.setEnabled(!compcheck.isSelected());
	calcinf.setEnabled(!compcheck.isSelected());
				
	String[] errs = null;
	try{
	    // Reparses the location for the new strand; a failure leaves errs null, and resequence
	    // then retranslates with no parse messages.
	    errs = featParser(new Vector());
	} catch (Exception ex) {
	}
	resequence(errs);
	// Redraws both views with the new sequences.
	omnicheck_itemStateChanged(e);

    }

    /**
     * 'trancheck' is changed.
     */
    protected void trancheck_itemStateChanged(ItemEvent e) {
	// The flag is toggled, not read from the box, and the translation controls follow it.
	currTrans = !currTrans;
	if (currTrans) {
	    tablelabel.setEnabled(true);
	    tabling.setEnabled(true);
	    startlabel.setEnabled(true);
	    starting.setEnabled(true);
	} else {
	    tablelabel.setEnabled(false);
	    tabling.setEnabled(false);
	    startlabel.setEnabled(false);
	    starting.setEnabled(false);
	}
	resequence(null);
	// Only the sequence view is rebuilt; the overview map is left as it is.
	dpane.setViewportView(microfeat.remake(sequences));
    }

    /**
     * 'partcheck' is changed.
     */
    protected void partcheck_itemStateChanged(ItemEvent e) {
	omnicheck_itemStateChanged(e);
    }

    /**
     * (Called by javax.swing.AbstractButton.)
     * Sets action determined by the action source.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
	Object src = e.getSource();
	if (src == detail) {	// Details qualifiers.
	    detail_actionPerformed(e);
	} else if (src == locate) { // Selects location in sequence.
	    locate_actionPerformed(e);
	} else if (src == function) {
	    function_actionPerformed(e);
	} else if (src == starting) { // Changes codon start.
	    starting_actionPerformed(e);
	} else if (src == tabling) { // Changes translation table.
	    tabling_actionPerformed(e);
	} else if (src == scale) { // changes magnification of map.
	    scale_actionPerformed(e);
	} else if (src == gtagexec) {
	    gtagexec_actionPerformed(e);
	} else if (src == calculate) {
            // Writes the SearchLocation result for the prompt text into the read-only field.
            calcinf.setText(searchLocate.getLocation(locprompt.getText()));
        }
	
    }

    /**
     * (Called by java.awt.ItemSelectable.)
     * Sets action determined by the item source.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
	// Routes each checkbox event to its own handler; events from other sources are ignored.
	ItemSelectable src = e.getItemSelectable();
	if (src == compcheck) {
	    compcheck_itemStateChanged(e);
	} else if (src == trancheck) {
	    trancheck_itemStateChanged(e);
	} else if (src == partcheck) {
	    partcheck_itemStateChanged(e);
	}
    }

    /**
     * Sets search location.
     *
     * @param joinFrag Fragment data.
     * @param allFrag All screened fragment data.
     * @param id Sequence identifier.
     */
    protected void setSearchLocate(NucleotideFragment[] joinFrag,
	    NucleotideFragment[][] allFrag,
	    String id) {
        // On the complement strand nothing is rebuilt.
        if(!currStrand)
            return;

	List onekb = new ArrayList();

	// One fragment is mapped on its own; in a join, each fragment is mapped together with its
	// first cached screened fragment.
	if (joinFrag.length == 1) {
	    // When there's only one exon.
	    onekb.add(new FragmentMap(joinFrag[0], id));
	} else {
	    for(int i = 0; i < joinFrag.length; i++) {
		onekb.add(new FragmentMap(joinFrag[i], allFrag[i][0], id));
	    }
	}
	searchLocate = new SearchLocation(onekb);
    }

    /**
     * Updates error list.
     *
     * @param errs Vector of convolutioned strings.
     * @param mode Mode of context.
     */
    protected void updateErrListData(Vector<String[]> errs, String mode) {
	// Every update replaces the whole list, and the label gets the mode suffix.
	errListModel.clear();
	errLabel.setText(ERR_LABEL_TXT + mode);
	
	// No pending error message.
	if (errs == null || errs.size() == 0) {
	    // A null or empty input shows "No error." rather than an empty list.
	    errListModel.addElement("No error.");
	    return;
	}

	Iterator iterator = errs.iterator();
	while (iterator.hasNext()) {
	    // Only the first string of each entry is shown.
	    errListModel.addElement(((String[])iterator.next())[0]);
	}
    }

    /**
     * Clears error list.
     */
    protected void clearErrListData() {
	// Empties the list and restores the label without any mode suffix.
	errListModel.clear();
	errLabel.setText(ERR_LABEL_TXT);
    }
}
