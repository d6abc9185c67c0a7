package tsunami.util.visual;

import ddbj.utilJDK1_1.nuc.NucleotideFragment;

import java.awt.Color;

import javax.swing.JPanel;

//A basic class for supporting frames of feature panels.
public abstract class BasicFeature extends JPanel implements MouseExecutable {

  //Maintains all parameters to describe the primitives.
  protected ConFocal focusagent;//An object to communicate with other panels.
  protected String entryname;//An entry name of the shown sequence.
  protected String[] sequences;//A reference to the sequence to be shown.
  protected String[] featdescs;//A reference array for abbreviations of feature types.
  protected Color[] featcolrs;//A reference array for background colors correlated to feature types.
  protected NucleotideFragment[][] featfrags;//A reference matrix of fragments of each feature.
  /**
   * Added to featlanes values when laying out, so lanes stay aligned across entries sharing a
   * frame.
   */
  protected int lanenum;//A base number of lanes, which depends on the number of feature lanes occupied by this entry relative to others in a frame.
  protected int[] featlanes;//A reference array for lane numbers, correlated to feature types.

  //An initializer.
  public BasicFeature(ConFocal focusagent, String entryname, String[] sequences, String[] featdescs, Color[] featcolrs, NucleotideFragment[][] featfrags, int lanenum, int[] featlanes) {

    // The arrays are kept by reference, not copied, so later changes by the caller show up in the
    // next layout built from them.
    setBackground(Color.white);//Overrides the back-color of the abstract panel.

    this.focusagent = focusagent;
    this.entryname = entryname;
    this.sequences = sequences;
    this.featdescs = featdescs;
    this.featcolrs = featcolrs;
    this.featfrags = featfrags;
    this.lanenum = lanenum;
    // No layout is built here; subclasses must build their primitives after this constructor
    // returns.
    this.featlanes = featlanes;
  }
}
