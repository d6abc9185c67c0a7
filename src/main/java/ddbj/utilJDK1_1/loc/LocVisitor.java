/*
 * Visitor with one visit method for each kind of location node. In the accept methods shown, a
 * node with children passes the visitor into those children only when visit returns true, so
 * returning false prunes that subtree.
 */
package ddbj.utilJDK1_1.loc;

public interface LocVisitor {

	public boolean visit(LocOperator      o);
	public boolean visit(LocEntry         e);
	public boolean visit(LocListTerm      t);
	public boolean visit(LocListLink      l);
	public boolean visit(LocSymbol        s);
	public boolean visit(LocForeign       f);
	public boolean visit(LocRpartial      r);
	public boolean visit(LocLpartial      l);
	public boolean visit(LocNumber        n);
	public boolean visit(LocBetween       b);
	public boolean visit(LocBounded       b);
	public boolean visit(LocJoin          j);
	public boolean visit(LocComplement    c);
	public boolean visit(LocExcept        e);
	public boolean visit(LocPair          p);
	public boolean visit(LocAnticodon     a);

}
