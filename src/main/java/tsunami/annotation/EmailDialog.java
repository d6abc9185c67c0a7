/*
 * Builds and runs a modal Swing dialog that composes one e-mail to the submitter of a set of
 * database entries and stores it as a mail record. On construction jbInit lays out the form and
 * checks that all entries share one contact e-mail and, depending on the mode, one accept date and
 * hold date; if they do, the person list, address and e-mail fields are filled from the first
 * entry. Picking a letter reads a template file and swaps in placeholder values drawn from the
 * entries. Send validates the text, builds a DjMailElm, fires the transaction agent and closes;
 * showDialog then hands back a two-item summary, or null.
 */
package tsunami.annotation;

import ddbj.util.AccessionRange;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import tsunami.dblib.AddressElm;
import tsunami.dblib.DataflowElm;
import tsunami.dblib.DjMailElm;
import tsunami.dblib.EntReferElm;
import tsunami.dblib.EntSubContactElm;
import tsunami.dblib.EntSubContactSet;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.ManagerElm;
import tsunami.dblib.OwnerElm;
import tsunami.dblib.ReferenceElm;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.main.DBErrorMessage_ProblemReport_Converter;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.problem.BasicProblem;
import tsunami.problem.Problem;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEventAgent;

/**
 * Modal dialog whose mode (acknowledge, response or announce) is fixed by the int passed to the
 * constructor; that mode picks the title, the template resource, the subject key and which dates
 * must match across entries.
 */
public class EmailDialog extends JDialog
{
    /**
     * Entries the mail is about; every helper that fills a placeholder or checks compatibility
     * reads from this set, and most use only element 0.
     */
    EntrySet entSet;
    /**
     * Filled in jbInit from MainFrame; when it is null the dialog still opens but Send stays
     * disabled.
     */
    IConnector con;

    /**
     * Static and replaced in jbInit on each construction, so every open dialog shares the template
     * resource of the most recently built one.
     */
    static EmailTempResource emailTempRes;
    static EmailSubjectResource emailSubjRes = new EmailSubjectResource();
    static EmailManageAddressResource emailAddressRes = new EmailManageAddressResource();

    /**
     * Optional; when set, firePhantom notifies it after a Send. It must be set before the user
     * clicks Send to have any effect.
     */
    private TransactionEventAgent xAgent = null;
    /**
     * Placeholder tokens looked for in template lines; readTemplate finds them and makeLine swaps
     * in the matching value.
     */
    String CONTROL_DATE = "%%DATE%%";
    String CONTROL_SUBMITTER = "%%SUBMITTER%%";
    String CONTROL_TOINFO = "%%TO_INFO%%";
    String CONTROL_ACCINFO = "%%ACC_INFO%%";
    String CONTROL_ACCLISTMASS = "%%ACC_LIST_MASS%%";
    String CONTROL_ACCLIST = "%%ACC_LIST%%";
    String CONTROL_HOLDDATE = "%%HOLD_DATE%%";

    /**
     * Result of showDialog: null until a mail record is stored, then a status label followed by
     * the "To:" header and the letter body.
     */
    Vector retVec = null;

    /**
     * Holds one of SEND_ACK, SEND_RES or SEND_ANN. Any other value leaves the title unset and
     * emailTempRes unchanged from the last dialog.
     */
    int callStatus;
    static final int SEND_ACK = 0;
    static final int SEND_RES = 1;
    static final int SEND_ANN = 2;

    JLabel lblPerson = new JLabel();
    JLabel lblAddress = new JLabel();
    JLabel lblEmail = new JLabel();
    JLabel lblLetter = new JLabel();
    JComboBox cmbPerson = new JComboBox();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JComboBox cmbLetter = new JComboBox();
    JButton butSend = new JButton();
    JButton butClose = new JButton();
    JTextArea tareaAddress = new JTextArea();
    JTextArea tareaEmail = new JTextArea();
    JScrollPane jScrollPane3 = new JScrollPane();
    JTextArea tareaLetter = new JTextArea();
    JPanel UpPanel = new JPanel();
    JPanel UnPanel = new JPanel();
    JPanel ButPanel = new JPanel();

    private GridBagLayout gb0 = new GridBagLayout();
    private GridBagLayout gb1 = new GridBagLayout();
    private GridBagLayout gb2 = new GridBagLayout();
    private GridBagLayout gb3 = new GridBagLayout();

