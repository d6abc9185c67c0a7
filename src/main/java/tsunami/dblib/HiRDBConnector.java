/*
 * Client-side connector that looks up a remote connector stub in the RMI registry on a given port,
 * under a name built from the connection properties, and then forwards record, set and key
 * operations to it. Each forwarding method is gated by the status flag. When a RemoteException
 * reaches catchedRemoteException, that flag goes false, and from then on those methods return
 * their input, null, -1 or false without a remote call. SQL and transaction methods bypass the
 * stub and use the controller that SybDBRMIManager returns for the same name, and message methods
 * go to the client handler. connect must run first to set the stub and name.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.BasicUpdateCountHandler;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.anonym.UnitableAnonymSet;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/**
 * HiRDBConnectorクラスは、クライアント側で利用されるコネクタである。
 * リモートオブジェクト（IHiRDBRMIConnector）を保有し、そのメソッドを呼び出す。
 */

public class HiRDBConnector implements IConnector, Externalizable, ISybDBConnectionInfo{

    static final long serialVersionUID = -7132930729121363459L;
    
    /**
     * Null until connect succeeds and again after disconnect(IRMIManager); the locked forwarding
     * methods synchronize on it.
     */
    private IHiRDBRMIConnector connector;                    // RMIリモートオブジェクト
    
    private int port;                         // RMIポート番号
    
    private ConnectionProperties connectProp; // 接続文字列

    /**
     * Key built by makeConnectionName; used both as the RMI registry name for the lookup and as
     * the key for SybDBRMIManager.getController. It stays set after disconnect.
     */
    private String connectionName;

    /**
     * Per-connector buffer obtained from the handler in the constructor, or a fresh ErrorBuffer
     * when that fails; connect and the message methods log into it.
     */
    protected ErrorBuffer err;
    
    /**
     * Gate for the forwarding methods. Once it is false, the gated calls stop running, so only the
     * constructor, exuviate and readExternal can set it true again.
     */
    private boolean status;                 // 現在の状態を表す
    
    /** メッセージ、例外を表示する際に使用する。 */
    private IClientHandler handler;
    
    /**
     * Read once at class load from the system property tsunami.SybDB_client.DEBUG; true only when
     * that property is "true", ignoring case.
     */
    private static boolean isDebug = Boolean.getBoolean("tsunami.SybDB_client.DEBUG");

    
    /** 
     * デシリアライズ時に利用する。
     */
    public HiRDBConnector(){
        // 1099 is the standard RMI registry port. With a null handler, createErrorBuffer throws in
        // the other constructor, so status ends false, the handler field stays null and err is a
        // local buffer; readExternal then fills the fields.
        this(null, 1099);
        status = false;
    }
    
    /** 
     * HiRDBConnector{IClientHandler, int}
     */
    public  HiRDBConnector(IClientHandler handler, int port){
        this.port = port;
        connector = null;
        connectProp = null;
        connectionName = null;
        status = true;
        try{
            // Any exception here, including a NullPointerException for a null handler or a
            // RemoteException, goes to the catch. The handler field is then left unassigned,
            // because this call throws before the next line runs.
            this.err = handler.createErrorBuffer(); // SharedErrorBufferに頼らない。
            this.handler = handler;
        }
        catch(Exception ex){
            status = false;
            this.err = new ErrorBuffer();
        }
    }


    /**
     * connect{ConnectionProperties}
     * RMIレジストリに登録されたコネクターをlookupし、接続する。
     * @param  connectProp
     */
    public final boolean connect(ConnectionProperties connectProp) {
        // Works on a local copy of status: the result is only returned, and the field keeps its
        // previous value whatever happens.
        boolean status;
        // Stored before the lookup, so the properties are kept even when connecting fails.
        this.connectProp = connectProp;
        status = this.status;
        try{
            // A null connectProp throws NullPointerException here, which is caught and logged
            // below; if any of the five properties is missing, the name is null.
            connectionName = makeConnectionName(connectProp);
            if(status){
                // Skipped when the constructor already failed; the registry is located on the port
                // given at construction.
                connector = (IHiRDBRMIConnector)LocateRegistry.getRegistry(port).lookup(connectionName);
                // The stub lookup alone does not decide the result: the controller registered
                // under the same name is asked to connect with the properties, and its answer is
                // returned.
                status = SybDBRMIManager.getController(connectionName).connect(connectProp);
            }
        }
        catch(RemoteException ex){
            status = false;
            err.addStackTrace(ex, ILevelInfo.LV_ERROR, "[HiRDBConnector#connect]" + err.lineSeparator())   ;
        }
        catch(NotBoundException ex){
            status = false;
            err.addStackTrace(ex, ILevelInfo.LV_ERROR, "[HiRDBConnector#connect]" + err.lineSeparator())   ;
        }
        catch(NullPointerException ex){
            status = false;
            err.addStackTrace(ex, ILevelInfo.LV_ERROR, "[HiRDBConnector#connect]" + err.lineSeparator())   ;
        }
        return status;
    }
    
