/*
 * Extends TableModel with a backing TreeModel, the JTree that maps rows to nodes, and node-based
 * versions of the cell accessors that row-based implementations delegate to.
 */
package jp.co.torratia.hskbio.swing.treetable;

import javax.swing.JTree;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

/**
 * TreeTableModelインターフェース。
 */
public interface TreeTableModel
	extends TableModel
{
	/**
	 * Marker type: TreeTable draws and handles clicks as the tree for any column whose
	 * getColumnClass returns TreeData.class.
	 */
	public class TreeData {
		// Dummy class
		// ここへ属するカラムは，木構造を表示するためのもので
		// getColumnClass でもこのクラスを返す。
	}
	
	/**
	 * ツリーモデルを返す。
	  */
	public TreeModel getTreeModel();

	/**
	 * カラムのデータクラスを返す。
	 */
	public Class getColumnClass(int column);
	
	/**
	 * ツリー表示オブジェクトをセットする。
	  */
	public void setTreeRenderer(JTree tree);
	
	/**
	 * 指定したRowに対応するノードを返す。
 	 */
	public Object nodeForRow(int row);

	/**
	 * 値を返す。
	 */
	public Object getValueAt(Object node, int column);
	
	/**
	 * セルが編集可能か否かを返す。
	 */
	public boolean isCellEditable(Object node, int column);

	/**
	 * 値を設定する。
	 */
	public void setValueAt(Object value, Object node, int column);

	/**
	 * 自分自身へイベントを通知する。
	  */
	public void fireTableDataChanged();
	
}

/* End of File */
