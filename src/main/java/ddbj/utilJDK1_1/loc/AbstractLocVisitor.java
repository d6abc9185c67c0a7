/*
 * Gives every Loc node type a visit method that returns one flag. A single constructor choice
 * therefore decides whether a node's accept goes on into its children. Subclasses override only
 * the node types they check and inherit the flag for the rest. messageList is never assigned in
 * this class.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.MessageList;

/**
 * この実装はデフォルトでノードを巡回します.<br>
 * 巡回を無効にしたい場合は、巡回時点で何もしないでください.
 */
public class AbstractLocVisitor implements LocVisitor {

    /**
     * 巡回を有効(<code>true</code>)または無効(<code>false</code>)にします.
     */
    protected final boolean traversalEnabled;

    /**
     * メッセージリスト
     */
    protected MessageList messageList;

    /**
     * The no-argument form turns traversal on, so every inherited visit returns true and the whole
     * tree is walked.
     */
    public AbstractLocVisitor() {
        traversalEnabled = true;
    }

    /**
     * Passing false makes every visit that is not overridden stop at its node.
     */
    public AbstractLocVisitor(boolean traversalEnabled) {
        this.traversalEnabled = traversalEnabled;
    }

    /**
     * A false result tells the node's accept not to pass this visitor on to its parts, as
     * LocAnticodon.accept shows; the flag is final, so the answer never changes during a walk.
     */
    public boolean visit(LocOperator node) {
        return traversalEnabled;
    }

    public boolean visit(LocEntry node) {
        return traversalEnabled;
    }

    public boolean visit(LocListTerm node) {
        return traversalEnabled;
    }

    public boolean visit(LocListLink node) {
        return traversalEnabled;
    }

    public boolean visit(LocSymbol node) {
        return traversalEnabled;
    }

    public boolean visit(LocForeign node) {
        return traversalEnabled;
    }

    public boolean visit(LocRpartial node) {
        return traversalEnabled;
    }

    public boolean visit(LocLpartial node) {
        return traversalEnabled;
    }

    public boolean visit(LocNumber node) {
        return traversalEnabled;
    }

    public boolean visit(LocBetween node) {
        return traversalEnabled;
    }

    public boolean visit(LocBounded node) {
        return traversalEnabled;
    }

    public boolean visit(LocJoin node) {
        return traversalEnabled;
    }

    public boolean visit(LocComplement node) {
        return traversalEnabled;
    }

    public boolean visit(LocExcept node) {
        return traversalEnabled;
    }

    public boolean visit(LocPair node) {
        return traversalEnabled;
    }

    public boolean visit(LocAnticodon node) {
        return traversalEnabled;
    }

}//AbstractLocVisitor
