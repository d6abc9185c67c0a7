/*
 * Counts how many of the given entries belong to each entry group and compares that with the
 * group's full size. Each constructor passes every entry's connector and key to makeSummary, which
 * keeps one record per distinct group id. makeTotal then fills in each group's total entry count,
 * and the getters read those records by index.
 */
package tsunami.util2;

import java.util.Vector;

import tsunami.dblib.EntGroupElm;
import tsunami.dblib.EntGroupSet;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.srch4edit.SearchForEditViewElm;
import tsunami.dblib.srch4edit.SearchForEditViewSet;

public class GroupSummary {

  /**
   * Records are kept in order of first appearance of each group id, and the index taken by the
   * getters refers to this order.
   */
  private Vector Grps = new Vector();
  private int entSetCount;

  public GroupSummary(EntrySet entSet) {
    entSetCount =entSet.noe();
    for ( int i=0;i<entSetCount;i++){
      EntryElm entry = (EntryElm)entSet.getElement(i);
		makeSummary(entry.getConnector(),entry.getPrimaryKey());
    }
		makeTotal();
    }

	public GroupSummary(SearchForEditViewSet srchSet) {
		entSetCount = srchSet.noe();
		for( int i=0;i<entSetCount;i++){
			SearchForEditViewElm view = (SearchForEditViewElm)srchSet.getElement(i);
			makeSummary(view.getConnector(),view.getPrimaryKey());
		}
		makeTotal();
	}

	private final void makeSummary(IConnector connector,PrimaryKey primarykey){		
		EntGroupSet entgrpSet = new EntGroupSet(connector,primarykey);
		if(entgrpSet.getStatus()) {
			for ( int i=0;i<entgrpSet.noe();i++) {
				EntGroupElm entgroelm = (EntGroupElm)entgrpSet.getElement(i);
				// Only group elements whose invoke succeeds are counted. A group set whose
				// getStatus is false adds nothing.
				if ( entgroelm.invoke() ) {
					boolean added = false;
					if (Grps.size()!=0) {
						for(int j=0;j<Grps.size();j++) {
							GroupSummaryRecord preRcd = (GroupSummaryRecord)Grps.elementAt(j);
							// Matching is by group id, so a record keeps the element first seen
							// for its group.
							if ( preRcd.entGrpelm.getGpId() == entgroelm.getGpId()) {
								added = true;
								preRcd.selectedCount++;
								break;
							}
						}
					} else {
						// for the first
						GroupSummaryRecord rcd = new GroupSummaryRecord();
						rcd.entGrpelm = entgroelm;
						rcd.selectedCount++;
						Grps.addElement(rcd);
						added = true;
					}
					if (!added) {
						GroupSummaryRecord rcd = new GroupSummaryRecord();
						rcd.entGrpelm = entgroelm;
						rcd.selectedCount++;
						Grps.addElement(rcd);
					}
				}
			}
		}				
	}

	private final void makeTotal() {
		for(int j=0;j<Grps.size();j++) {
			GroupSummaryRecord rcd = (GroupSummaryRecord)Grps.elementAt(j);
			// The total is the entry count of the group itself, whichever entries were passed in.
			rcd.totalCount = rcd.entGrpelm.getGroupsElm().getGroupEntSet().noe();
		}
	}
  
  public final int getGroupSummarySize() {
	return Grps.size();
  }

  /**
   * Returns the internal vector itself, so changes to it alter this summary.
   */
  public final Vector getGroupSummarySet() {
	return Grps;
  }
  
  public final long getGpId(int index) {
	GroupSummaryRecord rcd = (GroupSummaryRecord)Grps.elementAt(index);
	return rcd.entGrpelm.getGpId();
  }

  public final String getGpName(int index) {
	GroupSummaryRecord rcd = (GroupSummaryRecord)Grps.elementAt(index);
	return rcd.entGrpelm.getGpName();
  }

  public final String getSelectedCount(int index) {
	GroupSummaryRecord rcd = (GroupSummaryRecord)Grps.elementAt(index);
	return Integer.toString(rcd.selectedCount);
  }

  public final String getTotalCount(int index) {
	GroupSummaryRecord rcd = (GroupSummaryRecord)Grps.elementAt(index);
	return Integer.toString(rcd.totalCount);
  }

  /**
   * A group id is listed when its selected count equals its total. Example: 3 selected entries in
   * a group of 3 are listed, while 3 in a group of 4 are not. Ids are boxed as Long.
   */
  public final Vector getExistGroups() {
	Vector existGroups = new Vector();
	for(int i=0;i<Grps.size();i++) {
	  GroupSummaryRecord rcd = (GroupSummaryRecord)Grps.elementAt(i);
	  if ( rcd.selectedCount == rcd.totalCount ){
		existGroups.addElement(new Long(getGpId(i)));
	  }
	}
	return existGroups;
  }

  public void printGroupSummary() {
	System.out.println("\n");
	System.out.println("GroupSummary count: "+Grps.size());
	for(int i=0;i<Grps.size();i++) {
	  GroupSummaryRecord rcd = (GroupSummaryRecord)Grps.elementAt(i);
	  EntGroupElm entGrpelm = rcd.entGrpelm;
	  System.out.println("gp_id: "+entGrpelm.getGpId());
	  System.out.println("gp_name: "+entGrpelm.getGpName());
	  System.out.println("selected count: "+rcd.selectedCount);
	  System.out.println("total count: "+rcd.totalCount);
	}
  }

  class GroupSummaryRecord {

	EntGroupElm entGrpelm;
	int selectedCount;
	int totalCount;

	public GroupSummaryRecord() {}
  }
}
