/*
 * Shows a modal dialog for choosing an accession prefix and returns the chosen DdbjAccElm, or null
 * when the user does not confirm. The constructor lays out the components through jbInit, takes
 * the shared database connector from MainFrame and loads the element for the table's first row.
 * Clicking a table row replaces the selection and refreshes the read-only digits, last-ID and
 * remainder fields. showDialog blocks in show() until OK or Cancel hides the dialog, and the ok
 * flag set by the OK handler decides what it returns.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import tsunami.dblib.DdbjAccElm;
import tsunami.dblib.IConnector;
import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

public class AccessionDialog extends JDialog
{
  /**
   * Element built from the most recently clicked table row, or from row 0 at the start. showDialog
   * returns it only when OK was pressed.
   */
  DdbjAccElm selected;
  IConnector connector;
  /**
   * Only the OK handler sets this, and showDialog clears it first, so Cancel or closing the window
   * makes showDialog return null.
   */
  boolean ok = false;

  JComboBox cmbAccFamily = new JComboBox();
  JLabel lblAccFamily = new JLabel();
  JLabel lblDigits = new JLabel();
  JLabel lblRemainder = new JLabel();
  JButton butCancel = new JButton();
  JTextField tedRemainder = new JTextField();
  JScrollPane jScrollPane1 = new JScrollPane();
  JButton butOK = new JButton();
  JLabel lblTitle = new JLabel();
  JLabel lblLastID = new JLabel();
  JTextField tedDigits = new JTextField();
  JLabel lblAccInit = new JLabel();
  JTextField tedLastID = new JTextField();
  /**
   * Single-column model whose only row holds the prefix string. Both the initial selection and row
   * clicks read their prefix through it.
   */
  AccTableModel TableModel = new AccTableModel();
  JTable tblAccInit = new JTable(TableModel);

  public AccessionDialog()
  {
    super(MainFrame.getFrame());

    // Any exception while building the dialog is shown to the user and logged, and the log is
    // dumped and cleared. The dialog object is still constructed afterwards.
    try {
      AppBase.throwMessage("<Accession Assignment Dialog> Open Dialog.");
      jbInit();
    } catch(Exception ex) {
      JOptionPane.showMessageDialog(this, new String[] {ex.getMessage() + "\nPlease call developer."},
                                    "System Error Message", JOptionPane.ERROR_MESSAGE);

      AppBase.throwError("[Annotation: Contig Management: Accession Assignment Dialog: AccessionDialog Constructor] " + ex.getMessage());
      try
      {
        AppBase.dumpMessage();
        AppBase.clear();
      }catch (IOException ie)
      {
        ie.printStackTrace();
      }
    }
  }

  private void jbInit() throws Exception
  {
    // Only one accession family is offered, and this class never reads the combo box value.
    cmbAccFamily.addItem("DDBJ");
    jScrollPane1.setBounds(new Rectangle(123, 83, 129, 96));
    tedRemainder.setToolTipText("");
    tedRemainder.setEditable(false);
    tedRemainder.setBounds(new Rectangle(361, 145, 120, 25));
    butCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butCancel_actionPerformed(e);
      }
    });
    butCancel.setBounds(new Rectangle(71, 198, 111, 27));
    butCancel.setFont(new Font("Dialog", 1, 12));
    butCancel.setText("Cancel");
    lblRemainder.setBounds(new Rectangle(284, 145, 89, 26));
    lblRemainder.setFont(new Font("Dialog", 1, 12));
    lblRemainder.setText("Remainder");
    lblDigits.setBounds(new Rectangle(285, 83, 49, 26));
    lblDigits.setFont(new Font("Dialog", 1, 12));
    lblDigits.setText("Digits");
    lblAccFamily.setBounds(new Rectangle(12, 50, 121, 26));
    lblAccFamily.setFont(new Font("Dialog", 1, 12));
    lblAccFamily.setText("Accession Family");
    cmbAccFamily.setBounds(new Rectangle(123, 48, 130, 24));
    // With a null layout, every component relies on the explicit bounds set around it. The 500x270
    // size set below is what contains them.
    getContentPane().setLayout(null);
    butOK.setBounds(new Rectangle(318, 198, 111, 27));
    butOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butOK_actionPerformed(e);
      }
    });
    butOK.setFont(new Font("Dialog", 1, 12));
    butOK.setText("OK");
    lblTitle.setFont(new Font("Dialog", 3, 14));
    lblTitle.setForeground(Color.blue);
    lblTitle.setText("Accession Assignment");
    lblTitle.setBounds(new Rectangle(12, 7, 192, 28));
    lblLastID.setFont(new Font("Dialog", 1, 12));
    lblLastID.setText("Last ID");
    lblLastID.setBounds(new Rectangle(285, 115, 51, 26));
    tedDigits.setToolTipText("");
    tedDigits.setEditable(false);
    tedDigits.setBounds(new Rectangle(361, 81, 120, 25));
    lblAccInit.setBounds(new Rectangle(13, 81, 124, 26));
    lblAccInit.setFont(new Font("Dialog", 1, 12));
    lblAccInit.setText("Accession Initial");
    tedLastID.setBounds(new Rectangle(361, 113, 120, 25));
    tedLastID.setToolTipText("");
    tedLastID.setEditable(false);
    // Modal so that show() in showDialog blocks until a button handler hides the dialog.
    this.setModal(true);
    this.setTitle("Accession Assignment Dialog");
    tblAccInit.setToolTipText("");
    tblAccInit.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        tblAccInit_mouseClicked(e);
      }
    });
    getContentPane().add(lblDigits, null);
    getContentPane().add(lblRemainder, null);
    getContentPane().add(lblTitle, null);
    getContentPane().add(lblLastID, null);
    getContentPane().add(lblAccInit, null);
    getContentPane().add(lblAccFamily, null);
    getContentPane().add(jScrollPane1, null);
    getContentPane().add(cmbAccFamily, null);
    getContentPane().add(tedRemainder, null);
    getContentPane().add(tedDigits, null);
    getContentPane().add(tedLastID, null);
    getContentPane().add(butOK, null);
    getContentPane().add(butCancel, null);
    jScrollPane1.getViewport().add(tblAccInit, null);
    this.setSize(500, 270);

    // The connector comes from the main frame. If it is absent, the failure is logged and dumped,
    // the user is told, and both buttons are disabled.
    connector = MainFrame.getConnector();
    if (connector == null)
    {
      AppBase.throwFatal("[Annotation: Contig Management: Accession Assignment Dialog: jbInit Method] connection not exist.");
      try
      {
        AppBase.dumpMessage();
        AppBase.clear();
      }catch (IOException e)
      {
        e.printStackTrace();
      }
      JOptionPane.showMessageDialog(this, new String[]{"DataBase connection failed."},
                                        "System Error Message", JOptionPane.ERROR_MESSAGE);
      butOK.setEnabled(false);
      butCancel.setEnabled(false);
    }

    // Row 0 of the model gives the starting prefix, so the three fields show values before any
    // click.
    selected = new DdbjAccElm(connector, (String)TableModel.getValueAt(0, 0));
    setField(selected);
  }

  void butCancel_actionPerformed(ActionEvent e)
  {
    AppBase.throwMessage("<Accession Assignment Dialog> 'Cancel' Clicked. Close Dialog.");
    this.setVisible(false);
    this.dispose();
  }

  void butOK_actionPerformed(ActionEvent e)
  {
    ok = true;
    AppBase.throwMessage("<Accession Assignment Dialog> 'OK' Clicked. Close Dialog.");
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Fills the three read-only fields as decimal integers from the element's digits, last ID and
   * remaining count.
   */
  void setField(DdbjAccElm elm)
  {
    tedDigits.setText(Integer.toString(elm.getDigits()));
    tedLastID.setText(Integer.toString(elm.getLastId()));
    tedRemainder.setText(Integer.toString(elm.remainId()));
  }

  /**
   * Uses the table's selected row rather than the click position, then rebuilds the element for
   * that row's prefix and refreshes the fields.
   */
  void tblAccInit_mouseClicked(MouseEvent e)
  {
    int row = tblAccInit.getSelectedRow();
    selected = new DdbjAccElm(connector, (String)TableModel.getValueAt(row, 0));
    setField(selected);
  }

  public DdbjAccElm showDialog()
  {
    // Reset here so that an OK from an earlier showing does not carry over.
    ok = false;
    this.show();
    if(ok) {
      return selected;
    } else {
      return null;
    }
  }

  /**
   * Fixed array behind a table whose cells the user cannot edit. setValueAt still writes into the
   * array and notifies listeners.
   */
  class AccTableModel extends AbstractTableModel
  {
    final Object[][] data = {
        {"BA"}
    };

    final String[] columnNames = {""};

    public int getColumnCount()
    {
      return columnNames.length;
    }

    /**
     * Method getRowCount.
     * @return int
     */
    public int getRowCount()
    {
      return data.length;
    }

    public String getColumnName(int column) {
      return columnNames[column];
    }

    public Object getValueAt(int row, int column) {
      return data[row][column];
    }

    /**
     * The column class is taken from the row-0 value, which here is a String.
     */
    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass();
    }

    /**選択セルが編集可能かどうかチェックするメソッド
     */
    public boolean isCellEditable(int row, int column) {
      return false;
    }

    public void setValueAt(Object value, int row, int column) {
      data[row][column] = value;
      fireTableCellUpdated(row, column);
    }
  }
}
