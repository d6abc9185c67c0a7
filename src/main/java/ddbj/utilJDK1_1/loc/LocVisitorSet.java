/*
 * Lets many visitors share one walk over a location tree. Visitors are called in the order they
 * were added. Each visitor's return value is discarded, so no visitor can prune the walk, even for
 * itself. Every method returns true, so the node's accept keeps descending even when the set is
 * empty. Register visitors before calling accept, because a visitor added during a walk sees only
 * the nodes after that point.
 */
package ddbj.utilJDK1_1.loc;

import java.util.Vector;

// Forwards every visit to all registered visitors and always continues into children.
public class LocVisitorSet implements LocVisitor {

	/**
	 * Duplicates are allowed, so a visitor added twice is called twice for each node.
	 */
	protected Vector visitors = new Vector();

	public void addVisitor(LocVisitor v) {
		visitors.addElement(v);
	}

	public boolean visit(LocOperator o) {
		// size() is read again on each pass, so a visitor appended during this loop is also called
		// for the current node.
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(o);
		}
		// Returning true makes the node visit its children, whatever the registered visitors
		// returned.
		return true;
	}
	public boolean visit(LocEntry e) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(e);
		}
		return true;
	}
	public boolean visit(LocListTerm t) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(t);
		}
		return true;
	}
	public boolean visit(LocListLink l) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(l);
		}
		return true;
	}
	public boolean visit(LocSymbol s) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(s);
		}
		return true;
	}
	public boolean visit(LocForeign f) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(f);
		}
		return true;
	}
	public boolean visit(LocRpartial r) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(r);
		}
		return true;
	}
	public boolean visit(LocLpartial l) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(l);
		}
		return true;
	}
	public boolean visit(LocNumber n) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(n);
		}
		return true;
	}
	public boolean visit(LocBetween b) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(b);
		}
		return true;
	}
	public boolean visit(LocBounded b) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(b);
		}
		return true;
	}
	public boolean visit(LocJoin j) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(j);
		}
		return true;
	}
	public boolean visit(LocComplement c) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(c);
		}
		return true;
	}
	public boolean visit(LocExcept e) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(e);
		}
		return true;
	}
	public boolean visit(LocPair p) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(p);
		}
		return true;
	}
	/**
	 * This method follows the same pattern as the others: call every visitor, then continue into
	 * the children.
	 */
	public boolean visit(LocAnticodon a) {
		for (int i = 0; i < visitors.size(); i++) {
			((LocVisitor)visitors.elementAt(i)).visit(a);
		}
		return true;
	}
}
