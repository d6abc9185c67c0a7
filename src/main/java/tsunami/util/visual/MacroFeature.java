package tsunami.util.visual;

import ddbj.utilJDK1_1.nuc.NucleotideFragment;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.SwingUtilities;

//A macro-view panel to show a sequence ruler with features below.
public class MacroFeature extends BasicFeature {

    //Maintains all parameters to describe the primitives.
    public static final int MORE = +1;//to modify focus range
    public static final int JUST =  0;//to modify focus range
    public static final int LESS = -1;//to modify focus range
    /**
     * The ruler width is 540*scale pixels; scale 2 gives 1080.
     */
    protected int scale;//A parameter to determine the width of the ruler: 540*scale pixels.
    protected ClickRect clickguide;//A macro-ruler above all features
    protected ClickPolygons[] clickfeats;//Macro-features under the ruler
    //Initially, the focus resides at the top-left position.
    protected int selOrig = 0;//to indicate the left end of focus
    protected int selDest = 0;//to indicate the right end of focus
    // Buffer specifications
    static final int upitch   = 10;//the upper margin by pixel
    static final int spitch   = 19;//the space between the ruler and the first feature by pixel
    static final int fpitch   = 16;//the vertical pitch between lines by pixel
    static final int dpitch   = 20;//(obsolete) the vertical pitch between additional description lines by pixel
    static final int seqthickness = 11;//the thickness of the ruler by pixel
    static final int barthickness = 11;//the thickness of the feature expression by pixel

    //Rebind the guide, features, and panel size, according to the primitive objects and new scale.
    protected void make() {

	//Macro-guide to pick out the focus range; set in the upper part of the panel.
	clickguide = new ClickRect(64,		//corresponds to the upper-left corner of the panel-base
				   upitch,
				   540*scale,		//540 pixels in each unit of scale
				   seqthickness,	//the height of the ruler
				   sequences,
				   entryname+":1.."+sequences[0].length(),	//the tag to be shown in popup
				   Color.gray);			//background color
	//Macro-features to show overall; set in the middle of the panel.
	clickfeats = new ClickPolygons[featdescs.length];
	for (int f=0; f<featdescs.length; f++) {
	    // Features with a null color or no fragments get a placeholder with a null color, so hit
	    // tests skip them but the slot stays filled.
	    if (featcolrs[f]!=null && featfrags[f].length>0) {
		//create the Vector array
		int orig = featfrags[f][0].getStart();
		int dest = featfrags[f][0].getEnd();
		Vector polyvec = new Vector();
		for (int z=0; z<featfrags[f].length; z++) {
		    NucleotideFragment nf = featfrags[f][z];
		    // Fragments named for other entries are skipped, but the first fragment still seeds
		    // orig and dest whatever its name.
		    if (nf.getName().equals(entryname)) {
			orig = Math.min(orig, nf.getStart());
			dest = Math.max(dest, nf.getEnd());
			Polygon poly = new Polygon();
			// The lane offset puts each feature type in its own horizontal band below the ruler.
			int myu = upitch+spitch+fpitch*featlanes[f];
			int nyu = myu+barthickness;
			int myuNyu = myu+barthickness/2;
			//note that notations in the implementation are counted-offset, while those in the name are not.
			//the sequence beginning from 1 to total components should be converted to the counted-offset one.
			int ox = clickguide.x+Math.round((float)(nf.getStart()-1)*clickguide.width /sequences[0].length());
			int dx = clickguide.x+Math.round((float)nf.getEnd()  *clickguide.width /sequences[0].length());
			// Forward fragments point right and reverse ones left; the point is at most 8 pixels
			// deep and never passes the other end.
			if (nf.getNormal()) {
			    //Bitten flag
			    int bx = Math.max(ox,dx-8);
			    poly.addPoint(ox,myu);
			    poly.addPoint(bx,myu);
			    poly.addPoint(dx,myuNyu);
			    poly.addPoint(bx,nyu);
			    poly.addPoint(ox,nyu);
			} else {
			    //Bitten flag
			    int bx = Math.min(dx,ox+8);
			    poly.addPoint(dx,myu);
			    poly.addPoint(bx,myu);
			    poly.addPoint(ox,myuNyu);
			    poly.addPoint(bx,nyu);
			    poly.addPoint(dx,nyu);
			}
			polyvec.addElement(poly);
		    }
		}
		//the entry for the additional description class
		clickfeats[f] = new ClickPolygons(f,//id
						  orig, dest,
						  polyvec,
						  featdescs[f],//type name
						  featcolrs[f]);
	    } else {
		//the lane information of empty "other"
		clickfeats[f] = new ClickPolygons(f, 1, 1, new Vector(), featdescs[f], null);
	    }
	}

	//Reflects the new arrangement of features to the panel size.
	//The panel width is the ruler's width plus margins on both sides.
	//The panel height covers the feature lanes plus margins.
	setPreferredSize(new Dimension(clickguide.width+2*clickguide.x, 49+fpitch*(lanenum-1)));
    }