    /**
     * disconnect{}
     * 何もせず、常にfalseを返す。
     */
    public final boolean disconnect(){ return false; }

    /**
     * Asks the given manager to drop the named connection while holding its lock, then clears the
     * stub and properties; connectionName is kept. Returns the current status, which changes only
     * if the manager throws RemoteException.
     */
    public final boolean disconnect(IRMIManager controller){
        try{
            synchronized(controller){
                controller.disconnect(connectionName);
                connector = null;
                connectProp = null;
            }
        }
        catch(RemoteException ex){
            catchedRemoteException(ex);
        }
        return status;
    }

    /**
     * invoke{AnonymRec}
     * @param  req
     * @return 
     */
    public final AnonymRec invoke(AnonymRec req) {
        // Returns the request itself, unchanged, when the gate is closed or the remote call fails;
        // unlike enroll, update and delete, this call does not lock the stub.
        AnonymRec ret = req;
        if(status){
            try{
                ret = connector.invoke(req);
                DEBUG_message("[invoke]rec: " + ret.getConnector().hashCode());
                // Status is refreshed from the remote side after each call, so a server-side
                // failure closes the gate for later calls.
                status = connector.getStatus();
                // Pushes the errors carried back in the returned record into the shared error
                // buffer.
                ret.copyToSharedErrBuf();
            }
            catch(RemoteException ex){
                catchedRemoteException(ex);
            }
        }
        return ret;
    }
    /**
     * enroll{AnonymRec}
     * @param  rec
     * @return 
     */
    public final AnonymRec enroll(AnonymRec rec) {
        AnonymRec ret = rec;
        if(status){
            try{
                // Locking the stub keeps enroll, update, delete and the other locked calls on this
                // connector from running at the same time.
                synchronized(connector){
                    ret = connector.enroll(rec);
                    status = connector.getStatus();
                    ret.copyToSharedErrBuf();
                }
            }
            catch(RemoteException ex){
                catchedRemoteException(ex);
            }
        }
        return ret;
    }
    /**
     * update{AnonymRec}
     * @param  rec
     * @return 
     */
    public final AnonymRec update(AnonymRec rec) {
        AnonymRec ret = rec;
        if(status){
            try{
                synchronized(connector){
                    ret = connector.update(rec);
                    status = connector.getStatus();
                    ret.copyToSharedErrBuf();
                }
            }
            catch(RemoteException ex){
                catchedRemoteException(ex);
            }
        }
        return ret;
    }
    /**
     * delete{AnonymRec}
     * @param  rec
     * @return 
     */
    public final AnonymRec delete(AnonymRec rec) {
        AnonymRec ret = rec;
        if(status){
            try{
                synchronized(connector){
                    ret = connector.delete(rec);
                    status = connector.getStatus();
                    ret.copyToSharedErrBuf();
                }
            }
            catch(RemoteException ex){
                catchedRemoteException(ex);
            }
        }
        return ret;
    }

    /**
     * exuviate{AnonymElm}
     * @param  elm
     * @return 
     */
    public boolean exuviate(AnonymElm elm) {
        // Makes no remote call itself. A dirty element that was never stored (detached) is
        // enrolled, otherwise it is updated, and the element's result becomes this connector's
        // status; a clean element leaves status as it is.
        if(elm.isDirty()){
            if(elm.isDetached()){
                status = elm.enroll();
            }
            else{
                status = elm.update();
            }
        }
        return status;
    }

    /**
     * getPrimaryKey{AnonymSet, int}
     * @param  parent
     * @param  index
     * @return 
     */
    public final PrimaryKey getPrimaryKey(AnonymSet parent, int index) {
        // Null when the gate is closed or the call fails.
        PrimaryKey ret = null;
        if(status){
            try{
                ret = connector.getPrimaryKey(parent, index);
                status = connector.getStatus();
            }
            catch(RemoteException ex){
                catchedRemoteException(ex);
            }
        }
        return ret;
    }
    /**
     * removeElement{AnonymSet, int}
     * @param  parent
     * @param  index
     * @return 
     */
    public final boolean removeElement(AnonymSet parent, int index) {
        if(status){
            try{
                synchronized(connector){
                    // The remote boolean becomes the gate itself, so a removal that reports false
                    // blocks later forwarding calls.
                    status = connector.removeElement(parent, index);
                }
            }
            catch(RemoteException ex){
                catchedRemoteException(ex);
            }
        }
        return status;
    }

