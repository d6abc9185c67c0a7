/*
 * Lets a table model expose the model it wraps, so unwrapTableModel can reach the innermost model.
 */
package jp.co.torratia.hskbio.swing.table;

import javax.swing.table.TableModel;

public
interface	TableModelWrapper {

	
	//----------------------------------------------------------------
	// methods
	//----------------------------------------------------------------
	public abstract TableModel getWrappedModel();


}
