/*
 * Abstract Swing panel for a search-and-pick workflow: a search-key row, a sortable
 * single-selection results table, a detail panel and a button row, stacked in one column.
 * Subclasses supply the search panel, the button panel, the table model, the query and the
 * reaction to a selection. A search runs from the button through searchAction: the key is checked,
 * searchAnonymSet runs, the result goes into the table model, columns are resized and the detail
 * panel is cleared. Subclasses must call initialize themselves. The lazily built text field must
 * exist before a search, because searchAction reads the field directly.
 */
package tsunami.annotation.journal;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import tsunami.annotation.journal.part.SelectJnlInfoPanel;
import tsunami.annotation.journal.util.Validator;
import tsunami.dblib.DictPublicationElm;
import tsunami.dblib.IConnector;
import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.main.MainFrame;
import tsunami.util.transaction.TransactionEventAgent;

public abstract class BasePanel extends JPanel {

    /**
     * Taken once from MainFrame at construction and handed to subclasses through getConnector.
     */
    private IConnector connector = null;
    private DictPublicationElm currentDictpubElm = null;
    /**
     * Stays null until setTransactionEventAgent is called; firePhantom checks for that.
     */
    private TransactionEventAgent xAgent = null;

    /**
     * These widgets are created lazily by their getters, but searchAction and getSelectedRowElm
     * read the fields directly, so the getters must have run first.
     */
    protected JTextField tedSrchKey = null;
    protected JButton btnExecSrch = null;
    protected JScrollPane spnDictpub = null;
    protected JTable tblSearched = null;
    protected SelectJnlInfoPanel pnlJnlInfo = null;
    protected JButton btnClose = null;


    /**
     * Accepts DB connector
     * Constructor for Dict-Publication
     */
    public BasePanel() {
        // Builds no UI; the subclass calls initialize once its own state is ready, since
        // initialize calls the abstract panel getters.
        connector = MainFrame.getConnector();
    }

    /**
     * Initialize this class
     */
    protected void initialize() {

        //ボタンパネル
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        // Grid rows are fixed by gridy (search 0, table 1, detail 2, buttons 3), not by the order
        // of the add calls below.
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.gridy = 3;

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.gridy = 2;

        //メイン
        GridBagConstraints gridBagConstraint3 = new GridBagConstraints();
        gridBagConstraint3.fill = GridBagConstraints.BOTH;
        gridBagConstraint3.gridy = 1;
        // Only the table row has weights, so on resize all extra space goes to the table and the
        // other rows keep their preferred heights.
        gridBagConstraint3.weighty = 100.0;
        gridBagConstraint3.weightx = 100.0;
        gridBagConstraint3.gridx = 0;

        //検索パネル
        GridBagConstraints gridBagConstraint1 = new GridBagConstraints();
        gridBagConstraint1.gridx = 0;
        gridBagConstraint1.fill = GridBagConstraints.BOTH;
        gridBagConstraint1.gridy = 0;

        this.setPreferredSize(new Dimension(440, 504));
        this.setLayout(new GridBagLayout());
        this.add(this.getPnlSrchKey(), gridBagConstraint1);
        this.add(getSpnSearched(), gridBagConstraint3);
        this.add(getPnlJnlInfo(), gridBagConstraints5);
        this.add(getPnlButtons(), gridBagConstraints6);


    }


    // Search panel on the top of this panel

    /**
     * @return
     */
    protected abstract JPanel getPnlSrchKey();


    /**
     * Returns connector
     * @return
     */
    protected IConnector getConnector() { return connector;  }

    /**
     * @return javax.swing.JTextField
     */
    protected JTextField getTedSrchKey() {
        if (tedSrchKey == null) {
            tedSrchKey = new JTextField();
        }
        return tedSrchKey;
    }

