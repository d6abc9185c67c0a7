package tsunami.dblib;

import ddbj.util.Datetime;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.message.BasicRemoteData;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IRemoteData;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;

/**
 * Element for one mail row keyed by ml_id; the key is given by the database when the row is
 * enrolled.
 */
public final class DjMailElm extends AnonymElm
{
	static final long serialVersionUID = -4083405296985283127L;
	/**
	 * Column size of the send_address of the dj_dj.mail table.
	 */
	protected static final int COLSIZE_ML_ADDRESS = 128;
	/**
	 * Column size of the send_message of the mail table.
	 */
	protected static final int COLSIZE_ML_MESSAGE = 1200000;
	
	/**
	 * Column size of the Carbon Copy of the dj_dj.mail table.
	 */
	protected static final int COLSIZE_ML_CC = 128;

	public static final String KEY_ML_ID = "ml_id";

	/**
	 * Constructs a mail's element.
	 */
	public DjMailElm()
	{
		super();
	}

	/**
	 * Instantiates connector.
	 * The connector is mandatory to initialize RMI connection of this object.
	 * @param connector 
	 */
	public DjMailElm(IConnector connector)
	{
		super(connector);
	}

	/**
	 * Constructs a connector and set a primary key.
	 * @param connector
	 * @param key
	 */
	public DjMailElm(IConnector connector, PrimaryKey key)
	{
		super(connector, key);
		if (key == null) { detached(); }
		else
		{
			// A null key, one without ml_id, or an ml_id of 0 or less makes a new, not yet stored
			// mail.
			if (! key.containsKey(KEY_ML_ID)) { detached(); }
			else
			{
				// The key value must be a Long, or this throws ClassCastException.
				Long id = (Long)key.get(KEY_ML_ID);
				if (id.longValue() <= 0) { detached(); }
			}
		}
	}

	protected final void makeRecordContainer()
	{
		if (rec == null) { rec = new DjMailRec(connector); }
	}

	public boolean enroll()
	{
		boolean b=false;
		// Enrolling requires that there are no keys yet, because ml_id comes from the stored
		// record.
		if (isDetached() && keys == null && rec != null && status)
		{
			rec = (DjMailRec)connector.enroll(rec);	
			status = connector.getStatus() && rec.getStatus();
			b = status;

			if (status)
			{
				keys = new PrimaryKey();
				// The new ml_id is read from the record that connector.enroll returns.
				keys.put(KEY_ML_ID, ((DjMailRec)rec).mlId);
				syncUp();
			}
		}
		return b;
	}

	/**
	 * Loads the mail record from the database if it is not loaded yet.
	 * @return status
	 */
	public boolean invoke()
	{
		if (rec == null && status)
		{
			makeRecordContainer();
			status = rec.getStatus();

			// Detached or keyless elements get an empty record, and nothing is loaded from the
			// database.
			if (! isDetached() && keys != null && status)
			{
				((DjMailRec)rec).mlId = (Long)keys.get(KEY_ML_ID);
				rec = connector.invoke(rec);
				status = rec.getStatus() && connector.getStatus();
			}
		}
		return status;
	}

	/**
	 * Deletes a mail.
	 * @return status
	 */
	public boolean delete()
	{
		boolean b=false;
		if (status && ! isDetached() && invoke() && rec != null)
		{
			rec = connector.delete(rec);
			status = rec.getStatus() && connector.getStatus();
			if (status)
			{
				((DjMailRec)rec).mlId = null;
				detached();
				b=true;
			}
		}
		return b;
	}

	/**
	 * Gets ml_id from keys. 
	 * @return mlId
	 */
	public final long getMlId()
	{
		long mlId = 0;
		Object value = null;
		if (keys != null)
		{
			value = keys.get(KEY_ML_ID);
			mlId = (value != null) ? ((Number)value).longValue() : 0;
		}
		return mlId;
	}

