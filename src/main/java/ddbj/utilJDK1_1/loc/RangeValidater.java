/*
 * Reports each plain number in a location that falls outside min..max. Numbers inside foreign
 * references are skipped, and so are numbers whose eflg is set. When acc is non-empty, message
 * 1034 names it; otherwise message 1035 gives only the value.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.MessageList;

public class RangeValidater extends VisitingLocValidater{

    protected int min;
    protected int max;

    /**
     * acc is null when built by the constructors that take no accession. It is used only to choose
     * between the two messages.
     */
    protected String acc;

    public RangeValidater(String acc, int min, int max, LocMessageCapsule capsule, MessageList messageList){
	super(capsule, messageList);
	this.acc = acc;
	this.min = min;
	this.max = max;
    }

    public RangeValidater(int min, int max, LocMessageCapsule capsule, MessageList messageList){
	super(capsule, messageList);
	this.acc = null;
	this.min = min;
	this.max = max;
    }

    public RangeValidater(String acc, int min, int max, MessageList messageList){
	super(messageList);
	this.acc = acc;
	this.min = min;
	this.max = max;
    }

    public RangeValidater(int min, int max, MessageList messageList){
	super(messageList);
	this.acc = null;
	this.min = min;
	this.max = max;
    }

    public boolean visit(LocForeign foreign){
	return false;
    }

    public boolean visit(LocNumber num){
	int value = num.getValue();
	if(num.getEflg()){
	    return false;
	}

	// Both bounds are inclusive. For example, with min=1 and max=100, 100 passes and 101 is
	// reported.
	if(value < min || value > max){
	    if(acc!=null && acc.length() > 0){
		throwError(messageList.getMessage(1034, new Object[]{new Integer(value), acc}),
			   MessageList.paddingJPID(1034));
	    }else{
		throwError(messageList.getMessage(1035, new Object[]{new Integer(value)}),
			   MessageList.paddingJPID(1035));
	    }
	}
	return false;
    }
	
}
