/*
 * Holds an EntrySet together with a panel name so both travel as one value; either field may be
 * null, and either setter can replace it at any time.
 */
package tsunami.ff_view;

import tsunami.dblib.EntrySet;

public class EntrySetContainer {
	private EntrySet entrySet = null;
	private String panelName = null;

	public EntrySetContainer(){
		entrySet = null;
		panelName = null;
	}

	public EntrySetContainer(EntrySet entrySet, String panelName){
		this.entrySet = entrySet;
		this.panelName = panelName;
	}

	public final void setEntrySet(EntrySet entrySet){
		this.entrySet = entrySet;
	}

	public final void setPanelName(String panelName){
		this.panelName = panelName;
	}

	public final EntrySet getEntrySet(){
		return entrySet;
	}

	public final String getPanelName(){
		return panelName;
	}

}
