package tsunami.dblib.message;

import tsunami.util.ErrorBuffer;

/**
 * Whatever handling mechanisms are possible(or not). IMessageHandler controls messaging.
 * A typical behaviour of implemented class of this interface, it could be composed of
 * following three types of behaviours respectively; MessageViewer, ErrorHandler, EventHandler.
 * But these mechanism are differentistic on completely, we define these type in this interface.
 * This class is not a designer of "More is Solve" but of "Simple is better" principle.
 * In fact all of the methods in this interface are redundant, the reason why 
 * this interface is introduced is to unify these mechanisums for tranparent corelation
 * of logical data separation and physical data storing; a casual problem of RDBMS.
 */
public interface IMessageHandler{

	
	/** Save messge into applicable storage.
	  * <P>The way how to do this is depending 
	  * on implementation.
	  *
	  * @param message one lined message content should be saved.
	  * @param level Level info to be saved. <CODE>ILeveInfo</CODE> should be used.
	  * @return result is true or false.
	  */
	public boolean saveMessage(String message, byte level);

	
	/** Save Message got from remote server into applicable storage.
	  * <P>The way how to do this is depending 
	  * on implementation.
	  *
	  * @param errDB The message buffer saved remote server.
	  * @return result is true or false.
	  */
	public boolean saveMessageBuffer(ErrorBuffer errDB);
	

	/** Show message to user. <CODE>IMessageHandler</CODE> accepts arraied  
	  * message object and level. After <CODE>showMessage</CODE> is called, 
	  * <CODE>IMessageHandler</CODE> decide which should be done to deliver the 
	  * message contents to user.<BR>
	  * <P>Following its the simplest code to show text message.
	  * <BLOCKQUOTE><PRE><CODE>
	  * msgHandler.showMessage(new String[]{"Line 1", "Line2"}, ILevelInfo.WARNING)); 
	  * </CODE></PRE></BLOCKQUOTE>
	  *
	  * @param level Level info showed. <CODE>ILeveInfo</CODE> should be used..
	  * @param message one lined message content should be shown.
	  * @return result is true or false.
	  */
	public boolean showMessage(Object[] message, byte level);

	/**
	 * DB Error message informs and notifies serverside error.
	 *
	 */
	public boolean sendMessage(DBErrorMessage message);
}
