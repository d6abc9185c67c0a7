/*
 * Hit testing: mouseLocate finds the object under a point, mouseInfo describes it.
 */
package tsunami.util.visual;

import java.awt.Point;

public interface MouseInformable{
    public String mouseInfo(Object obj, Point p);
    public Object mouseLocate(Point pin);
}
