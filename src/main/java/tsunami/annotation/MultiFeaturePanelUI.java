/*
 * Table UI that selects single cells within one column through the table's TableSelectionModel,
 * instead of selecting whole rows. A left press on a non-empty cell updates that model according
 * to Ctrl and Shift, then rebuilds the static list of view columns that hold any selected cell. A
 * left double click on a non-empty cell opens an update dialog for the feature behind it, if that
 * feature's status is true. Both handlers return early while
 * MultiFeaturePanel.isTableClickDisabled is set, and they read cell values from
 * MultiFeaturePanel.tblFeatures.
 */
package tsunami.annotation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellEditor;

import tsunami.dblib.FeatureElm;
import tsunami.dblib.IConnector;

public class MultiFeaturePanelUI extends BasicTableUI {
  
  /**
   * View column indices that have at least one selected cell, rebuilt after each handled left
   * press; it is static, so all instances share it.
   */
  static Vector vecSelCol = new Vector();
  static IConnector connector;
  
  /**
   * 現在の接続を使う UI を生成します。
   * 
   * @param c JComponent
   * @return javax.swing.plaf.ComponentUI
   */
  public static ComponentUI createUI(JComponent c) {
    // Uses the connector that the most recent constructor stored in the static field, which is
    // null until a constructor has run.
    return new MultiFeaturePanelUI(connector);
  }
  
  /**
   * MultiFeaturePanelUI constructor comment.
   */
  MultiFeaturePanelUI(IConnector newConnector) {
    // Overwrites the static connector, so all instances and later createUI calls use the last one
    // given.
    connector = newConnector;
  }
  
  /**
   * 
   * createMouseInputListener() をオーバライドします。
   * 
   * 
   * @return javax.swing.event.MouseInputListener
   */
  protected MouseInputListener createMouseInputListener() {
    return new AnySelectionMouseInputHandler();
  }
  
  /**
   * 
   * このオブジェクトの JTable への参照を取得します。
   * 
   * 
   * @return javax.swing.JTable
   */
  protected JTable getTable() {
    return table;
  }
  
  /**
   * 
   * クリックされたセルに応じて TableSelectionModel の選択状態を更新します。
   * 
   * 
   * 
   * @param row int
   * @param col int
   * @param append boolean
   * @param stretch boolean
   */
  protected void updateTableSelectionModel(int row, int col, boolean append, boolean stretch) {
    MultiFeaturePanelTable htbl = (MultiFeaturePanelTable)getTable();
    int modelCol = htbl.convertColumnIndexToModel(col);
    TableSelectionModel tblSModel = htbl.getTableSelectionModel() ;
    ListSelectionModel anchorModel = tblSModel.getListSelectionModelAt(modelCol);
    int anchor = 0;
    
    // Clearing the anchor of an empty column stops a Shift-click from extending from a row left
    // over from an earlier selection. With the anchor at -1, the Shift branches below are skipped,
    // and the click acts as a Ctrl-click or a plain click.
    if (anchorModel.isSelectionEmpty()) {
      anchorModel.setAnchorSelectionIndex(-1);
    }
    anchor = anchorModel.getAnchorSelectionIndex();
    // 4種類のケース
    //  Control+Shift-Click
    //  Control-Click
    //  Shift-Click
    //  Click
    
    // CTRLキーを処理する場合
    if (append) {
      // 選択されているかどうかを判定して反転する。
      // アンカーインデックスのセットは選択のための拡張を行う場合に重要。
      if(tblSModel.isSelected(row, modelCol)) {
        tblSModel.removeSelection(row, modelCol);
      } else {
        // SHIFTも同時に押された場合は選択済みの直前の行から全てを選択状態とする。
        if(stretch && anchor != -1) {
          // Ctrl+Shift adds the range from the anchor to the clicked row in this column; for
          // example, anchor 2 and row 5 add rows 2 to 5.
          tblSModel.addSelectionInterval(anchor, row, modelCol);
        } else {
          // CTRLのみ・新規選択のみの場合
          tblSModel.addSelection(row, modelCol);
        }
      }
    }
    
    // SHIFTキーを処理する場合
    else if (stretch && anchor != -1) {
      // 選択済みの直前のインデックスから一番目の引数までの範囲を選択状態とする。
      tblSModel.setSelectionInterval(anchor, row, modelCol);
    }
    
    // そのまま
    else {
      tblSModel.clearSelection();
      tblSModel.setSelection(row, modelCol);
    }
  }
  
  /**
   * 
   * 選択状態の設定をテーブルのセル単位に行う MouseHandler
   * 
   */
  public class AnySelectionMouseInputHandler extends BasicTableUI.MouseInputHandler {
    
    /**
     * AnySelectionMouseInputHandler constructor comment.
     */
    public AnySelectionMouseInputHandler() {
      super();
    }
    