    /**
     * loadAll{AnonymSet}
     * @return 
     */
    public AnonymRec[] loadSetAll(AnonymSet set) {
        AnonymRec[] ret = null;
        if(status){
            try{
                synchronized(connector){
                    DEBUG_message("AP Server: " + connector.getClass().getName() + "@" + Integer.toHexString(connector.hashCode()));
                    ret = connector.loadSetAll(set);
                    // Debug only: logs an index only where the record's connector hash differs
                    // from the previous one, starting from 0. For example, hashes A, A, B give
                    // lines for recs[0] and recs[2].
                    if(isDebug && ret != null){
                        int prev = 0;
                        for(int i = 0; i < ret.length; i++){
                            int _hashcode = ret[i].getConnector().hashCode();
                            if(prev != _hashcode){
                                DEBUG_message("[loadAll]recs[" + i + "]: " + _hashcode);
                                prev = _hashcode;
                            }
                        }
                    }
                }
            }
            catch(RemoteException ex){
                catchedRemoteException(ex);
            }
        }
        return ret;
    }

    /**
     * makeSet{AnonymSet}
     * @return 
     */
    public final int makeSet(AnonymSet set){
        int ret = -1;
        if(status){
            try{
                synchronized(connector){
                    // The remote call returns a built set whose contents replace those of the
                    // local set, so the caller keeps the same object. The result is its noe()
                    // afterwards, or -1 when gated or when the remote call throws, since ret is
                    // assigned only after it.
                    set.replacedBy(connector.makeSet(set));
                    ret = set.noe();
                }
            }
            catch(RemoteException ex){
                catchedRemoteException(ex);
            }
        }
        return ret;
    }
    
    /** 通常のupdate文を実行し、その処理件数を返す。
     */
    public final int actionSQL(String sql){
        int ret = -1;

        if(status){
            // Bypasses the stub and runs the single statement through the controller
            // SybDBRMIManager returns for this connection name.
            IJdbcController driver = SybDBRMIManager.getController(connectionName);
            BasicUpdateCountHandler handler = new BasicUpdateCountHandler();
            driver.execSQL(new BasicSQLIterater(new String[] {sql}), handler);
            // Takes the first recorded update count, which for one statement is its count; the
            // handler must have recorded at least one.
            ret = ((Integer)handler.getUpdateCounts().get(0)).intValue();
            status = driver.getStatus();
        }
        return ret;
    }

    public final ResultSet execSQL(String sql){
        // Local handler that keeps the ResultSet handed to processResultSet. With several results
        // the last one wins, and null is returned when the gate is closed or no result set
        // arrives.
        class TmpSQLResultHandler extends BasicUpdateCountHandler{
            public ResultSet result = null;
            public void processResultSet(ResultSet result, int updCnt) throws SQLException{
                this.result = result; 
            }
        }
        TmpSQLResultHandler ret = new TmpSQLResultHandler();
        if(status){
            IJdbcController driver = SybDBRMIManager.getController(connectionName);
            driver.execSQL(new BasicSQLIterater(new String[] {sql}), ret);
            status = driver.getStatus();
        }
        return ret.result;
    }
    
    /**
    * 接続に不変な要素から接続名を生成し返す。<br>変更のない場合に接続のスイッチングを行わないためのチェックに利用する。
    */
    public final static String makeConnectionName(ConnectionProperties connect){
        // Example: ServerName srv, DBName db, USER u, HOSTNAME h and APPLICATION app give
        // "srv/db;u;h;app". Returns null unless all five are present, so properties that differ
        // only in other keys map to the same name.
        String ret = null;
        String ServerName = connect.getProperty("ServerName");
        String User = connect.getProperty("USER");
        String HostName = connect.getProperty("HOSTNAME");
        String AppName = connect.getProperty("APPLICATION");
        String DBName = connect.getProperty("DBName");

        if(ServerName != null && User != null && HostName != null && AppName != null && DBName != null){
            ret = ServerName + "/" + DBName + ";" + User + ";" + HostName + ";" + AppName;  
        } 
        return ret;
    }

