package tsunami.dblib.server.util.entryutility;

import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.Properties;

import tsunami.dblib.IConnector;
import tsunami.dblib.exception.IllegalConnectorTypeException;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.entryutility.ICheckInUtility;
import tsunami.dblib.util.entryutility.IEntryGroupUtility;
import tsunami.dblib.util.entryutility.IEntryUtility;

/**
 * The entry utility of the AP server.<br>
 * The instance bound by bindMyselfTo has no connector and only creates utilities bound to a
 * connector of this server; those hand out the check-in and entry group utilities.
 */
public class RemoteEntryUtility extends RemoteEntryList implements IEntryUtility {

	private static final long serialVersionUID = 4120385734019236512L;

	/** client's system property handed to the utilities this one creates. */
	private Properties systemProperty = null;

	/**
	 * Each is created on the first get and then reused by this instance.
	 */
	private ICheckInUtility checkInUtility = null;
	private IEntryGroupUtility entryGroupUtility = null;

	/** the factory bound in the registry. */
	protected RemoteEntryUtility() throws RemoteException {
		super();
	}

	public RemoteEntryUtility(IConnector conn, Properties property) throws RemoteException {
		super(conn);
		this.systemProperty = property;
	}

	/**
	 * binds a factory instance under IEntryUtility.OBJ_NAME.
	 */
	public static void bindMyselfTo(Registry registry) throws RemoteException {
		// rebind replaces any object already bound under the name.
		registry.rebind(OBJ_NAME, new RemoteEntryUtility());
	}

	public IEntryUtility createEntryUtility(IConnector conn, Properties property)
			throws RemoteException, IllegalConnectorTypeException {
		// only a connector whose controller lives in this server can be used.
		if (conn == null || conn.getName() == null
				|| SybDBRMIManager.getController(conn.getName()) == null) {
			throw new IllegalConnectorTypeException(
					"[RemoteEntryUtility#createEntryUtility]Connector is not connected to this AP server: " + conn);
		}
		return new RemoteEntryUtility(conn, property);
	}

	/**
	 * Synchronized so concurrent remote calls create only one check-in utility.
	 */
	public synchronized ICheckInUtility getCheckInUtility() throws RemoteException {
		if (this.checkInUtility == null) {
			this.checkInUtility = createCheckInUtility();
		}
		return this.checkInUtility;
	}

	/**
	 * Returns a new utility on every call. Only getCheckInUtility caches one.
	 */
	public ICheckInUtility createCheckInUtility() throws RemoteException {
		RemoteCheckInUtility util = new RemoteCheckInUtility(this.connector);
		// The client's property is passed on, and it is null for the factory instance.
		util.putSystemProperty(this.systemProperty);
		return util;
	}

	public synchronized IEntryGroupUtility getEntryGroupUtility() throws RemoteException {
		if (this.entryGroupUtility == null) {
			this.entryGroupUtility = createEntryGroupUtility();
		}
		return this.entryGroupUtility;
	}

	public IEntryGroupUtility createEntryGroupUtility() throws RemoteException {
		// Shares this utility's connector, so its queries synchronize on the same object.
		RemoteEntryGroupUtility util = new RemoteEntryGroupUtility(this.connector);
		util.putSystemProperty(this.systemProperty);
		return util;
	}
}
