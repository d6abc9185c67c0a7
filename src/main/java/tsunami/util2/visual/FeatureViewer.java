/*
 * Shows one nucleotide entry in an internal frame: an overview strip (MacroFeature) and a
 * scrollable detail map (MicroFeature) of its features, with controls to switch entries, import or
 * export the sequence, and send the selected bases to web services. The constructor and setEntry
 * fill the feature arrays, run featParser to turn them into colours, fragments and lanes, and hand
 * those arrays to both maps. Sequence edits go through resequence, which redraws the maps against
 * a new sequence while keeping the parsed features. currDirty records unsaved edits so Revert and
 * Write to DB know when there is something to do.
 */
package tsunami.util2.visual;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.nuc.BasicSequencer;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.NucleotideMapper;
import ddbj.utilJDK1_1.nuc.PersistentSequencer;
import ddbj.utilJDK1_1.nuc.VariableSequencer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import tsunami.resource.IResourceTypeInfo;
import tsunami.resource.ITextResourceKeyInfo;
import tsunami.resource.ResourceManager;
import tsunami.util.net.GetEntry;
import tsunami.util.net.NetworkSequencer;
import tsunami.util.net.WebContent;
import tsunami.util.visual.ConFocal;
import tsunami.util.visual.MacroFeature;
import tsunami.util.visual.MicroFeature;

/**
 * Combo and button events arrive through actionPerformed; picking a feature in the detail map
 * comes back through invoke.
 */
public class FeatureViewer extends FeaturePrimitive implements ActionListener, ConFocal, IResourceTypeInfo, ITextResourceKeyInfo {

  // Listener

  protected Vector fvListeners = new Vector(1);

  /**
   * Only updateStarted, updateExecute and updateFinished are called here, and only on the first
   * registered listener, from the Write to DB path.
   */
  public interface FeatViewerListener {
    public void loadStarted();
    public void loadFinished();
    public void updateStarted();
    public void updateExecute();
    public void updateFinished();
  }

  // Components

  protected JTextField entprompt = null;
  protected JButton upload = null;
  protected JButton locate = null;
  protected JComboBox entchoice = null;
  protected JComboBox seqfile = null;
  protected JComboBox function = null;

  // Data

  protected boolean currDirty = false;

  /**
   * These arrays are parallel: index i of features, locations, qualifiers and values describes the
   * same feature, and featParser derives the feat* arrays at the same indices.
   */
  protected String entryname = null;
  protected String[] locations = null;
  protected String[] features = null;
  protected String[][] qualifiers = null;
  protected String[][] values = null;
  protected VariableSequencer sequencer = null;
  protected GetEntry[] entries = null;

  /**
   * Built as feature name plus location, e.g. "CDS 10..300".
   */
  protected String[] featdescs = null;
  protected Color[] featcolrs = null;
  /**
   * Per feature, the parsed spans; an empty array means the feature is not drawn.
   */
  protected NucleotideFragment[][] featfrags = null;
  /**
   * Lane index per feature, and lanenum below is the number of lanes the mapper needed.
   */
  protected int[] featlanes = null;
  protected int lanenum = 0;

