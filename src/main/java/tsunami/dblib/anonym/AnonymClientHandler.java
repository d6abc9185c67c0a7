/*
 * Serves as a client-side remote object that routes messages to handlers added at run time. Each
 * message method asks the handlers from the newest to the oldest and stops at the first one that
 * returns true. If no handler claims the message, a shared text handler receives it. The object
 * also creates error buffers and exposes this JVM's system properties to the remote caller.
 */
package tsunami.dblib.anonym;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import tsunami.dblib.IClientHandler;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IMessageHandler;
import tsunami.dblib.message.TextUIMessageHandler;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

public class AnonymClientHandler extends UnicastRemoteObject implements
        IClientHandler, ILevelInfo {

    /**
     * Static, so every instance falls back to the same text handler.
     */
    private static final IMessageHandler DEFAULT_MESSAGE_HANDLER =
            new TextUIMessageHandler();
    /**
     * A raw list that is not synchronized. Its order matters because handlers added later are
     * asked first.
     */
    private List messageHandlers = new ArrayList();

    /**
     * @throws java.rmi.RemoteException
     */
    public AnonymClientHandler() throws RemoteException {
    }

    @Override
    public void saveMessage(String message, byte level) {
        boolean status = true;
        // status holds "not yet claimed". With handlers [A, B], B is asked first; if B returns
        // false and A returns true, the loop ends and the default handler is skipped.
        for (int i = messageHandlers.size() - 1; status && 0 <= i; i--) {
            status = !(((IMessageHandler) messageHandlers.get(i)).saveMessage(
                    message, level));
        }

        // Reached only when the list is empty or every handler returned false.
        if (status) {
            DEFAULT_MESSAGE_HANDLER.saveMessage(message, level);
        }
    }

    @Override
    public void saveMessageBuffer(ErrorBuffer messageBuffer) {
        boolean status = true;
        for (int i = messageHandlers.size() - 1; status && 0 <= i; i--) {
            status = !(((IMessageHandler) messageHandlers.get(i)).
                    saveMessageBuffer(messageBuffer));
        }

        if (status) {
            DEFAULT_MESSAGE_HANDLER.saveMessageBuffer(messageBuffer);
        }
    }

    @Override
    public void sendMessage(DBErrorMessage dbErrorMessage) {
        boolean status = true;
        for (int i = messageHandlers.size() - 1; status && 0 <= i; i--) {
            status = !(((IMessageHandler) messageHandlers.get(i)).sendMessage(
                    dbErrorMessage));
        }

        if (status) {
            DEFAULT_MESSAGE_HANDLER.sendMessage(dbErrorMessage);
        }
    }

    @Override
    public void showMessage(Object[] sentences, byte priority) {
        boolean status = true;
        for (int i = messageHandlers.size() - 1; status && 0 <= i; i--) {
            status = !(((IMessageHandler) messageHandlers.get(i)).showMessage(
                    sentences, priority));
        }

        if (status) {
            DEFAULT_MESSAGE_HANDLER.showMessage(sentences, priority);
        }
    }

    @Override
    public ErrorBuffer createErrorBuffer() {
        return AppBase.makeNewErrBuf();
    }

    @Override
    public Properties getProperties() throws SecurityException {
        // Returns the properties of the JVM running this object, not those of the caller.
        return System.getProperties();
    }

    @Override
    public void addMessageHandler(IMessageHandler messageHandler) {
        messageHandlers.add(messageHandler);
    }

    @Override
    public IMessageHandler removeMessageHandler(
            IMessageHandler messageHandler) {
        // Removes the first element equal to the argument. The argument is returned even when it
        // was not in the list.
        messageHandlers.remove(messageHandler);
        return messageHandler;
    }
}
