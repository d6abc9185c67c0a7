/*
 * Swing tab that consolidates or splits rows whose target column holds separator-delimited lists,
 * using ChunkConsolidationModel with a comma as the default separator. It is laid out and wired
 * like the accession tab. A 1-based column field and a separator field feed doConsolidate and
 * doExfoliate from ConsolidationPanel, which pull rows through getData, build a model through
 * createConsolidationModel, and push results back through setData. Unlike the accession tab, it
 * guesses the target column itself from the first two rows whenever data with rows is set. Parse
 * errors go to the exception handler the frame installs.
 */
package tsunami.consolidatorx;

import ddbj.util.consolidater.ChunkConsolidationModel;
import ddbj.util.consolidater.ConsolidationModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ChunkPanel extends ConsolidationPanel {
  private TheTableModel tableModel = new TheTableModel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JPanel jPanel1 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JTextField textAccColumn = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTable jTable1 = new JTable();
  private JLabel jLabel2 = new JLabel();
  private JTextField textSeparator = new JTextField();
  private JButton buttonConsolidate = new JButton();
  private JButton buttonExfoliate = new JButton();
  /**
   * Layout errors are printed rather than thrown, so a failed setup still yields a panel object.
   */
  public ChunkPanel() {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jLabel1.setText("集約カラム");
    textAccColumn.setText("1");
    textAccColumn.setColumns(2);
    jPanel1.setLayout(gridBagLayout1);
    jLabel2.setText("区切り");
    textSeparator.setText(",");
    textSeparator.setColumns(3);
    buttonConsolidate.setText("集約");
    buttonConsolidate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonConsolidate_actionPerformed(e);
      }
    });
    buttonExfoliate.setText("分割");
    buttonExfoliate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        buttonExfoliate_actionPerformed(e);
      }
    });
    jTable1.setModel(tableModel);
    tableModel.setupForTable(jTable1);
    this.add(jScrollPane1, BorderLayout.CENTER);
    this.add(jPanel1, BorderLayout.EAST);
    // Same grid as the accession tab: the column field stretches in row 0, the separator sits in
    // row 2, and the buttons fill rows 3 and 4.
    jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(textAccColumn, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane1.getViewport().add(jTable1, null);
    jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(textSeparator, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(buttonConsolidate, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    jPanel1.add(buttonExfoliate, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * 「集約カラム」の値を返します。
   */
  int getTargetColumn() throws ParseException {
    // "2" becomes index 1. Empty or non-numeric text raises ParseException, and neither button
    // handler reads any data in that case.
    if (textAccColumn.getText().length() > 0) {
      try {
        return Integer.parseInt(textAccColumn.getText()) - 1;
      }
      catch (NumberFormatException x) {
        throw new ParseException("Invalid ID column number.", 0);
      }
    }
    else {
      throw new ParseException("No ID column number specified.", 0);
    }
  }

  /**
   * A ParseException from the column field is shown through reportError and the table is left
   * unchanged.
   */
  void buttonConsolidate_actionPerformed(ActionEvent e) {
    try {
      doConsolidate(getTargetColumn());
    }
    catch (ParseException x) {
      reportError(x.getMessage(), null);
    }
  }

  void buttonExfoliate_actionPerformed(ActionEvent e) {
    try {
      doExfoliate(getTargetColumn());
    }
    catch (ParseException x) {
      reportError(x.getMessage(), null);
    }
  }

  /**
   * Without a handler from the frame, errors are silently dropped.
   */
  void reportError(String message, Throwable x) {
    if (exceptionHandler != null) {
      exceptionHandler.exceptionRaised(message, x);
    }
  }

  /**
   * Scans the first row left to right and stops at the first column that either contains the
   * separator after its first character or differs from the second row. For rows {"x","A,B"} and
   * {"x","C"}, column 0 fails both tests and column 1 matches on the comma, so the field shows
   * "2".
   */
  void guessIdColumn(Object[][] data) {
    if (data.length > 0) {
      String separator = textSeparator.getText();
      Object[] ids = data[0];
      int columnIndex = -1;
      for (int i = 0; columnIndex == -1 && i < ids.length; ++i) {
        // First-row cells are converted with toString too, so they must also be non-null.
        String v1 = ids[i].toString();
        //
        // 区切りを含むもの
        //
        if (separator.length() > 0 && v1.indexOf(separator) > 0 ) {
          columnIndex = i;
        }
        //
        // 2行目がダメ
        //
        if (columnIndex == -1 && data.length > 1 && i < data[1].length) {
          // Assumes that no cell is null.
          String v2 = data[1][i].toString();
          if (!v1.equals(v2)) {
            columnIndex = i;
          }
        }
      }
      if (columnIndex != -1) {
        textAccColumn.setText(Integer.toString(columnIndex + 1));
      }
      else {
        textAccColumn.setText("1");
      }
    }
  }

  /**
   * Guessing runs first on the incoming rows; since consolidation results also arrive here, the
   * column field may move after each run.
   */
  public void setData(Object[][] data) {
    guessIdColumn(data);
    tableModel.setData(data);
  }

  public Object[][] getData() {
    return tableModel.getData();
  }

  public int getColumnCount() {
    return tableModel.getColumnCount();
  }

  /**
   * The separator is copied from the field at build time; editing it later does not change this
   * model.
   */
  public ConsolidationModel createConsolidationModel(int targetColumn, int[] columns) {
    String sep = textSeparator.getText();
    ChunkConsolidationModel model = new ChunkConsolidationModel(targetColumn, columns);
    model.setSeparator(sep);
    return model;
  }
}
