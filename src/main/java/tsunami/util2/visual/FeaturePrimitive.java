/*
 * Base internal frame that keeps an overview panel (macrofeat, shown in upane) and a detail panel
 * (microfeat) in step. Each selection, highlight, scroll or focus event from one panel is
 * forwarded to the other. The frame also copies text to the system clipboard, moves both panels to
 * a location typed into locprompt, and changes the overview zoom from the scale box while keeping
 * the visible start. The panels, upane, locprompt and sequences[0] must be set before these
 * handlers run.
 */
package tsunami.util2.visual;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocMetrical;
import ddbj.utilJDK1_1.loc.LocPoint;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import tsunami.util.visual.MacroFeature;
import tsunami.util.visual.MicroFeature;
import tsunami.util.visual.MightyMouseIFrame;

public abstract class FeaturePrimitive extends MightyMouseIFrame {

    protected JScrollPane upane     = null;
  protected JScrollPane dpane = null;
  protected MacroFeature macrofeat = null;
  protected MicroFeature microfeat = null;
  protected String[] sequences = new String[1];

  protected JTextField locprompt = null;
  /**
   * Zoom factor last applied; starts at 1 to match x1, the first item, which JComboBox selects by
   * default.
   */
  protected int currScale = 1;
  String[] scaleval={"x1", "x2", "x4", "x8", "x16"};
  protected JComboBox scale = new JComboBox(scaleval);

  public FeaturePrimitive(String title) {
    super(title);
  }

  /**
   * Copies the detail panel's selected sequence as lines of at most 60 characters.
   */
  public void copy() {
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    String seq = microfeat.getSelectedSequence();

    String nline = System.getProperty("line.separator");
    StringBuffer sb = new StringBuffer();
    int i;
    // The loop runs only while more than 60 characters remain, so the last line of 1 to 60
    // characters is added after it. Example: 130 characters give lines of 60, 60 and 10; an empty
    // selection gives a lone line separator.
    for (i = 0; i + 60 < seq.length(); i += 60) {
      sb.append(seq.substring(i, i + 60));
      sb.append(nline);
    }
    sb.append(seq.substring(i));
    sb.append(nline);
    String s = sb.toString();

    StringSelection ss = new StringSelection(s);
    clipboard.setContents(ss, null);
  }

  /**
   * Copies a table as tab-separated lines, header first. The header and every row need at least
   * one element, because element 0 is appended without a check.
   */
  protected void copy(String[] header,String[][] data) {
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    String nl = System.getProperty("line.separator");

    StringBuffer sb=new StringBuffer();
    sb.append(header[0]);
    for(int i=1;i<header.length;i++) {
      sb.append('\t');
      sb.append(header[i]);
    }
    sb.append(nl);
    for(int i=0;i<data.length;i++) {
      sb.append(data[i][0]);
      for(int j=1;j<data[i].length;j++) {
	sb.append('\t');
	sb.append(data[i][j]);
      }
      sb.append(nl);
    }
    StringSelection ss=new StringSelection(sb.toString());
    clipboard.setContents(ss, null);
  }

