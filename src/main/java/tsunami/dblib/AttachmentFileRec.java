/*
 * Reads and writes the binary attachment_file column of one row, chosen by uf_id, through a
 * HiRDBBinary built on the connector's controller. The read and write templates come from the qry
 * and upd template holders. Both invokeFromDB and updateDB check status, template status and a
 * positive uf_id before any I/O, and set status false when a check fails. Inserting, deleting and
 * every file-based method return false.
 */
package tsunami.dblib;

import ddbj.util.database.DBDataSizeAdjuster;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.HiRDBBinary;
import tsunami.dblib.util.IBinary;

public class AttachmentFileRec extends AnonymRec {
    
    static final long serialVersionUID = -9220072605653609314L;

    //データベースID
    public static final String KEY_ATTACHMENT_FILE = "attachment_file";
    
    // QRY_~の型式のテンプレートファイル名を決定
    private static final String QRY_TEMPLATE = "attachment_file.qry";
    
    // UPD_~の型式のテンプレートファイル名を決定
    private static final String UPD_TEMPLATE = "attachment_file.upd";
    
    //uf_idの一時保存
    private Number ufId = null;

    /** コンストラクタ */
    public AttachmentFileRec(IConnector ic) {
        super(ic);
    }

    public final int numberOfField() {
        // The two fields are uf_id and attachment_file.
        return 2;
    }

    public final boolean enrollToDB() {
        // このテーブルの新規DB追加は「無い」筈
        return false;
    }

    public final boolean enrollToFile() {
        // このテーブルの新規DB追加は「無い」筈
        return false;
    }

    public boolean invokeFromDB() {
		try {
	        if(this.status){
	            IBinary bin = new HiRDBBinary(SybDBRMIManager.getController(this.connector.getName()));
				bin.setReadTemplate(this.qry.getTemplate(QRY_TEMPLATE));
	            // The template holder's status tells whether the query template was found. It is
	            // checked only after the template was handed to the reader.
	            if(this.qry.getStatus()){
	                this.ufId = (Number)getValue(AttachmentFileElm.KEY_UF_ID);
	                if (this.ufId != null && this.ufId.longValue() > 0L){
	                    Map pk = new HashMap();
	                    pk.put(AttachmentFileElm.KEY_UF_ID, this.ufId);
	                    byte[] bytes = bin.read(pk);
	                    // The bytes are stored only when the connector still reports success after
	                    // the read.
	                    if (this.connector.getStatus()){
	                        setValue(KEY_ATTACHMENT_FILE, bytes);
	                    }else{
	                        this.status = false;
	                    }
	                }else{
	                    this.status = false;
	                }
	            }else{
	                this.status = false;
	            }
	        }
		}catch(Exception e){
			catchException(e);
		}
        return this.status;
    }

    public final boolean invokeFromFile() {
        return false;
    }

    public final boolean updateDB() {
		try {
	        if(this.status){
	            IJdbcController controller = SybDBRMIManager.getController(this.connector.getName());
	            this.ufId = (Number) getValue(AttachmentFileElm.KEY_UF_ID);
	            
	            PrimaryKey primKey = new PrimaryKey();
	            primKey.put(AttachmentFileElm.KEY_UF_ID, this.ufId);
	            // adjust never changes the bytes. Its result is only passed on to
	            // sendDBErrorMessages.
	            DBErrorMessage errMsgs[] = adjust(primKey);
	            
	            IBinary bin = new HiRDBBinary(controller);
	            bin.setWriteTemplate(this.upd.getTemplate(UPD_TEMPLATE));
	            //updにupd用のテンプレートがあるか調べる
	            if(this.upd.getStatus()){
	                if(this.ufId != null && this.ufId.longValue() > 0L) {
	                    Map pk = new HashMap();
	                    pk.put(AttachmentFileElm.KEY_UF_ID, this.ufId);
	                    // A write counts as successful only if the write returns true and the
	                    // connector status is also true.
	                    if (bin.write(pk, (byte[])getValue(KEY_ATTACHMENT_FILE))){
	                        this.status = this.connector.getStatus();
	                    }else{
	                        this.status = false;
	                    }
	                }else{
	                    this.status = false;
	                }
	            }else{
	                this.status = false;
	            }
	            
	            // エラーがあった場合に、エラーメッセージ送信処理
	            sendDBErrorMessages(errMsgs);
	        }
		}catch(Exception e){
			catchException(e);
		}
        return this.status;
    }

    public final boolean deleteFromDB() {
        // このテーブルのDB削除は「無い」筈
        return false;
    }

    public final boolean deleteFromFile() {
        // このテーブルのDB削除は「無い」筈
        return false;
    }

    // 添付ファイルがある場合はメッセージ無し(null)を返す
    public DBErrorMessage[] adjust(PrimaryKey wParam)
            throws UnsupportedEncodingException, SQLException, RemoteException {

        IJdbcController controller = SybDBRMIManager.getController(this.connector.getName());
        new DBDataSizeAdjuster(controller.getColumnDefManager());
        
        // Returns null when file bytes are present, and otherwise a one-element array holding
        // null. The bytes are never resized.
        DBErrorMessage[] errMsgs = new DBErrorMessage[1];
        if ((byte[])getValue(KEY_ATTACHMENT_FILE) != null) {
            errMsgs = null;
        }
        return errMsgs;
    }
}
