/*
 * Keeps an ordered list of accession strings tied to one connector, shared through RMI. Every
 * method that changes the list also drops the cached consolidated form and sets the dirty flag, so
 * subclasses can tell when the list has changed. Subclasses use the protected helpers to swap or
 * share the underlying list, change the connector, build the consolidated accessions on demand and
 * reset the dirty flag. EntryElm values are stored only as their accession, and only when their
 * connector equals this list's connector.
 */
package tsunami.dblib.server.util.entryutility;

import ddbj.util.AccessionRange;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.exception.IllegalConnectorTypeException;
import tsunami.dblib.util.entryutility.IEntryList;

public class RemoteEntryList extends UnicastRemoteObject implements IEntryList {

	private static final long serialVersionUID = -1637291411821254466L;
	/**
	 * Holds insertion order, which getAccessionAt and remove rely on. It stays null after the
	 * protected no-argument constructor until a subclass assigns it.
	 */
	private Vector entryList          = null;
	protected IConnector connector    = null;
	/**
	 * Lazy cache for makeConsolidatedAcc. null means it must be recomputed.
	 */
	private Vector consolidatedAcc    = null;
	private boolean isDirty           = false;

	/**
	 * Leaves connector and entryList null. A subclass using it must supply a list before any list
	 * method runs, or those methods throw NullPointerException.
	 */
	protected RemoteEntryList() throws RemoteException{
		super();
	}
	
	public RemoteEntryList(IConnector conn) throws RemoteException{
		this();
		this.connector = conn;
		this.entryList = new Vector();
	}

	public void add(String acc) throws RemoteException{
		this.entryList.addElement(acc);
		this.disposeConsolidatedAcc();
		this.setDirtyFlag();

	}
	
	public void add(EntryElm entry) throws RemoteException, IllegalConnectorTypeException{
		// A null entry, or an entry whose connector is null, throws NullPointerException here.
		if(entry.getConnector().equals(this.connector)){
			this.add(entry.getAccession());
		}else{
			IConnector[] conns = new IConnector[2];
			conns[0] = this.connector;
			conns[1] = entry.getConnector();
			// Unlike add(int, EntryElm), a connector mismatch here reaches the caller as a
			// RemoteException whose cause is the IllegalConnectorTypeException.
			throw new RemoteException(
						"[RemoteEntryList#add]",
						new IllegalConnectorTypeException(conns, "Connector type is unmatched between those.")
					);
		}
	}
	
	public final void add(Vector accv) throws RemoteException{
		try{
			// A null vector makes addAll throw NullPointerException, which is swallowed. The list,
			// cache and dirty flag are then all left unchanged.
			this.entryList.addAll(accv);
			this.disposeConsolidatedAcc();
			this.setDirtyFlag();
		}catch(NullPointerException e){}
	}

	public final void add(String[] accv) throws RemoteException{
		try{
			// Null elements inside a non-null array are added as they are. Only a null array
			// itself is ignored.
			this.entryList.addAll(Arrays.asList(accv));
			this.disposeConsolidatedAcc();
			this.setDirtyFlag();
		}catch(NullPointerException e){}
	}

	public void add(int index, String acc) throws RemoteException{
		// An index equal to size() appends. A larger or negative index throws
		// ArrayIndexOutOfBoundsException before the cache or flag are touched.
		this.entryList.insertElementAt(acc, index);
		this.disposeConsolidatedAcc();
		this.setDirtyFlag();
	} 

	public void add(int index, EntryElm entry) throws RemoteException, IllegalConnectorTypeException{
		if(entry.getConnector().equals(this.connector)){
			this.add(index, entry.getAccession());
		}else{
			IConnector[] conns = new IConnector[2];
			conns[0] = this.connector;
			conns[1] = entry.getConnector();
			throw new IllegalConnectorTypeException(conns, "Connector type is unmatched between those.");
		}
	}