	/**
	 * Gets ml_status from the mail table.
	 * @return mlStatus
	 */
	public final String getMlStatus()
	{
		String mlStatus = null;
		if (invoke())
		{
			 String obj =  ((DjMailRec)rec).mlStatus;
			mlStatus = (obj != null) ? obj : null;
		}
		return mlStatus;
	}

	/**
	 * Sets ml_status to the mail table.
	 * @param mlStatus
	 */
	public final boolean setMlStatus(String mlStatus)
	{
		if (invoke())
		{
			 ((DjMailRec)rec).mlStatus = mlStatus;
			this.touch();
		}
		return status;
	}

	/**
	 * Gets mail_result from the mail table.
	 * @return mailResult
	 */
	public final String getMlResult()
	{
		String mailResult = null;
		if (invoke())
		{
			 mailResult =  ((DjMailRec)rec).mlResult;
		}
		return mailResult;
	}

	/**
	 * Sets mail_result to the mail table.
	 * @param mailResult
	 */
	public final boolean setMlResult(String mailResult)
	{
		if (invoke())
		{
			 ((DjMailRec)rec).mlResult =  mailResult;
			status = rec.getStatus();
			this.touch();
		}
		return status;
	}

	/**
	 * Gets mail_create from the mail table.
	 * @return mailCreate
	 */
	public final String getMlCreate()
	{
		String mailCreate = null;
		if (invoke())
		{
			Datetime obj =  ((DjMailRec)rec).mlCreate;
			mailCreate = (obj != null) ? obj.toString() : null;
		}
		return mailCreate;
	}

	/**
	 * Gets send_date from the mail table.
	 * @return mailSend
	 */
	public final String getMlSend()
	{
		String mailSend = null;
		if (invoke())
		{
			Datetime obj =  ((DjMailRec)rec).mlSend;
			mailSend = (obj != null) ? obj.toString() : null;
		}
		return mailSend;
	}

	/**
	 * Sets send_date to the mail table.
	 * @param mailSend
	 */
	public final boolean setMlSend(String mailSend)
	{
		//	String日付から、datetime型への変換
		if (invoke())
		{
			((DjMailRec)rec).mlSend = new Datetime(mailSend);
			this.touch();
		}
		return status;
	}

	/**
	 * Gets send_address from the mail table.
	 * @return mlAddress
	 */
	public final String getMlAddress()
	{
		String mlAddress = null;
		if (invoke())
		{
			mlAddress =  ((DjMailRec)rec).mlAddress;
		}
		return mlAddress;
	}

	/**
	 * Sets send_address to the mail table.
	 * @param mlAddress
	 */
	public final boolean setMlAddress(String mlAddress)
	{
		if (invoke())
		{
			 ((DjMailRec)rec).mlAddress = mlAddress;
			this.touch();
		}
		return status;
	}

	/**
	 * Gets send_subject from the mail table
	 * @return mlSubject
	 */
	public final String getMlSubject()
	{
		String mlSubject = null;
		if (invoke())
		{
			mlSubject = ((DjMailRec)rec).mlSubject;
		}
		return mlSubject;
	}

	/**
	 * Sets send_subject to the mail table
	 * @param mlSubject
	 */
	public final boolean setMlSubject(String mlSubject)
	{
		if (invoke())
		{
			 ((DjMailRec)rec).mlSubject = mlSubject;
			this.touch();
		}
		return status;
	}

	/**
	 * Gets send_message from the mail table.
	 * @return mlmessage
	 */
	public final String getMlmessage()
	{
		String mlmessage = null;
		if (invoke())
		{
			mlmessage =  ((DjMailRec)rec).mlMessage;
		}
		return mlmessage;
	}

	/**
	 * Sets send_message to the mail table.
	 * @param mlmessage
	 */
	public final boolean setMlmessage(String mlmessage)
	{
		if (invoke())
		{
			 ((DjMailRec)rec).mlMessage = mlmessage;
			this.touch();
		}
		return status;
	}

	/**
	 * Gets cc from the mail table
	 * @return mlCc
	 */
	public final String getMlCc()
	{
		String mlCc = null;
		if (invoke())
		{
			 mlCc =  ((DjMailRec)rec).mlCc;
		
		}
		return mlCc;
	}

