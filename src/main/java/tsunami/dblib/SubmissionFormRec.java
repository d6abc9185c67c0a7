/*
 * Holds the long free-text form of one submission (sb_text), keyed by sb_id, and moves it to and
 * from the database through a long-text helper built on the connection's controller. invokeFromDB
 * reads the text using the form.qry template, and updateDB writes it using form.upd. Both require
 * a valid sbId, set by the caller beforehand. Deleting from the DB returns false, while the file
 * methods and enrollToDB only report the current status. Serialization writes the connector,
 * status, sbId and sbText, and readExternal reads them back in that same order.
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
import tsunami.dblib.util.HiRDBLongText;
import tsunami.dblib.util.ILongText;

public final class SubmissionFormRec extends NonFieldAnonymRec implements Externalizable {
    // Constants
    public static final String KEY_SB_TEXT   = "sb_text";	
	private static final long serialVersionUID = -7009811010380282696L;
    /**
     * Template names are looked up in the inherited qry and upd holders, not used as SQL directly.
     */
    private static final String QRY_TEMPLATE = "form.qry";
    private static final String UPD_TEMPLATE = "form.upd";

    // Record fields
    protected Number sbId;
    protected String sbText;

    // default constructor
    public SubmissionFormRec() {
        super();
        status = false;

        // Initalize persistent field(s)
        sbId   = null;
        sbText = null;
    }

    // constructor
    public SubmissionFormRec(IConnector container) {
        super(container);

        // Initalize persistent field(s)
        sbId   = null;
        sbText = null;
    }

	public boolean deleteFromDB() {
        // Deletion from the database is not supported by this record, so this returns false
        // whatever the state.
        return false;
    }
    
	public boolean deleteFromFile() {
        return status;
    }

    ///////////////////////////////////////////////////
    // By File
	public boolean enrollToFile() {
        return status;
    }

    ///////////////////////////////////////////////////
    // By DB
	public boolean enrollToDB() {
        // New rows are not created here; the current status is returned unchanged.
        return status;
    }

	public boolean invokeFromDB() {
		ILongText longText = null;
        try {
            // Controller

            longText = new HiRDBLongText(SybDBRMIManager.getController(connector.getName()));
            longText.setReadTemplate(qry.getTemplate(QRY_TEMPLATE));
			// A missing read template gives a false status, and the read below is skipped.
			status = qry.getStatus();

        } catch (UnsupportedEncodingException exception) {
            catchException( exception );
        }

		try {		
            // Set parameter(s)
			if(status) {
				if(DBUtilities.isValidSbId(sbId)) {

					// Create key
					Map keys = new HashMap();
					keys.put("sb_id", sbId);
	
					// The text is cleared first so that a read that throws leaves null rather than
					// stale text.
					sbText = null;
					sbText = longText.readString(keys);
					// The outcome of the read is taken from the connector's status.
					status = connector.getStatus();
				} else {
					// An invalid sbId fails the read without touching the database.
					status = false;
				}
			}
		} catch (Exception exception) {
			catchException(exception);
		}	
		return status;
	}

    
	public boolean updateDB() {
		ILongText longText = null;
        try {
            // Controller
            longText = new HiRDBLongText(SybDBRMIManager.getController(connector.getName()));
            longText.setWriteTemplate(upd.getTemplate(UPD_TEMPLATE));
			status = upd.getStatus();
        } catch (UnsupportedEncodingException exception) {
            catchException( exception );
        }		

		try {		

            // Set parameter(s)
			if(status) {
				// Create key
				if(DBUtilities.isValidSbId(sbId)) {
					Map keys = new HashMap();
					keys.put("sb_id", sbId);
	
					status = longText.writeString(keys, sbText);			
					// Check
					status &= connector.getStatus();
				} else {
					status = false;
				}
			}
		} catch (Exception exception) {
			catchException(exception);
		}	
		return status;
	}

	public boolean invokeFromFile() {
        return status;
    }

    ///////////////////////////////////////////////////
    // serialization
	public void writeExternal(ObjectOutput output) throws IOException {
        // The write order here must match readExternal exactly.
        output.writeObject(connector);
        output.writeBoolean(status);

        // Extend fields
        output.writeObject(sbId);
        // The text goes through writeLongString, which readLongString mirrors on input.
        writeLongString(sbText, output);
    }
    
	public void readExternal(ObjectInput input)
        throws IOException, ClassNotFoundException {

        connector = (IConnector)input.readObject();
        status = input.readBoolean();

        // Extend fields
        sbId = (Number)input.readObject();
        sbText = readLongString(input);
    }
}
