package tsunami.dblib.message;

import tsunami.util.ErrorBuffer;

/**
 * A default implementation of <CODE>IMessageHandler</CODE>.
 * Constructor is nil, all methods is just simply ignore arguments respectively.
 * So this class stands for a class of <CODE>IMessageHandler</CODE>, which can handle and message
 * correctly when application is running in proper way, which means, application
 * is not denied as a consequence of error.
 * @see IMessageHandler
 */
public class MessageHandlerAdapter implements IMessageHandler{

	/**
	 * Every method returns false, meaning nothing was shown, saved or sent. Callers can use this
	 * to fall back.
	 */
	public boolean showMessage(Object[] message, byte level){ return false;}
	public boolean saveMessage(String message, byte level){ return false;}
	public boolean saveMessageBuffer(ErrorBuffer errBuf){ return false; }
	public boolean sendMessage(DBErrorMessage message){ return false;}
}
