/*
 * Mouse callbacks a view must support: hover tracing, clicks that may return strings, hit tests,
 * the three drag stages with their messages, and clearing.
 */
package tsunami.util.visual;

import java.awt.Point;

public interface MouseExecutable extends MouseInformable{
    public void traceObj(Clickable cp);
    public String[] clickObj(Clickable cp);
    public boolean mouseInside(Clickable obj, Point pin);
    public void dragObj(Draggable draggee, Point pin);
    public void dragObj(Draggable draggee, Point orig, Point prev, final Point pin);
    public void dragObj(Draggable draggee, Point orig, Point pin);
    public String dragMsg(Draggable draggee, Point orig, final Point pin);
    public void clearObj();
}
