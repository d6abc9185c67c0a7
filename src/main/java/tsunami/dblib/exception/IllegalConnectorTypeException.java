/*
 * Exception that carries the connectors involved in an illegal connector type. getMessage appends
 * them to the message text, so the text shows which connectors were involved.
 */
package tsunami.dblib.exception;

import tsunami.dblib.IConnector;

/**
 * <CODE>IllegalConnectorTypeException</CODE> carries the connectors
 * involved in an illegal connector type.
 */
public final class IllegalConnectorTypeException extends Exception{

	private IConnector[] connectors;
	
	public IllegalConnectorTypeException(){
		super();
		connectors = null;
	}
	
	public IllegalConnectorTypeException(String s){
		super(s);
		connectors = null;
	}
	
	public IllegalConnectorTypeException(IConnector[] connectors, String s){
		super(s);
		this.connectors = connectors; 
	}
	
	public IConnector[] getConnectors(){
		return connectors;
	}

	/**
	 * Overrides <code>java.lang.Exception</code>'s method.<BR>
	 * @return the message followed by the connectors.
	*/
	public String getMessage(){

		StringBuffer detail = new StringBuffer(255);
		detail.append(super.getMessage()).append(" connectors; ");
		if (connectors == null)
			detail.append("null");
		else{
			// The loop stops one short of the end so the last connector gets no trailing
			// separator; with connectors A, B and C the text ends " connectors; [A], [B], [C]".
			for (int i = 0; i < (connectors.length - 1); i++){
				detail.append("[").append(connectors[i].toString());
				detail.append("], ");
			}
			detail.append("[");
			detail.append(connectors[connectors.length - 1].toString());
			detail.append("]");
		}
		return detail.toString();
	}
}
