package tsunami.dblib.anonym;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import tsunami.dblib.IConnector;
import tsunami.dblib.TextElm;
import tsunami.util.ErrorBuffer;

/**
 * A base class of user defined record object that can be handled by
 * Connector object.<BR>
 * <P>
 * User defined Non field based data record class must extend this class.
 * Such a record has no fields; its data is processed only as arrays.
 */
public abstract class NonFieldAnonymRec extends AnonymRec implements Externalizable{

	/**
	 * A block size of long string writing.</BR>
	 * <P>If pure string length is longer than this, long string writing method writes export string data 
	 * sliced by this block size
	 * see <CODE>writeLongString</CODE>.</P> 
	 */
	public static final int SERIALIZE_BLOCK_SIZE = 31000;
	
	/**
	 * Kept fixed so streams written by earlier builds of subclasses still deserialize.
	 */
	private static final long serialVersionUID = -7760234649954965548L;

	/**
	 * Externalizable needs a public no-arg constructor. Such a record starts with no connector and
	 * status false until readExternal restores them.
	 */
	public NonFieldAnonymRec() {
		this(null);
	}
	/**
	 * Create a inhabitant of AnonymRec works with specified connector.<BR>
	 * @param connector a connector works with this record object.
	 */
	public NonFieldAnonymRec(IConnector connector) {
		// The parent gets no connector, and the connector is set here afterwards. Without a
		// connector, status stays false, so the TextElm helpers below pass values through
		// unchanged.
		super(null);
		fields = null;
		if (connector != null){
			this.connector = connector;
			this.status = connector.getStatus();
		}
		else
			this.status = false;	
	}
	
	/**
	 * Non field based record class must not have field defined,
	 * so this always returns 0.
	 */
	public final int numberOfField(){
		return 0;
	}

	/**
	 * Non field based record class has no field to set,
	 * so this always returns false.
	 */
	public boolean setValue(String s, Object value){
		return false;
	}

	/**
	 * Non field based record class has no field to get,
	 * so this always returns null.
	 */
	public Object getValue(String s){ return null;}
	
	/**
	 * One of the support method for long string. <BR>
	 * If Pure string length is longer than <CODE>SERIALIZE_BLOCK_SIZE</CODE>,
	 * this method writes export data after sliced by this block size.
	 * So we cannot mix <CODE>String</CODE> object serialization and this method
	 * in one <CODE>writeExternal</CODE> method.
	 * Also, cannot read long(ed) string object
	 * by ordinary <CODE>readObject</CODE> method, we must use <CODE>readLongString</CODE> method 
	 * to read in this class <CODE>readExternal</CODE> method.
	 * Do not use this method in class user.
	 * @param value String object to write.
	 * @param output Serialized stream.
	 */
	public final void writeLongString(String value, ObjectOutput output)
		throws IOException{
			
		// Stream layout: an int length, then that text in chunks of at most SERIALIZE_BLOCK_SIZE,
		// each written with writeObject. For a null value, only -1 is written. Example: length
		// 70000 gives chunks of 31000, 31000 and 8000; length 31000 gives one chunk.
		int i = 0, j = 0;
		if (value != null){
			output.writeInt(value.length());
			i = 0; j = SERIALIZE_BLOCK_SIZE;
			// block away if string length is longer than SERIALIZE_BLOCK_SIZE.
			while(j < value.length()){
				output.writeObject(value.substring(i, j));
				i = j;
				j += SERIALIZE_BLOCK_SIZE;
			}
			// write rest data of substring away from block size chunk mark.
			output.writeObject(value.substring(i));
		}
		else {
		    // mark as null. 
			output.writeInt(-1);
		}
		return;
	}

	/**
	 * One of the support method for long string. <BR>
	 * Retrieve valule string object written by <CODE>writeLongString</CODE>.
	 * Do not use this method in class user.
	 * 
	 * @param input serialized string object.
	 * @return string object is got. 
	 */
	
	public final String readLongString(ObjectInput input) throws IOException, ClassNotFoundException{
		// Must mirror writeLongString exactly. -1 yields null and reads nothing more. 0 reads the
		// single empty chunk.
		int contentLength = -1;
		String value = null;
		String newString = null;
		StringBuffer sb = null;
		contentLength = input.readInt();
		if (contentLength != -1){
			if (contentLength == 0){
				value = (String)input.readObject();
			}
			// Non mark value get. check read length.
			else {
				// read chunks until the whole length is collected.
				sb = new StringBuffer(contentLength);
				// Chunks are read until their total length reaches the announced length. The
				// written chunks must sum to exactly that length, or the reader takes objects that
				// belong to later fields.
				while(sb.length() < contentLength){
					newString = (String) input.readObject();
					sb.append(newString);
				}
				value = sb.toString();
			}
		}
		return value;
	}