    public void mousePressed(MouseEvent e) {
      super.mousePressed(e);
      if (!SwingUtilities.isLeftMouseButton(e))
        return;
      if(MultiFeaturePanel.isTableClickDisabled) return;
      
      Point pt = e.getPoint();
      int row = getTable().rowAtPoint(pt);
      int col = getTable().columnAtPoint(pt);
      // A press outside any cell, or on a cell whose value is null or empty, changes neither the
      // selection nor the column list.
      if (col == -1 || row == -1) {
        return;
      } else {
        // データが存在しないセルをclickした場合。
        if("".equals(MultiFeaturePanel.tblFeatures.getValueAt(row, col)) || MultiFeaturePanel.tblFeatures.getValueAt(row, col) == null){
          return;
        }
      }
      
      
      TableCellEditor editor = getTable().getCellEditor();
      if((editor == null) || editor.shouldSelectCell(e)) {
        getTable().requestFocus();
        // Mark定義のみ役立つ動作。(TableSelectionModelで動いてる)
        updateTableSelectionModel(row, col, e.isControlDown(), e.isShiftDown());
        if(e.isShiftDown()) {
          getTable().repaint();
        }
      }
      
      // 選択されたCellのあるColumnを記録する。
      MultiFeaturePanelTable tbl = (MultiFeaturePanelTable)MultiFeaturePanelUI.this.getTable();
      tbl.getTableSelectionModel();
      int rows = tbl.getRowCount();
      int cols = tbl.getColumnCount();
      int count = 0;
      // Scans every cell. For example, if cells are selected only in view columns 1 and 3, the
      // list ends up holding just 1 and 3; isCellSelected treats empty cells as unselected.
      for(int i = 0; i < cols; i++) {
        for(int j = 0; j < rows; j++) {
          if(tbl.isCellSelected(j, i)) {
            count++;
          }
        }
        //選択されたColumnかどうかで処理を変える。
        Integer addElm = new Integer(i);
        if(count > 0) {
          if(!vecSelCol.contains(addElm)) {
            vecSelCol.addElement(addElm);
          }
        } else if(vecSelCol.contains(addElm)){
          vecSelCol.removeElement(addElm);
        }
        count = 0;
      }
      tbl.repaint();
    }
    
    public void mouseClicked(MouseEvent e) {
      super.mouseClicked(e);
      if (!SwingUtilities.isLeftMouseButton(e))
        return;
      if(MultiFeaturePanel.isTableClickDisabled) return;

      // Swing delivers mouseClicked after mousePressed, so by this point the selection has already
      // been updated.
      int cnt = e.getClickCount();
      MultiFeaturePanelTable table = (MultiFeaturePanelTable)MultiFeaturePanelUI.this.getTable();
      table.getTableSelectionModel();
      Point pt = e.getPoint();
      int row = table.rowAtPoint(pt);
      int col = table.columnAtPoint(pt);
      if (col == -1 || row == -1) {
        return;
      }
      
      // データが存在しないセルをclickした場合。
      if("".equals(MultiFeaturePanel.tblFeatures.getValueAt(row, col)) || MultiFeaturePanel.tblFeatures.getValueAt(row, col) == null){
        return;
      }
      
      // double clicked
      if(cnt == 2) {
        int modelCol = 0;
		FeatureElm fe;
        
        MultiFeaturePanelTable dtbl = (MultiFeaturePanelTable)MultiFeaturePanelUI.this.getTable();
        MultiFeaturePanel.MultiFeatureTableModel dm = (MultiFeaturePanel.MultiFeatureTableModel)dtbl.getModel();
        
        // データ編集のため、列indexをEntryタイトル分、足す
        modelCol = col + 1;
        // The model keeps an entry title column before the feature columns, so the lookup adds
        // one: view column 0 reads model column 1.
        fe = dm.getFeatureElm(row, modelCol);
        
        // A cell with no feature, or a feature whose status is false, opens nothing.
        if (fe != null && fe.getStatus()) {
		  UpdateFeatureDialog update = new UpdateFeatureDialog(fe, connector, 2064L);
      	  //---------------------------------------------------------
      	  //ダイアログの表示処理
      	  Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
      	  Dimension dialogsz = update.getSize();
      	  // The size is clamped to the screen before centering, so the location stays
      	  // non-negative; for example, an 800x600 dialog on a 1920x1080 screen is placed at (560,
      	  // 240).
      	  if(dialogsz.height > sz.height)
     		dialogsz.height = sz.height;
      	  if(dialogsz.width > sz.width)
      	 	dialogsz.width = sz.width;
      	  update.setLocation((sz.width - dialogsz.width) / 2, (sz.height - dialogsz.height) / 2);
      	  //画面の中央にダイアログを配置
      	  //---------------------------------------------------------
      	  update.showUpdateFeatureDialog();
        }
      }
      table.repaint();
    }
    
  }
}