    public final boolean beginTransaction(){
        try{
            if(status){
                // Runs only on an open gate. A NullPointerException from this chain, for example
                // when getController returns null, closes the gate and becomes an
                // IllegalStateException.
                status = SybDBRMIManager.getController(connectionName).beginTransaction();
            }
        }
        catch(NullPointerException ex){
            status = false;
            throw new IllegalStateException("beginTransaction() is executable only in AP Server.");
        }
        return status;
    }
    public final boolean commitTransaction(){
        try{
            if(status){
                status = SybDBRMIManager.getController(connectionName).commitTransaction();
            }
        }
        catch(NullPointerException ex){
            status = false;
            throw new IllegalStateException("commitTransaction() is executable only in AP Server.");
        }
        return status;
    }
    /**
     * Not gated by status. Bit 0 of ret records whether the controller rolled back: on failure the
     * gate closes, while on success status keeps its prior value. Example: rollback returns false,
     * ret stays 0, status becomes false and false is returned.
     */
    public final boolean rollbackTransaction(){
        int ret = 0;
        try{
            ret = SybDBRMIManager.getController(connectionName).rollbackTransaction() ? ret + 0x0001 : ret;
            if((ret & 1) == 0){
                status = (ret & 1) == 0 ? false : true;
            }
        }
        catch(NullPointerException ex){
            status = false;
            throw new IllegalStateException("rollbackTransaction() is executable only in AP Server.");
        }
        return (ret & 1) != 0;
    }
    public final boolean getStatus() { 
        // ANDing means a remote true never reopens a closed gate. Before connect or after
        // disconnect the stub is null, and the NullPointerException is ignored, so the field is
        // returned as is.
        try{ status &= connector.getStatus(); }
        catch(NullPointerException ex){ }
        catch(RemoteException ex){
            status = false;
            err.addStackTrace(ex, ILevelInfo.LV_FATAL, "[HiRDBConnector#getStatus]" + err.lineSeparator());
        }
        return status; 
    }
    /**
     * equals{IConnector}
     * @param  conn
     * @return 
     */
    public final boolean equals(IConnector conn) {
        boolean ret = false;
        // An overload, not Object.equals: matches any HiRDBConnector whose name equals this one's.
        // This connector's name must be set, else the call throws NullPointerException.
        if(conn instanceof HiRDBConnector && connectionName.equals(conn.getName())){
            ret = true;
        }
        return ret;
    }
    
    /**
     * getConnectionProperty{}
     * @return 
     */
    public final ConnectionProperties getConnectionProperty(){ return connectProp; }

    /**
     * unite{UnitableAnonymSet, UnitableAnonymSet, byte}
     * @param  as1
     * @param  as2
     * @param  mode
     * @return 
     */
    public final UnitableAnonymSet unite(UnitableAnonymSet as1, UnitableAnonymSet as2, byte mode){
        UnitableAnonymSet ret = null;
        if(status){
            try{
                synchronized(connector){
                    // The cast expects the remote side to return a UnitableAnonymSet; the result
                    // is null when gated or on failure.
                    ret = (UnitableAnonymSet)connector.unite(as1, as2, mode);
                }
            }
            catch(RemoteException ex){
                catchedRemoteException(ex);
            }
        }
        return ret;
    }

    public final boolean disposeSet(String ident){
        if(status && connector != null){ // 既にdisconnect()された場合、disposeSet()が無効化される。
            try{
                synchronized(connector){
                    // The remote result becomes the gate, as in removeElement.
                    status = connector.disposeSet(ident);
                }
            }
            catch(RemoteException ex){
                catchedRemoteException(ex);
            }
        }
        return status;
    }

    /**
     * 現在接続されているHiRDBのデータベースをユニークに表すための文字列を取得する。
     * @see HiRDBConnector#makeConnectionName(ConnectionProperties)
     */
    public final String getName(){ return connectionName; }

    
    /**
     * ハンドラを通して、クライアントにメッセージを表示する
     */
    public void showMessage(final Object[] msg, final byte msgType){
        // Handler failures are logged to this connector's buffer and do not change status.
        try{
            handler.showMessage(msg, msgType);
        }
        catch(RemoteException ex){
            err.addStackTrace(ex, ILevelInfo.LV_FATAL, "[HiRDBConnector#showMessage]" + err.lineSeparator());
        }
    }
    public void saveMessage(String msg, byte msgType){
        try{
            handler.saveMessage(msg, msgType);
        }
        catch(RemoteException ex){
            err.addStackTrace(ex, ILevelInfo.LV_FATAL, "[HiRDBConnector#saveMessage]" + err.lineSeparator());
        }
        
    }
    public void saveMessageBuffer(ErrorBuffer msgBuf){
        try{
            handler.saveMessageBuffer(msgBuf);
        }
        catch(RemoteException ex){
            err.addStackTrace(ex, ILevelInfo.LV_FATAL, "[HiRDBConnector#saveMessageBuffer]" + err.lineSeparator());
        }
    }

