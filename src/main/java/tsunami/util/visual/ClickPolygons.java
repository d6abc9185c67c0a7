package tsunami.util.visual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

//A primitive electric class by submitting "polygons" to which it responds to locations, selections, colors, paints, al.
public class ClickPolygons implements Clickable {

    //Maintains all parameters to describe the primitive.
    private int id;//A parent index of an object to be controlled
    private int start;//A start number of the entry
    private int end;//An end number of the entry
    private Polygon[] polygons;//A final array of polygons.
    private String label;//An abstract name of the drawn object; for an example, used for a tag in a foat window.
    private Color color;//A color to paint the polygons.
    private Rectangle bound;//Stores the union bound of the polygons to ignore drawings out of a clipping box.

    //An initializer.
    public ClickPolygons(int id, int start, int end, Vector polyvec, String label, Color color) {
	this.id = id;
	this.start = start;
	this.end = end;
	// Copying into a fixed array means later changes to the caller's Vector do not affect this
	// primitive.
	this.polygons = new Polygon[polyvec.size()];
	polyvec.copyInto(this.polygons);
	this.label = label;
	this.color = color;
	//Calculates a union of sub-bounds.
	if (polygons.length > 0) {
	    this.bound = polygons[0].getBounds();
	    for (int i=1; i<polygons.length; i++) {
		this.bound.add(polygons[i].getBounds());
	    }
	}
	else this.bound = new Rectangle(0, 0, 0, 0);
    }

    //Getter methods for partial clickers.
    public int size() {return polygons.length;}
    public int getId() {return id;}
    public int getStart() {return start;}
    public int getEnd() {return end;}
    public Polygon getPolygon(int num) {return polygons[num];}
    public String getLabel() {return label;}
    public String toString() {return label;}
    public Color getColor() {return color;}

    //A boolean spot method to judge whether the arbitrary pointer is contained within the Primitives.
    public boolean contains(Point point) {
	// A null color marks a placeholder lane; it is neither hit-tested nor meant to be seen.
	if (color == null) return false;//avoid returning true against invisible ones
	//pragmatic trick of incremental tracks to avoid unnecessary search loops
	if (!bound.contains(point)) return false;
	//each member of the family sequentially gets closer to the point
	int j=0;
	while (j<polygons.length && !polygons[j].contains(point)) j++;
	// True only if some polygon contained the point before the loop ran off the end.
	return (j<polygons.length);
    }

    //A boolean spot method to judge whether the arbitrary rectangle is intersected with.
    public boolean intersects(Rectangle rec) {
	return bound.intersects(rec);
    }

    //A reverse (like selector) painting method.
    public void reverse(Graphics g, Color background) {
	//set to XOR mode
	 g.setXORMode(background);
	//sequentially paint sub-primitives
	for (int i=0; i<size(); i++) {
	    g.fillPolygon(polygons[i]);
	}
	//restore to paint mode
	g.setPaintMode();
    }

    //Fills and outlines each polygon in turn.
    public void paint(Graphics g) {
	for (int i=0; i<size(); i++) {
	    // The color is reset each pass because drawing the black outline changed it.
	    g.setColor(color);
	    g.fillPolygon(polygons[i]);
	    g.setColor(Color.black);
	    g.drawPolygon(polygons[i]);
	}
    }
}
