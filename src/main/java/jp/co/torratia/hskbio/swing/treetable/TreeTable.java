/*
 * Shows a tree inside table columns by letting one JTree subclass act as both renderer and editor
 * for every column whose class is TreeTableModel.TreeData. setModel wires everything together:
 * tree model changes and tree expansions become deferred table refreshes, table row selection is
 * copied into the tree, and row heights are kept equal on both sides. Each cell is drawn by
 * painting the whole tree shifted up so that only the requested row lands in the cell. Mouse
 * clicks on the tree column are forwarded to the tree so that it can expand and collapse.
 */
package jp.co.torratia.hskbio.swing.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * 実装してある一般的なTreeTable。
 */
public class TreeTable extends JTable
{
	/** テーブルモデル */
	protected TreeTableModel model = null;

	/** ツリーレンダラ */
	protected TreeRenderer treeRenderer = null;

	/** ツリーエディタ */
	protected TreeEditor treeEditor = null;

	/**
	 * コンストラクタ。
	  */
	public TreeTable() {};

	/**
	 * テーブルモデルを設定する。
	 */
	public void setModel(TreeTableModel model)
	{
		this.model = model;

		// With a null model only the field is cleared; listeners, renderer and the JTable's own
		// model are left as they were.
		if (model != null) {
			final TreeModel treeModel = model.getTreeModel();

			// ツリーモデルの変更をテーブルに通知する
			treeModel.addTreeModelListener(new TreeModelListener() {

				/**
				 * ノードが変更された。
				 */
				public void treeNodesChanged(TreeModelEvent e)
				{
					fireTableDataChangedLater(TreeTable.this.model);
				}
				
				/**
				 * ノードが追加された。
				 */
				public void treeNodesInserted(TreeModelEvent e)
				{
					fireTableDataChangedLater(TreeTable.this.model);
				}
				
				/**
				 * ノードが削除された。
				 */
				public void treeNodesRemoved(TreeModelEvent e)
				{
					fireTableDataChangedLater(TreeTable.this.model);
				}

				/**
				 * ツリー構造が変更された。
				 */
				public void treeStructureChanged(TreeModelEvent e)
				{
					fireTableDataChangedLater(TreeTable.this.model);
				}
			});
			
			// ツリーレンダラを作成する。
			treeRenderer = new TreeRenderer(treeModel);
			// The tree starts at the table's row height so that tree row n lines up with table row
			// n; the offset in paint relies on both using the same height.
			treeRenderer.setRowHeight(getRowHeight());
			
			// ツリーレンダラの展開／折り畳みをテーブルに通知する
			treeRenderer.addTreeExpansionListener(new TreeExpansionListener() {
				public void treeExpanded(TreeExpansionEvent e)
				{
					fireTableDataChangedLater(TreeTable.this.model);
				}
				public void treeCollapsed(TreeExpansionEvent e)
				{
					fireTableDataChangedLater(TreeTable.this.model);
				}
			});

			// ツリーエディタを作成する
			treeEditor = new TreeEditor();
			
			// Table側の選択変更をツリーレンダラに連動させる
			TreeSelectionLinker listener = new TreeSelectionLinker();
			ListSelectionModel selectionModel = getSelectionModel();
			selectionModel.addListSelectionListener(listener);
			
			// ツリーセルのデフォルトレンダラ／エディタを設定する
			setDefaultRenderer(TreeTableModel.TreeData.class, treeRenderer);
			// Renderer and editor are keyed by column class, so they apply to every column whose
			// getColumnClass returns TreeData.class. The tree is then handed to the model before
			// super.setModel, because the model's row count and row-to-node lookup read that tree.
			setDefaultEditor(TreeTableModel.TreeData.class, treeEditor);
			
			// ツリーモデル表示オブジェクトをセットする。
			model.setTreeRenderer(treeRenderer);
			
			// 親クラスのモデルにセットする。
			super.setModel(model);
		}
	}
	