	/**
	 * Sets cc to the mail table
	 * @param mlCc
	 */
	public final boolean setMlCc(String mlCc)
	{
		if (invoke())
		{
			 ((DjMailRec)rec).mlCc = mlCc;
			status = rec.getStatus();
			this.touch();
		}
		return status;
	}

	/**
	 * Checks message's length.
	 * @return error message buffer
	 */
	public DBErrorMessage[] checkColumnDefSize()
	{
		// Column limits are counted in EUC_JP bytes, but the cut is made in characters at half the
		// limit. For example, a 128-byte address column keeps 64 characters, which is at most 128
		// bytes when each character takes two bytes.
		List bufs = new ArrayList();

		try
		{
			try
			{
				String orgVal = null;
				String fix = null;
				IRemoteData aval = null;
				IRemoteData vval = null;

				orgVal = getMlAddress();
				if ((orgVal != null) &&
						(COLSIZE_ML_ADDRESS < orgVal.getBytes("EUC_JP").length))
				{
					// Fixes string
					fix = orgVal.substring(0, COLSIZE_ML_ADDRESS/2);

					aval = new BasicRemoteData();
					aval.setData(orgVal, new Integer(orgVal.length()),
							String.class);

					vval = new BasicRemoteData();
					vval.setData(fix, new Integer(fix.length()), String.class);

					// Each report carries the original value and its cut form with their character
					// lengths; nothing is written back to the record.
					bufs.add(new DBErrorMessage("dj_mail", this.keys, "ml_address",
							ILevelInfo.LV_WARNING,
							DBErrorMessage.ACTION_CODE_RESIZED,
							null, aval, vval)
					);
				}

				orgVal = getMlCc();
				if ((orgVal != null) &&
						(COLSIZE_ML_CC < orgVal.getBytes("EUC_JP").length))
				{
					// Fixes string
					fix = orgVal.substring(0, COLSIZE_ML_CC/2);

					aval = new BasicRemoteData();
					aval.setData(orgVal, new Integer(orgVal.length()),
							String.class);

					vval = new BasicRemoteData();
					vval.setData(fix, new Integer(fix.length()), String.class);

					bufs.add(new DBErrorMessage("dj_mail", this.keys, "ml_cc",
							ILevelInfo.LV_WARNING,
							DBErrorMessage.ACTION_CODE_RESIZED,
							null, aval, vval)
							);
				}
				orgVal = getMlmessage();
				if(orgVal != null &&
						(COLSIZE_ML_MESSAGE < orgVal.getBytes("EUC_JP").length) )
				{
					fix = orgVal.substring(0, COLSIZE_ML_MESSAGE/2);

					aval = new BasicRemoteData();
					aval.setData(orgVal, new Integer(orgVal.length()),
							String.class);

					vval = new BasicRemoteData();
					vval.setData(fix, new Integer(fix.length()), String.class);
					
					bufs.add(new DBErrorMessage("dj_mail", this.keys, "ml_message",
							ILevelInfo.LV_WARNING, 
							DBErrorMessage.ACTION_CODE_RESIZED,
							null, aval, vval)
							);	
				}
				// An empty check returns null, not an empty array.
				if(0 < bufs.size())
				{
					DBErrorMessage[] buf = new DBErrorMessage[bufs.size()];
					buf = (DBErrorMessage[])bufs.toArray(buf);

					return buf;
				}
			}
			catch (UnsupportedEncodingException e)
			{
				ErrorBuffer buffer = this.connector.createErrorBuffer();
				buffer.addStackTrace(e, ILevelInfo.LV_FATAL, null);
				connector.saveMessageBuffer(buffer);
			}
			 catch(RemoteException re)
    	       {
    	           ErrorBuffer buffer = this.connector.createErrorBuffer();
    	           buffer.addStackTrace(re, ILevelInfo.LV_FATAL, null);
    	           connector.saveMessageBuffer(buffer);
    	       }
		}
		
		catch (Throwable t) { }
		return null;
	}
}