	public String getAccessionAt(int index) throws RemoteException, IndexOutOfBoundsException{
		return (String)this.entryList.elementAt(index);
	}

	public EntryElm getEntryAt(int index) throws RemoteException, IndexOutOfBoundsException{
		EntryElm ee = null;
		String acc = this.getAccessionAt(index);

		// Looks up the entry for this connector and accession. Only the first element is returned,
		// and the result is null when the set is empty.
		EntrySet es = new EntrySet(this.connector, acc, null, null, null, null);

		if(es.noe() > 0){
			ee = (EntryElm)es.removeElementAt(0);
			es = null;
		}
		return ee;
	}

	public Object remove(int index) throws RemoteException, IndexOutOfBoundsException{
		// Read before removal, so an out-of-range index throws before the list or flag change.
		Object obj = this.getAccessionAt(index);
		this.entryList.removeElementAt(index);
		disposeConsolidatedAcc();
		this.setDirtyFlag();

		return obj;
	}

	public void clear() throws RemoteException{
		// Replaces the list with a new one instead of emptying it, so an object that shared the
		// old Vector through shareEntryListWith keeps its contents.
		this.entryList = new Vector(); 
		disposeConsolidatedAcc();
		setDirtyFlag();
	}

	public int size() throws RemoteException{
		return this.entryList.size();
	}

	public String[] toArray() throws RemoteException{
		String[] accv  = new String[size()];
		this.entryList.toArray(accv);
		return accv;
	}
	
	public EntrySet toEntrySet() throws RemoteException{
		return null;
	}

	public Vector toVector() throws RemoteException{
		// Returns the internal Vector itself. Changes made through it skip the dirty flag and
		// cache reset.
		return this.entryList;
	}

	public Properties property() throws RemoteException{
		Properties x = null;
		Properties y = null;

		String client 	 = null;
		try{
			// getClientHost throws ServerNotActiveException when not called from within a remote
			// call, which falls back to "Unknown".
			client	= this.getClientHost();
		}catch(ServerNotActiveException e){
			client = "Unknown";
		}
		String machine = null;
		try{
			machine		= InetAddress.getLocalHost().getHostName();
		}catch(Exception e){
			machine = "Unknown";
		}
		Properties p = new Properties();
		p.put("client", client);
		p.put("ap-server", machine);
		p.put("connector", this.connector == null ? "null" : this.connector.toString());
		p.put("entrylist", this.entryList == null ? "null" : this.entryList.toString());
		p.put("consolidatedList", this.consolidatedAcc == null ? "null" : this.consolidatedAcc.toString());
		p.put("entrylist dirtyflag", new Boolean(this.isDirty).toString());
		return p;
	}

	final protected void shareEntryListWith(RemoteEntryList target){
		// Afterwards both objects use the same Vector, but the target's cache and dirty flag are
		// not updated by changes made through this one.
		this.entryList = target.entryList;
	}

	final protected void replaceEntryList(Vector list){
		try{
			// The clone is shallow, so elements are shared but later changes to the caller's
			// Vector do not affect this list. A null list gives an empty one.
			this.entryList = (Vector)list.clone();
		}catch(NullPointerException e){
			this.entryList = new Vector();
		}
	}
	
	final protected void replaceConnector(IConnector connector){
		this.connector = connector;
	}


	final protected Vector makeConsolidatedAcc(){
		if(this.consolidatedAcc == null){
			// Computed once and reused until a mutating method clears it. replaceEntryList and
			// shareEntryListWith leave any cached value in place.
			this.consolidatedAcc = AccessionRange.consolidate(this.entryList);
		}
		return this.consolidatedAcc;
	}

	final protected synchronized void clearDirtyFlag(){
		this.isDirty = false;
	}

	final protected synchronized boolean isDirty(){
		return this.isDirty;
	}

	private final synchronized void setDirtyFlag(){
		this.isDirty = true;
	}

	private final void disposeConsolidatedAcc(){
		this.consolidatedAcc = null;
	}
}
