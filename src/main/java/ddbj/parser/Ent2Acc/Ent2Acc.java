/*
 * Replaces the first column of table rows with accession numbers taken in order from a list. Each
 * row goes on to a main output, and one name and accession pair per entry goes to a second output.
 * run() registers the object as its own entry processer and sets the list cursor before parsing.
 * process() rewrites rows, endOfEntry() writes the pair and goNextEntry() moves the cursor. COMMON
 * entries and a leading header row take no accession.
 */
package ddbj.parser.Ent2Acc;

import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserExecuterBase;
import ddbj.parser.util.ListWriteProcesser;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

public class Ent2Acc extends ProcesserExecuterBase implements IEntryProcesser {
	private static final String ENTRYNAME_COMMON = "COMMON";
	private static final String ENTRYNAME_ENTRY = "ENTRY";

	private List accList;

	private ListWriteProcesser outProcesser;

	private ListWriteProcesser entryAccListOutProcesser;

	/**
	 * Index of currentAccession in accList; it is -1 until run() makes the first advance.
	 */
	private int accListCount;

	private Object currentAccession;

	/**
	 * First-column value of the entry's first row. It is null between entries, which tells
	 * process() that a new entry starts.
	 */
	private Object currentEntryId;

	private boolean canExecute;

	private int entryIdCount ;

	private boolean isHeader;
	/**
	 * A row matching these five tokens in order, ignoring case, is a header: it is not written and
	 * takes no accession.
	 */
	private String[] headerTokens = {"entry","feature","location","qualifier","value"};

	public Ent2Acc(){
		loadMessageResource("ddbj.parser.Ent2Acc.Ent2AccResource");
		accList = null;
		outProcesser = null;
		entryAccListOutProcesser = null;
		accListCount = -1;
		entryIdCount = 0;
		canExecute = true;
	}


	public void setAccessionList(List accList){
		this.accList = accList;
		accListCount = -1;
	}

	public void setMainOutput(ListWriteProcesser outProcesser){
		this.outProcesser = outProcesser;
	}

	public void setEntryAccListOutput(ListWriteProcesser entryAccListOutProcesser){
		this.entryAccListOutProcesser = entryAccListOutProcesser;
	}


	/**
	 * Writes the name and accession, or the name alone once the list has run out. This happens for
	 * every entry except COMMON and a header entry named entry in any case.
	 */
	public void endOfEntry() {
		if(canExecute){
			List list = new ArrayList();

			if( /* COMMON or ENTRYのときはなにもしない*/
				null != currentEntryId && (!ENTRYNAME_COMMON.equals(currentEntryId)) && 
				(!ENTRYNAME_ENTRY.equalsIgnoreCase(currentEntryId.toString()))
				){
				list.add(currentEntryId);
				if(null != currentAccession){
					list.add(currentAccession);
				}
				if(0 < list.size()) canExecute = entryAccListOutProcesser.process(list,0);
			}
		}
	}

	/**
	 * For example, the cursor goes from -1 to 0 when run() starts, stays at 0 after a header
	 * entry, and reaches 1 after the first real entry. Past the end of the list, currentAccession
	 * becomes null and process() reports it.
	 */
	public void goNextEntry() {
		try{
			if( ! ENTRYNAME_COMMON.equals(currentEntryId)){
				if(!(0 == accListCount && null != currentEntryId)){
					accListCount ++;
					currentAccession = accList.get(accListCount);
				} else {
					if(!(ENTRYNAME_ENTRY.equalsIgnoreCase(currentEntryId.toString()))){
						accListCount ++;
						currentAccession = accList.get(accListCount);
					}
				}
			}
		}catch(IndexOutOfBoundsException e){
			currentAccession = null;
		}
		currentEntryId = null;
	}

	public boolean process(List list, int index) {
		if(canExecute){
			try{
				isHeader = false;
				if(entryIdCount == 0 && null != list.get(0)){ //先頭の行でheaderチェック
					isHeader = checkHeader(list);
				}
				if(null == currentEntryId){
					currentEntryId = list.get(0);
					if( ! ENTRYNAME_COMMON.equals(currentEntryId) && !isHeader) entryIdCount++;
				}
				if( ! isHeader){ // header以外の場合に処理
					// Rows with an empty first column, and all COMMON rows, pass through
					// unchanged.
					if( ! ENTRYNAME_COMMON.equals(currentEntryId) && ! "".equals((list.get(0))) ){
						if( null != currentAccession){
							list.set(0, currentAccession);
						} else {
							// More entries than accessions: the report carries the row index, list
							// size and entry count, and all later rows are skipped.
							throwER1("ENTRY_COUNT_OVER", new Object[]{Integer.toString(index),Integer.toString(accList.size()),Integer.toString(entryIdCount)});
							canExecute = false;
						}
					}
					if(canExecute) canExecute = outProcesser.process(list, index);
				}
			}catch(Exception e){
				canExecute = false;
				addStackTrace(e);
			}
		}
		return canExecute;
	}

	public void run(){
		addEntryProcesser(this);
		// Called before parsing so the first entry already has accession 0.
		goNextEntry();
		super.run();
	}

	public void setReader(BufferedReader reader){
		entryIdCount = 0;
		super.setReader(reader);
	}

	public int getProcessedEntryIdCount(){
		return entryIdCount; 
	}

	private boolean checkHeader(List list){
		if( list.size() != headerTokens.length){ //listのサイズチェック
			return false;
		} else {
			for(int i = 0; i < headerTokens.length; i++){
				if( ! headerTokens[i].equalsIgnoreCase((String)list.get(i)) ){ //きめうち比較
					return false;
				}
			}
		}
		return true;
	}

}
