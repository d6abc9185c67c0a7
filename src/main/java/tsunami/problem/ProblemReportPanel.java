/*
 * Shows reported problems in a Swing panel with a combo box listing every added Problem. Selecting
 * one puts its message in a read-only text area and its problematic items in a sortable table. The
 * combo's action listener passes the selection to the inner table model, which makes each
 * problematic item a row and spreads array or list items across cells. Save writes the selected
 * problem's report text on a background thread, and getAllSaveImage joins all problems for bulk
 * output. Word wrap in the message area follows the checkbox.
 */
package tsunami.problem;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

import tsunami.util.ILevelInfo;
import tsunami.util.TableSorter;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;

public class ProblemReportPanel extends JPanel {

  /**
   * Holds the rows of the current problem; the table sees it only through tableSorter, which wraps
   * this model so header clicks can sort.
   */
  private ProblemTableModel tableModel = new ProblemTableModel();
  private FileDialog        fileDialog = null;

  private BorderLayout borderLayout1 = new BorderLayout();
  private JSplitPane jSplitPane1 = new JSplitPane();
  private JPanel panelChooser = new JPanel();
  private JComboBox comboChooser = new JComboBox();
  private TableSorter tableSorter = new TableSorter(tableModel);
  private BorderLayout borderLayout2 = new BorderLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JTextArea textMessage = new JTextArea();
  private JTable tableProblematic = new JTable();
  private JButton buttonSave = new JButton();
  private Border borderChooser = BorderFactory.createEmptyBorder(5,5,5,5);
  private JCheckBox checkWordWrap = new JCheckBox();

  /**
   * Gives null when nothing is selected; the combo only receives items through addProblem, so the
   * cast holds.
   */
  protected Problem getCurrentProblem () {
    return (Problem)comboChooser.getSelectedItem();
  }


  public void addProblem ( Problem problem ) throws NullPointerException {
    int itemCount = comboChooser.getItemCount();
    Object obj;
    // The duplicate check uses identity, not equals, so an equal but distinct problem is still
    // added.
    for ( int i = 0; i < itemCount; i++ ) {
      obj = comboChooser.getItemAt(i);
      if ( obj == problem ) return;
    }
    comboChooser.addItem(problem);
    // The new entry's index is the old item count; e.g. with 2 items the new one gets index 2.
    // Changing the selection fires the combo's action listener, which refreshes the message and
    // the table.
    comboChooser.setSelectedIndex(itemCount);
  }