	/**
	 * 指定したテーブルモデルの fireTableDataChanged() メソッドを
	 * 起動する。
	 */
	protected void fireTableDataChangedLater(final TreeTableModel model)
	{
		// 一旦イベントキューに乗せる。
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				// Deferred through the event queue, so the table re-reads its rows only after
				// delivery of the current tree or expansion event has finished, not partway
				// through it.
				model.fireTableDataChanged();
			}
		});
	}
	
	/**
	 * 描画を更新する。
	  */
	public void updateUI()
	{
		super.updateUI();

		// ツリーレンダラを更新する。
		if (treeRenderer != null) treeRenderer.updateUI();
	}
	
	/**
	 * 行の高さを設定する。高さはツリーレンダラ側にもセットされる。
	 */
	public void setRowHeight(int rowHeight)
	{
		super.setRowHeight(rowHeight);
	
		// The equality check ends the mutual calls: TreeRenderer.setRowHeight calls back into this
		// method, and once both heights match neither side calls the other again.
		if (treeRenderer != null && treeRenderer.getRowHeight() != rowHeight) {
			treeRenderer.setRowHeight(rowHeight);
		}
	}

	/**
	 * ルートノードが表示対象か否かをセットする。
	 */
	public void setRootVisible(boolean rootVisible)
	{
		// Before a model is set there is no tree, so this call is ignored and isRootVisible
		// reports false.
		if (treeRenderer != null) {
			treeRenderer.setRootVisible(rootVisible);
		}
	}
	
	/**
	 * ルートノードが表示対象か否かを返す。
	 */
	public boolean isRootVisible()
	{
		if (treeRenderer != null) {
			return(treeRenderer.isRootVisible());
		} else {
			return(false);
		}
	}
	
	public JTree getTreeRenderer()
	{
		return(treeRenderer);
	}
	
	/**
	 * ツリーテーブル選択変更連動クラス。
	 */
	class TreeSelectionLinker
		implements ListSelectionListener
	{
		//-------------------------------------------------
		// ListSelectionListener の実装
		//-------------------------------------------------
		
		/**
		 * 現在の選択状態をツリーレンダラに連動させる。
		 */
		public void valueChanged(ListSelectionEvent evt)
		{
			updateSelection();
		}
		
		//-------------------------------------------------
		// 保護インターフェース
		//-------------------------------------------------
		
		/**
		 * 現在の選択状態をツリーレンダラに連動させる。
		 */
		private void updateSelection()
		{
			// Table row indices equal tree row indices because the model's row count comes from
			// this tree, so the selected rows can be copied over unchanged.
			int[] selectionRows = getSelectedRows();
			
			if (selectionRows != null) {
				// クリアしてから全て追加する
				treeRenderer.clearSelection();
				treeRenderer.addSelectionRows(selectionRows);
			}
		}
	}
	
	/**
	 * ツリーテーブルエディタクラス。
	 */
	protected class TreeEditor
		extends AbstractCellEditor
		implements TableCellEditor
	{
		//-------------------------------------------------
		// TableCellEditor の実装
		//-------------------------------------------------
		
		/**
		 * 基本的にツリーレンダラを返す。
		 */
		public Component getTableCellEditorComponent(
			JTable table, Object value, boolean selected, int row, int column)
		{
			return(treeRenderer);
		}
		
		public boolean isCellEditable(EventObject event)
		{
			if (event instanceof MouseEvent) {
				// Scans from the last column down, so with several tree columns the rightmost one
				// receives the click.
				for (int i = getColumnCount() - 1; i >= 0; i--) {
					// column の最後からみていく
					if (getColumnClass(i) == TreeTableModel.TreeData.class) {
						MouseEvent me = (MouseEvent)event;
						// Re-targets the click at the tree, with x made relative to that column's
						// left edge; for a column starting at x=120, a click at x=150 reaches the
						// tree at x=30. y is kept as is because the tree is laid out from y=0 over
						// the full table height.
						MouseEvent newMe = new MouseEvent(
							treeRenderer, me.getID(), me.getWhen(),
							me.getModifiers(), me.getX() - getCellRect(0, i, true).x,
							me.getY(), me.getClickCount(), me.isPopupTrigger());
						// MouseEvent を内部ツリークラスに転送する
						treeRenderer.dispatchEvent(newMe);
						
						// Returning false keeps the table from starting an edit; the tree has
						// already received the click, for instance to expand or collapse a node.
						return(false);
					}
				}
				
				// 該当するカラムが存在しない場合
				return(false);
			}
			
			// MouseEventはなし
			return(false);
		}
		
		public Object getCellEditorValue()
		{
			// Editing never starts, so there is no value to return.
			return(null);
		}
	}
	
	/**
	 * ツリーテーブルレンダラクラス。
	 */
	protected class TreeRenderer
		extends JTree
		implements TableCellRenderer
	{
		/** 行番号 */
		protected int row;
		
		/**
		 * コンストラクタ。
		  */
		public TreeRenderer(TreeModel treeModel)
		{
			super(treeModel);
		}
	
		//-------------------------------------------------
		// 保護インターフェース
		//-------------------------------------------------
	
		/**
		 * 高さはテーブルにあわせる。
		 */
		public void setBounds(int x, int y, int width, int height)
		{
			// y = 0 より上にはいかない
			super.setBounds(x, 0, width, TreeTable.this.getHeight());
		}
		
		/**
		 * 位置を補正して描画する。
		 */
		public void paint(Graphics g)
		{
			int rowHeight = getRowHeight();

			// The tree is sized to the whole table, so shifting the drawing up by row times row
			// height brings the recorded row to the top of the cell; for row 3 at height 16 the
			// tree is drawn 48 pixels higher.
			g.translate(0, -(row * rowHeight));

			super.paint(g);
		}

		//-------------------------------------------------
		// TableCellRenderer の実装
		//-------------------------------------------------
		
		/**
		 * 行番号を保存する。
		 */
		public Component getTableCellRendererComponent(
			JTable table, Object value, boolean selected, boolean focused,
			int row, int column)
		{
			// One tree component serves every row, so its background is reset on each call to
			// match the selection state of the row being drawn.
			if (selected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			
			// 行番号を保存する。
			this.row = row;
			
			// The row saved just above is what the next paint uses to pick its offset.
			return(this);
		}
		
		//-------------------------------------------------
		// JTree の実装
		//-------------------------------------------------

		/**
		 * 設定された値は、テーブルにも反映される。
		  */
		public void setRowHeight(int rowHeight)
		{
			// A zero height, which JTree treats as variable per-node heights, is replaced by the
			// table's height so that the fixed offset in paint stays valid.
			if (rowHeight == 0) {
				rowHeight = TreeTable.this.getRowHeight();
			}

			super.setRowHeight(rowHeight);

			// Pushes the tree's height to the table when the two differ, so setting the height on
			// either side leaves both equal.
			if (TreeTable.this != null &&
				TreeTable.this.getRowHeight() != rowHeight) {
				TreeTable.this.setRowHeight(rowHeight);
			}
		}
	}
}


/* End of File */
