/*
 * Base validator that combines AbstractLocVisitor's traversal with a LocMessageCapsule that
 * collects messages. The query methods all read from the capsule. throwError and throwWarning only
 * record messages and do not throw exceptions. One capsule can be shared by several validators, so
 * clearErrors on one of them clears what all of them collected. The messageList field is set only
 * by the MessageList constructors; the strict constructors leave it untouched.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.MessageList;

import java.util.Hashtable;
import java.util.Vector;

public class VisitingLocValidater extends AbstractLocVisitor implements LocValidater{

    private LocMessageCapsule messages;

    public VisitingLocValidater(MessageList messageList){
	this(new LocMessageCapsule(), messageList);
    }

    public VisitingLocValidater(LocMessageCapsule messageCapsule, MessageList messageList){
	setMessageCapsule(messageCapsule);
	// messageList is a field of AbstractLocVisitor. Subclasses that build messages from it, as
	// RangeValidater does, must use these constructors.
	this.messageList = messageList;
    }

    public 	VisitingLocValidater(boolean strict) {
	this(strict, new LocMessageCapsule());
    }

    public 	VisitingLocValidater(boolean strict, LocMessageCapsule capsule){
	super(strict);
	setMessageCapsule(capsule);
    } 

    /**
     * Starts the walk at l, so l must be non-null.
     */
    public void validate(LocObject l){
	l.accept(this);
    }

    public void setMessageCapsule(LocMessageCapsule capsule){
	messages = capsule;
    }

    protected LocMessageCapsule getMessageCapsule(){
	return messages;
    }

    public Vector getErrors(){
	return messages.getErrors();
    }

    public Vector getWarnings(){
	return messages.getWarnings();
    }

    public Hashtable getErrorID(){
	return messages.getErrorID();
    }

    public Hashtable getWarningID(){
	return messages.getWarningID();
    }

    public int getErrorCount(){
	return messages.getErrorCount();
    }

    public int getWarningCount(){
	return messages.getWarningCount();
    }

    public String getErrorAt(int ind){
	return messages.getErrorAt(ind);
    }

    public String getWarningAt(int ind){
	return messages.getWarningAt(ind);
    }

    public void clearErrors(){
	messages.clear();
    }

    /**
     * Records the message and lets the walk carry on.
     */
    protected void throwError(String message){
	messages.addError(message);
    }

    protected void throwWarning(String message){
	messages.addWarning(message);
    }

    protected void throwError(String message, String id){
	messages.addError(message, id);
    }

    protected void throwWarning(String message, String id){
	messages.addWarning(message, id);
    }

}