  /**
   * sequences[0], features, locations and entryname must be set first, since the mapper is sized
   * from the sequence length.
   */
  protected void featParser() {

    // Feature descriptions

    featdescs = new String[features.length];

    for (int i = 0; i < features.length; i++) featdescs[i] = features[i] + " " + locations[i];

    // Feature Manipulation

    featcolrs = new Color[features.length];

    // Mapped feature types get their table colour, unmapped types get white, and an unmapped
    // "source" keeps a null colour, which the next loop uses to skip it.
    for (int i = 0; i < features.length; i++) {

      Color feat_color = (Color)FeatColor.map.get(features[i]);

      if (feat_color != null) {
        featcolrs[i] = feat_color;
      } else {
        if (! features[i].equals("source")) featcolrs[i] = Color.white;
      }
    }

    featfrags = new NucleotideFragment[features.length][];

    for (int i = 0; i < features.length; i++) {
      if (featcolrs[i] != null) {
        try {
          // A location that fails to parse gets no fragments instead of stopping the parse of the
          // remaining features.
          LocDescription locdesc = LocDescription.parseDescriptionAll(locations[i]);
          featfrags[i] = locdesc.splice(entryname, true);
        }  
        catch (Exception e) {
          featfrags[i] = new NucleotideFragment[0];
        }
      } else {
        featfrags[i] = new NucleotideFragment[0];
      }
    }

    Vector errors = new Vector();

    NucleotideMapper mapper = new NucleotideMapper(sequences[0].length());

    featlanes = new int[features.length];

    // Features are packed in array order: peek gives a lane for the fragments and poke claims it,
    // so later features that overlap end up in other lanes.
    for (int i = 0; i < features.length; i++) {
      if (featfrags[i].length > 0) {
        if (mapper.within(entryname, featfrags[i])) {
          featlanes[i] = mapper.peek(entryname, featfrags[i]);
          mapper.poke(featlanes[i], entryname, featfrags[i]);
        } else {
          errors.addElement(new String[] { features[i], locations[i] });
          featfrags[i] = new NucleotideFragment[0];
        }
      }
    }

    // Read after the loop, so the count covers every lane that poke used.
    lanenum = mapper.size();

    if (errors.size() > 0) {

      String[] header = { "features", "exceeding locations" };

      String[][] array = new String[errors.size()][];

      errors.copyInto(array);

      JTable table = new JTable(array, header);

      JScrollPane tpane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      table.getColumnModel().getColumn(0).setPreferredWidth(120);
      table.getColumnModel().getColumn(1).setPreferredWidth(360);

      tpane.setPreferredSize(new Dimension(450, 300));

      JOptionPane.showMessageDialog(this, tpane, "<Feature span inconsistency>", JOptionPane.WARNING_MESSAGE);

      // The warning rows, with their header, are also passed to the inherited copy.
      copy(header, array);
    }
  }

  /**
   * applnames, applabbrs and serverurls are parallel by index; index 0 is the combo's label, and
   * its URL slot is only a filler.
   */
  protected String[] applnames = { "Functions", "blast", "ORF finding", "gene finding", "Alignment" };
  protected String[] applabbrs = { "--", "bl", "or", "gf", "al" };
  protected String[] serverurls = {
    "Stub url for label functions",
    "http://blast.ddbj.selvevia.ac.jp/top-e.html", 
    "http://dali.genes.selvevia.ac.jp/notfound.html",
    "http://dali.genes.selvevia.ac.jp/notfound.html",
    "http://dali.genes.selvevia.ac.jp/notfound.html",
  };

  /**
   * Convenience constructors fill in defaults down the chain: no qualifiers or values, a
   * BasicSequencer over the given sequence, no entry list, and a 700 by 720 frame.
   */
  public FeatureViewer(String entryname, String[] features, String[] locations, String sequence) {
    this(entryname, features, locations, sequence, (String[][])null, (String[][])null);
  }

  public FeatureViewer(String entryname, String[] features, String[] locations, String sequence, String[][] qualifiers, String[][] values) {
    this(entryname, features, locations, sequence, qualifiers, values, new BasicSequencer(entryname, sequence));
  }

  public FeatureViewer(String entryname, String[] features, String[] locations, String sequence, String[][] qualifiers, String[][] values, VariableSequencer sequencer) {
    this(entryname, features, locations, sequence, qualifiers, values, sequencer, null);
  }

  public FeatureViewer(String entryname, String[] features, String[] locations, String sequence, String[][] qualifiers, String[][] values, VariableSequencer sequencer, GetEntry[] entries) {
    this(700, 720, entryname, features, locations, sequence, qualifiers, values, sequencer, entries);
  }

