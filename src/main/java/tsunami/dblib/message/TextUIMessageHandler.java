/*
 * Message handler that reports everything as text. saveMessage routes one line into AppBase's
 * recorders by level, and showMessage prints an array of lines with a level label to standard
 * error. sendMessage expands a DBErrorMessage into both. saveMessage accepts only levels 1
 * (message) to 4 (fatal). The line separator is carried through externalization after AppBase's
 * own state.
 */
package tsunami.dblib.message;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.RemoteException;

import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/** Compose message by <CODE>IMessageHandler.showMessage()</CODE> to array of string,
 * And output to System.err using String.
 * <CODE>IMessageHandler</CODE> accepts arraied  
 * message object and level. After <CODE>showMessage</CODE> is called, 
 * <CODE>IMessageHandler</CODE> decide which should be done to deliver the 
 * message contents to user.<BR><BR>
 * Following its the simplest code to show text message.
 * <BLOCKQUOTE><PRE><CODE>
 * msgHandler.showMessage(new String[]{"Line 1", "Line2"}, ILevelInfo.WARNING)); 
 * </CODE></PRE></BLOCKQUOTE>
 */
public class TextUIMessageHandler extends AppBase implements IMessageHandler{

	
	private static final long serialVersionUID = -1695588244412134755L;

	/**
	 * Indexed by level, so entry 0 is blank and levels 1 to 4 pick the four bracketed labels.
	 */
	private static final String[] label = new String[]{"",
													   "[Message]", "[Warning]",
													   "[Error  ]", "[Fatal  ]"};
	private String lineSeparator;
	
	public TextUIMessageHandler(String lineSeparator){
		this.lineSeparator = lineSeparator;
	}
	public TextUIMessageHandler(){
		// Falls back to "\n" when the line.separator property is not set.
		this(System.getProperty("line.separator", "\n"));
	}


	public boolean saveMessage(String message, byte level){

		// Each level from 1 to 4 goes to the AppBase recorder of matching severity; any other
		// level throws IllegalArgumentException before true can be returned.
		switch(level){
		case 3:
			throwError(message);
			break;
		case 4:
			throwFatal(message);
			break;
		case 1:
			throwMessage(message);
			break;
		case 2:
			throwWarning(message);
			break;
		default:
			throw new IllegalArgumentException("Bad parameter: " + level);
		}
		return true;
	}

	public boolean saveMessageBuffer(ErrorBuffer errDB){
		AppBase.copyToSharedErrBuf(errDB);
		return true;
	}

	public boolean showMessage(Object[] message, byte level){

		// Level 0 would select the blank label, so it is refused; the label array only covers
		// levels 1 to 4.
		if (level == 0)
			throw new IllegalArgumentException("Illegal paramter; level is " + level);
		StringBuffer output = new StringBuffer(255);
		output.append(label[level]);
		output.append("Message from AP Server: ");
		if (message == null) output.append("null");
		else 
		for (int i = 0; i < message.length; i++){
			output.append(message[i]);
			output.append(this.lineSeparator);
		} 
		System.err.println(output.toString());
		return true;
	}
	
	public boolean sendMessage(DBErrorMessage errMsg){

		String header = "";
		String tableName = "x", columnName = "x", primaryKey = "";

		String action;

		switch(errMsg.getAction()){
		case DBErrorMessage.ACTION_CODE_ROLLBACK :
			action = "transaction was rollbacked.";
			break;
		case DBErrorMessage.ACTION_CODE_NONE :
			action = "no action.";
			break;
		case DBErrorMessage.ACTION_CODE_RESIZED:
			action = "data was resized.";
			break;
		default :
			action = "Unknown action.";
		}


		String source, changed;
		String sourceDataHeader = "";
		// A missing IRemoteData, type, size or data value surfaces as NullPointerException and is
		// reported as "none". A remote failure is logged with its stack trace and replaced by a
		// fixed text.
		try{
			IRemoteData sourceData = errMsg.getSourceData();
			Class dataType = sourceData.getDataType();
			// Byte-typed data is described by its size instead of being printed.
			if (Byte.class.equals(dataType)){
				source = "byte[] data, size = " + sourceData.getDataSize().longValue();
			}
			else source = sourceData.getData().toString(); 
		}
		catch(NullPointerException e){ source = "none"; }
		catch(RemoteException e){
			AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, null);
			source = "I cannot get the source data from AP Server.";
		}

		String changedDataHeader = "";
		try{
			IRemoteData changedData = errMsg.getChangedData();
			Class dataType = changedData.getDataType();
			if (Byte.class.equals(dataType)){
				changed = "byte[] data, size = " + changedData.getDataSize().longValue();
			}
			else changed = changedData.getData().toString();  
		}
		catch(NullPointerException e) { changed = "none"; }
		catch(RemoteException e) {
			AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, null);
			changed = "I cannot get the changed data from AP Server.";
		}

		String hd1 = "An error occurred."; 

		String hd2 = "Target        :: table      = " + 
			(tableName = errMsg.getTableName());

		String hd3 = "                 columnName = " + 
			(columnName = errMsg.getColumnName());

        // String.valueOf turns a null primary key into the text "null" instead of failing.
        String hd4 = "                 primaryKey = " + 
			((primaryKey = String.valueOf(errMsg.getPrimaryKey())));

		String hd5 = "Server action :: " + (action);

		String hd6 = "Source data   :: " +  (source); 
		String hd7 = "Changed data  :: " + (changed);
		String[] headers = new String[]{
			hd1,
			hd2,
			hd3,
			hd4,
			hd5,
			hd6,
			hd7
		};

		// set error message based on error level.
		for (int i = 0; i < headers.length; i++){
			// Each header line is saved at the message's own error level, so a level outside 1 to
			// 4 makes saveMessage throw here.
			saveMessage(headers[i], errMsg.getErrorLevel());
		}
		
		String[] serverMsg = errMsg.getMessages();

		if (serverMsg != null){
			for (int i = 0; i < serverMsg.length; i++)
				saveMessage("Server message:: " + serverMsg[i], errMsg.getErrorLevel());
		}
		else serverMsg = new String[0];
		

		// The array holds the seven headers, one "Server message::" divider and the server lines;
		// with two server lines that is 7 + 1 + 2 = 10 entries.
		String[] messages = new String [headers.length + 1 + serverMsg.length];
		System.arraycopy(headers, 0, messages, 0, headers.length);
		messages[headers.length] = "Server message::";
		System.arraycopy(serverMsg, 0, messages, headers.length + 1, 
						 serverMsg.length);

		showMessage(messages, errMsg.getErrorLevel());
		return true;
	}

	/**
	 * Reads the separator after AppBase's state, in the same order writeExternal writes it.
	 */
	public void readExternal(ObjectInput input) throws ClassNotFoundException, IOException{
		super.readExternal(input);
		this.lineSeparator = (String)input.readObject();
	}

	public void writeExternal(ObjectOutput output) throws IOException{
		super.writeExternal(output);
		output.writeObject(this.lineSeparator);
	}
	
}
