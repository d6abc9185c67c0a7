/*
 * Record holding one account id and its flat-file text, read and written through a
 * PostgreSQLLongText built on the controller for the connector's name. It uses the query and
 * update templates hup_flatfile.qry and hup_flatfile.upd. Only reading and updating touch the
 * database: deleteFromDB returns false, and the file and enroll methods just return status. The
 * text crosses serialization as a long string after the superclass data and acId.
 */
package tsunami.dblib;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ILongText;
import tsunami.dblib.util.PostgreSQLLongText;

/**
 * 本番用テーブルのフラットファイルをハンドルするクラスである。
 * 
 * @see HupFlatFileElm
 */
public final class HupFlatFileRec extends NonFieldAnonymRec implements Externalizable{
    
    public static final String KEY_HUP_FF = "hup_ff";
    
    private static final long serialVersionUID = -4071150910890201358L;

    private static final String QRY_TEMPLATE = "hup_flatfile.qry";
    
    private static final String UPD_TEMPLATE = "hup_flatfile.upd";
    
    protected Number acId;

    protected String hup_ff;


    public HupFlatFileRec(){
        // No-argument form used for deserialization; status starts false.
        status = false;
        acId = null;
        hup_ff = null;
    }

    public HupFlatFileRec(final IConnector connect){
        super(connect);
        acId = null;
        hup_ff = null;
    }

    public boolean deleteFromDB(){return false; }
    public boolean deleteFromFile(){ return status; }
    public boolean enrollToFile(){ return status; }
    public boolean enrollToDB(){ return status; }

    public boolean invokeFromDB(){
        ILongText longTexter = null;
        try {
            // Template setup and the read are in separate try blocks, and the read below runs only
            // while status stays true.
            longTexter = new PostgreSQLLongText(SybDBRMIManager.getController(connector.getName()));
            longTexter.setReadTemplate(qry.getTemplate(QRY_TEMPLATE));
            status = qry.getStatus();
        }
        catch (UnsupportedEncodingException exe) {
            catchException(exe);
        }
        try {
            if(status){
                // An acId that DBUtilities.isValidAcId rejects fails the read without touching the
                // database.
                if(DBUtilities.isValidAcId(acId)) {
                    final Map params = new HashMap();
                    params.put("ac_id", acId);
                    // Cleared first, so a read that throws leaves null rather than the previous
                    // text.
                    hup_ff = null;
                    hup_ff = longTexter.readString(params);
                    status = connector.getStatus();
                } else {
                    status = false;
                }
            }
        }
        catch (Exception exe) {
            catchException(exe);
        }
        return status;
    }
    
    public boolean updateDB(){
        ILongText longTexter1 = null;
        try {
            longTexter1 = new PostgreSQLLongText(SybDBRMIManager.getController(connector.getName()));
            longTexter1.setWriteTemplate(upd.getTemplate(UPD_TEMPLATE));
            status = upd.getStatus();
        }
        catch (UnsupportedEncodingException exe) {
            catchException(exe);
        }
        try {
            if(status){
                if(DBUtilities.isValidAcId(acId)) {
                    final Map params = new HashMap();
                    params.put("ac_id", acId);
                    // The write result is combined with the connector status, so a failure of
                    // either gives false.
                    status = longTexter1.writeString(params, hup_ff);
                    status &= connector.getStatus();
                } else {
                    status = false;
                }
            }
        }
        catch (Exception exe) {
            catchException(exe);
        }
        return status;
    }

    public boolean invokeFromFile(){ return status; }

    /**
     * output {acId, hup_ff}
     * <br><pre>
     * (super class data)
     * acId      Number
     * hup_ff    long string
     *</pre><br>
     */                                                    
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // Order must match readExternal: superclass data, then acId, then the text.
        out.writeObject(acId);
        writeLongString(hup_ff, out);
    }

    /**
     * input {acId, hup_ff}
     * <br><pre>
     * (super class data)
     * acId      Number
     * hup_ff    long string
     * </pre><br>
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        acId = (Number)in.readObject();
        hup_ff = readLongString(in);
    }
}