    //Synchronize display to an external event.
    //Remake the panel of a macro-feature. Returns this panel.
    public MacroFeature remake(int scale) {
	this.scale = scale;
	make();
	return this;
    }

    //Synchronize display to an external event.
    //Remake the panel of a macro-feature. Returns this panel.
    public MacroFeature remake(String[] sequences, int scale) {
	// The selection is kept only if the new sequence starts with the old one; otherwise it is
	// reset to 0.
	if (sequences[0].indexOf(this.sequences[0]) != 0) {
	    selDest = 0;
	    selOrig = 0;
	}
	this.sequences = sequences;
	this.scale = scale;
	make();
	return this;
    }

    //Synchronize display to an external event.
    //Remake the panel of a macro-feature. Returns this panel.
    public MacroFeature remake(String entryname, String[] sequences, String featdescs[], Color[] featcolrs, NucleotideFragment[][] featfrags, int lanenum, int[] featlanes, int scale) {
	if (sequences[0].indexOf(this.sequences[0]) != 0) {
	    selDest = 0;
	    selOrig = 0;
	}
	this.entryname = entryname;
	this.sequences = sequences;
	this.featdescs = featdescs;
	this.featcolrs = featcolrs;
	this.featfrags = featfrags;
	this.lanenum = lanenum;
	this.featlanes = featlanes;
	this.scale = scale;
	make();
	return this;
    }

    //An initializer.
    public MacroFeature(ConFocal germAgent, String germEntryname, String[] germSequences, String[] typeNames, Color[] typeColors, NucleotideFragment[][] fragments, int lanenum, int[] typeLanes, int scale) {

	//an initializer of the basic class
	super(germAgent, germEntryname, germSequences, typeNames, typeColors, fragments, lanenum, typeLanes);

	this.scale = scale;
	make();
    }

    //Two useful converter of notation
    //Convert from physical pixel to base number
    public int toLogical(int canvasCord) {
	return clickguide.toLogical(canvasCord);
    }

    //Convert from base number to physical pixel
    public int toPhysical(int baseCord) {
	return clickguide.toPhysical(baseCord);
    }


    //Methods to implement the interface
    //MouseExecutable; just delegate
    //Manage a message tip for each component
    public String mouseInfo(Object object, Point point) {
	if (object == clickguide) {
	    // The hint rounds down to a 60-base block and reports it 1-based, so base 75 shows 61.
	    return "Click to locate around "+(60*(toLogical(point.x)/60)+1)+"BP.";
	} else if (object != null) {
	    return object.toString();
	} else return "";
    }

    //Manage arrow shapes of the cursor
    public Object mouseLocate(Point point) {
	int o;
	if (clickguide.contains(point)) {
	    setCursor(Cursor.getDefaultCursor());
	    return clickguide;
	}
	//note: just use controller with int ID to avoid specifying the class at this point
	for (o=0; o<clickfeats.length && !clickfeats[o].contains(point); o++);
	if (o<clickfeats.length) {
	    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    return clickfeats[o];
	}
	setCursor(Cursor.getDefaultCursor());
        return null;
    }

    //Highlights the feature and reports its range to the focus agent.
    public void traceObj(Clickable object) {
	if (object instanceof ClickPolygons) {
	    ClickPolygons polys = (ClickPolygons)object;
	    //synchronize via external agent class
	    polys.reverse(getGraphics(), Color.pink);
	    focusagent.focus(this, polys.getStart(), polys.getEnd(), polys.getId());
	}
    }

    private void traceObj(int o) {
	clickfeats[o].reverse(getGraphics(), Color.pink);
    }

