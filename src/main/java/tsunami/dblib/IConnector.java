/*
 * Contract for a connector used by records, elements and sets. It covers connect and disconnect,
 * record operations that take and return a record, set building and loading, status and naming,
 * and forwarding of client messages, error buffers and properties.
 */
package tsunami.dblib;

import java.util.Properties;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.anonym.UnitableAnonymSet;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.util.ErrorBuffer;

public interface IConnector{

	boolean connect(final ConnectionProperties connectProp);

	boolean disconnect();

	/**
	 * Record operations return a record rather than a flag; the HiRDB implementation reports
	 * failure through getStatus.
	 */
	AnonymRec invoke(final AnonymRec rec);
	AnonymRec enroll(final AnonymRec rec);
	AnonymRec update(final AnonymRec rec);
	AnonymRec delete(final AnonymRec rec);
	boolean exuviate(final AnonymElm elm);

	PrimaryKey getPrimaryKey(final AnonymSet set, final int index);
	boolean removeElement(final AnonymSet set, final int index);

	boolean getStatus();
	
	int makeSet(final AnonymSet e);
	AnonymRec[] loadSetAll(final AnonymSet e);

	/**
	 * Overload taking IConnector, separate from Object.equals; the HiRDB implementation matches by
	 * class and getName().
	 */
	boolean equals(final IConnector con);
	

	UnitableAnonymSet unite(final UnitableAnonymSet unset1, final UnitableAnonymSet unset2, final byte alg);
		
	ConnectionProperties getConnectionProperty();
	
	boolean disposeSet(final String key);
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
