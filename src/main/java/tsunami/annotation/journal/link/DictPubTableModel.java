/*
 * Shows dictionary publication records in a Swing table and keeps them in the inherited records
 * vector. setDataSet(AnonymSet) copies the set's elements into records, and the private
 * setDataSet() then clears the model and adds one row per record. replaceDictPubElm swaps a single
 * record and rebuilds every row from records. getSorter adds a numeric comparator for the JrId
 * column, and the Type column text comes from a status lookup taken when the model is built.
 */
package tsunami.annotation.journal.link;

import java.util.Comparator;
import java.util.Iterator;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import tsunami.annotation.journal.BaseJnlTableModel;
import tsunami.dblib.DictPublicationElm;
import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;

/*******************************************************************************************************
 * 'DictPubTableModel'は、Dictionary Publicationのデータテーブルを作成するクラスです。
 *******************************************************************************************************/
public class DictPubTableModel extends BaseJnlTableModel {
	
	private DBStatusResource dbsr = TSUNAMIApplication.getDBStatusResource();
	/**
	 * Status lookup for the pb_type column of dict_publication, used to turn each element's type
	 * value into the text shown in the last column.
	 */
	private DBStatus dbs = dbsr.get("dict_publication","pb_type");

	/***************************************************************************************************
	 * <b>表題: </b> コンストラクタ<br>
	 *
	 * @param columnNames テーブルの列名(Object[])
	 **************************************************************************************************/
	public DictPubTableModel(Object[] columnNames) {
		super(columnNames);
	}

	/***************************************************************************************************
	 * <b>表題: </b> セットデータセット<br>
	 * <b>説明: </b> 次のセットデータをセットします。
	 * 
	 * <ul>
	 * <li>検索結果をコレクションとして設定し、
	 * <li>テーブルを作成する。
	 * </ul>
	 *
	 * @param set Dictionary Publicationセットクラスのインスタンス
	 **************************************************************************************************/
	@SuppressWarnings("unchecked")
	@Override
	public void setDataSet(AnonymSet set) {

		// Both the records and the rows are cleared before the empty check, so an empty set leaves
		// an empty table rather than the previous results.
		records.removeAllElements();
		clearModel();
		if (set.noe() == 0) {

			return;
		}

		for (int i = 0; i < set.noe(); i++)
			records.addElement(set.getElement(i));
		setDataSet();
	}

	/***************************************************************************************************
	 * <b>表題: </b> セットデータセット<br>
	 * <b>説明: </b> 保持しているコレクションからテーブルを作成します。
	 **************************************************************************************************/
	private void setDataSet() {

		// Clearing here matters on the replaceDictPubElm path, which reaches this method without
		// the public setDataSet having cleared anything.
		clearModel();

		String jrid;

		for (Iterator<AnonymElm> i = records.iterator(); i.hasNext();) {
			// Every record must be a DictPublicationElm; any other element type throws
			// ClassCastException here.
			DictPublicationElm dictPubElm = (DictPublicationElm) i.next();

			jrid = "";
			// A JrId of 0 is shown as an empty cell, so 0 gives "" and 1234 gives "1234"; the JrId
			// comparator reads empty as 0 again.
			if (dictPubElm.getPbJrid() != 0)
				jrid = Long.toString(dictPubElm.getPbJrid());

			// The value order must match the column names passed to the constructor, and the
			// sorter relies on JrId being at index 4.
			addRow(new Object[] { dictPubElm.getPbName(), dictPubElm.getPbAbbrev(), dictPubElm.getPbIssn(),
					dictPubElm.getPbEssn(),jrid,dbs.getStatus(dictPubElm.getPbType())
			}); 
		}

	}


	/***************************************************************************************************
	 * <b>表題: </b> DictPubエレメント置換え<br>
	 * <b>説明: </b> DictPubエレメントを置換えます。<br>
	 *
	 * @param elm Dictionary Publicationエレメントクラスのインスタンス
	 * @param index 変更する行(row)の順位
	 *
	 **************************************************************************************************/
	public void replaceDictPubElm(DictPublicationElm elm, int index) {

		// The index addresses records in model order, and an index outside the vector throws
		// ArrayIndexOutOfBoundsException.
		records.setElementAt(elm, index);
		setDataSet();
	}

	/***************************************************************************************************
	 * <b>Title: </b> Obtain row sorter<br> <b>Desc: </b> 
	 * Obtain row sorter.
	 * <ul>
	 *   <li>add Comparator.
	 * </ul>
	 *
	 * @return TableRowSorter.
	 **************************************************************************************************/
	 @Override
	 public TableRowSorter<DefaultTableModel> getSorter () {
	 
	 	TableRowSorter sorter = new TableRowSorter<DefaultTableModel>(this);
	
	  // JrId column is compared numerically; empty values count as 0.
	  sorter.setComparator(4, new Comparator<String >() {		  
	    public int compare(String l1, String l2){
	    	      	    
	    	  if(l1==null || l1.length()==0)
	    		  l1="0";
	    	  if(l2==null || l2.length()==0)
	    		  l2="0";
	    	
	  	  // Text that is not a number throws NumberFormatException; for "" against "25", 0 is
	  	  // compared with 25, so empty cells sort first in ascending order.
	  	  return Long.valueOf(l1).compareTo(Long.valueOf(l2));
	  	}
		});
	 
	 return sorter;	
	}
	 
}
