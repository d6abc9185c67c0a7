package tsunami.dblib.exception;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * MultiPlexLoginException informs that the same user is logged in
 * more than once. It holds the connection name and date of the other login,
 * and may be chained to further exceptions of the same kind.
 */
public final class MultiPlexLoginException extends Exception implements Externalizable{
	private String connectionName;
	private String date;
	private MultiPlexLoginException next;
	
	/**
	 * Public no-arg constructor required by Externalizable. readExternal then fills the fields.
	 */
	public MultiPlexLoginException(){
		super();
		connectionName = null;
		date = null;
		next = null;
	}
	
	public MultiPlexLoginException(String s, String connectionName, String date, MultiPlexLoginException next){
		super(s);
		this.connectionName = connectionName;
		this.date = date;
		this.next = next;
	}
	
	public final String getConnectionName(){
		return connectionName;
	}
	
	public final String getDate(){
		return date;
	}
	
	public final boolean hasMoreException(){ return next != null; }
	
	public final MultiPlexLoginException nextException(){
		return next;
	}
	/**
	 * Only these three fields travel: the detail message passed to super is not written. next is
	 * written as an object, so the whole chain is sent recursively.
	 */
	public final void writeExternal(ObjectOutput output) throws IOException{
		output.writeObject(connectionName);
		output.writeObject(date);
		output.writeObject(next);
	}
	
	public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
		this.connectionName = (String)input.readObject();
		this.date = (String)input.readObject();
		this.next = (MultiPlexLoginException)input.readObject();
	}


}