    public void traceObjLater(int o) {
	// The repaint is posted to the event thread because getGraphics must be used there.
	class TraceRunner implements Runnable {
	    TraceRunner(int o) {this.o = o;}
	    int o;
	    public void run() {
	        traceObj(o);
	    }
	}
	try { SwingUtilities.invokeLater(new TraceRunner(o));
	} catch (Exception e) { e.printStackTrace(); }
    }

    //operate conveniently and then reflect to the peripheral area
    public String[] clickObj(Clickable object) {
	if (object instanceof ClickPolygons) {
	    ClickPolygons polys = (ClickPolygons)object;
	    return focusagent.invoke(this, polys.getId());
	} else return null;
    }

    //Interface impl.
    public boolean mouseInside(Clickable object, Point point) {
	if (mouseLocate(point) == object) {
	    return true;
	} else return false;
    }

    //Dragger procedure
    public String dragMsg(Draggable object, Point odest, Point ddest) {
	return "";
    }

    //scroll viewport to track the center at the mouse point
    public void dragObj(Draggable object, Point odest) {
	if (object == clickguide) {
	    int loc = toLogical(odest.x);
	    focusagent.scroll(this, loc, loc);
	}
    }

    //Not used for this panel.
    public void dragObj(Draggable object, Point origin, Point prev, Point curr) {
	//nothing to do
    }

    //Not used for this panel.
    public void dragObj(Draggable object, Point prev, Point curr) {
	//nothing to do
    }

    //Interface impl.
    public void clearObj() {
	//nothing to do
    }

    //Reverse the dragged range on the ruler.
    public void dragObj(int selOrig, int selDest) {
	clickguide.reverse(getGraphics(), selOrig, selDest);
    }

    //Reverse the selector range.
    public void reverse(int selOrig, int selDest) {
	clickguide.reverse(getGraphics(), selOrig, selDest);
    }

    //Reverse the selector range.
    public void reverse(int selOrig, int prevDest, int currDest) {
	clickguide.reverse(getGraphics(), selOrig, prevDest, currDest);
    }

    //Just accept the externally decided selector range.
    public boolean select(int origin, int dest) {
	if (origin > dest) {
	    return select(dest, origin);
	} else if (selOrig == origin && selDest == dest) {
	    return false;
	} else {
	    //store to shut the door against the redundant focus beam.
	    selOrig = origin;
	    selDest = dest;
	    return true;
	}
    }

    //Scroll only if either edge is outside the view port.
    public void scroll(int prev, int curr, Rectangle bound, int scope) {
        int prevPos = clickguide.toPhysical(Math.min(prev,curr));
        int currPos = clickguide.toPhysical(Math.max(prev,curr));
	if (prevPos<bound.x || currPos>bound.x+bound.width) {
	    // Near either end the view snaps to the edge; otherwise it follows the scope direction or
	    // centres the range.
	    if (currPos <= bound.width) {
		scrollRectToVisible(new Rectangle(0, 0, bound.width, bound.height));
	    } else if (prevPos >= getWidth()-bound.width) {
		scrollRectToVisible(new Rectangle(getWidth()-bound.width, 0, bound.width, bound.height));
	    } else if (scope == LESS) {
		scrollRectToVisible(new Rectangle(prevPos, 0, bound.width, bound.height));
	    } else if (scope == MORE) {
		scrollRectToVisible(new Rectangle(currPos-bound.width, 0, bound.width, bound.height));
	    } else if (scope == JUST) {
		scrollRectToVisible(new Rectangle((prevPos+currPos-bound.width)/2, 0, bound.width, bound.height));
	    }
	}
    }

    //Scroll in the direction of motion if either edge is outside the view port.
    public void scroll(int prev, int curr, Rectangle bound) {
	// Forward motion keeps the right edge in view and backward motion the left edge.
	scroll(prev, curr, bound, (prev<=curr)?MORE:LESS);
    }

    //Paints the ruler and the visible features.
    public void paint(Graphics g) {
	//repair the superclass panel.
	super.paint(g);

	Color oldcol = g.getColor();

	Rectangle clip = new Rectangle(g.getClipBounds());
	clickguide.paint(g, selOrig, selDest);
	for (int i=0; i<clickfeats.length; i++) {
	    //cut-out trick
	    if (clickfeats[i].intersects(clip)) clickfeats[i].paint(g);
	}

	// Restores the caller's color because the ruler and features change it.
	g.setColor(oldcol);
    }
}
