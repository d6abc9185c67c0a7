/*
 * Swing tab that shows a table and consolidates or splits its rows by an accession-style column,
 * handing the work to AlnumConsolidationModel. A side panel holds a 1-based column field and a
 * separator field. Both buttons turn the column into a 0-based index and call doConsolidate or
 * doExfoliate in ConsolidationPanel. Those methods read rows through getData, build a model
 * through createConsolidationModel, and store the result back through setData. Each setData call
 * first guesses the column from the first row, so the field can change after loading and after
 * every run.
 */
package tsunami.consolidatorx;

import ddbj.util.consolidater.AlnumConsolidationModel;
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

/**
 * 集約リスト表示のためのGUI部品です。
 */
public class AccessionPanel extends ConsolidationPanel {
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
   * Errors from building the layout are only printed, so construction does not fail on them even
   * if the panel is left incomplete.
   */
  public AccessionPanel() {
    try {
      jbInit();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jLabel1.setText("Accカラム");
    textAccColumn.setText("1");
    textAccColumn.setColumns(2);
    jPanel1.setLayout(gridBagLayout1);
    jLabel2.setText("区切り");
    textSeparator.setText("-");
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
    // Side panel grid: the column field in row 0 takes spare width (weightx 1.0), and the
    // separator label spans rows 1-2 beside its field in row 2. The two buttons span both columns
    // in rows 3 and 4, with 10 pixels of space above the first.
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
   * 「Accカラム」の値を返します。
   */
  int getTargetColumn() throws ParseException {
    // Converts the 1-based field text to a 0-based index, so "3" gives 2. An empty field or text
    // that is not an integer raises ParseException with offset 0, which the button handlers turn
    // into an error message.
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
   * The column is read at click time, so edits to the field apply to the next run. A bad value
   * stops the run before any data is touched.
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
   * When no handler has been set, the message is dropped and nothing is shown.
   */
  void reportError(String message, Throwable x) {
    if (exceptionHandler != null) {
      exceptionHandler.exceptionRaised(message, x);
    }
  }

  /**
   * Only the first row is inspected, using the separator as currently typed. The guessed 0-based
   * index is shown 1-based, and any result below zero falls back to "1". Data with no rows leaves
   * the field as it was.
   */
  void guessIdColumn(Object[][] data) {
    if (data.length > 0) {
      String separator = textSeparator.getText();
      int columnIndex = AlnumConsolidationModel.guessIdColumn(data[0], separator) + 1;
      if (columnIndex > 0) {
        textAccColumn.setText(Integer.toString(columnIndex));
      }
      else {
        textAccColumn.setText("1");
      }
    }
  }

  /**
   * The column is guessed before the rows are stored. Because doConsolidate and doExfoliate also
   * save their output here, a run can change the column field.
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
   * The separator text is read once, when the model is built, so later edits to the field only
   * affect models built afterwards.
   */
  public ConsolidationModel createConsolidationModel(int targetColumn, int[] columns) {
    String sep = textSeparator.getText();
    AlnumConsolidationModel model = new AlnumConsolidationModel(targetColumn, columns);
    model.setSeparator(sep);
    return model;
  }
}
