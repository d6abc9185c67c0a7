/*
 * Runs the inherited LocVisitorSet handling for a foreign-entry node, then always returns false,
 * so the parts under any LocForeign are never visited.
 */
package ddbj.utilJDK1_1.loc;

/**
 * 国内用ビジター用セットです.　<br>
 * 全部の<code><a href="LocVisitor.html#visit-ddbj.utilJDK1_1.loc.LocForeign-">visit(LocForeign)メソッド</a></code>は、
 * 下位ノードを巡回しないようにします.　
 *
 */
public class DomesticVisitorSet extends LocVisitorSet {

    public boolean visit(LocForeign node) {
        super.visit(node);
        return false;
    }

}//DomesticVisitorSet