  @Override
  protected void activate() {
    // Registers both panels through the inherited enlisten while the frame is active; deactivate
    // undoes this with delisten.
    enlisten(macrofeat);
    enlisten(microfeat);
  }
  @Override
  protected void deactivate() {
    delisten(macrofeat);
    delisten(microfeat);
  }
  protected void reset() {
    // Clears both selections and scrolls both panels back to the first position.
    macrofeat.select(0, 0);
    macrofeat.scroll(0, 1,
		     upane.getViewport().getViewRect(), -1);

    microfeat.select(0, 0);
    microfeat.scroll(0,1);
  }
  public void focus(Object source, int start, int end, int mode) {
    // Events are forwarded only to the other panel; a null target, or a source that is neither
    // panel, is ignored. Only focus lowers start by one, while select, reverse and scroll pass
    // their values unchanged.
    if (source == microfeat && macrofeat != null) {
      macrofeat.scroll(start - 1, end, 
		       upane.getViewport().getViewRect(), -1);
      macrofeat.traceObjLater(mode);
    }
    else if (source == macrofeat && microfeat != null) {
      microfeat.scroll(start-1, end);
      microfeat.traceObjLater(mode);
    }
  }
  public void select(Object source, int start, int end) {
    if (source == microfeat && macrofeat != null)
      macrofeat.select(start, end);
    else if (source == macrofeat && microfeat != null)
      microfeat.select(start, end);
  }
  public void reverse(Object source, int start, int end) {
    if (source == microfeat && macrofeat != null)
      macrofeat.reverse(start, end);
    else if (source == macrofeat && microfeat != null)
      microfeat.reverse(start, end);
  }
  public void reverse(Object source, int start, int end, int highlight) {
    if (source == microfeat && macrofeat != null)
      macrofeat.reverse(start, end, highlight);
    else if (source == macrofeat && microfeat != null)
      microfeat.reverse(start, end, highlight);
  }
  public void scroll(Object source, int start, int end) {
    if (source == microfeat && macrofeat != null)
      macrofeat.scroll(start, end,
		       upane.getViewport().getViewRect());
    else if (source == macrofeat && microfeat != null)
      microfeat.scroll(start, end);
  }

  protected void locate_actionPerformed(ActionEvent e) {
    // Accepts a single point or a range. Anything unparsable, of another kind, or outside
    // 1..sequences[0].length() only selects the prompt text.
    LocDescription ld
      = LocDescription.parseDescriptionAll(locprompt.getText());
    if (ld != null) {
      if (ld instanceof LocPoint) {
	int point = ((LocPoint)ld).minValue();
	if (point > 0 && point <= sequences[0].length()) {
	  // A point p scrolls both panels to p-1, p. Example: 10 gives 9, 10.
	  microfeat.scroll(point-1, point);

	  macrofeat.scroll(point-1, point,
			   upane.getViewport().getViewRect(), -1);
	} else
	  locprompt.selectAll();
      }
      else if (ld instanceof LocMetrical) {
	int min = ((LocMetrical)ld).minValue();
	int max = ((LocMetrical)ld).maxValue();
	// The range must be ordered and inside the sequence; min..max becomes min-1, max. Example:
	// 10..20 becomes 9, 20. Both panels also select and repaint it.
	if (min <= max && min > 0 && max <= sequences[0].length()) {
	  microfeat.scroll(min - 1, max);
          microfeat.select(min - 1, max);
          microfeat.repaint();
	  macrofeat.scroll(min - 1, max, 
			   upane.getViewport().getViewRect(), -1);
          macrofeat.select(min - 1, max);
          macrofeat.repaint();
	} else
	  locprompt.selectAll();
      }
      else
	locprompt.selectAll();
    }
    else
      locprompt.selectAll();
  }
  protected void scale_actionPerformed(ActionEvent e) {
    // Item text such as x4 loses its leading x and parses to 4.
    int scale_value =
      Integer.valueOf(scale.getSelectedItem().toString().substring(1)).intValue();
    if (scale_value != currScale) {
        showStatus("scale changed to " + scale_value);
      Point vpt=upane.getViewport().getViewPosition();
      // The visible logical range is measured before the panel is remade, while the old scale
      // still applies.
      int start=macrofeat.toLogical(vpt.x);
      Dimension dim=upane.getViewport().getExtentSize();
      int end=macrofeat.toLogical(vpt.x+dim.width);
      macrofeat.remake(scale_value);
      upane.setViewportView(macrofeat.remake(scale_value));
      // The horizontal scrollbar is shown only when the zoom is above x1.
      upane.setHorizontalScrollBarPolicy
	((scale_value > 1)
	 ? JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS
	 : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      if (currScale > 1 && scale_value > 1) {
	// Keeps the same left edge and narrows the range in proportion to the zoom change; this is
	// done only when both the old and new scale exceed 1. Example: 1000..1500 at x2 switched to x4
	// gives 1000 + 500*2/4 = 1250.
	int traced=start+(int)((float)(end-start)*currScale/scale_value);
	macrofeat.scroll(start, traced,
			 upane.getViewport().getViewRect(), -1);
      }
      // Updated only after a real change, so choosing the current item again does nothing.
      currScale = scale_value;
    }
  }
}
