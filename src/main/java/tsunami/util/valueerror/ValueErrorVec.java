/*
 * Vector of ValueError objects with a bulk add from an array and a copy back into a typed array.
 */
package tsunami.util.valueerror;

import java.util.Vector;

public class ValueErrorVec extends Vector {
	public synchronized void addArray(ValueError []ve){
		for(int i=0; i<ve.length; i++){
			super.addElement(ve[i]);
		}
	}

	public synchronized ValueError[] asArray(){
		ValueError[] ve = new ValueError[size()];
		// Each element is cast, so an element that is not a ValueError throws ClassCastException.
		for(int i=0; i<size(); i++)
			ve[i] = (ValueError)elementAt(i);
		return ve;
	}
}