  /**
   * The frame width is always 700 whatever w is passed; h sets the height and so how many detail
   * lines fit.
   */
  public FeatureViewer(int w, int h, String entryname, String[] features, String[] locations, String sequence, String[][] qualifiers, String[][] values, VariableSequencer sequencer, GetEntry[] entries) {
    super("Feature Viewer");

    // Parameter Assignment

    this.entryname = entryname;
    this.features = features;
    this.locations = locations;
    // Set before featParser, which reads its length.
    this.sequences[0] = sequence;
    this.qualifiers = qualifiers;
    this.values = values;
    this.sequencer = sequencer;
    this.entries = entries;

    featParser();

    // AWT Initiation

    getContentPane().setLayout(null);

    // Components are placed with absolute bounds, so moving one means changing its numbers here
    // and in setBounds.
    setSize(700, h);

    setResizable(true);

    // Explanatory Header

    telop = new JTextField();

    telop.setEditable(false);
    telop.setBackground(Color.pink);

    telop.setBounds(5, 145, 675, 20);

    getContentPane().add(telop);

    // Entry Prompt (choice)
    // Entry Prompt (text field & button)

    if (entries != null && entries.length != 1) {
      // A combo of entry names is shown when an entry list exists and has other than one element;
      // otherwise a text field shows the name.
      entchoice = new JComboBox();

      entchoice.setFont(new Font("Dialog", Font.PLAIN, 12));
      entchoice.setBackground(Color.cyan.brighter());

      entchoice.setBounds(5, 7, 108, 26);

      for (int i = 0; i < entries.length; i++) {
        entchoice.addItem(entries[i].getName());
      }

      entchoice.setSelectedItem(entryname);

      getContentPane().add(entchoice);
    } else {
      // Entry Prompt (text field)

      entprompt = new JTextField(entryname);

      entprompt.setFont(new Font("Dialog", Font.PLAIN, 12));
      entprompt.setBackground(Color.cyan.brighter());

      entprompt.setBounds(5, 7, 78, 26);

      getContentPane().add(entprompt);

      addHelp(entprompt, "Enter entry name to retrieve.");

      // Upload Button

      if (entries == null && sequencer instanceof NetworkSequencer) {
        // Only with no entry list and a network sequencer is the name editable, so a typed name
        // can be fetched with Upload.
        entprompt.setEditable(true);

        upload = new JButton("Upload");

        upload.setFont(new Font("Dialog", Font.BOLD, 12));

        upload.setBounds(87, 7, 90, 26);

        getContentPane().add(upload);

        addHelp(upload, "Retrieves left entry from the internet.");
      } else {
        entprompt.setEditable(false);
      }
    }

    // Sequence File Import / Export (combobox)

    String[] seqlist = { "Sequence", "Import...", "Export..." };

    seqfile = new JComboBox(seqlist);

    // The extra items need a PersistentSequencer, which is why the revert and write handlers can
    // cast sequencer safely.
    if (sequencer instanceof PersistentSequencer) {
      seqfile.addItem("Complement");
      seqfile.addItem("Revert");
      seqfile.addItem("Write to DB");
    }

    seqfile.setFont(new Font("Dialog", Font.BOLD, 12));

    seqfile.setBounds(181, 7, 100, 26);

    getContentPane().add(seqfile);

    addHelp(seqfile, "Imports or exports sequence.");

    // Locus Prompt (text field)
    // Scroll Button

    locprompt = new JTextField("");

    locprompt.setFont(new Font("Dialog", Font.PLAIN, 12));
    locprompt.setEditable(true);
    locprompt.setBackground(Color.cyan.brighter());

    locprompt.setBounds(296, 7, 90, 26);

    getContentPane().add(locprompt);

    addHelp(locprompt, "Enter a single number just to locate sequence position." + "Enter range description to select the range.");

    locate = new JButton("Locate");

    locate.setFont(new Font("Dialog", Font.BOLD, 12));

    locate.setBounds(390, 7, 82, 26);

    getContentPane().add(locate);

    addHelp(locate, "Locates or selects left expression.");

    // Inquiry to WWW services.

    function = new JComboBox(applnames);

    function.setFont(new Font("Dialog", Font.BOLD, 12));
    function.setBounds(494, 7, 106, 26);
    
    getContentPane().add(function);
    
    addHelp(function, "Invokes one of the functions for selected sequence." );
    
    // Scale Combobox

    scale.setFont(new Font("Dialog", Font.BOLD, 12));

    scale.setBounds(623, 7, 55, 26);

    getContentPane().add(scale);

    addHelp(scale, "Changes scale magnitude of feature overview map.");

    // Feature overview map

    macrofeat = new MacroFeature(this, entryname, sequences, featdescs, featcolrs, featfrags, lanenum, featlanes, 1);

    // The overview gets no horizontal bar; wider scales are shown by the inherited scale handling.
    upane = new JScrollPane(macrofeat, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    upane.setBounds(5, 43, 675, 100);

    getContentPane().add(upane);

    // Feature detail map

    microfeat = new MicroFeature(this, locprompt, entryname, sequences, featdescs, featcolrs, featfrags, lanenum, featlanes);

    dpane = new JScrollPane(microfeat, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    // The pixel height of one line of the detail map, which holds 61 positions.
    int lheight = microfeat.bpToOffset(61);

    // Detail height is rounded down to whole lines
    int dheight = ((h - 171 - 20) / lheight) * lheight;

    // With a small h the result can go negative, and the detail pane is then hidden with zero
    // height.
    if (dheight < 0) {
      dpane.setVisible(false);

      dpane.setBounds(5, 165, 675, 0);
    } else {
      dpane.setVisible(true);

      dpane.setBounds(5, 165, 675, dheight);
    }

    // Set the mouse wheel and arrow step to 50 pixels.
    dpane.getVerticalScrollBar().setUnitIncrement(50);

    getContentPane().add(dpane);

    setMouseManipulator(telop);
  }

  /**
   * Called on every move or resize, so the width is pinned to 700 and the detail pane is refitted
   * to whole lines of the new height.
   */
  public void setBounds(int x, int y, int w, int h) {

    if (microfeat != null && dpane != null) {
      
      // Size correction

      w = 700;

      int lheight = microfeat.bpToOffset(61);
      
      // 45 + 126 + 20 is the same 191 pixels the constructor subtracts; e.g. if a line is 20
      // pixels and h is 720, (720 - 191) / 20 = 26 lines, so dheight is 520.
      int dheight = ((h - 45 - 126 - 20) / lheight) * lheight;
      
      if (dheight < 0) {
        
      dpane.setVisible(false);
      
      dpane.setBounds(5, 45 + 126, 675, 0);
    
    } else {
      
      dpane.setVisible(true);
      
      dpane.setBounds(5, 45 + 126, 675, dheight); 
    }
    }

    super.setBounds(x, y, w, h);
  }

  /**
   * Only a pick from the detail map does anything; index is the feature's position in the parallel
   * arrays, and the result is always null.
   */
  public String[] invoke(Object invoker, int index) {

    if (invoker == microfeat) {

      int select = index;

      // Missing qualifier or value tables become empty arrays, so the child window always gets
      // non-null arrays.
      FeatureSequence ftsequence = new FeatureSequence(
          entryname, 
          features[select], 
          locations[select], 
          sequences[0], 
          qualifiers != null ? qualifiers[select] : new String[0], 
          values != null ? values[select] : new String[0],
          sequencer
          );

      addChild(ftsequence);

      ftsequence.toFront();

      Point loc = getLocation();

      ftsequence.setLocation(loc.x + 25, loc.y + 25);

      // The child is added on layer 1 and then moved to layer 0 once it is in the desktop pane, to
      // match the layer of its peers.
      ftsequence.setLayer(new Integer(1));
      ftsequence.setVisible(true);
      getDesktopPane().add(ftsequence);
      ftsequence.setLayer(new Integer(0));

      try {
        ftsequence.setSelected(true);
      } 
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    return null;
  }

  // Utility

  protected void setEntry(GetEntry entry) { // reset feature state
    // Replaces the whole entry, reparses its features and rebuilds both maps at scale 1.
    entryname = entry.getName();

    sequences[0] = entry.getSequence();

    // A BasicSequencer is bound to one entry, so it is rebuilt for the new one; any other
    // sequencer is kept, so its type and the seqfile items stay consistent.
    if (sequencer instanceof BasicSequencer) {
      sequencer = new BasicSequencer(entryname, sequences[0]);
    }

    features = entry.getFeatures();
    locations = entry.getLocations();

    qualifiers = entry.getQualifiers();
    values = entry.getValues();

    featParser();

    currScale = 1;

    scale.setSelectedIndex(0);

    locprompt.setText("");

    upane.setViewportView(macrofeat.remake(entryname, sequences, featdescs, featcolrs, featfrags, lanenum, featlanes, currScale));

    upane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    dpane.setViewportView(microfeat.remake(entryname, sequences, featdescs, featcolrs, featfrags, lanenum, featlanes));

    // Inherited reset is left for last, after the maps are rebuilt.
    reset();
  }

  protected void upload_actionPerformed(ActionEvent e) {
    // Fetching is skipped when the typed name equals the current entry; any failure leaves the old
    // entry on screen and shows a warning.
    if (!entryname.equals(entprompt.getText())) {
      try {
        setEntry(new GetEntry(entprompt.getText()));
      } 
      catch (Exception ex) {
        JOptionPane.showMessageDialog(this, "Failed to retrieve entry : " + entprompt.getText(), "<Entry access failure.>", JOptionPane.WARNING_MESSAGE);
      }
    }
  }

  protected void entchoice_actionPerformed(ActionEvent e) {
    setEntry(entries[entchoice.getSelectedIndex()]);
  }

  /**
   * Forwards the selected bases from the detail map to the chosen web service, then returns the
   * combo to its label.
   */
  protected void function_actionPerformed(ActionEvent e) {
    int choice = function.getSelectedIndex();
    // Resetting the combo to index 0 fires this handler again, and this guard turns that second
    // call into a no-op.
    if (choice > 0 && choice < serverurls.length) {
      WebContent webcont = null;

      // blast takes its query page from the text resources with the sequence inserted; the other
      // choices send the sequence to their URL.
      if (applnames[choice].equals("blast")) {
        webcont = new WebContent();

        webcont.setContent((String)ResourceManager.getValue(TEXT, KEY_BLAST_QUERY_HTML));
        webcont.insert(microfeat.getSelectedSequence());
      }
      else {
        webcont = new WebContent(serverurls[choice], microfeat.getSelectedSequence());
      }

      // The short code is passed along with each request.
      webcont.exec(applabbrs[choice]);

      function.setSelectedIndex(0);
    }
  }

  /**
   * Unlike featParser, spans that no longer fit are only reported; the fragments and lanes are
   * kept as they were.
   */
  protected void resequence(String newsequence) { // microfeat redraw

    sequences[0] = newsequence;

    Vector errors = new Vector();

    // Sized from the new sequence, so a shorter sequence can push existing features out of range.
    NucleotideMapper mapper = new NucleotideMapper(sequences[0].length());

    for (int i = 0; i < featfrags.length; i++) {
      if (!mapper.within(entryname, featfrags[i])) {
        errors.addElement(new String[] {
          features[i], locations[i]
        });
      }
    }

    if (errors.size() > 0) {

      String[] header = { "features", "exceeding locations" };

      String[][] array = new String[errors.size()][];

      errors.copyInto(array);

      JTable table = new JTable(array, header);

      JScrollPane tpane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      table.getColumnModel().getColumn(0).setPreferredWidth(120);
      table.getColumnModel().getColumn(1).setPreferredWidth(360);

      tpane.setPreferredSize(new Dimension(450, 300));

      JOptionPane.showMessageDialog(this, tpane, "<Feature span inconsistency>", JOptionPane.WARNING_MESSAGE);

      copy(header, array);
    }

    currScale = 1;

    scale.setSelectedIndex(0);

    locprompt.setText("");

    // These remake calls take only the sequences, so the feature colours, fragments and lanes
    // drawn before stay in place.
    upane.setViewportView(macrofeat.remake(sequences, currScale));

    upane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    dpane.setViewportView(microfeat.remake(sequences));
  }

  /**
   * Reads a sequence file for the current entry, cleans it, redraws, and caches the result in the
   * sequencer.
   */
  protected void seqopen_actionPerformed(ActionEvent e) {

    try {

      JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
      
      chooser.setFileFilter(NucleotideFile.getFileFilter());

      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

        String newseq = NucleotideFile.read(chooser.getSelectedFile(), entryname);
        
        // An identical sequence is reported and nothing changes, so currDirty stays as it was.
        if (newseq.equals(sequences[0])) {

          JOptionPane.showMessageDialog(this, "Read sequence is identical to the current.", 
          "<Sequence identical>", JOptionPane.WARNING_MESSAGE);
        
        } else {

          int counter = 0;

          // indexOf('n') is 0 only when the first base is n.
          if (newseq.indexOf('n') == 0) counter++;

          if (counter > 0) {

            JOptionPane.showMessageDialog(this, "First code of sequence is 'n'.", "<'n' at first of sequence>", JOptionPane.WARNING_MESSAGE);
          }

          counter = 0;

          // Both n checks only warn; the bases are kept.
          if (newseq.lastIndexOf('n') == newseq.length() - 1) counter++;

          if (counter > 0) {

            JOptionPane.showMessageDialog(this, "Last code of sequence is 'n'.", "<'n' at last of sequence>", JOptionPane.WARNING_MESSAGE);
          }

          counter = 0;

          // Any u codes are replaced with t.

          int index = newseq.indexOf('u');

          // Counts each u, e.g. "auug" gives 2 and becomes "attg".
          while (index != -1) {
            counter++;

            index = newseq.indexOf('u', index + 1);
          }

          if (counter > 0) {

            newseq = newseq.replace('u', 't');

            JOptionPane.showMessageDialog(this, "Replacing " + counter + " <u> to <t>.", "<'u' in sequence.>", JOptionPane.WARNING_MESSAGE);
          }

          // Extract valid codes.

          counter = 0;

          // The u to t step runs first, so u bases are converted and not dropped here as invalid.
          StringBuffer cleaner = new StringBuffer();

          String base = "acgtmrwsykvhdbn";

          // Only the lowercase codes in base are kept, so upper case letters, digits and spaces
          // are all dropped; e.g. "ac-gT" keeps "acg" and counts 2.
          for (int i = 0; i < newseq.length(); i++) {
            if (base.indexOf(newseq.charAt(i)) != -1) { // found
              cleaner.append(newseq.charAt(i));
            } else {
              counter++;
            }
          }

          if (counter > 0) {
            newseq = cleaner.toString();

            JOptionPane.showMessageDialog(this, "Deleting " + counter + " invalid character(s).", "<Invalid character in sequence.>", JOptionPane.WARNING_MESSAGE);
          }

          // Marked dirty before the redraw and cache so Revert and Write to DB accept this change.
          currDirty = true;

          resequence(newseq);

          sequencer.cache(entryname, newseq);

          showStatus("Sequence import complete.");
        }
      }
    } 
    catch (Exception ex) {
      // Any failure from reading, cleaning or redrawing ends here with one message; later steps
      // are then skipped.
      JOptionPane.showMessageDialog(this, "Sequence name unmatch or improper file content.", "<Sequence not read>", JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Writes the current sequence to a file; any failure is only shown in the status line.
   */
  protected void seqsave_actionPerformed(ActionEvent e) {
    try {
      JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
      
      chooser.setFileFilter(NucleotideFile.getFileFilter());

      // Defaults the file name to the entry name plus ".seq".
      chooser.setSelectedFile(new File(entryname + ".seq"));

      if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        File file = chooser.getSelectedFile();
        if (file.exists()) {

          // OK_OPTION and YES_OPTION share one value in JOptionPane, so OK goes on and Cancel or
          // closing returns without writing.
          if (JOptionPane.showConfirmDialog(this, "Overwrite " + chooser.getName(file) + " ?", "<File already exists>", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
          != JOptionPane.YES_OPTION) return; // without update

        }
        NucleotideFile.write(file, entryname, sequences[0]);

        showStatus("Sequence export complete.");
      }
    } 
    catch (Exception ex) {

      showStatus(ex.toString());

    }
  }

  /**
   * Builds a new sequence with EditSequence from the first feature's location and the sequencer,
   * then redraws, marks it dirty and caches it.
   */
  protected void seqcomp_actionPerformed(ActionEvent e) {
    try {
      EditSequence comper = new EditSequence();

      String newsequence = comper.sequence(entryname, locations[0], false, sequencer).toString();

      resequence(newsequence);

      showStatus("Sequence comp complete.");

      currDirty = true;

      sequencer.cache(entryname, newsequence);
    } 
    catch (Exception ex) {
      showStatus("Sequence complemente failed.");
    }
  }

  protected void seqrevert_actionPerformed(ActionEvent e) {
    // Only runs when there are unsaved edits and the user confirms; the sequence the sequencer
    // returns is redrawn and the dirty mark cleared.
    if (!currDirty) {
      JOptionPane.showMessageDialog(this, "Sequence has not been changed.", "<Sequence unchanged>", JOptionPane.WARNING_MESSAGE);
    } else {
      if (JOptionPane.showConfirmDialog(this, "Do you really want to revert sequence?", "<Revert sequence from DB>", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
      == JOptionPane.YES_OPTION) { // YES

        resequence(((PersistentSequencer)sequencer).revert(entryname));

        showStatus("Sequence revert complete.");

        currDirty = false;
      }
    }
  }

  /**
   * updateStarted and updateFinished reach the first listener on every call; updateExecute only
   * after a confirmed write, whether it worked or not.
   */
  protected void seqwrite_actionPerformed(ActionEvent e) {

    // Sequence write to database

    if (fvListeners.size() > 0) {
      ((FeatViewerListener)fvListeners.elementAt(0)).updateStarted();
    }

    if (!currDirty) {
      JOptionPane.showMessageDialog(this, "Sequence has not been changed.", "<Sequence unchanged>", JOptionPane.WARNING_MESSAGE);
    } else {

      if (JOptionPane.showConfirmDialog(this, "Do you really want to write sequence to DB?", "<Write sequence to DB>", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
      == JOptionPane.YES_OPTION) {

        // The dirty mark is cleared only when persist reports success, so a failed write can be
        // retried.
        if (((PersistentSequencer)sequencer).persist(entryname, sequences[0])) {
          showStatus("Sequence write complete.");

          currDirty = false;
        } else {
          JOptionPane.showMessageDialog(this, "Failed to write [" + entryname + "] sequence to DB.", "<Write sequence failed>", JOptionPane.WARNING_MESSAGE);
        }

        if (fvListeners.size() > 0) {
          ((FeatViewerListener)fvListeners.elementAt(0)).updateExecute();
        }
      }
    }

    if (fvListeners.size() > 0) {
      ((FeatViewerListener)fvListeners.elementAt(0)).updateFinished();
    }
  }

  /**
   * Dispatches on the item text, so renaming an item means changing the matching test here.
   */
  protected void seqfile_actionPerformed(ActionEvent e) {
    String choice = seqfile.getSelectedItem().toString();

    if (choice.equals("Import...")) {
      seqopen_actionPerformed(e);
    }
    else if (choice.equals("Export...")) {
      seqsave_actionPerformed(e);
    }
    else if (choice.equals("Complement")) {
      seqcomp_actionPerformed(e);
    }
    else if (choice.equals("Revert")) {
      seqrevert_actionPerformed(e);
    }
    else if (choice.equals("Write to DB")) {
      seqwrite_actionPerformed(e);
    }

    // Returning to "Sequence" fires this handler again, but that text matches no branch, so
    // nothing runs.
    seqfile.setSelectedIndex(0);
  }

  // ActionListener

  public void actionPerformed(ActionEvent e) {

    // Routes each event by comparing its source with the fields; upload or entchoice may be null
    // and then never match.
    Object src = e.getSource();

    if (src == upload) {
      upload_actionPerformed(e);
    }
    else if (src == entchoice) {
      entchoice_actionPerformed(e);
    }
    else if (src == locate) {
      locate_actionPerformed(e);
    }
    else if (src == function) {
      function_actionPerformed(e);
    }
    else if (src == seqfile) {
      seqfile_actionPerformed(e);
    }
    else if (src == scale) {
      scale_actionPerformed(e);
    }
  }

  // Listener

  public void addFeatViewerListener(FeatViewerListener fvl) {
    // Listeners are added in order, but only the first one is notified.
    fvListeners.addElement(fvl);
  }

  /**
   * Clears every registered listener at once.
   */
  public void removeFeatViewerListener() {
    fvListeners.removeAllElements();
  }

  /**
   * Turns off the controls that can change the entry or its sequence, e.g. while an update is
   * running.
   */
  public void setUpdateEnabled(boolean flag) {

    if (seqfile != null) seqfile.setEnabled(flag);
    // entchoice exists only when an entry list with other than one element was given, hence the
    // null checks.
    if (entchoice != null) entchoice.setEnabled(flag);
    if (function != null) function.setEnabled(flag);
  }
}