  public ProblemReportPanel() {
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception  {
    this.setLayout(borderLayout1);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    panelChooser.setLayout(borderLayout2);
    panelChooser.setBorder(borderChooser);
    comboChooser.setBorder(null);
    comboChooser.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        comboChooser_actionPerformed(e);
      }
    });
    jScrollPane1.setPreferredSize(new Dimension(300, 100));
    jScrollPane2.setPreferredSize(new Dimension(300, 200));
    textMessage.setEditable(false);
    // The table is bound to the sorter rather than the model, and the header mouse listener lets
    // column clicks trigger sorting.
    tableProblematic.setModel(tableSorter);
    tableSorter.addMouseListenerToHeaderInTable(tableProblematic);
    buttonSave.setFont(new java.awt.Font("Dialog", 1, 11));
    buttonSave.setText("Save");
    buttonSave.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        buttonSave_actionPerformed(e);
      }
    });
    borderLayout2.setHgap(5);
    checkWordWrap.setFont(new java.awt.Font("Dialog", 1, 11));
    checkWordWrap.setHorizontalAlignment(SwingConstants.RIGHT);
    checkWordWrap.setText("word wrap ON");
    checkWordWrap.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        checkWordWrap_actionPerformed(e);
      }
    });
    this.add(jSplitPane1, BorderLayout.CENTER);
    this.add(panelChooser, BorderLayout.NORTH);
    panelChooser.add(comboChooser, BorderLayout.CENTER);
    panelChooser.add(buttonSave,  BorderLayout.EAST);
    panelChooser.add(checkWordWrap,  BorderLayout.SOUTH);
    jSplitPane1.add(jScrollPane1, JSplitPane.TOP);
    jScrollPane1.getViewport().add(textMessage, null);
    jSplitPane1.add(jScrollPane2, JSplitPane.BOTTOM);
    jScrollPane2.getViewport().add(tableProblematic, null);
  }

  void comboChooser_actionPerformed(ActionEvent e) {
    Problem currentProb = getCurrentProblem();
    // A null selection clears the table and empties the message area.
    tableModel.setRows(currentProb != null ? currentProb.getProblematics() : null);
    String message = (currentProb != null ? currentProb.getMessage() : "");
    textMessage.setText(message);
  }

  void buttonSave_actionPerformed(ActionEvent e) {
    Problem currentProb = getCurrentProblem();
    if ( currentProb == null ) return;

    runSave(currentProb.getReportImage());
  }

  void runSave ( final String image ) {
    // Each click starts a new thread named "Save Thread", so the action handler returns before the
    // write finishes.
    new Thread("Save Thread") {
      public void run () {
        save(image);
      }
    }.start();
  }

  void save ( String image ) {
    try {
      // Disables Save and shows the wait cursor; the finally block restores both even if saving
      // throws.
      setRunning(true);
      TextFileUtility textFileUt = new TextFileUtility(this);
      textFileUt.saveText(image);
    } finally {
      setRunning(false);
    }
  }

  void setRunning ( boolean running ) {
    int cursorCode = (running ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
    buttonSave.setEnabled(!running);
    setCursor(Cursor.getPredefinedCursor(cursorCode));
  }

  /**
   * Shows the exception in an error dialog and also logs its stack trace at error level with the
   * given message.
   */
  void reportException ( String message, Throwable excep ) {
    JOptionPane.showMessageDialog
      (this, new Object[] {message, excep.toString()}, "Error", JOptionPane.ERROR_MESSAGE);
    AppBase.addStackTrace(excep, ILevelInfo.LV_ERROR, message);
  }

  void checkWordWrap_actionPerformed(ActionEvent e) {
    textMessage.setLineWrap(checkWordWrap.isSelected());
  }

  /**
   * Each problem adds its display string, its report text and a blank line, in combo order.
   */
  public String getAllSaveImage () {
    StringBuffer buf = new StringBuffer();
    int itemCount = comboChooser.getItemCount();
    Problem problem;
    for ( int i = 0; i < itemCount; i++ ) {
      problem = (Problem)comboChooser.getItemAt(i);
      buf.append(problem.toString()).append(AppBase.lineSeparator());
      buf.append(problem.getReportImage()).append(AppBase.lineSeparator());
      buf.append(AppBase.lineSeparator());
    }
    return buf.toString();
  }


  /**
   * Table model in which each problematic item is a row; an array or list item spreads across
   * columns and any other item fills one column.
   */
  private class ProblemTableModel extends AbstractTableModel {

    private List rows = null;

    public ProblemTableModel () {}

    public void setRows ( List rows ) {
      this.rows = rows;
      // A structure change is fired rather than a data change because the column count depends on
      // the new rows.
      fireTableStructureChanged();
    }

    private Object getRowData ( int rowIndex ) {
      return (rows != null ? rows.get(rowIndex) : null);
    }

    /**
     * Counts the cells of one row: 0 for a missing row, the length for an array, the size for a
     * list, and 1 for anything else.
     */
    private int getColumnCount ( int rowIndex ) {
      Object  rowData = getRowData(rowIndex);
      if ( rowData == null ) return 0;
        else if ( rowData instanceof Object[] )
               return ((Object[])rowData).length;
               else if ( rowData instanceof List )
                      return ((List)rowData).size();
                      else return 1;
    }

    public int getRowCount () { return (rows != null ? rows.size() : 0); }

    public int getColumnCount () {
      try {
        // The column count comes from the first row only, so longer later rows are cut off and
        // shorter ones read null in the extra cells. With an empty row list, get(0) throws; the
        // exception is logged at fatal level and 0 is returned.
        return getColumnCount(0);
      } catch (Exception e) {
        AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, null);
        AppBase.dumpSharedBuf();
        return 0;
      }
    }

    public Object getValueAt ( int rowIndex, int colIndex ) {
      Object  rowData = null;
      try {
        try {
          rowData = getRowData(rowIndex);
          // A column past a row's end reads as null, and a row that is neither an array nor a list
          // is returned whole for every column.
          if ( rowData instanceof Object[] )
            rowData = (colIndex < ((Object[])rowData).length ? ((Object[])rowData)[colIndex] : null);
          else if ( rowData instanceof List ) {
                 List rowList = (List)rowData;
                 // The list is read while holding its lock, so a writer synchronizing on the same
                 // list cannot change it between the size check and get.
                 synchronized(rowList) {
                   rowData = (colIndex < rowList.size() ? rowList.get(colIndex) : null);
                 }
               }
        } catch (Exception e) {
          AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, null);
          AppBase.dumpSharedBuf();
          return null;
        }
      } catch (Throwable t) { }
      return rowData;
    }

    /**
     * Every column header is a single space, so the columns carry no names.
     */
    public String getColumnName ( int colIndex ) { return " "; }

  }



}
