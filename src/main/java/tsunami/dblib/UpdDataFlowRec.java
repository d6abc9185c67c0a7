/*
 * Keeps one row keyed by a numeric uf_id in fields and moves it between those fields and the
 * database through named SQL templates. enrollToDB takes a new id, inserts the row and reads it
 * back; updateDB writes the editable columns for an existing id; deleteFromDB removes it;
 * invokeFromDB reloads it. Each of these builds its SQL with the connector's ISQLMaker and tracks
 * success in the inherited status flag, which later steps check before anything runs.
 * processResultSet copies the first row of a query result into the fields, and the Externalizable
 * methods carry the same fields across a stream. On insert, the mail body is remapped character by
 * character, round-tripped through EUC-JP and has its backslashes doubled.
 */
package tsunami.dblib;

import ddbj.util.Datetime;
import ddbj.util.database.DBDataSizeAdjuster;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class UpdDataFlowRec extends NonFieldAnonymRec implements Externalizable {
    
    private static final long serialVersionUID = -2235436145948444835L;
    
    /**
     * Column names shared by the SQL maker calls and processResultSet; uf_id, from_mail, subject
     * and mail_body are written as literals instead.
     */
    public static final String KEY_MANAGEMENT_ID = "management_id";
    public static final String KEY_DATE          = "m_date";
    public static final String KEY_CHARGE        = "charge";
    public static final String KEY_CHARGE_DATE   = "charge_date";
    public static final String KEY_RESPONSE      = "response";
    public static final String KEY_STATUS        = "status";
    public static final String KEY_ATTACHMENT_NUM= "attachment_num";
    public static final String KEY_CREATE_DATE   = "create_date";

    /**
     * Template names handed to setSQLTemplate together with the del, ins, qry and upd slots of the
     * delete, insert, query and update methods.
     */
    private static final String DEL_TEMPLATE = "upddataflow.del";
    private static final String INS_TEMPLATE = "upddataflow.ins";
    private static final String QRY_TEMPLATE = "upddataflow.qry";
    private static final String UPD_TEMPLATE = "upddataflow.upd";
    
    /**
     * ufId is the row key. reset leaves it alone so that a reload still knows which row to query,
     * and a successful delete sets it to null.
     */
    protected Number    ufId;
    protected String    managementId;
    protected Datetime  date;
    protected String    fromMail;
    protected String    subject;
    protected String    mailBody;
    protected String    charge;
    protected Datetime  chargeDate;
    protected Short     response;
    protected Short     attachmentNum;
    protected Short     ufStatus;
    protected Datetime  createDate;
    
    /**
     * Public no-argument constructor, which Externalizable needs in order to rebuild an instance
     * before readExternal; the record starts with status false.
     */
    public UpdDataFlowRec(){
        super();
        status = false;
    }
    
    /**
     * Starts with every field null, so ufId must be set, or issued by enrollToDB, before the
     * id-based operations can succeed.
     */
    public UpdDataFlowRec( IConnector con ){
        super( con );
        ufId = null;
        managementId = null;
        date = null;
        fromMail = null;
        subject = null;
        mailBody = null;
        charge = null;
        chargeDate = null;
        response = null;
        attachmentNum = null;
        ufStatus = null;
        createDate = null;
    }
    
    /*===================*\
     * DB operating methods
    \*===================*/
    
    public boolean deleteFromDB(){
        // Deletes the row with the current ufId; a null, zero or negative id sets status false.
        // After a successful delete ufId becomes null, so a second call fails instead of targeting
        // the same id again.
        try {
            IJdbcController       con = SybDBRMIManager.getController( connector.getName() );
            ISQLMaker          maker = con.getSQLMaker();
            if( setSQLTemplate( del, DEL_TEMPLATE, maker ) ){
                if( ufId != null && ufId.longValue() > 0 ){
                    maker.qualify( "uf_id", ufId );
                    status = maker.getStatus();
                } else {
                    status = false;
                }
            }
            // updateBySQL runs nothing when no template was set or the id was invalid, since
            // status is then false.
            updateBySQL( maker.getSQL() );
            if( status ){ ufId = null; }
        } catch( Exception exc ){
            catchException( exc );
        }
        return status;
    }
    
    /**
     * The file-based operations do no work and only report the current status.
     */
    public boolean deleteFromFile(){
        return status;
    }
    
    public boolean enrollToFile(){
        return status;
    }
    
    /**
     * Inserts the fields as a new row under a freshly issued id, then reloads that row so the
     * fields match what the database stored.
     */
    public boolean enrollToDB(){
        try {
            IJdbcController       con = SybDBRMIManager.getController( connector.getName() );
            ISQLMaker          maker = con.getSQLMaker();
            DBDataSizeAdjuster adjust = new DBDataSizeAdjuster(con.getColumnDefManager());
            // The new id replaces any earlier ufId, even if the insert later fails.
            ufId = issueNewID( "uf_id" );
            PrimaryKey  eKey = new PrimaryKey();
            eKey.put( "uf_id", ufId );
            DBErrorMessage[] dbEMsg = adjust( eKey );
            if( setSQLTemplate( ins, INS_TEMPLATE, maker ) ) {
                maker.equip( "uf_id", ufId );
                // A null management id is sent as an empty string, while the other fields go in as
                // they are. charge, charge_date and create_date are not equipped here.
                maker.equip( KEY_MANAGEMENT_ID, managementId == null ? "" : managementId );
                maker.equip( KEY_DATE, date );
                maker.equip( "from_mail", fromMail );
                maker.equip( "subject", subject );
                // Order matters: characters are remapped first, then round-tripped through EUC-JP
                // so unmappable ones are replaced, and backslashes are doubled last. For example,
                // a wave dash U+301C is turned into U+FF5E before the round trip. A null body
                // throws in encodeUNICODESQL, and that exception goes to catchException.
                maker.equip( "mail_body", escapeForPostgreSQL(convertFromUtf8ToEucjp(encodeUNICODESQL(mailBody))));
                maker.equip( KEY_RESPONSE, response );
                maker.equip( KEY_ATTACHMENT_NUM, attachmentNum );
                maker.equip( KEY_STATUS, ufStatus );
            }
            String snts = maker.getSQL();
            // Inserts only when both the inherited status and the maker report success; otherwise
            // status is forced false and the insert is skipped.
            if( status && maker.getStatus() ){
                updateBySQL( snts );
                // Re-reads the new row by ufId, which also sets status from the result of that
                // query.
                invokeFromDB();
                eKey.put( KEY_MANAGEMENT_ID, managementId );
                sendDBErrorMessages( dbEMsg );
            } else {
                status = false;
            }
        } catch( Exception exc ){
            catchException( exc );
        }
        return status;
    }
    
    /**
     * Loads the row for the current ufId. processResultSet copies the matching row into the
     * fields, or sets status false when there is none.
     */
    public boolean invokeFromDB(){
        try {
            IJdbcController       con = SybDBRMIManager.getController( connector.getName() );
            ISQLMaker          maker = con.getSQLMaker();
            if( setSQLTemplate( qry, QRY_TEMPLATE, maker ) ){
                // Without a positive id status turns false, so no unqualified query runs.
                if( ufId != null && ufId.longValue() > 0 ){
                    maker.qualify( "uf_id", ufId );
                } else {
                    status = false;
                }
            }
            String sqlText = maker.getSQL();
            // Status stays false if either an earlier step or the maker failed.
            status = status && maker.getStatus();
            searchBySQL( sqlText );
        } catch( Exception exc ){
            catchException( exc );
        }
        return status;
    }
    
    /**
     * Writes management_id, charge, charge_date, response and status to the row with the current
     * positive ufId; no other column is set by this update.
     */
    public boolean updateDB(){
        try {
            IJdbcController       con = SybDBRMIManager.getController( connector.getName() );
            ISQLMaker          maker = con.getSQLMaker();
            PrimaryKey  eKey = new PrimaryKey();
            eKey.put( "uf_id", ufId );
            eKey.put( KEY_MANAGEMENT_ID, managementId );
            DBErrorMessage[]   dbEMsg = adjust( eKey );
            if( setSQLTemplate( upd, UPD_TEMPLATE, maker ) ){
                if( ufId != null && ufId.longValue() > 0 ){
                    maker.qualify( "uf_id", ufId );
                    status = maker.getStatus();
                } else {
                    status = false;
                }
                // Only an empty charge, not a null one, is replaced by the connection's USER
                // property when that key exists. For example, charge "" with USER holding a login
                // name stores that login name as the charge.
                if(status && charge!=null && charge.equals("")){
                	ConnectionProperties cProp = connector.getConnectionProperty();
                	if(cProp != null && cProp.containsKey("USER")){
                		charge   = (String)cProp.get("USER");
                	}
                }
                if( status ){ 
                    maker.equip( KEY_MANAGEMENT_ID, managementId );
                    maker.equip( KEY_CHARGE, charge );
                    maker.equip( KEY_CHARGE_DATE, chargeDate );
                    maker.equip( KEY_RESPONSE, response );
                    maker.equip( KEY_STATUS, ufStatus );
                    status = maker.getStatus();
                }
            }
            // updateBySQL runs nothing when status is false; the row is re-read only after a
            // successful update.
            updateBySQL( maker.getSQL() );
            if( status ){ invokeFromDB(); }
            sendDBErrorMessages( dbEMsg );
        } catch( Exception exc ){
            catchException( exc );
        }
        return status;
    }
    
    public boolean invokeFromFile(){
        return status;
    }
    
    /*==================*\
     * Serializable
    \*==================*/
    public final void writeExternal( ObjectOutput oo ) throws IOException {
        // Superclass state goes first, and the fields follow in a fixed order that readExternal
        // must mirror exactly; adding or reordering a field changes the stream format.
        super.writeExternal( oo );
        oo.writeObject( ufId );
        oo.writeObject( managementId );
        oo.writeObject( date );
        oo.writeObject( fromMail );
        oo.writeObject( subject );
        // The body goes through writeLongString instead of writeObject, so it must be read back
        // with readLongString.
        writeLongString( mailBody, oo );
        oo.writeObject( charge );
        oo.writeObject( chargeDate );
        oo.writeObject( response );
        oo.writeObject( attachmentNum );
        oo.writeObject( ufStatus );
        oo.writeObject( createDate );
    }
    
    public final void readExternal( ObjectInput oi )
        throws IOException, java.lang.ClassNotFoundException {
        // Reads in the same order writeExternal wrote; each cast throws ClassCastException if the
        // stream holds a different type at that position.
        super.readExternal( oi );
        ufId = (Number)oi.readObject();
        managementId = (String)oi.readObject();
        date = (Datetime)oi.readObject();
        fromMail = (String)oi.readObject();
        subject = (String)oi.readObject();
        mailBody = readLongString( oi );
        charge = (String)oi.readObject();
        chargeDate = (Datetime)oi.readObject();
        response = (Short)oi.readObject();
        attachmentNum = (Short)oi.readObject();
        ufStatus = (Short)oi.readObject();
        createDate = (Datetime)oi.readObject();
    }
    
    /*=============================*\
     * ISqlCatcher 実装
    \*=============================*/
    
    public void processResultSet( ResultSet rs, int opQuery )
    throws SQLException {
        // Clears earlier values first, so columns are never left over from a previous row. Only
        // the first row is copied, and ufId is neither read nor cleared.
        reset();
        ResultSetUtility rsu = new ResultSetUtility( rs );
        if(rsu.next()){
            managementId = rsu.getStringField( KEY_MANAGEMENT_ID, true );
            date = rsu.getTimestampField( KEY_DATE );
            fromMail = rsu.getStringField( "from_mail", true );
            subject = rsu.getStringField( "subject", true );
            mailBody = rsu.getStringField( "mail_body", false );
            charge = rsu.getStringField( KEY_CHARGE, true );
            chargeDate = rsu.getTimestampField( KEY_CHARGE_DATE );
            response = rsu.getShortField( KEY_RESPONSE );
            attachmentNum = rsu.getShortField( KEY_ATTACHMENT_NUM );
            ufStatus = rsu.getShortField( KEY_STATUS );
            createDate = rsu.getTimestampField( KEY_CREATE_DATE );
        } else {
            // With no matching row the fields stay null and status becomes false.
            status = false;
        }
    }
    
    /**
     * Clears every column field except ufId, which stays as the key for the next query.
     */
    public void reset(){
        managementId = null;
        date = null;
        fromMail = null;
        subject = null;
        mailBody = null;
        charge = null;
        chargeDate = null;
        response = null;
        attachmentNum = null;
        ufStatus = null;
        createDate = null;
    }
    
    public DBErrorMessage[] adjust( PrimaryKey eKey )
    throws java.io.UnsupportedEncodingException, SQLException, RemoteException {
        IJdbcController con = SybDBRMIManager.getController( connector.getName() );
        DBDataSizeAdjuster adjust = new DBDataSizeAdjuster(con.getColumnDefManager());
        DBErrorMessage[] dbEMsg = new DBErrorMessage[3];
        return dbEMsg;
    }

    // Maps characters to the code points that survive the EUC-JP conversion
    protected String encodeUNICODESQL(String sourceStr){
        StringBuffer newStr = new StringBuffer();
        // Copies character by character; characters without a case are kept unchanged, so "a"
        // U+00A0 "b" becomes "a b", and U+2212 becomes U+FF0D. A null input throws
        // NullPointerException at length().
        for(int i = 0; i < sourceStr.length(); i ++){
            char c = sourceStr.charAt(i);
            switch( c ){
            case '\u2014':
                c = '\u2015';
                break;
            case '\u2016':
                c = '\u2225';
                break;
            case '\u00a2':
                c = '\uffe0';
                break;
            case '\u00a3':
                c = '\uffe1';
                break;
            case '\u2212':
                c = '\uff0d';
                break;
            case '\u301c':
                c = '\uff5e';
                break;
            case '\u00a0':
                c = '\u0020'; // SPACE
                break;
            default:
                break;
            }
            newStr.append(c);
        }
        String sql = newStr.toString();
        return sql;
    }

    /**
     * Encodes the string to EUC-JP bytes, swapping malformed or unmappable characters for the
     * encoder's replacement, then decodes those bytes back. The result therefore holds only
     * characters EUC-JP can carry. The decoder keeps its default action, which reports bad input
     * as CharacterCodingException.
     */
    private static String convertFromUtf8ToEucjp(String utf8String)
    throws CharacterCodingException {
        CharBuffer charBuf = CharBuffer.wrap(utf8String);
        Charset eucjpCharset = Charset.forName("EUC_JP");
        CharsetEncoder eucjpEncoder = eucjpCharset.newEncoder();
        eucjpEncoder.onMalformedInput(CodingErrorAction.REPLACE);
        eucjpEncoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        ByteBuffer byteBuffer = eucjpEncoder.encode(charBuf);

        Charset eucjpCharsetForDecode = Charset.forName("EUC_JP");
        CharsetDecoder eucjpDecoder = eucjpCharsetForDecode.newDecoder();
        CharBuffer charBuf2 = eucjpDecoder.decode(byteBuffer);
        return charBuf2.toString();
    }

    /**
     * The pattern matches a single backslash and the replacement writes two, so every backslash is
     * doubled: a\b becomes a\\b.
     */
    private static String escapeForPostgreSQL(String str){
        
        str = str.replaceAll("\\\\", "\\\\\\\\");
        
        return str;
    }
    
}
