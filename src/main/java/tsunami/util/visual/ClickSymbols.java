package tsunami.util.visual;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class ClickSymbols extends Rectangle implements Clickable, Draggable {

  //Maintains all parameters to describe the primitive.
  private int pos;//A corresponding base number of head of symbols on the left end of the rectangle.
  /**
   * One row per input sequence, all cut from the same from..to range, so rows share column
   * positions.
   */
  private char[][] contents;//A reference to each symbol, which is a considered character.
  private String label;//An abstract name of the drawn rectangle.
  private Color color;//A default color for the symbols.
  private final ClickSymbolsColorMap colorMap = ClickSymbolsColorMap.getColorMap();
  private final Font asterFont = new Font("Monospaced", Font.PLAIN, 12);

  //An initializer.
  public ClickSymbols(int g, int h, int w, int a, int pos, String[] seqs, int from, int to, String tag, Color background) {
    super(g, h, w, a);//must be given in the beginning
    //set base information
    this.pos = pos;
    contents = new char[seqs.length][];
    for (int i=0; i<contents.length; i++) contents[i] = seqs[i].substring(from, to).toCharArray();
    label = tag;
    color = background;
  }

  //Getter methods.
  public String toString() {return label+":"+pos+".."+(pos+Math.min(60,contents[0].length)-1);}
  public Color getColor() {return color;}

  //A push-pull (cheap) painting method to save the whole drawing cost.
  public void paint(Graphics g, Color lineColor, int selOrig, int selDest) {
    FontMetrics fMtr = g.getFontMetrics();
    Font oldFont = g.getFont();
    
    //label of the head
    g.setColor(color);
    // The row label sits left of the block and aligns with the first row's baseline.
    g.drawString(pos+" ", x-fMtr.stringWidth(pos+" "), y+height/contents.length);
    //each symbol line
    for (int ito=0; ito<contents.length; ito++) {
      char[] seqs = contents[ito];
      // Each row's baseline is at the bottom of its equal share of the height.
      int toY = y+height*(ito+1)/contents.length;
      //for each block of ten characters
      for (int orig=0; 10*orig<seqs.length; orig++) {
	//for each character in the block, with selective colors
	for (int dest=0; dest<10 && 10*orig+dest<seqs.length; dest++) {
	  if (colorMap.containsChar(seqs[10*orig+dest])) {
	    g.setColor(colorMap.getColor(seqs[10*orig+dest]));
	    // Stop symbols use a fixed monospaced font; font and color are reset after every
	    // character.
	    if (seqs[10*orig+dest] == '*') g.setFont(asterFont);
	  }
	  // Symbols are laid out in 65 slots: six groups of ten with a one-slot gap after each, so
	  // index 10*orig+dest uses slot 11*orig+dest.
	  g.drawString(String.valueOf(seqs[10*orig+dest]),x+width*((10+1)*orig+dest)/65+1,toY);
	  g.setFont(oldFont);
	  g.setColor(color);
	}
      }
    }
  }

  //A reverse (like selector) painting method.
  public void reverse(Graphics g, Color lineColor, int selOrig, int selDest) {
    g.setColor(Color.white);
    g.setXORMode(Color.black);
    // Adds one gap slot per completed group of ten so the XOR box lines up with painted symbols.
    int from = x+(selOrig+selOrig/10)*width/65;
    int to   = x+(selDest+(selDest-1)/10)*width/65;
    g.fillRect(from, y, to-from, height+g.getFontMetrics().getDescent());
    g.setPaintMode();
  }

  //A converter from physical pixel number to base pair number (one-cursor).
  public int getPos() {return pos;}
  public int getCursor(int physical) {
    if (physical < x) physical = x;
    // Inverse of the 65-slot layout: removes one gap slot per 11 slots and clamps to the row
    // length, then offsets from pos.
    int curr = Math.round(65*(physical-x)/(float)width);
    curr -= curr/11;
    if (curr > contents[0].length) curr = contents[0].length;
    return pos-1+curr;
  }
}
