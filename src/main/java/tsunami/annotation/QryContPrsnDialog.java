/*
 * A modal, read-only form that shows an entry's accession and its owner's name, email, URL, phone,
 * fax and address. The constructor first lays out each label and field through addRow, then fills
 * them from the OwnerElm and EntryElm in setData. The address is read only when the owner has an
 * address id. Close hides and disposes the dialog.
 */
package tsunami.annotation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import tsunami.dblib.AddressElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.IConnector;
import tsunami.dblib.OwnerElm;
import tsunami.main.MainFrame;

/**
 * Read-only view of an entry's contact person (owner and address), opened by a double click on a
 * "Contact Person" cell. {@link UpdContPrsnDialog} is the editable one with the same fields.
 */
public class QryContPrsnDialog extends JDialog {

  /**
   * Maps the owner's status numbers to text: 0 shows "Private" and 1 shows "Public".
   */
  private static final String[] STATUS = { "Private", "Public" };

  private IConnector connector = null;
  private OwnerElm ownerElm = null;
  private EntryElm entryElm = null;

  /**
   * Filled by addRow as a two-column grid, with labels in column 0 and fields in column 1.
   */
  JPanel pnlInfo = new JPanel(new GridBagLayout());
  JPanel pnlButton = new JPanel();
  JButton butClose = new JButton();
  JTextField tedAccession = new JTextField();
  JTextField tedFstName = new JTextField();
  JTextField tedMidName = new JTextField();
  JTextField tedLastName = new JTextField();
  JTextField tedEmail = new JTextField();
  JTextField tedEmailStatus = new JTextField();
  JTextField tedURL = new JTextField();
  JTextField tedPhone = new JTextField();
  JTextField tedPhext = new JTextField();
  JTextField tedPhoneStatus = new JTextField();
  JTextField tedFax = new JTextField();
  JTextField tedFaxStatus = new JTextField();
  JTextArea tareaInstitute = new JTextArea(2, 40);
  JTextArea tareaDepartment = new JTextArea(2, 40);
  JTextArea tareaAddress = new JTextArea(3, 40);
  JTextField tedCity = new JTextField();
  JTextField tedState = new JTextField();
  JTextField tedCountry = new JTextField();
  JTextField tedZipCode = new JTextField();

  /**
   * The next free grid row. addRow advances it, so rows appear in the order of the addRow calls in
   * jbInit.
   */
  private int row = 0;

  /**
   * @param connector the connector the owner was read through
   * @param ownerElm the contact person shown
   * @param entryElm the entry it belongs to (its accession is shown)
   * @param title the window title
   */
  public QryContPrsnDialog(IConnector connector, OwnerElm ownerElm, EntryElm entryElm,
      String title) {
    super(MainFrame.getFrame());
    // Any exception raised while building or filling the form is printed and not rethrown, so the
    // dialog can still open with some fields left empty.
    try {
      this.connector = connector;
      this.ownerElm = ownerElm;
      this.entryElm = entryElm;
      jbInit();
      setTitle(title);
      setData();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Being modal, setVisible(true) blocks the caller until Close disposes the dialog.
    this.setModal(true);
    this.setSize(new Dimension(600, 560));
    pnlInfo.setBorder(BorderFactory.createEtchedBorder());
    addRow("accession", tedAccession);
    addRow("first name", tedFstName);
    addRow("middle name", tedMidName);
    addRow("last name", tedLastName);
    addRow("email", tedEmail);
    addRow("email status", tedEmailStatus);
    addRow("URL", tedURL);
    addRow("phone", tedPhone);
    addRow("phext", tedPhext);
    addRow("phone status", tedPhoneStatus);
    addRow("fax", tedFax);
    addRow("fax status", tedFaxStatus);
    addRow("institute", new JScrollPane(tareaInstitute));
    addRow("department", new JScrollPane(tareaDepartment));
    addRow("address", new JScrollPane(tareaAddress));
    addRow("city", tedCity);
    addRow("state", tedState);
    addRow("country", tedCountry);
    addRow("zip code", tedZipCode);

    // Style 1 is Font.BOLD.
    butClose.setFont(new java.awt.Font("Dialog", 1, 12));
    butClose.setText("Close");
    butClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butClose_actionPerformed(e);
      }
    });
    pnlButton.add(butClose);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(pnlInfo, BorderLayout.CENTER);
    getContentPane().add(pnlButton, BorderLayout.SOUTH);
  }

  /**
   * The field must be a JTextField or a JScrollPane that wraps a JTextArea; any other component
   * fails with a ClassCastException in the cast below.
   */
  private void addRow(String label, JComponent field) {
    JLabel lbl = new JLabel(label);
    lbl.setFont(new java.awt.Font("Dialog", 1, 12));
    lbl.setHorizontalAlignment(SwingConstants.RIGHT);
    if (field instanceof JTextField) {
      ((JTextField) field).setEditable(false);
    } else {
      // The multi-line fields are reached through the scroll pane's view. Line wrap keeps long
      // institute or address text inside the field's width.
      JTextArea area = (JTextArea) ((JScrollPane) field).getViewport().getView();
      area.setEditable(false);
      area.setLineWrap(true);
    }
    // The label column has weight 0 and the field column weight 1.0, so all extra width goes to
    // the fields, which stretch horizontally.
    pnlInfo.add(lbl, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
    pnlInfo.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
    row++;
  }

  /**
   * Shows the owner's fields and, when the owner has one, its address.
   */
  private void setData() {
    tedAccession.setText(entryElm.getAccession());
    tedFstName.setText(ownerElm.getPnFname());
    tedMidName.setText(ownerElm.getPnMname());
    tedLastName.setText(ownerElm.getPnLname());
    tedEmail.setText(ownerElm.getEmail());
    // The status value is used directly as an index into STATUS, so only 0 or 1 can be shown.
    tedEmailStatus.setText(STATUS[ownerElm.getEmailStatus()]);
    tedURL.setText(ownerElm.getURL());
    tedPhone.setText(ownerElm.getPhone());
    tedPhext.setText(ownerElm.getPhext());
    tedPhoneStatus.setText(STATUS[ownerElm.getPhoneStatus()]);
    tedFax.setText(ownerElm.getFax());
    tedFaxStatus.setText(STATUS[ownerElm.getFaxStatus()]);
    // An address id of 0 means the owner has no address; the address fields then stay empty.
    if (0L != ownerElm.getAdId()) {
      AddressElm adelm = ownerElm.getAddress();
      tareaInstitute.setText(adelm.getAdName());
      tareaDepartment.setText(adelm.getAdDept());
      tareaAddress.setText(adelm.getAdAddress());
      tedCity.setText(adelm.getAdCity());
      tedState.setText(adelm.getAdState());
      tedCountry.setText(adelm.getAdCountry());
      tedZipCode.setText(adelm.getAdZip());
    }
  }

  /**
   * Hiding the dialog ends the modal wait in the caller, and dispose releases its window
   * resources.
   */
  void butClose_actionPerformed(ActionEvent e) {
    this.setVisible(false);
    this.dispose();
  }
}