    /**
     * @return javax.swing.JButton
     */
    protected JButton getBtnExecSrch() {
        if (btnExecSrch == null) {
            btnExecSrch = new JButton();
            btnExecSrch.setText("Search");
            // Routes through btnSearch_actionPerformed so subclasses can override either the hook
            // or searchAction.
            btnExecSrch.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnSearch_actionPerformed();
                }
            });
        }
        return btnExecSrch;
    }

    /**
     * 検索ボタンが推された時の動作

     */
    protected void btnSearch_actionPerformed() {

        this.searchAction();

    }

    /**
     * 検索ボタンが推された時の実処理
     *
     */
    protected void searchAction() {

        // 入力された文字列を取得
        String tmpSQL = tedSrchKey.getText();

        // An empty key returns silently and leaves the table as it was.
        if (tmpSQL.length() == 0) { return; }

        // テキストボックス入力内容チェック（ASCII文字以外をはじく）
        if (!Validator.isASCII(tmpSQL)) {
            // Non-ASCII input shows an error dialog and no search is run.
            JOptionPane.showMessageDialog(this, Validator.getErrMes4isASCII(), "ERROR Message",
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        //検索
        AnonymSet tmpPblSet = searchAnonymSet(tmpSQL);
        // A null result leaves the table and the detail panel untouched.
        if (tmpPblSet == null) return;

        // The cast holds because getTblSearched installs the model returned by getJnltableModel.
        BaseJnlTableModel jnltableModel = (BaseJnlTableModel) tblSearched.getModel();

        //セットを更新
        jnltableModel.setDataSet(tmpPblSet);

        //テーブルを表示
        if (tmpPblSet.noe() == 0) {
            // With an empty set the model is still given the set, but column sizing is skipped;
            // setColumnSizeToWidestCell renders row 0 and needs at least one row.
            JOptionPane.showMessageDialog(this, "No Entry", "Find Result", JOptionPane.INFORMATION_MESSAGE);
        } else {
            this.setColumnSizeToWidestCell(tblSearched);
        }

        //選択肢を消す
        pnlJnlInfo.clearPanel();

    }

    /**
     * @param   srchKey : 検索キーワード
     * @return  AnonymSet : 検索結果レコードセット
     */
    protected abstract AnonymSet searchAnonymSet(String srchKey);


    /**
     * @return javax.swing.JScrollPane
     */
    protected JScrollPane getSpnSearched() {
        if (spnDictpub == null) {
            spnDictpub = new JScrollPane();
            spnDictpub.setViewportView(getTblSearched());
            // The minimum size keeps the table at least 400x100 when the grid shrinks.
            spnDictpub.setMinimumSize(new Dimension(400, 100));
        }

        return spnDictpub;
    }

    /**
     * @return  javax.swing.JTable
     */
    protected JTable getTblSearched() {

        if (tblSearched == null) {
            tblSearched = new JTable();
            // Single selection lets getSelectedRowElm map one selected row to one record.
            tblSearched.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tblSearched.getTableHeader().setReorderingAllowed(false);
            // The value 1 is JTable.AUTO_RESIZE_NEXT_COLUMN, so dragging a column border only
            // trades width with the next column.
            tblSearched.setAutoResizeMode(1);

            //モデルクラスを参照
            BaseJnlTableModel jnltableModel = getJnltableModel();

            //モデルとソーターを設定
            tblSearched.setModel(jnltableModel);
            // With a sorter the view order can differ from the model order, which is why
            // getSelectedRowElm converts the index.
            tblSearched.setRowSorter(jnltableModel.getSorter());


            //カラムを生成
            tblSearched.createDefaultColumnsFromModel();


            // Only a mouse release triggers tblSrchJnlCurrentChg; selection changed with the
            // keyboard does not, since no selection listener is added here.
            tblSearched.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    tblSrchJnl_mouseReleased(e);
                }
            });
        }
        return tblSearched;
    }

    /**
     * @return
     */
    protected abstract BaseJnlTableModel getJnltableModel();


    /**
     * @return SelectJnlInfoPanel
     */
    protected SelectJnlInfoPanel getPnlJnlInfo() {
        if (pnlJnlInfo == null) {
            pnlJnlInfo = new SelectJnlInfoPanel();
        }
        return pnlJnlInfo;
    }


    /**
     * @return  JPanel
     */
    protected abstract JPanel getPnlButtons();


    /**
     * マウスを用いてリストから項目を選択したとき、
     * 選択された項目を反映
     */
    protected void tblSrchJnl_mouseReleased(MouseEvent event) {

        // 選択されたデータをセット
        tblSrchJnlCurrentChg();

    }

    /**
     * 選択行が変わった時の処理
     */
    protected abstract void tblSrchJnlCurrentChg();


    /**
     * @return  javax.swing.JButton
     */
    protected JButton getBtnClose() {
        // No listener is attached here; the owner of the panel adds the close action.
        if (btnClose == null) {
            btnClose = new JButton();
            btnClose.setText("Close");
        }
        return btnClose;
    }


    /**
     * テーブルセルのうち最大長の物に合わせたセルの幅を設定
     */
    protected void setColumnSizeToWidestCell(JTable table) {

        int cntHead = table.getColumnCount();
        int cntCell = table.getRowCount();

        for (int j = 0; j < cntHead; j++) {
            TableColumn tc = table.getColumnModel().getColumn(j);

            int widthMaxCell = 0;

            for (int i = 0; i < cntCell; i++) {

                // Each cell is rendered with its own renderer and its preferred width is measured,
                // keeping the widest in the column.
                int widthCell = table.getCellRenderer(i, j)
                                .getTableCellRendererComponent(table, table.getValueAt(i, j), false,
                                                                false, i, j).getPreferredSize().width;

                widthMaxCell = (widthCell > widthMaxCell) ? widthCell : widthMaxCell;

            }

            // The header text is measured with the row-0 cell renderer, so the header width is
            // compared on the same rendering terms as the cells.
            int width = table.getCellRenderer(0, j)
                            .getTableCellRendererComponent(table, tc.getHeaderValue(), false,
                                                            false, 0, 0).getPreferredSize().width;


            int maxWidth = (width > widthMaxCell) ? width : widthMaxCell;
            // Ten pixels of padding are added and the result is capped at 200. Example: widest
            // cell 85 and header 60 give 95; a 250-pixel cell gives 260, which is capped to 200.
            maxWidth += 10;

            if (maxWidth >= 200) { maxWidth = 200; }

            //columnのpreferredWidthを設定
            tc.setPreferredWidth(maxWidth);

        }

    }

    /**
     * Returns the element of the selected row, or null if none is selected
     * @return
     */
    protected AnonymElm getSelectedRowElm() {

        AnonymElm tmpElm = null;
        int    selectedIx = 0;

        // Tableの選択行を取得している(view上の位置)
        selectedIx = tblSearched.getSelectedRow();
        // Returns null when no row is selected.
        if (selectedIx == -1) {
            return tmpElm;
        }

        // ソート後の位置をモデル上の位置に変換
        selectedIx = tblSearched.convertRowIndexToModel(selectedIx);

        // The converted model index reads the model's records vector directly, so records must be
        // filled in the same order as the table rows.
        BaseJnlTableModel jnltableModel = (BaseJnlTableModel)tblSearched.getModel();
        tmpElm = jnltableModel.getSelectedElm(selectedIx);

        return tmpElm;
    }


    /**
     * @return Returns the currentDictpubElm.
     */
    protected DictPublicationElm getCurrentDictpubElm() {
        return currentDictpubElm;
    }
    /**
     * @param currentDictpubElm The currentDictpubElm to set.
     */
    protected void setCurrentDictpubElm(DictPublicationElm currentDictpubElm) {
        this.currentDictpubElm = currentDictpubElm;
    }


    /**
     * Sets transaction event agent
     * @param   xAgent  TransactionEventAgent
     */
    public void setTransactionEventAgent(TransactionEventAgent xAgent) {
        this.xAgent = xAgent;
    }

    /**
     * Fires phantom event
     */
    protected void firePhantom() {
        // Does nothing if no agent has been set.
        if (this.xAgent != null) {
            // 3: phantom event
            this.xAgent.fire(3);
        }
    }

}