    /**
     * Returns a clone of this connector's buffer rather than the buffer itself.
     */
    public ErrorBuffer createErrorBuffer() { return (ErrorBuffer)this.err.clone(); }

    @Override
    public Properties getClientProperties() throws SecurityException {
        Properties ret = null;
        try {
            // Null when the handler call fails with RemoteException.
            ret = handler.getProperties();
        }
        catch (RemoteException ex) {
            err.addStackTrace(ex, ILevelInfo.LV_FATAL, "[HiRDBConnector#getProperties]" + err.lineSeparator());
        }
        return ret;
    }

	public void sendMessage(DBErrorMessage msg) {
        try{
            handler.sendMessage(msg);
        }
        catch(RemoteException ex){
            err.addStackTrace(ex, ILevelInfo.LV_FATAL, "[HiRDBConnector#sendMessage]" + err.lineSeparator());
        }
	}
    public IClientHandler getClientHandler(){ return handler; }

    public String toString(){
        return
            new StringBuffer(80)
            .append("[").append(super.toString()).append("]")
            .append("err= ").append(err)
            .append(", connectionName= ").append(connectionName)
            .append(", connector= ").append(connector)
            .append(", connectProp= ").append(connectProp)
            .append(", handler= ").append(handler)
            .append(", port= ").append(port)
            .append(", status= ").append(status)
            .toString();
    }
//
// ****************************************************** 内部メソッド *****************************************************/
//
    
    private final void catchedRemoteException(RemoteException ex){
        // Logs to the application-wide buffer through AppBase rather than to err, then closes the
        // gate. The forwarding methods and disconnect(IRMIManager) all route their RemoteException
        // here.
        AppBase.addStackTrace(ex, ILevelInfo.LV_FATAL, new StringBuffer(255)
                .append("I cannot connect to RMI service. Please call developer.").append(err.lineSeparator())
                .toString());
        status = false;
    }

    /**
     * HiRDBConnector is below.<br>
     *<br><pre>
     *	  connector     IHiRDBRMIConnector
     *	  connectProp   ConnectionProperties
     *	  err           tsunami.util.ErrorBuffer
     *	  connectionName String
     *	  status        boolean
     *	  port          int
     *	  handler 		IClientHandler
     *</pre>
     * @serialData ErrorBuffer is copied to the shared error buffer when read.
     */

    public final void writeExternal(ObjectOutput oo) throws IOException {
        // Field order here must match readExternal exactly, since the fields are read back by
        // position.
        oo.writeObject(connector);
        oo.writeObject(connectProp);
        oo.writeObject(err);
        oo.writeObject(connectionName);
        oo.writeBoolean(status);
        oo.writeInt(port);
        oo.writeObject(handler);
    }

    public final void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        connector = (IHiRDBRMIConnector)oi.readObject();
        connectProp = (ConnectionProperties)oi.readObject();
        err = (ErrorBuffer)oi.readObject();
        // Errors carried across serialization are moved into the shared buffer and then cleared,
        // so they are reported once on the receiving side and the buffer starts empty.
        AppBase.copyToSharedErrBuf(err);
        err.clear();
        connectionName = (String)oi.readObject();
        status = oi.readBoolean();
        port = oi.readInt();
        handler = (IClientHandler)oi.readObject();
    }

    private void DEBUG_message(String msg){
        if(isDebug == true){
            // Prefixed with the identity hash and the current time in milliseconds, so output from
            // several connectors can be told apart.
            System.out.println("[HiRDBConnector@" + Integer.toHexString(hashCode()) + "][" + new Date().getTime() + "] " + msg);
            System.out.flush();
        }
    }

    private void DEBUG_showMemory(){
        if(isDebug == true){
            // Several gc calls run before sampling; the printed pair is used memory (total minus
            // free) over the total heap currently allocated.
            System.gc();
            System.gc();
            System.gc();
            long max = Runtime.getRuntime().totalMemory();
            long free = Runtime.getRuntime().freeMemory();
            System.out.println("[HiRDBConnector@" + Integer.toHexString(hashCode()) + "][" + new Date().getTime() + "] (" + (max - free) + " / " + max + ")");
            System.out.flush();
        }
    }
}
