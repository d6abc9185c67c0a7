/*
 * Lets application classes report messages, warnings, errors, fatal errors and stack traces
 * through an IClientHandler, which defaults to TextUIClientHandler when none is given. Each report
 * is forwarded to the handler with its ILevelInfo level, and any RemoteException from the handler
 * is printed and clears status. The object is Externalizable: the handler, status and verbose flag
 * are serialized, and the error buffer is rebuilt from the handler on reading.
 */
package tsunami.dblib.util.base;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.RemoteException;

import tsunami.dblib.IClientHandler;
import tsunami.dblib.TextUIClientHandler;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

public class HandledAppBase implements ILevelInfo, Externalizable
{
    protected IClientHandler handler;
    protected boolean status;
    protected ErrorBuffer errTemplate;
    private boolean verbose = false;

    /**
     * Externalizable deserialization needs a public no-argument constructor; this one takes the
     * default handler.
     */
    public HandledAppBase() {
	this(null);
    }

    public HandledAppBase(IClientHandler handler)
    {
	status = true;
	try {
	    if (handler != null)
		this.handler = handler;
	    else
		this.handler = new TextUIClientHandler();
	    errTemplate = this.handler.createErrorBuffer();
	} catch(RemoteException re) {
	    status = false;
	    catchException(re);
	}
    }

    public final void throwMessage(String message) {
	saveMessage(message, ILevelInfo.LV_MESSAGE);
    }
	
    public final void throwWarning(String message) {
	saveMessage(message, ILevelInfo.LV_WARNING);
    }
	
    public final void throwError(String message) {
	saveMessage(message, ILevelInfo.LV_ERROR);
    }
	
    public final void throwFatal(String message) {
	saveMessage(message, ILevelInfo.LV_FATAL);
    }

    public final String addStackTrace(Throwable e, byte level, String message) {
	String ret = null;
	try {
	    // The buffer is shared by every caller of this object, so filling it, sending it and
	    // clearing it happen under one lock. If sending throws, the clear is skipped and the text
	    // from addStackTrace is still returned.
	    synchronized(errTemplate) {
		ret = errTemplate.addStackTrace(e, level, message);
		handler.saveMessageBuffer(errTemplate);
		errTemplate.clear();
	    }
	} catch(RemoteException re) {
	    catchException(re);
	}
	return ret;
    }

    public final String lineSeparator() {
	return errTemplate.lineSeparator();
    }

    public final boolean getStatus() {
	return status;
    }

    public void VERBOSE(String message) {
	// Sends the message only after setVerbose(true) has been called.
	if (verbose) saveMessage(message, ILevelInfo.LV_MESSAGE);
    }

    public void setVerbose(boolean verbose) {
	this.verbose = verbose;
    }

    /**
     * Writes out and clears the process-wide message buffer of AppBase.
     */
    public static void dumpSharedBuf() {
	AppBase.dumpSharedBuf();
    }

    private void saveMessage(String message, byte level) {
	try {
	    handler.saveMessage(message, level);
	} catch(RemoteException re) {
	    catchException(re);
	}
    }

    private void catchException(RemoteException re)
    {
	re.printStackTrace();
	status = false;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
	out.writeObject(handler);
	out.writeBoolean(status);
	out.writeBoolean(verbose);
    }

    public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
	// Fields are read in the same order writeExternal wrote them.
	handler = (IClientHandler)in.readObject();
	status = in.readBoolean();
	verbose = in.readBoolean();
	try {
	    errTemplate = handler.createErrorBuffer();
	} catch(RemoteException re) {
	    catchException(re);
	    throw new IOException("errTemplate cannot create by IClientHandler.");
	}
    }

}