    /**
     * Stores the entries and mode before jbInit, because jbInit reads both. Any exception from
     * building the dialog is shown to the user and logged rather than thrown, so the caller still
     * gets a dialog object.
     */
    public EmailDialog(EntrySet entSet, int c)
    {
        super(MainFrame.getFrame());
        this.entSet = entSet;
        this.callStatus = c;

        try
        {
            AppBase.throwMessage(
                    "<Email Dialog> Open Dialog.");
            jbInit();
        }
        catch(Exception ex)
        {
            // system error message
            JOptionPane.showMessageDialog
            (this,
                new String []{
                        ex.getMessage()
                        + "\n" +
                        "Please call developer."
                },
                    "System Error Message",
                    JOptionPane.ERROR_MESSAGE
            );

            AppBase.throwError("[Annotation: Distribution/Dataflow/Email: Email Dialog: EmailDialog Constructor] " + ex.getMessage());
            try
            {
                AppBase.dumpMessage();
                AppBase.clear();
            }
            catch(IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
    }
    /**
     * Builds the layout, picks the template resource for the mode, then fills the fields only if a
     * connector exists and the entries pass setCmbPerson's check. Each failed check disables the
     * inputs so nothing can be sent.
     */
    private void jbInit() throws Exception
    {
        UpPanel.setLayout(gb1);
        UnPanel.setLayout(gb2);
        ButPanel.setLayout(gb3);
        lblPerson.setFont(new Font(
                "Dialog", 1, 12));
        lblPerson.setText("Person");
        lblPerson.setMaximumSize(new Dimension(55, 17));
        lblPerson.setMinimumSize(new Dimension(55, 17));
        lblPerson.setPreferredSize(new Dimension(55, 17));
        getContentPane().setLayout(gb0);
        lblAddress.setMaximumSize(new Dimension(55, 17));
        lblAddress.setMinimumSize(new Dimension(55, 17));
        lblAddress.setPreferredSize(new Dimension(55, 17));
        lblAddress.setText("Address");
        lblAddress.setFont(new Font(
                "Dialog", 1, 12));
        lblEmail.setMaximumSize(new Dimension(55, 17));
        lblEmail.setMinimumSize(new Dimension(55, 17));
        lblEmail.setPreferredSize(new Dimension(55, 17));
        lblEmail.setText("E-mail");
        lblEmail.setFont(new Font(
                "Dialog", 1, 12));
        lblLetter.setMaximumSize(new Dimension(55, 17));
        lblLetter.setMinimumSize(new Dimension(55, 17));
        lblLetter.setPreferredSize(new Dimension(55, 17));
        lblLetter.setText("Letter");
        lblLetter.setFont(new Font(
                "Dialog", 1, 12));
        cmbPerson.setPreferredSize(new Dimension(314, 20));
        cmbPerson.setMaximumSize(new Dimension(314, 20));
        cmbPerson.setMinimumSize(new Dimension(314, 20));
        jScrollPane1.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setMinimumSize(new Dimension(452, 83));
        jScrollPane1.setPreferredSize(new Dimension(452, 83));
        jScrollPane2.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane2.setMinimumSize(new Dimension(453, 38));
        jScrollPane2.setPreferredSize(new Dimension(453, 38));
        cmbLetter.setMaximumSize(new Dimension(453, 20));
        cmbLetter.setMinimumSize(new Dimension(453, 20));
        cmbLetter.setPreferredSize(new Dimension(453, 20));
        cmbLetter.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cmbLetter_actionPerformed(e);
            }
        });
        butSend.setFont(new Font(
                "Dialog", 1, 12));
        butSend.setText("Send");
        butSend.setMaximumSize(new Dimension(95, 23));
        butSend.setPreferredSize(new Dimension(95, 23));
        butSend.setMinimumSize(new Dimension(95, 23));
        butSend.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butSend_actionPerformed(e);
            }
        });
        butClose.setPreferredSize(new Dimension(95, 23));
        butClose.setMaximumSize(new Dimension(95, 23));
        butClose.setMinimumSize(new Dimension(95, 23));
        butClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butClose_actionPerformed(e);
            }
        });
        butClose.setFont(new Font(
                "Dialog", 1, 12));
        butClose.setText("Close");
        tareaAddress.setLineWrap(true);
        tareaAddress.setFont(new Font(
                "Monospaced", 0, 12));
        tareaEmail.setLineWrap(true);
        tareaEmail.setFont(new Font(
                "Monospaced", 0, 12));
        this.setModal(true);
        // The mode picks both the window title and the template list; cmbLetter is filled from
        // emailTempRes further down, so this must run first.
        if(callStatus == SEND_ACK)
        {
            this.setTitle("E-mail Dialog (Acknowledge)");
            emailTempRes = new EmailTempResource(SEND_ACK);
        }
        else if(callStatus == SEND_RES)
        {
            this.setTitle("E-mail Dialog (Response)");
            emailTempRes = new EmailTempResource(SEND_RES);
        }
        else if(callStatus == SEND_ANN)
        {
            this.setTitle("E-mail Dialog (Announce)");
            emailTempRes = new EmailTempResource(SEND_ANN);
        }
        jScrollPane3.setMaximumSize(new Dimension(528, 285));
        jScrollPane3.setMinimumSize(new Dimension(528, 285));
        jScrollPane3.setPreferredSize(new Dimension(528, 285));
        tareaLetter.setText("");
        tareaLetter.setFont(new Font(
                "Monospaced", 0, 12));
        jScrollPane2.getViewport().add(tareaEmail, null);
        jScrollPane1.getViewport().add(tareaAddress, null);

        jScrollPane3.getViewport().add(tareaLetter, null);
        // The content pane is a single GridBag column with three rows: the form (UpPanel), the
        // letter body (UnPanel) and the buttons (ButPanel). Only the first two rows get vertical
        // weight, so extra height goes to them.
        getContentPane().add(UpPanel, new GridBagConstraints(
                0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0,
                        0), 0, 0));
        UpPanel.add(lblPerson, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(11, 20, 0,
                        10), 0, 0));
        UpPanel.add(cmbPerson, new GridBagConstraints(
                1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(11, 0, 0,
                        0), 0, 0));
        UpPanel.add(lblAddress, new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(14, 20, 65,
                        10), 0, 0));
        UpPanel.add(jScrollPane1, new GridBagConstraints(
                1, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(11, 0, 0,
                        10), 0, 0));
        UpPanel.add(lblEmail, new GridBagConstraints(
                0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(11, 20, 18,
                        0), 0, 10));
        UpPanel.add(jScrollPane2, new GridBagConstraints(
                1, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(11, 0, 0,
                        10), 0, 0));
        UpPanel.add(lblLetter, new GridBagConstraints(
                0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(11, 20, 0,
                        0), 0, 0));
        UpPanel.add(cmbLetter, new GridBagConstraints(
                1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(11, 0, 0,
                        0), 0, 0));
        // Second row holds only the letter text area; weight 1.0 in both directions lets it grow
        // with the window.
        getContentPane().add(UnPanel, new GridBagConstraints(
                0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0,
                        0), 0, 0));
        UnPanel.add(jScrollPane3, new GridBagConstraints(
                0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(12, 10, 0,
                        10), 0, 0));
        // Button row has zero vertical weight, so it keeps its height when the window is resized.
        getContentPane().add(ButPanel, new GridBagConstraints(
                0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0,
                        0), 0, 0));
        ButPanel.add(butSend, new GridBagConstraints(
                0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(11, 20, 5,
                        18), 0, 0));
        ButPanel.add(butClose, new GridBagConstraints(
                1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(11, 18, 5,
                        0), 0, 0));

        //--------------------------
        // check connector
        //--------------------------
        con = MainFrame.getConnector();
        // With no connector none of the fields are filled and only Send is disabled; the entry
        // checks below also need con, because getEmail queries sub-contacts through it.
        if(con != null)
        {
            // An empty entry set skips all filling, leaving empty fields and an empty letter list.
            if(entSet.noe() > 0)
            {
                if(setCmbPerson(entSet))
                {
                    // An empty person list means the first entry had no contact owner and no later
                    // entry added one, so there is no one to write to.
                    if(cmbPerson.getItemCount() > 0)
                    {
                        // set string to Address and E-mail
                        setTareaAddress((EntryElm)
                                entSet.
                        getElement(0));
                        setTareaEmail((EntryElm)
                                entSet.
                        getElement(0));
                        // A blank first item lets the dialog open with no letter selected; the
                        // rest come from the template resource for the current mode.
                        cmbLetter.addItem("");
                        Vector vec = emailTempRes.getEmailStatusList();
                        for(int i = 0; i < vec.size(); i++)
                        {
                            cmbLetter.addItem(vec.elementAt(i));
                        }
                        cmbLetter.setSelectedIndex(0);
                    }
                    else
                    {
                        cmbPerson.setEnabled(false);
                        tareaAddress.setEditable(false);
                        tareaEmail.setEditable(false);
                        cmbLetter.setEnabled(false);
                        butSend.setEnabled(false);
                        JOptionPane.showMessageDialog(this, "These entries didn't have submitter information.");
                    }
                }
                else
                {
                    // setCmbPerson has already shown its own incompatibility message; this second
                    // message follows it, and the inputs are locked.
                    cmbPerson.setEnabled(false);
                    tareaAddress.setEditable(false);
                    tareaEmail.setEditable(false);
                    cmbLetter.setEnabled(false);
                    butSend.setEnabled(false);
                    JOptionPane.showMessageDialog(this, "I found different submitter information of selected entries.");
                }
            }
        }
        else
        {
            butSend.setEnabled(false);
        }

    }

    /**
     * Two passes. The first compares each entry with entry 0 and stops at the first mismatch:
     * e-mail always, accept date only when acknowledging, hold date when acknowledging or
     * announcing. The second fills cmbPerson with one ContactInfo per distinct display text.
     * Returns false only when the first pass finds a mismatch.
     */
    private boolean setCmbPerson(EntrySet entSet)
    {
        boolean ret = true;

        String firstEmail = null;
        String firstAccDate = null;
        String firstHolDate = null;
        boolean isCompatible = true;

        //--------------------------------------------
        // check "Email address", "Accept date", Hold date
        //--------------------------------------------
        for(int i = 0; i < entSet.noe(); i++)
        {
            EntryElm entElm = (EntryElm) entSet.getElement(i);

            String email = getEmail(entElm);
            String accDate = getAcceptDate(entElm);
            String holdDate = getHoldDate(entElm);

            // Entry 0 sets the reference values, so every later entry is compared against the
            // first one rather than against its neighbour.
            if(i != 0)
            {
                if(!firstEmail.equals(email))
                {
                    isCompatible = false;
                    break;
                }

                // A response mail does not need matching dates, so only e-mail is compared in
                // SEND_RES mode.
                if(callStatus == SEND_ACK)
                {
                    if(!firstAccDate.equals(accDate))
                    {
                        isCompatible = false;
                        break;
                    }
                }

                if(callStatus == SEND_ACK ||
                        callStatus == SEND_ANN)
                {
                    if(!firstHolDate.equals(holdDate))
                    {
                        isCompatible = false;
                        break;
                    }
                }
            }
            else
            {
                firstEmail = email;
                firstAccDate = accDate;
                firstHolDate = holdDate;
            }
        }

        //-------------
        // set data
        //-------------
        if(isCompatible)
        {
            // Example: three entries whose contacts read "A B", "A B" and "C D" give two combo
            // items, "A B" and "C D", in order of first appearance.
            for(int i = 0; i < entSet.noe(); i++)
            {
                ContactInfo personInfo = new ContactInfo((EntryElm) entSet.getElement(i));

                // The first entry is added only when it has a display name; a null one is skipped
                // here.
                if(i == 0)
                {
                    if(personInfo.toString() != null)
                    {
                        ContactInfo element = personInfo;
                        cmbPerson.addItem(element);
                    }
                }
                else
                {
                    if(personInfo != null)
                    {
                        boolean isAdd = false;
                        // Duplicates are detected by comparing display text, so two owners with
                        // the same printed name collapse into one item.
                        for(int j = 0; j < cmbPerson.getItemCount(); j++)
                        {
                            ContactInfo stk = (ContactInfo) cmbPerson.getItemAt(j);
                            if(stk.toString().equals(personInfo.toString()))
                            {
                                isAdd = true;
                                break;
                            }
                        }

                        if(!isAdd)
                        {
                            ContactInfo element = personInfo;
                            cmbPerson.addItem(element);
                        }
                    }
                }
            }
        }
        else
        {
            JOptionPane.showMessageDialog(this,
                    "These entry's submitter information ware incompatibility e-mail, accept date and hold date.");
            ret = false;
        }

        return ret;
    }
    /**
     * Caret is moved to 0 so the start of a long address is visible rather than its end.
     */
    private void setTareaAddress(EntryElm entElm)
    {
        tareaAddress.setText(getAddress(entElm));
        tareaAddress.setCaretPosition(0);
    }
    private void setTareaEmail(EntryElm entElm)
    {
        tareaEmail.setText(getEmail(entElm));
        tareaEmail.setCaretPosition(0);
    }
    //
    // get the contact person for an entry
    // (the owner of the first reference, if any).
    //
    private OwnerElm getContactPerson(EntryElm entElm)
    {
        // Uses only the first reference of the entry; an owner id of 0 means that reference has no
        // owner, and null is returned in that case.
        ReferenceElm reference = ((EntReferElm) (entElm.getReferences().getElement(0))).getReference();
        return (0L != reference.getOwId()) ? reference.getOwner() : null;
    }
    /**
     * Builds the same text as ContactInfo: "First Middle Last", or "First Last" when the middle
     * name is null or empty. With no first name it falls back to the consortium name of the first
     * reference. Returns null when there is no contact owner.
     */
    private String getPerson(EntryElm entElm)
    {
        OwnerElm owner = getContactPerson(entElm);
        if(null != owner)
        {
            StringBuffer sb = new StringBuffer(0);

            String title = owner.getPnLname();
            String middle = owner.getPnMname();
            String first = owner.getPnFname();

            if(first != null && first.length() > 0)
            {
                if(middle == null || middle.length() <= 0)
                {
                    sb.append(owner.getPnFname()).
                    append(" ").
                    append(owner.getPnLname());
                }
                else
                {
                    sb.append(owner.getPnFname()).
                    append(" ").
                    append(owner.getPnMname()).
                    append(" ").
                    append(owner.getPnLname());
                }
                return sb.toString();
            }
            else
            {
                title = ((EntReferElm) (entElm.getReferences().getElement(0))).getReference().getConsrtm();
                return title;
            }
        }
        return null;
    }
    /**
     * Joins the non-empty address fields in a fixed order (name, department, street, city, state,
     * zip, country), each followed by a newline. Example: only name "Lab" and country "X" set
     * gives "Lab\nX\n".
     */
    private String getAddress(EntryElm entElm)
    {
        OwnerElm owner = getContactPerson(entElm);
        if(null != owner)
        {
            AddressElm addressElm;
            StringBuffer sb = new StringBuffer(255);
            // An address id of 0 means the owner has no address record; that case and a missing
            // owner both return an empty string.
            if(0L != owner.getAdId())
            {
                addressElm = owner.getAddress();
                //---------------------
                // Check address
                //---------------------
                if(addressElm.getAdName() != null &&
                        addressElm.getAdName().length() > 0)
                {
                    sb.append(addressElm.getAdName()).append("\n");
                }
                if(addressElm.getAdDept() != null &&
                        addressElm.getAdDept().length() > 0)
                {
                    sb.append(addressElm.getAdDept()).append("\n");
                }
                if(addressElm.getAdAddress() != null &&
                        addressElm.getAdAddress().length() > 0)
                {
                    sb.append(addressElm.getAdAddress()).append("\n");
                }
                if(addressElm.getAdCity() != null &&
                        addressElm.getAdCity().length() > 0)
                {
                    sb.append(addressElm.getAdCity()).append("\n");
                }
                if(addressElm.getAdState() != null &&
                        addressElm.getAdState().length() > 0)
                {
                    sb.append(addressElm.getAdState()).append("\n");
                }
                if(addressElm.getAdZip() != null &&
                        addressElm.getAdZip().length() > 0)
                {
                    sb.append(addressElm.getAdZip()).append("\n");
                }
                if(addressElm.getAdCountry() != null &&
                        addressElm.getAdCountry().length() > 0)
                {
                    sb.append(addressElm.getAdCountry()).append("\n");
                }
                return sb.toString();
            }
        }
        return "";
    }

    /**
     * Returns the owner's e-mail followed by every sub-contact e-mail, joined with commas; e.g.
     * owner "a@x" with sub-contacts "b@y" and "c@z" gives "a@x,b@y,c@z". This same string fills
     * the E-mail field and is what setCmbPerson compares across entries.
     */
    private String getEmail(EntryElm entElm)
    {
        StringBuffer sb = new StringBuffer(128);
        OwnerElm owner = getContactPerson(entElm);
        if(null != owner)
        {
            //----------
            // Get email address
            //----------
            sb.append(owner.getEmail());
        }
        //----------
        // SubCon
        //----------
        EntSubContactSet subconSet = new EntSubContactSet(con, new Long(entElm.getAcId()));
        // The separator before the sub-contact list is added only when there is at least one
        // sub-contact, so an owner with none yields just the owner address.
        if(subconSet.noe() > 0)
        {
            sb.append(",");
        }
        for(int j = 0; j < subconSet.noe(); j++)
        {
            sb.append(((EntSubContactElm) subconSet.getElement(j)).getSubContact().getEmail());
            if(j + 1 < subconSet.noe())
            {
                sb.append(",");
            }
        }
        return sb.toString();
    }
    /**
     * An entry without a manager gives an empty string, so two such entries count as having
     * matching accept dates.
     */
    private String getAcceptDate(EntryElm entElm)
    {
        ManagerElm mga = entElm.getManager();
        if(mga != null)
        {
            return mga.getAcceptDate();
        }
        else
        {
            return new String("");
        }
    }
    /**
     * Value for %%SUBMITTER%%: the name line of the contact's address, or an empty string when
     * there is no owner or no address record.
     */
    private String getSubmitter(EntryElm entElm)
    {
        OwnerElm owner = getContactPerson(entElm);
        if(null != owner && 0L != owner.getAdId())
        {
            return owner.getAddress().getAdName();
        }
        else
        {
            return "";
        }
    }

    /**
     * Value for %%TO_INFO%%: one greeting per person in the combo, with "Dr." only for real
     * persons rather than consortia. Greetings are joined with no separator, e.g. "Dear Dr. A
     * B,Dear C,".
     */
    private String getToInfo()
    {
        StringBuffer sb = new StringBuffer(160);

        for(int i = 0; i < cmbPerson.getItemCount(); i++)
        {
            ContactInfo personInfo = (ContactInfo) cmbPerson.getItemAt(i);
            if(personInfo.isPerson())
                sb.append("Dear Dr. ").append(personInfo.toString()).append(",");
            else
                sb.append("Dear ").append(personInfo.toString()).append(",");
        }
        return sb.toString();
    }
    /**
     * Value for %%ACC_INFO%%: a header, a blank line, then one "accession, 14 spaces, Sakura id"
     * row per entry. A newline goes between rows but not after the last one, because makeLine
     * appends the final newline itself.
     */
    private String getAccInfo()
    {
        StringBuffer sb = new StringBuffer(160);

        sb.append("Accession number        EntryID\n\n");

        for(int entryCount = 0;
                entryCount < entSet.noe(); entryCount++)
        {
            EntryElm entElm = (EntryElm) entSet.getElement(entryCount);
            sb.append(entElm.getAccession());
            sb.append("              ");
            sb.append(entElm.getManager().getSakuraId());
            if(entryCount < entSet.noe() - 1)
                sb.append("\n");
        }
        return sb.toString();
    }
    /**
     * Value for %%ACC_LIST_MASS%%: collects every accession and joins the strings that
     * AccessionRange.consolidate returns with ", ", then appends the entry count. With three
     * entries the text ends in " (3 entries)".
     */
    private String getAccInfoForMass()
    {
        StringBuffer sb = new StringBuffer(160);
        EntryElm entElm = (EntryElm) entSet.getElement(0);
        Vector acs = new Vector();
        for(int count = 0; count < entSet.noe(); ++count)
        {
            acs.addElement((((EntryElm) entSet.getElement(count)).getAccession()));
        }
        sb.append("Accession number : ");

        Vector dividelist = AccessionRange.consolidate(acs);
        for(int i = 0; i < dividelist.size(); i++)
        {
            sb.append((String) dividelist.elementAt(i));
            if(i + 1 < dividelist.size())
            {
                sb.append(", ");
            }
        }
        sb.append(" (").append(Integer.toString(entSet.noe())).append(" entries)");
        return sb.toString();
    }
    /**
     * Value for %%ACC_LIST%%: one accession per line. Later lines are padded with 11 spaces, the
     * length of "Accession: ", so every accession starts in the same column.
     */
    private String getAccList()
    {
        StringBuffer sb = new StringBuffer(160);
        for(int entryCount = 0;
                entryCount < entSet.noe(); entryCount++)
        {
            if(entryCount == 0)
            {
                sb.append("Accession: ");
            }
            else
            {
                sb.append("           ");
            }
            EntryElm entElm = (EntryElm) entSet.getElement(entryCount);
            sb.append(entElm.getAccession());
            sb.append("\n");
        }
        return sb.toString();
    }
    /**
     * Keeps only the text before the first space of the manager's hold date, so a date with a time
     * part keeps only the date. A null or empty hold date gives an empty string, which
     * cmbLetter_actionPerformed treats as "no hold date".
     */
    private String getHoldDate(EntryElm entElm)
    {
        StringBuffer sb = new StringBuffer(160);
        String holDate = entElm.getManager().getHoldDate();
        if(holDate != null &&
                holDate.length() > 0)
        {
            StringTokenizer st = new StringTokenizer(holDate, " ");
            sb.append(st.nextToken());
        }
        return (sb.toString());
    }
    /**
     * Requires non-empty letter text and a non-empty recipient field, in that order. It then
     * builds the mail record, checks column sizes, and either reports the oversize columns and
     * keeps the dialog open, or stores the record, fires the agent and closes.
     */
    void butSend_actionPerformed(ActionEvent e)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        AppBase.throwMessage(
                "<Email Dialog> Start 'Send'"
        );
        if(tareaLetter.getText().length() > 0)
        {
            if(tareaEmail.getText().length() > 0)
            {
                // Status "created", the recipient list typed by the user, a Cc built from the
                // management address list, the letter body and a mode-specific subject make up the
                // record.
                DjMailElm djMailElm = new DjMailElm(con);

                djMailElm.setMlStatus("created");
                djMailElm.setMlAddress(tareaEmail.getText());

                StringBuffer strbuf = new StringBuffer(128);
                // Management addresses are joined with commas and no trailing comma; e.g. two
                // addresses give "m1,m2".
                Vector vec = emailAddressRes.getEmailManageAddressList();
                for(int i = 0; i < vec.size(); i++)
                {
                    strbuf.append(vec.elementAt(i));
                    if(i + 1 < vec.size())
                    {
                        strbuf.append(",");
                    }

                }

                djMailElm.setMlCc(strbuf.toString());
                djMailElm.setMlmessage(tareaLetter.getText());

                // The subject key follows the mode; with any other mode no subject is set.
                switch(callStatus)
                {
                    case SEND_ACK:
                        djMailElm.setMlSubject((String) emailSubjRes.getSubject(
                                "Acknowledge"));
                        break;
                    case SEND_RES:
                        djMailElm.setMlSubject((String) emailSubjRes.getSubject(
                                "Response"));
                        break;
                    case SEND_ANN:
                        djMailElm.setMlSubject((String) emailSubjRes.getSubject(
                                "Announce"));
                        break;
                }

                //Column Definition size Check
                final DBErrorMessage[] dem = djMailElm.checkColumnDefSize();
                // A non-null result means at least one field exceeds its column definition.
                // Nothing is stored, the dialog stays open so the user can shorten the text, and
                // each offending column goes into a problem report.
                if(dem != null)
                {
                    final Object[] oa = new Object[dem.length];

                    for(int i = 0; i < oa.length; i++)
                    {
                        Object o = null;
                        try
                        {
                            // Each problem row is a pair of column name and offending data; when
                            // the data cannot be fetched remotely, a fixed notice takes the place
                            // of the data so the row is still reported.
                            o = new Object[]{dem[i].getColumnName(), dem[i].getSourceData().getData()};
                        }
                        catch(RemoteException re)
                        {
                            o = new Object[]{dem[i].getColumnName(), "I cannot get the source data."};
                        }
                        oa[i] = o;
                    }

                    final Problem p =
                            new BasicProblem("The following column's data is too long. Please re-input.", Arrays.asList(oa), "[Error  ]in EmailDialog.");

                    // ProblemReport tableに入れるための手続き
                    // a Swing thread...
                    new DBErrorMessage_ProblemReport_Converter("").startAddProblem(
                            new Runnable()
                            {
                                public void run()
                                {
                                    ((MainFrame) MainFrame.getFrame()).addProblem(p);
                                }
                            });
                    // This path logs the end of Send but leaves the dialog open for correction.
                    AppBase.throwMessage(
                            "<Email Dialog> End 'Send'"
                    );
                }
                else
                {
                    // Only when exuviate returns true is retVec built; on false it stays null, so
                    // showDialog reports nothing sent even though the dialog still closes.
                    if(djMailElm.exuviate())
                    {

                        // First item is a status label chosen by mode; second is the recipient
                        // header and letter body as they were sent.
                        retVec = new Vector();
                        switch(callStatus)
                        {
                            case SEND_ACK:
                                retVec.addElement("SUB acknowledged");
                                break;
                            case SEND_RES:
                                retVec.addElement("Data sent to submitter");
                                break;
                            case SEND_ANN:
                                retVec.addElement("Announce of HUP publication");
                                break;
                        }

                        String to = "To:" + tareaEmail.getText() + "\n\n";
                        retVec.addElement(to + tareaLetter.getText());

                    }
                    else
                    {
                        // The record's ml_id is logged with the failure, then the shared log
                        // buffer is dumped.
                        AppBase.throwFatal(
                                "[Annotation: Distribution/Dataflow/Email: Email Dialog: butSend_actionPerformed Method] "
                                + "DjMailElm.exuviate Error.\n"
                                + "ml_id = " + djMailElm.getMlId()
                        );
                        AppBase.dumpSharedBuf();
                        // system error message
                        JOptionPane.showMessageDialog
                        (this,
                                new String []{
                                        "Insert failed.\n Please call developer."
                                },
                                        "System Error Message",
                                        JOptionPane.ERROR_MESSAGE
                        );
                    }
                    //------------------------------
                    // create "phantom",
                    //------------------------------
                    firePhantom();

                    // Reached after both a stored and a failed record: the agent is fired, the
                    // cursor is restored and the dialog closes, which lets showDialog return.
                    setCursor(Cursor.getDefaultCursor());
                    AppBase.throwMessage(
                            "<Email Dialog> End 'Send'"
                    );
                    AppBase.throwMessage("<Email Dialog> 'Send' Clicked. "
                            + "Close Dialog."
                    );
                    this.setVisible(false);
                    dispose();
                }
            }
            else
            {
                JOptionPane.showMessageDialog(this, "Please write address.");
                setCursor(Cursor.getDefaultCursor());
            }
        }
        else
        {
            JOptionPane.showMessageDialog(this, "Please write mail.");
            setCursor(Cursor.getDefaultCursor());
        }
    }
    /**
     * Closes without storing anything, so showDialog returns null.
     */
    void butClose_actionPerformed(ActionEvent e)
    {
        AppBase.throwMessage("<Email Dialog> 'Close' Clicked. "
                + "Close Dialog."
        );
        this.setVisible(false);
        dispose();
    }

    /**
     * Gives the current local date as year-month-day with a US locale.
     */
    private String getCurrentDate()
    {
        return
        (
                new SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.US
                )
        ).
                format(new Date());
    }
    /**
     * Value for %%DATE%%: two-digit day, English three-letter month and four-digit year, fixed to
     * the US locale so the month name does not follow the system language.
     */
    private String makeNowDate()
    {
        String nowDate =
                new SimpleDateFormat(
                        "dd MMM yyyy",
                        Locale.US
                ).
                        format(new Date());
        return nowDate;
    }
    /**
     * Creates a dataflow row for the entry with the status key looked up by name in the
     * "dataflow"/"status" resource. The row is appended to the entry's dataflow list and returned
     * to the caller.
     */
    private DataflowElm setDataflowStatus
    (EntryElm entElm, String status)
    {
        DataflowElm dataflowElm = new DataflowElm(this.con);
        dataflowElm.setAcId(entElm.getAcId());
        dataflowElm.setDfStatus(TSUNAMIApplication.getDBStatusResource().get(
                "dataflow", "status").
        getKeyId(status));
        entElm.getDataflows().addElement(dataflowElm);
        return dataflowElm;
    }

    /**
     * Rebuilds one template line as the text before the placeholder, its value, then the text
     * after it. Only the key at index is replaced, so a second placeholder on the same line is
     * copied through as is. Example: "Date: %%DATE%%" with index 6 gives "Date: " plus the current
     * date plus "\n".
     */
    private String makeLine(String line, String key, int index)
    {
        StringBuffer sbuf = new StringBuffer();

        // Header string
        sbuf.append(line.substring(0, index));

        // The value for each key is computed at the moment the template is read, from the entries
        // and the person combo as they are then.
        if(key.equals(CONTROL_DATE))
        {
            sbuf.append(makeNowDate());
        }
        else if(key.equals(CONTROL_SUBMITTER))
        {
            sbuf.append(getSubmitter((EntryElm) entSet.getElement(0)));
        }
        else if(key.equals(CONTROL_TOINFO))
        {
            sbuf.append(getToInfo());
        }
        else if(key.equals(CONTROL_ACCINFO))
        {
            sbuf.append(getAccInfo());
        }
        else if(key.equals(CONTROL_ACCLISTMASS))
        {
            sbuf.append(getAccInfoForMass());
        }
        else if(key.equals(CONTROL_ACCLIST))
        {
            sbuf.append(getAccList());
        }
        else if(key.equals(CONTROL_HOLDDATE))
        {
            String date = getHoldDate((EntryElm) entSet.getElement(0));
            sbuf.append(date);
        }

        // A line that ends up empty gets no newline and disappears; e.g. a line holding only
        // %%SUBMITTER%% vanishes when the contact has no address.
        sbuf.append(line.substring(index + key.length(), line.length()));
        if(sbuf.length() > 0)
        {
            sbuf.append("\n");
        }

        return sbuf.toString();
    }

    /**
     * Looks up the file for the chosen letter name and copies it line by line, replacing at most
     * one placeholder per line. Returns an empty string when no file name is found, and null after
     * showing an error when reading fails.
     */
    private String readTemplate(String str)
    {
        try
        {
            int index = -1;
            StringBuffer sbuf = new StringBuffer(512);

            // get file name
            String filename = (String) emailTempRes.getFileName(str);

            if(filename != null)
            {
                BufferedReader br = new BufferedReader(new FileReader(filename));
                String line;

                // The seven placeholders are tried in a fixed order, and the first one found on a
                // line is the one replaced.
                while((line = br.readLine()) != null)
                {
                    index = -1;

                    // Desided Header String Out_Put
                    if(index == -1)
                    {
                        // indexOf returns -1 when the token is absent, which lets the next check
                        // run; any match stops the later checks for this line.
                        index = line.indexOf(CONTROL_DATE);
                        if(index >= 0)
                        {
                            sbuf.append(makeLine
                            (line, CONTROL_DATE, index));
                        }
                    }
                    if(index == -1)
                    {
                        index = line.indexOf(CONTROL_SUBMITTER);
                        if(index >= 0)
                        {
                            sbuf.append(makeLine
                            (line, CONTROL_SUBMITTER, index));
                        }
                    }
                    if(index == -1)
                    {
                        index = line.indexOf(CONTROL_TOINFO);
                        if(index >= 0)
                        {
                            sbuf.append(makeLine
                            (line, CONTROL_TOINFO, index));
                        }
                    }
                    if(index == -1)
                    {
                        index = line.indexOf(CONTROL_ACCINFO);
                        if(index >= 0)
                        {
                            sbuf.append(makeLine
                            (line, CONTROL_ACCINFO, index));
                        }
                    }
                    if(index == -1)
                    {
                        index = line.indexOf(CONTROL_ACCLISTMASS);
                        if(index >= 0)
                        {
                            sbuf.append(makeLine
                            (line, CONTROL_ACCLISTMASS, index));
                        }
                    }
                    if(index == -1)
                    {
                        index = line.indexOf(CONTROL_ACCLIST);
                        if(index >= 0)
                        {
                            sbuf.append(makeLine
                            (line, CONTROL_ACCLIST, index));
                        }
                    }
                    if(index == -1)
                    {
                        index = line.indexOf(CONTROL_HOLDDATE);
                        if(index >= 0)
                        {
                            sbuf.append(makeLine
                            (line, CONTROL_HOLDDATE, index));
                        }

                    }

                    // Lines with no placeholder are copied unchanged, with the newline that
                    // readLine strips put back.
                    if(index == -1)
                    {
                        sbuf.append(line).append("\n");
                    }

                    //----------------------------------------
                    // next header string number initial
                    //----------------------------------------
                    index = -1;
                }
                br.close();
            }
            // The template file must exist whenever a name is found; a missing file raises an
            // exception and sends control to the catch block below.
            return sbuf.toString();
        }
        catch(Exception ex)
        {
            // system error message
            JOptionPane.showMessageDialog
            (this,
                new String []{
                        ex.getMessage()
                        + "\n" +
                        "Please call developer."
                },
                    "System Error Message",
                    JOptionPane.ERROR_MESSAGE
            );

            AppBase.throwError("[Annotation: Distribution/Dataflow/Email: Email Dialog: readTemplate Method] " + ex.getMessage());
            try
            {
                AppBase.dumpMessage();
                AppBase.clear();
            }
            catch(IOException ioe)
            {
                ioe.printStackTrace();
            }
            // Null tells cmbLetter_actionPerformed to clear the letter area instead of showing
            // partial text.
            return null;
        }
    }
    /**
     * Warns when the chosen letter does not fit the first entry's hold state, then loads the
     * template into the letter area. The warnings are advisory only; the template is loaded either
     * way.
     */
    void cmbLetter_actionPerformed(ActionEvent e)
    {
        boolean fFind = false;
        boolean hupdatafFind = false;
        boolean nonhupdatafFind = false;

        // The selected item is cast to String; the blank first item and every template list item
        // are plain strings.
        String selectedstr = (String) cmbLetter.getSelectedItem();
        // Release Dateデータの設定値分析
        String holddate = getHoldDate((EntryElm) entSet.getElement(0));
        // fFind is true when the first entry has no hold date.
        if(holddate == null || holddate.equals(""))
        {
            fFind = true;
        }
        // テンプレートレターの状態分析
        if(selectedstr.indexOf("Non-HUP") >= 0)
        {
            // "Non-HUP" is tested first because it also contains "HUP"; in the other order a
            // non-HUP letter would count as a HUP letter.
            nonhupdatafFind = true;
        }
        else if(selectedstr.indexOf("HUP") >= 0 ||
                selectedstr.indexOf("Announce") >= 0)
        {
            hupdatafFind = true;
        }

        //比較してWornning出力
        if(nonhupdatafFind && !fFind)
        {
            // Example: a "Non-HUP" letter chosen for an entry with a hold date shows this warning.
            JOptionPane.showMessageDialog
            (this, "Non-Hup Letter with Hup Data!",
                    "Warning", JOptionPane.WARNING_MESSAGE);
        }
        if(hupdatafFind && fFind)
        {
            JOptionPane.showMessageDialog
            (this, "Hup Letter with Non-Hup Data!",
                    "Warning", JOptionPane.WARNING_MESSAGE);
        }
        // テンプレートを読み込む
        String returnstr = readTemplate((String) cmbLetter.getSelectedItem());
        // A read error has already been shown by readTemplate; the area is cleared so no stale
        // letter remains.
        if(returnstr != null)
        {
            tareaLetter.setText(returnstr);
            tareaLetter.setCaretPosition(0);
        }
        else
        {
            tareaLetter.setText("");
        }
    }
    /**
     * Because the dialog is modal, show blocks until Send or Close hides it; the return value is
     * then null, or the two-item vector built by a stored Send.
     */
    public Vector showDialog()
    {
        this.show();
        return retVec;
    }
    /**
     * Must be called before showDialog for a Send to notify the agent.
     */
    public void setTransactionEventAgent(TransactionEventAgent xa)
    {
        xAgent = xa;
    }
    /**
     * Fires event 3 on the agent after each Send that reaches the store step, whether or not
     * storing succeeded; with no agent it does nothing.
     */
    void firePhantom()
    {
        // fire phantom
        if(xAgent != null)
        {
            xAgent.fire(3);
        }
    }
    /**
     * Combo item for one entry's contact: toString supplies the text the combo shows and the text
     * setCmbPerson compares for duplicates, and isPerson drives the "Dr." greeting in getToInfo.
     */
    protected class ContactInfo
    {
        /**
         * Null when the entry's first reference has no owner.
         */
        private String contact;
        private boolean isPerson;

        /**
         * Builds the name the same way as getPerson, and also records whether it is a named person
         * or a consortium fallback.
         */
        public ContactInfo(EntryElm entElm)
        {
            OwnerElm owner = getContactPerson(entElm);
            if(null != owner)
            {
                StringBuffer sb = new StringBuffer(0);

                String title = owner.getPnLname();
                String middle = owner.getPnMname();
                String first = owner.getPnFname();

                // A first name marks a real person; the middle name is included only when it is
                // non-empty.
                if(first != null && first.length() > 0)
                {
                    if(middle == null || middle.length() <= 0)
                    {
                        sb.append(owner.getPnFname()).
                        append(" ").
                        append(owner.getPnLname());
                    }
                    else
                    {
                        sb.append(owner.getPnFname()).
                        append(" ").
                        append(owner.getPnMname()).
                        append(" ").
                        append(owner.getPnLname());
                    }
                    contact = sb.toString();
                    isPerson = true;
                }
                else
                {
                    // Without a first name, the consortium name of the first reference is used and
                    // isPerson stays false.
                    title = ((EntReferElm) (entElm.getReferences().getElement(0))).getReference().getConsrtm();
                    contact = title;
                    isPerson = false;
                }
            }
            else
            {
                contact = null;
                isPerson = false;
            }
        }

        /**
         * May return null, which is why setCmbPerson checks the first entry's text before adding
         * it.
         */
        public String toString()
        {
            return contact;
        }
        public boolean isPerson()
        {
            return isPerson;
        }
    }
}
