package tsunami.dbaccess.ui;

import ddbj.util.IClientHandler;

import java.rmi.RemoteException;

import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/**
 * 
 * tsunami.dbaccess.ui.BridgedClientHandler.java is a class for bridging
 * database accessor and tsunami client.
 * 
 */
public class BridgedClientHandler implements IClientHandler {
    /**
     * Read once per JVM, by the first instance, from the system property; later property changes
     * have no effect.
     */
    private static Boolean isDebug = null;
    private tsunami.dblib.IClientHandler tsunamiClientHandler;
    private ErrorBuffer errBufTemplate;

    public BridgedClientHandler(
        tsunami.dblib.IClientHandler tsunamiClientHandler)
        throws RemoteException {
        this.tsunamiClientHandler = tsunamiClientHandler;
        // This one buffer is reused for every stack trace, so access to it is serialized on the
        // buffer itself.
        errBufTemplate = this.tsunamiClientHandler.createErrorBuffer();
        if (isDebug == null) {
            isDebug =
                new Boolean(
                    Boolean.getBoolean("tsunami.dbaccess.DEBUG")
                        );
        }
    }

    /**
     * Write a 'message' to primary outputter.
     * 
     * @param message
     *            message to write
     */
    @Override
    public void writeLog(
        Object sender,
        String message) {
        writeMessage((short) 0, sender, message);
    }

    /**
     * Write a 'message' to primary outputter at specific level.
     * 
     * @param level
     *            message level (0 to 3)
     * @param message
     *            message to write
     */
    @Override
    public void writeMessage(
        short level,
        Object sender,
        String message) {
        writeMessage(level, sender, message, true);
    }

    @Override
    public void writeMessage(
        short level,
        Object sender,
        String message,
        boolean addSpecialPrefix) {
        // map the message level to the save type of the tsunami client
        int saveType = 0;
        // Levels 0 to 3 map to save types 1 to 4; any other level is sent with save type 0.
        switch (level) {
        case 0:
            saveType = 1;
            break;
        case 1:
            saveType = 2;
            break;
        case 2:
            saveType = 3;
            break;
        case 3:
            saveType = 4;
            break;
        }
        try {
            // The header is the sender's class name in brackets, e.g. "[java.lang.String]", or
            // "[Unknown]" for a null sender.
            if (addSpecialPrefix) {
                message = makeHeader(sender) + message;
            }
            // A remote failure is only printed, so a lost message never reaches the caller.
            tsunamiClientHandler.saveMessage(
                message,
                (byte) saveType);
        } catch (RemoteException e) {
            // Unavoidable...
            e.printStackTrace();
        }
    }

    /**
     * If the system property "tsunami.dbaccess.DEBUG" is true, then write
     * 'message'. Otherwise do nothing.
     * 
     * @param message
     *            message to write
     */
    @Override
    public void writeDebug(
        Object sender,
        String message) {
        // This assumes a constructor has already run, because the flag stays null until then.
        if (isDebug.booleanValue()) {
            writeMessage((short) 0, sender, message);
        }
    }

    /**
     * Write a 'Throwable.stackTrace' to primary outputter.
     * 
     * @param e
     *            stackTrace
     */
    @Override
    public void addStackTrace(
        Object sender,
        Throwable e) {
        // Add, save and clear must stay together under the lock, otherwise concurrent traces could
        // mix or be cleared before saving.
        synchronized(errBufTemplate) {
            errBufTemplate.addStackTrace(
                e,
                ILevelInfo.LV_FATAL,
                makeHeader(sender) + errBufTemplate.lineSeparator());
            try {
                tsunamiClientHandler.saveMessageBuffer(errBufTemplate);
            } catch (RemoteException re) {
                // Unavodable
                re.printStackTrace();
            }
            // Clearing also happens after a failed save, so a trace that was not delivered is
            // dropped.
            errBufTemplate.clear();
        }
    }

    /**
     * Flush Messages(actually, control Msgs...) to primary outputter.
     */
    @Override
    public void flushLog() {
        flushMessage();
    }

    /**
     * Flush Messages(actually, control Msgs...) to primary outputter.
     */
    @Override
    public void flushMessage() {
        AppBase.dumpSharedBuf();
    }

    /**
     * Make message header by checking the object.
     * 
     * @param sender
     *            the object do request to write messages
     * @return message header
     */
    private String makeHeader(Object sender) {
        return new StringBuffer(80)
            .append("[")
            .append(
                sender == null
                    ? "Unknown"
                    : sender.getClass().getName())
            .append("]")
            .toString();
    }
    
    public tsunami.dblib.IClientHandler getTsunamiClientHandler() {
        return tsunamiClientHandler;
    }
}
