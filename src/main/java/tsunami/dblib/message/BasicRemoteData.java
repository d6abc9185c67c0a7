/*
 * RMI remote object that holds one data value together with its size and class, so clients fetch
 * each part through IRemoteData. setData replaces all three at once, and the object is exported by
 * the UnicastRemoteObject constructor.
 */
package tsunami.dblib.message;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * This class is a sustainabe data container in remote server.
 */
public class BasicRemoteData extends UnicastRemoteObject implements IRemoteData{

	private static final long serialVersionUID = -1608437373850572491L;
	
	private Object data;
	private Number size;
	private Class type;
	
	public BasicRemoteData()
		throws RemoteException{
	}

	public Object getData(){
		return data;
	}
	
	public Number getDataSize(){
		return size;
	}
	
	public Class getDataType(){
		return type;
	}
	
	public void setData(Object data, Number size,Class type){
		this.data = data;
		this.size = size;
		this.type = type;
	}

	public String toString(){
		String desc = "[BasicRemoteData@" + Integer.toHexString(hashCode()) + "]";
		String typeName = (type == null) ? "null" : type.getName();
		// The size is printed with a "bytes" unit, so setData callers are meant to pass a byte
		// count.
		desc += "data = " + data + ", size = " + size + " bytes" +
		    ", type = " + typeName; 
		return desc; 
	}
}
