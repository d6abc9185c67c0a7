/*
 * Counts how often each reference appears among a set of entries and how many entries the database
 * links to it. jbInit gathers every entry's reference elements and groups them by reference id.
 * For each group it queries the total through the given connector, and the getters read the
 * records by index in order of first appearance.
 */
package tsunami.util2;

import java.io.IOException;
import java.util.Vector;

import tsunami.dblib.EntReferElm;
import tsunami.dblib.EntReferSet;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.EntrySetBySQL;
import tsunami.dblib.IConnector;
import tsunami.dblib.ReferenceElm;
import tsunami.util.base.AppBase;

public class RefIdSummary {
	private Vector summary = new Vector();

	public RefIdSummary(IConnector con,EntrySet entSet) {
		try {
			// An exception is only printed, leaving the summary with the groups built before it.
			jbInit(con,entSet);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit(IConnector con,EntrySet entSet) throws Exception {
		Vector refVec = new Vector();
		for(int i=0;i<entSet.noe();i++) {
			EntryElm entry = (EntryElm)entSet.getElement(i);
			EntReferSet refSet = entry.getReferences();
			if ( refSet != null ) {
			  for(int j=0;j<refSet.noe();j++) {
				EntReferElm entelm = (EntReferElm)refSet.getElement(j);
				ReferenceElm red  = entelm.getReference();
				if ( red != null ) {
				  refVec.addElement(red);
				} else {						         
					// A missing reference is reported, the message buffer is dumped and cleared,
					// and the loop goes on with the next one.
					AppBase.throwError("<DEBUG> ReferenceElm == null at RefIdSummary.java line:45");
				    try {
					  AppBase.dumpMessage();
					  AppBase.clear();
				    } catch (IOException ioe) {
					  ioe.printStackTrace();  
					}  
			    }	
			  }
			} else {						         
				AppBase.throwError("<DEBUG> ReferenceElm == null at RefIdSummary.java line:56");
				try {
					AppBase.dumpMessage();
					AppBase.clear();
				} catch (IOException ioe) {
					ioe.printStackTrace();  
				}  
			}
		}
		// Takes the first remaining reference, removes and counts every later one with the same
		// id, then removes the first. Example: ids 7,3,7 give 7 selected 2, then 3 selected 1.
		while (refVec.size() > 0) {
			ReferenceElm red = (ReferenceElm)refVec.elementAt(0);
			Summary sm = new Summary();
			sm.elm = red;
			sm.selected++;
			for(int k=1;k<refVec.size();k++) {
				ReferenceElm prered = (ReferenceElm)refVec.elementAt(k);
				if ( red.getRfId() == prered.getRfId() ){
					refVec.removeElementAt(k);
					sm.selected++;
					// Steps back because the removal shifts the next element into index k.
					k--;
				}
			}
			sm.total = getTotal(con,red.getRfId());
			refVec.removeElementAt(0);
			summary.addElement(sm);
		}
	}

	/**
	 * Counts the distinct accession ids in entry that link_rf_ac ties to rfId.
	 */
	private final int getTotal(IConnector con, long rfId) {
		EntrySetBySQL entSet = null;
		StringBuffer queryBuf = new StringBuffer();
		queryBuf.append("select distinct ac_id from ");
		queryBuf.append("%AUTH_ID_META");
		queryBuf.append(".entry as entry where ac_id in ");
		queryBuf.append("(select ac_id from ");
		queryBuf.append("%AUTH_ID_META");
		queryBuf.append(".link_rf_ac as link_rf_ac where rf_id = ");
		queryBuf.append(rfId);
		queryBuf.append(")");
		entSet = new EntrySetBySQL(con,queryBuf.toString());
		return entSet.noe();
	}

	public final int size() {
		return summary.size();
	}
	
	public final String getRfId(int index) {
		Summary sm = (Summary)summary.elementAt(index);
		return String.valueOf(sm.elm.getRfId());
	}

	public final String getSelectedTotal(int index) {
		Summary sm = (Summary)summary.elementAt(index);
		return String.valueOf(sm.selected);
	}

	public final String getTotal(int index) {
		Summary sm = (Summary)summary.elementAt(index);
		return String.valueOf(sm.total);
	}

	class Summary {
		ReferenceElm elm = null;
		int total = 0;
		int selected = 0;
	}
}
