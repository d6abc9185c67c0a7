package tsunami.dblib;

import java.util.Properties;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.anonym.UnitableAnonymSet;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.util.ErrorBuffer;

public interface IConnector{

	/**
	 * Returns whether the connection succeeded, and false when the properties are incomplete.
	 */
	boolean connect(final ConnectionProperties connectProp);

	boolean disconnect();

	/**
	 * The CRUD calls return the record as processed. On failure they return the argument
	 * unchanged, so callers check getStatus.
	 */
	AnonymRec invoke(final AnonymRec arg1);
	AnonymRec enroll(final AnonymRec arg1);
	AnonymRec update(final AnonymRec arg1);
	AnonymRec delete(final AnonymRec arg1);
	/**
	 * Writes a dirty element as either an insert or an update.
	 */
	boolean exuviate(final AnonymElm arg1);

	PrimaryKey getPrimaryKey(final AnonymSet arg1, final int arg2);
	boolean removeElement(final AnonymSet arg1, final int arg2);

	/**
	 * Once false, the connection stays unusable, and the other calls skip their work.
	 */
	boolean getStatus();
	
	/**
	 * Returns the element count, or -1 on failure.
	 */
	int makeSet(final AnonymSet e);
	AnonymRec[] loadSetAll(final AnonymSet e);

	/**
	 * This is not Object.equals. It compares connectors by the name getName returns.
	 */
	boolean equals(final IConnector arg1);
	

	UnitableAnonymSet unite(final UnitableAnonymSet arg1, final UnitableAnonymSet arg2, final byte arg3);
		
	ConnectionProperties getConnectionProperty();
	
	boolean disposeSet(final String arg1);
	/**
	 * Identifies the database connection and equals the name used for lookup.
	 */
	String getName();
	
	/**
	 * Messages, message buffers and properties of the client.
	 * @param msg
	 * @param msgType
	 */
	void showMessage(final Object[] msg, final byte msgType);
	void saveMessage(final String msg, final byte msgType);
	void saveMessageBuffer(final ErrorBuffer msgBuf);
	ErrorBuffer createErrorBuffer();
	Properties getClientProperties() throws SecurityException;
	void sendMessage(final DBErrorMessage msg);
	IClientHandler getClientHandler();
}
