/*
 * Adapts a tree model to table rows. The attached JTree decides which nodes are visible, each row
 * index is resolved through that tree's path for the row, and the path's last node goes to the
 * node-based accessors that subclasses supply. setTreeRenderer must be called before any row-based
 * method, since each of them reads that tree.
 */
package jp.co.torratia.hskbio.swing.treetable;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * TreeTableModelの抽象クラス。
  */
public abstract class AbstractTreeTableModel
	extends AbstractTableModel
	implements TreeTableModel
{
	/** モデルツリー */
	private TreeModel treeModel = null;
	/** ツリー表示オブジェクト */
	private JTree tree = null;
	
	//-------------------------------------------------
	// 公開インターフェース
	//-------------------------------------------------
	
	/**
	 * コンストラクタ。
	  */
	public AbstractTreeTableModel()
	{
		// This runs inside the constructor, so a subclass's createTreeModel sees its own instance
		// fields not yet initialized.
		treeModel = createTreeModel();
	}
	
	/**
	 * ツリーモデルを返す。
	  */
	public TreeModel getTreeModel()
	{
		return(treeModel);
	}
	
	/**
	 * ツリー表示オブジェクトをセットする。
	  */
	public void setTreeRenderer(JTree tree)
	{
		this.tree = tree;
	}
	
	/**
	 * 自分自身へイベントを通知する。
	  */
	public void fireTableDataChanged()
	{
		super.fireTableDataChanged();
	}
	
	//-------------------------------------------------
	// TableModel の実装
	//-------------------------------------------------
	
	/**
	 * 行数を返す。
	 */
	public int getRowCount()
	{
		// ツリー表示オブジェクトから得る
		return(tree.getRowCount());
	}
	
	public Object nodeForRow(int row)
	{
		// JTree returns a null path for a row outside 0 to getRowCount()-1, so row must lie in
		// that range.
		TreePath treePath = tree.getPathForRow(row);
		return(treePath.getLastPathComponent());
	}
	
	public Object getValueAt(int row, int column)
	{
		// Cell reads, writes and editability all go through nodeForRow, so every row-based call
		// depends on the tree's current expansion state.
		return(getValueAt(nodeForRow(row), column));
	}
	
	public void setValueAt(Object value, int row, int column)
	{
		setValueAt(value, nodeForRow(row), column);
	}

	/*
	 * セルが編集可能か否かを返す。
	 */
	public boolean isCellEditable(int row, int column)
	{
		return(isCellEditable(nodeForRow(row), column));
	}
	
	/**
	 * ツリーモデルを作成する。
	  */
	protected abstract TreeModel createTreeModel();

}

/* End of File */
