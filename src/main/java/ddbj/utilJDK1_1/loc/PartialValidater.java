/*
 * Checks that '<' appears only at the 5' end of a location and '>' only at the 3' end. Two flags
 * record whether the current subtree lies at the left edge and at the right edge; a new validator
 * starts with both true. Each composite node starts a child validator for each part, with flags
 * adjusted for where that part sits, and all these validators share one message capsule. Every
 * visit returns false, so the inherited traversal never descends a second time.
 */
package ddbj.utilJDK1_1.loc;

public class PartialValidater extends VisitingLocValidater{

    boolean leftmost = true;
    boolean rightmost = true;

    public PartialValidater(){
	this(new LocMessageCapsule());
    }

    public PartialValidater(LocMessageCapsule capsule){
	this(capsule, true, true);
    }

    protected 	PartialValidater(LocMessageCapsule capsule, boolean left, boolean right){
	// Passes false for strict, and uses the shared capsule so errors from every child validator
	// end up together.
	super(false, capsule);
	leftmost = left;
	rightmost = right;
    } 

    public void validate(LocObject l){
	l.accept(this);
    }

    /**
     * Each child gets its own validator so that its flags apply only to that subtree. Null
     * children are skipped.
     */
    private void validate(LocObject l, boolean left, boolean right){
	if(l!=null){
	    PartialValidater v = 
		new PartialValidater(getMessageCapsule(), left, right);
	    v.validate(l);
	}
    }

    public boolean visit(LocRpartial rpartial){
	if(!rightmost){
	    throwError("'>' is not at the 3' end.");
	}
	return false;
    }

    public boolean visit(LocLpartial lpartial){
	if(!leftmost){
	    throwError("'<' is not at the 5' end.");
	}
	return false;
    }

    public boolean visit(LocForeign foreign){
	if(foreign!=null){
	    validate(foreign.getDescription(), leftmost, rightmost);
	}
	return false;
    }

    public boolean visit(LocBounded range){
	if(range!=null){
	    // In a range, the left point can only be at the left edge and the right point only at the
	    // right edge.
	    validate(range.getLpoint(), leftmost, false);
	    validate(range.getRpoint(), false, rightmost);
	}
	return false;
    }

    public boolean visit(LocComplement complement){
	if(complement!=null){
	    // The flags are swapped. Example: in join(complement(<1..5),10..20), the first list item
	    // gets (true,false). The complement turns that into (false,true), so the left point sees
	    // leftmost false and '<' is reported.
	    validate(complement.getDescription(), rightmost, leftmost);
	}
	return false;
    }

    public boolean visit(LocJoin join){
	if(join!=null){
	    validate(join.getList(), leftmost, rightmost);
	}
	return false;
    }

    public boolean visit(LocListLink list){
	if(list!=null){
	    // The first item keeps the left edge and the rest of the list keeps the right edge, so an
	    // item in the middle gets neither.
	    validate(list.getDescription(), leftmost, false);
	    validate(list.getList(), false, rightmost);
	}
	return false;
    }

    public boolean visit(LocListTerm lst){
	if(lst!=null){
	    validate(lst.getDescription(), leftmost, rightmost);
	}
	return false;
    }

}