	/**
	 * Load textElm set in string value created by <CODE>saveToTextElm()</CODE> 
	 * to lightning database 
	 * @param value TextElm tag or none tagged text data. 
	 * @param textElmTableName a table name of TextElm stored in 
	 * @param textElmFieldName a field name of TextElm stored in
	 * @param domainName a domain name of TextElm stored in
	 * @param ownerId an owner id of TextElm 
	 * @return TextElm actual value retrieved from lightning database by tag.
	 * If error occure, the given value is returned instead and status is set to false. 
	 */
	protected final String loadFromTextElm(String value, String textElmTableName, String textElmFieldName, String domainName, Number ownerId){
		// Any missing argument, or a status already false, returns value untouched. Once one
		// TextElm call fails, later ones become pass-throughs.
		String loadedValue = null;
		if (status && value != null &&
			textElmTableName != null && textElmFieldName != null && domainName != null && ownerId != null){
			// The tag test uses the trimmed text, but untagged or failed input is returned as the
			// original, untrimmed value.
			loadedValue = value.trim();
			if (TextElm.isTextElmTag(loadedValue)){
				TextElm textElm = new TextElm(connector, loadedValue, textElmTableName, textElmFieldName, domainName, ownerId.longValue());
				if (textElm.invoke()) loadedValue = textElm.getText(); 
				else{
					this.status = false;
					loadedValue = value;
				}
			}
				
			else
				loadedValue = value;
		}
		else loadedValue = value;
		return loadedValue;
	}

	/**
	 * Insert textElm set in string value created by <CODE>saveToTextElm()</CODE> 
	 * from lightning database  
	 * @param value TextElm tag or none tagged text data. 
	 * @param tagValue TextElm tag referencing TextElm value. 
	 * @param textElmTableName a table name of TextElm stored in 
	 * @param textElmFieldName a field name of TextElm stored in
	 * @param domainName a domain name of TextElm stored in
	 * @param ownerId an owner id of TextElm 
	 * @return TextElm tag generated from value newly inserted.
	 * If error occures, the given value is returned instead and status is set to false. 
	 */
	protected final String saveToTextElm(String value, String tagValue, String textElmTableName, String textElmFieldName, String domainName, Number ownerId){
		// Preconditions match loadFromTextElm. tagValue may be null or untagged; then a new
		// element is built from the owner id, table, field and domain.
		String savedTagValue = null;
		if (status && value != null 
			&& textElmTableName != null && textElmFieldName != null && domainName != null && ownerId != null){
			
			TextElm textElm = null;
			if (TextElm.isTextElmTag(tagValue))
				textElm = new TextElm(connector, tagValue, textElmTableName, textElmFieldName, domainName, ownerId.longValue());
			else{
				textElm = new TextElm(connector);
				textElm.setId(ownerId.intValue());
				textElm.setDdbjTable(textElmTableName);
				textElm.setDdbjField(textElmFieldName);
				textElm.setDomain(domainName);
			}
			
			textElm.setText(value);
			
			if (textElm.exuviate()){				
				// A detached element gives back the plain value, not a tag, so callers must accept
				// either form.
				if (textElm.isDetached()) savedTagValue = value;
				else savedTagValue = textElm.getTag();
			}
			else{
				this.status = false;
				savedTagValue = value;
			}
		}
		else savedTagValue = value;
		
		return savedTagValue;
	}

	/**
	 * Delete textElm set in string value created by <CODE>saveToTextElm()</CODE> 
	 * from lightning database  
	 * @param tagValue TextElm tag referencing TextElm value. 
	 * @param textElmTableName a table name of TextElm 
	 * @param textElmFieldName a field name of TextElm 
	 * @param domainName a domain name of TextElm
	 * @param ownerId an owner id of TextElm 
	 */
	protected final void deleteTextElm(String tagValue, String textElmTableName, String textElmFieldName, 
								   String domainName, Number ownerId){
		
		// ownerId must be non-null whenever tagValue is a tag. status takes the delete's own
		// status, so one failure blocks later TextElm calls.
		if (status && TextElm.isTextElmTag(tagValue)){
			TextElm textElm = 
				new TextElm(connector, tagValue, textElmTableName, textElmFieldName, 
							domainName, ownerId.longValue());
			textElm.delete();
			this.status = textElm.getStatus();
		}
	}

	
	/**
	 * This method is implemented for <CODE>java.io.Externalizable</CODE> interface.<BR>
	 * Actually only define attributes as serializable in this class are written to output stream.<BR>
	 */
	public void writeExternal(ObjectOutput output) throws IOException{
		// readExternal reads these three in the same order. Any added field must be written and
		// read at the same position in both.
		output.writeObject(connector);
		output.writeBoolean(status);
		output.writeObject(err);
	}
	
	/**
	 * This method is implemented for <CODE>java.io.Externalizable</CODE> interface.<BR>
	 * This method reads serialized stream from input stream used in <CODE>writeExternal()</CODE>.<BR>
	 */
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
		// fields is reset because a record of this kind never has fields.
		this.fields = null;
		this.connector = (IConnector) input.readObject();
		this.status = input.readBoolean();
		this.err = (ErrorBuffer) input.readObject();
	}	
}
