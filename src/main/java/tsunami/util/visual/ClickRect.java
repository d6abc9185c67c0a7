package tsunami.util.visual;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

//A primitive electric class by submitting rectangles to which it responds to locations, selections, colors, paints, al.
//The content of an instance object never changes for efficient responses and hence is not to be changed by the host class.
class ClickRect extends Rectangle implements Clickable, Draggable {

  //Maintains all parameters to describe the primitive.
  private int span;//A number of bases spanned by the rectangle; the right end comprises at index (span-1).
  private String label;//An abstract name of the drawn rectangle.
  private Color baseColor;//A color for background.
  /**
   * Holds exactly w entries, so paint may only index pixel offsets 0 to w-1.
   */
  private Color[] density;//A color set of density to paint the rectangle, one per pixel column.

  //A gradation from light-gray to blue.
  private static Color gradation(int topper) {
    // Linear blend by topper out of 255: 0 gives light gray, 255 gives blue.
    return new Color((Color.lightGray.getRed()*(255-topper)+Color.blue.getRed()*topper)/255,
		     (Color.lightGray.getGreen()*(255-topper)+Color.blue.getGreen()*topper)/255,
		     (Color.lightGray.getBlue()*(255-topper)+Color.blue.getBlue()*topper)/255);
  }

  //An initializer.
  //Initializes a primitive rectangle: Note that all sharing by multiple entries is executed in the host.
  public ClickRect(int g, int h, int w, int a, String[] sequence, String tag, Color background) {
    super(g, h, w, a);//must be given in the beginning
    //set base information
    span = sequence[0].length();
    label = tag;
    baseColor = background;
    //set density information
    density = new Color[w];
    //The gradated colors are re-created for each instance.
    Color[] gradated = new Color[256];
    //at most one base per pixel
    if (span <= w) {
      //set standard reference colors in realtime
      Color gc = gradation(255);
      // With at most one base per pixel, each column is coloured by the single base it samples:
      // A/T gray, G/C blue, anything else red.
      Color at = gradation(0);
      for (int p=0; p<w; p++) {
	// Samples base floor(p*span/w); for span 100 and w 540, pixel 270 reads base 50.
	switch (sequence[0].charAt((int)(p*(float)span/w))) {
	  case 'a':	case 'A':	case 't':	case 'T':	density[p] = at;	break;
	  case 'c':	case 'C':	case 'g':	case 'G':	density[p] = gc;	break;
	  default:	density[p] = Color.RED;		break;
	}
      }
    }
    //several bases per pixel
    else {
      for (int p=0; p<w; p++) {
	// Pixel p covers bases loG up to hiG-1; for span 1000 and w 540, pixel 1 covers bases 1 to 2.
	int loG = (int)((float)span*p/w);
	int hiG = (int)((float)span*(p+1)/w);
	// Widens an empty range by one base so every pixel averages at least one base when possible.
	if (loG == hiG && hiG < span) hiG++;
	if (loG < hiG) {
	  // counts integer coverage
	  int count = 0;
	  //counts the number of gc bases
	  for (int index=loG; index<hiG; index++) {
	    switch (sequence[0].charAt(index)) {
	      case 'c':	case 'C':	case 'g':	case 'G':	count++;	break;
	      default :								break;
	    }
	  }
	  //at!....................................................!Gc
	  //assume that gc21=0.75
	  //then, topper*(gc21/len)=255
	  int topper = Math.min(255,(int)Math.round(255*(count/(float)(hiG-loG))/0.75));
	  // Caches one Color per topper level so repeated levels share an instance within this
	  // rectangle.
	  if (gradated[topper] == null) gradated[topper] = gradation(topper);
	  density[p] = gradated[topper];
	}
	//anomalous case
	else density[p] = background;
      }
    }
  }

  //Getter methods.
  public String getLabel() {return label;}
  public String toString() {return label;}
  Color getColor() {return baseColor;}

  //A converter from logical base number to physical pixel number.
  public int toPhysical(int logical) {
    // Positions are clamped to 0..span, so the result always lies within x..x+width.
    if (logical < 0)		return toPhysical(0);
    if (logical > span)	return toPhysical(span);
    return (x+(int)((float)width*logical/span));
  }

  //A converter from physical pixel number to logical base number (one-cursor).
  public int toLogical(int physical) {
    if (physical < x)		return toLogical(x);
    if (physical > x+width)	return toLogical(x+width);
    // Inverse of toPhysical, truncated; with span 1000 and width 540, pixel x+270 gives base 500.
    return (int)((float)(physical-x)*span/width);
  }

  //A reverse (like selector) painting method.
  public void reverse(Graphics g, int selOrig, int selDest) {
    // Arguments are swapped so the arrow is always drawn left to right.
    if (selOrig > selDest) {
      reverse(g, selDest, selOrig);
    }
    else if (selOrig < selDest) {
      // The arrow is drawn above the ruler, spanning from half the ruler's y down to the panel
      // top.
      int m1 = y/2;
      int m2 = 0;
      int m3 = (m1*2+m2)/3;
      int m4 = (m1*2+y)/3;
      int m5 = y;

      int orig = toPhysical(selOrig);
      int dest = toPhysical(selDest);
      int med1 = (orig+dest)/2;
      // The arrowhead points are at most 5 pixels deep and never cross the midpoint on short
      // selections.
      int med2 = Math.min(orig+5,med1);
      int med3 = Math.max(dest-5,med1);
      Polygon arrowhead = new Polygon(new int[] {orig,med2,med2,med3,med3,dest,med3,med3,med2,med2},
				      new int[] {m1,m2,m3,m3,m2,m1,m5,m4,m4,m5},
				      10);

      //set to XOR mode
      g.setColor(Color.white);
      // XOR mode lets the same call erase the arrow later.
      g.setXORMode(Color.black);
      g.fillPolygon(arrowhead);
      //restore to paint mode
      g.setPaintMode();
    }
  }

  //A reverse (like selector) painting method.
  public void reverse(Graphics g, int selOrig, int prevDest, int currDest) {
    // Only redraws when the pixel actually moved: the first call erases the old arrow by XOR, the
    // second draws the new one.
    if (toPhysical(prevDest) != toPhysical(currDest)) {
      reverse(g, selOrig, prevDest);
      reverse(g, selOrig, currDest);
    }
  }

  //Paints the density columns, the enclosure, the end labels and the selection.
  public void paint(Graphics g, int selOrig, int selDest) {
    if (selOrig > selDest) {
      paint(g, selDest, selOrig);
    }
    else {
      //quick cut-out trick of invisible area
      Rectangle clip = new Rectangle(g.getClipBounds());
      // Only columns inside the clip are drawn, clamped to 0..width so density is never indexed
      // outside its range.
      int leftboder = Math.max(0,    clip.x - x);
      int right = Math.min(width, clip.x+clip.width - x);
      for (int p=leftboder; p<right; p++) {
	g.setColor(density[p]);
        g.drawLine(x+p,y,x+p,y+height);
      }
      //ruler enclosure
      g.setColor(Color.black);
      g.drawRect(x,y,width,height);
      //labels at both ends
      FontMetrics fMtr = g.getFontMetrics();
      // The start label is right-aligned to end at the ruler's left edge.
      g.drawString("1 ", x-fMtr.stringWidth("1 "), y+height);
      g.drawString(" "+span, x+width, y+height);
      //reverse action
      reverse(g, selOrig, selDest);
    }
  }
}
