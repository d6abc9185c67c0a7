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

/**
 * SbCommentRec is the record of a definite Submission comment on DB.<br>
 * as a 'field' record. sbId should be set through constructor or
 * overriding set method.<br>
 * sbId is a kind of surrogate key between local application machines and remnant RDBMS.<br>
 * Note, this class is made for huge-text. Never process to apply DB Controller
 * to huge-text.<br>
 *
 * @see NonFieldAnonymRec
 */

public class SbCommentRec extends NonFieldAnonymRec implements Externalizable
{
    private static final long serialVersionUID = -1941185533878007380L;

    /**
     * Names of the read and write SQL templates; the comment text is moved as long text, not as
     * normal fields.
     */
    private final String QRY_TEMPLATE = "sb_comment.qry";
    private final String UPD_TEMPLATE = "sb_comment.upd";
    public static final String KEY_SB_COMMENT = "sb_comment";
    /**
     * The comment is encoded in SJIS in both directions; the read and the write must use the same
     * encoding.
     */
    public static final String ENCODE_TYPE = "SJIS";

    //////////////////////////////////////////////////////////////////////////////////////////////
    //	Fields of this class.
    //////////////////////////////////////////////////////////////////////////////////////////////
	protected Number sbId;
	protected String sbComment;

	// constructors and duplicate methods
	/**
	 * default
	 */
	public SbCommentRec()
	{
		super();
	}

	/**
	 * parameter constructor
	 */
	public SbCommentRec(IConnector conn)
	{
		super(conn);
	    sbId = null;
		sbComment = null;
	}

	/**
	 * deleteFromDB
	 */
	public final boolean deleteFromDB()
	{
		return false;
	}

	/**
	 * deleteFromFile
	 */
	public final boolean deleteFromFile()
	{
		return false;
	}

	/**
	 * enrollToFile
	 */
	public final boolean enrollToFile()
	{
		//not yet implemented
		return false;
	}

	/**
	 * enrollToDB
	 */
	public final boolean enrollToDB()
	{
		return false;
	}

	/**
	 * invokeFromDB
	 */
	public boolean invokeFromDB()
	{
		ILongText longText = null;

		try{
			longText = new HiRDBLongText(SybDBRMIManager.getController(connector.getName()), ENCODE_TYPE);
			longText.setReadTemplate(qry.getTemplate(QRY_TEMPLATE));
			// If the encoding is not supported, longText stays null; status is not cleared here,
			// so the null-pointer error in the next block reaches catchException.
			status = qry.getStatus();
		}
		catch(UnsupportedEncodingException uee){
			catchException(uee);
		}

		try {
			if (status) {
				// An sb_id that fails the check gives a failed read with no query, and sbComment
				// keeps its old value.
				if( DBUtilities.isValidSbId(sbId) ) {
					Map map = new HashMap();
					map.put("sb_id", sbId);
					// The comment is cleared first so a read that throws partway never leaves the
					// previous text in place.
					sbComment = null;
					sbComment = longText.readString(map);
					status = connector.getStatus();
				}
				else
					status = false;
			}
		}
		catch(Exception e) {
			catchException(e);
		}

		return status;
	}

	/**
	 * updateDB
	 */
	public final boolean updateDB()
	{
		ILongText longText = null;

		try{
			longText = new HiRDBLongText(SybDBRMIManager.getController(connector.getName()), ENCODE_TYPE);
			longText.setWriteTemplate(upd.getTemplate(UPD_TEMPLATE));
			status = upd.getStatus();
		}
		catch(UnsupportedEncodingException uee){
			catchException(uee);
		}

		try {
			if (status) {
				if( DBUtilities.isValidSbId(sbId) ) {
					Map map = new HashMap();
					map.put("sb_id", sbId);

					status = longText.writeString(map, sbComment);
					// The write succeeds only when both the long text write and the connector
					// report success.
					status &= connector.getStatus();
				}
				else
					status = false;
            }
        }
		catch(Exception e) {
			catchException(e);
		}

		return status;
	}

	/**
	 * invokeFromFile
	 */
	public final boolean invokeFromFile()
	{
		return false;
	}

	public final void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		// readExternal must read the fields in this same order: sbId, then the comment.
		out.writeObject(sbId);
		// The long-string helpers are used so the comment is not held to writeUTF's limit of 65535
		// bytes.
		writeLongString(sbComment, out);
	}

	public final void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		sbId = (Number) in.readObject();
		sbComment = readLongString(in);
	}
}
