/*
 * Builds a fixed-position Swing form for entering search conditions on the comparison page, and
 * lets the user import, clear, save and reload those conditions. Each entry-information and
 * reference row pairs a key combo with a text field and a hidden status combo at the same bounds.
 * The rows' item handlers show the status combo, filled from the application's DB status resource,
 * for status-like keys, and the text field for any other key. Feature combos refill their paired
 * qualifier combos from the FQResource. Save and load exchange one name=value line per control,
 * and Start Search hands off to the parent panel's search.
 */
package tsunami.srch_for_comp;

import ddbj.util.AccessionRange;
import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.Consolidater;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import tsunami.main.ICleanup;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.FQResource;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;

/**
 * Every control is a field so that the clear, save and load handlers can reach it by a fixed name.
 * The key strings written in butSave and read in butLoad mirror those names, and the two methods
 * must use the same strings for each control.
 */
public class SearchConditionsPanel extends ComparisonPagePanel implements ICleanup {

  private Hashtable htLoad = new Hashtable();
  /**
   * Field initializers run in textual order, so fqr must stay above cmbFeatureData, which reads
   * all feature names from it while the panel is constructed; the feature list is fetched once per
   * panel and never refreshed afterwards.
   */
  private FQResource fqr = TSUNAMIApplication.getFQResource();
  private String[] cmbFeatureData = fqr.getAllFeatures();
  /**
   * Single placeholder entry; cmbFeature_itemStateChanged re-adds element 0 as the first item of
   * every rebuilt qualifier list, so index 0 of a qualifier combo stands for no qualifier chosen.
   */
  private String[] cmbQualifierData = new String[] {"Qualifier Key"};
  /**
   * Column choices for the three between-condition rows; item 0 is what butClear restores. Saved
   * files store the chosen text, and a saved name that is no longer in this list is ignored by
   * setSelectedItem on load, leaving that row's current choice.
   */
  private String[] cmbBetConData = new String[] {
                       "Search Key",
                       "Group Name",
                       "SAKURA ID",
                       "Hold Date",
                       "Accept Date",
                       "Open Date",
                       "Working Flag"
                                     };
  /**
   * Key choices for the ten entry-information rows. The item handlers match these strings exactly,
   * including case, so Manager Status, Dataflow Status, Last Dataflow Status, Submitter Status,
   * medium and DBLink DB switch a row to its status combo. Renaming one of them here without
   * changing the matching handler branch turns that row back into a free-text field.
   */
  private String[] cmbEntryInfoData = new String[] {
                         "Search Key",
                         "Group Name",
                         "SAKURA ID",
                         "Locus",
                         "Hold Date",
                         "Accept Date",
                         "Open Date",
                         "Manager Status",
                         "Dataflow Status",
                         "Last Dataflow Status",
                         "Division",
                         "Keyword",
                         "Submitter Author",
                         "Submitter Status",
                         "First Name",
                         "Middle Name",
                         "Last Name",
                         "Country",
                         "State",
                         "City",
                         "Address",
                         "Institute",
                         "Department",
                         "E-mail",
                         "Fax",
                         "Phone",
                         "Phext",
                         "URL",
                         "medium",
                         "Author",
                         "DBLink ID",
                         "DBLink DB",
                         "Working Flag",
                         "mass_id"
                                     };
          /**
           * Key choices for the three reference rows; Comment Permission, Reference Status and
           * Pb_type are the entries that cmbRefN_itemStateChanged and setRefInfoCondition turn
           * into status combos, and every other entry uses the text field.
           */
          private String[] cmbRefInfoData = new String[] {
                         "Search Key",
                         "Reference Status",
                         "Reference Title",
                         "Reference Author",
                         "Reference Year",
                         "Reference Volume",
                         "Page Start",
                         "Page End",
                         "Journal Abbrev",
                         "Journal Full",
                         "Pb_type",
                         "Comment",
                         "Comment Permission",
                         "Sub Contact Email",
                         "Sub Contact Name"
  };
  private String[] cmbAndOrData = new String[] {"AND", "OR"};
  /**
   * Header strip across the top of the panel, holding only the blue Search Conditions title.
   */
  JPanel pnlLabel = new JPanel();
  /**
   * Body panel with a null layout; every condition control lives here, and each handler repaints
   * it after swapping which control of a row is visible.
   */
  JPanel pnlSrchCon = new JPanel();
  JLabel lblSrchCon = new JLabel();
  JLabel lblAccNo = new JLabel();
  JScrollPane spnAcc = new JScrollPane();
  /**
   * Free-form accession list; import fills it with one consolidated entry per line, and save
   * flattens its line breaks to commas.
   */
  JTextArea tedAccNo = new JTextArea();
  JButton butImport = new JButton();
  JLabel lblBetCon = new JLabel();
  /**
   * Three between-condition rows: each combo picks a column, and the text fields tedBetConN1 and
   * tedBetConN2 beside it hold the two values of that row, drawn with a dash label between them.
   */
  JComboBox cmbBetCon1 = new JComboBox(cmbBetConData);
  JComboBox cmbBetCon2 = new JComboBox(cmbBetConData);
  JComboBox cmbBetCon3 = new JComboBox(cmbBetConData);
  JTextField tedBetCon11 = new JTextField();
  JTextField tedBetCon21 = new JTextField();
  JTextField tedBetCon31 = new JTextField();
  /**
   * Ten entry-information rows, five in the left column (1 to 5) and five in the right (6 to 10);
   * row N is made of cmbEntryInfoN, chkEntryInfoNotN, tedEntryInfoN and cmbEntryStatusN.
   */
  JComboBox cmbEntryInfo1 = new JComboBox(cmbEntryInfoData);
  JComboBox cmbEntryInfo2 = new JComboBox(cmbEntryInfoData);
  JComboBox cmbEntryInfo3 = new JComboBox(cmbEntryInfoData);
  JComboBox cmbEntryInfo4 = new JComboBox(cmbEntryInfoData);
  JComboBox cmbEntryInfo5 = new JComboBox(cmbEntryInfoData);
  JComboBox cmbEntryInfo6 = new JComboBox(cmbEntryInfoData);
  JComboBox cmbEntryInfo7 = new JComboBox(cmbEntryInfoData);
  JComboBox cmbEntryInfo8 = new JComboBox(cmbEntryInfoData);
  JComboBox cmbEntryInfo9 = new JComboBox(cmbEntryInfoData);
  JComboBox cmbEntryInfo10 = new JComboBox(cmbEntryInfoData);
  /**
   * Declared from 4 down to 1 but laid out with 1 at the top; each feature combo drives the
   * qualifier combo with the same number.
   */
  JComboBox cmbFeature4 = new JComboBox(cmbFeatureData);
  JComboBox cmbFeature3 = new JComboBox(cmbFeatureData);
  JComboBox cmbFeature2 = new JComboBox(cmbFeatureData);
  JComboBox cmbFeature1 = new JComboBox(cmbFeatureData);
  /**
   * Not checkboxes are saved and loaded as the text true or false.
   */
  JCheckBox chkEntryInfoNot1 = new JCheckBox();
  JCheckBox chkEntryInfoNot2 = new JCheckBox();
  JCheckBox chkEntryInfoNot3 = new JCheckBox();
  JCheckBox chkEntryInfoNot4 = new JCheckBox();
  JCheckBox chkEntryInfoNot5 = new JCheckBox();
  JCheckBox chkEntryInfoNot6 = new JCheckBox();
  JCheckBox chkEntryInfoNot7 = new JCheckBox();
  JCheckBox chkEntryInfoNot8 = new JCheckBox();
  JCheckBox chkEntryInfoNot9 = new JCheckBox();
  JCheckBox chkEntryInfoNot10 = new JCheckBox();
  /**
   * Qualifier combos start with only the placeholder and are first filled at the end of jbInit,
   * when the feature combos are moved to their Feature Key entry.
   */
  JComboBox cmbQualifier1 = new JComboBox(cmbQualifierData);
  JComboBox cmbQualifier2 = new JComboBox(cmbQualifierData);
  JComboBox cmbQualifier3 = new JComboBox(cmbQualifierData);
  JComboBox cmbQualifier4 = new JComboBox(cmbQualifierData);
  JTextField tedEntryInfo10 = new JTextField();
  JTextField tedEntryInfo9 = new JTextField();
  JTextField tedEntryInfo8 = new JTextField();
  JTextField tedEntryInfo7 = new JTextField();
  JTextField tedEntryInfo6 = new JTextField();
  JTextField tedEntryInfo5 = new JTextField();
  JTextField tedEntryInfo4 = new JTextField();
  JTextField tedEntryInfo3 = new JTextField();
  JTextField tedEntryInfo2 = new JTextField();
  JTextField tedEntryInfo1 = new JTextField();
  /**
   * Status combos start empty and hidden. Each takes the same bounds as the matching tedEntryInfo
   * field, and is filled by setStatusList or setDataflowList only when its row switches to a
   * status key.
   */
  JComboBox cmbEntryStatus1 = new JComboBox();
  JComboBox cmbEntryStatus2 = new JComboBox();
  JComboBox cmbEntryStatus3 = new JComboBox();
  JComboBox cmbEntryStatus4 = new JComboBox();
  JComboBox cmbEntryStatus5 = new JComboBox();
  JComboBox cmbEntryStatus6 = new JComboBox();
  JComboBox cmbEntryStatus7 = new JComboBox();
  JComboBox cmbEntryStatus8 = new JComboBox();
  JComboBox cmbEntryStatus9 = new JComboBox();
  JComboBox cmbEntryStatus10 = new JComboBox();
  /**
   * Reference status combos, also hidden at first, filled by setStatusList when a reference row
   * picks one of its three status keys.
   */
  JComboBox cmbRefStatus1 = new JComboBox();
  JComboBox cmbRefStatus2 = new JComboBox();

  JComboBox cmbRefStatus3 = new JComboBox();

  /**
   * Value fields for the four feature/qualifier rows, to the right of each qualifier combo.
   */
  JTextField tedFeatQual1 = new JTextField();
  JTextField tedFeatQual2 = new JTextField();
  JTextField tedFeatQual3 = new JTextField();
  JTextField tedFeatQual4 = new JTextField();
  /**
   * The four action buttons and butImport are enabled and disabled together by
   * setEnableForAllButtons.
   */
  JButton butClear = new JButton();
  JButton butSave = new JButton();
  JButton butLoad = new JButton();
  JButton butStart = new JButton();
  JLabel lblEntryInfo = new JLabel();
  JLabel lblFeatQual = new JLabel();
  /**
   * Second value field of each between row; tedBetConN1 passes focus straight to it.
   */
  JTextField tedBetCon12 = new JTextField();
  JTextField tedBetCon32 = new JTextField();
  JTextField tedBetCon22 = new JTextField();
  /**
   * Bordered labels 20 by 2 pixels, used only as dashes drawn between the two fields of each
   * between row.
   */
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  /**
   * Three reference rows; each combo pairs with tedRefN and the hidden cmbRefStatusN at the same
   * place.
   */
  JComboBox cmbRef1 = new JComboBox(cmbRefInfoData);
  JComboBox cmbRef2 = new JComboBox(cmbRefInfoData);
  JComboBox cmbRef3 = new JComboBox(cmbRefInfoData);
  JTextField tedRef1 = new JTextField();
  JTextField tedRef2 = new JTextField();
  JTextField tedRef3 = new JTextField();
  /**
   * Cleared by butClear but neither written by butSave nor read by butLoad, so loading a file
   * leaves it as it was.
   */
  JCheckBox chkSkipNextDia = new JCheckBox();
  private JLabel lblReference = new JLabel();

  /**
   * Builds the whole form once. If jbInit throws, the message goes to AppBase.throwFatal, then
   * AppBase.dumpMessage and AppBase.clear are called with any IOException from them only printed;
   * the constructor declares no exceptions and returns with whatever part of the form was built
   * before the failure.
   */
  public SearchConditionsPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
        AppBase.throwFatal(e.getMessage());
        try {
          AppBase.dumpMessage();
          AppBase.clear();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
  }
  /**
   * Gives every control fixed bounds under null layouts, wires the listeners, adds everything to
   * pnlSrchCon, and only then inserts the feature placeholder. The listeners must be registered
   * before the final setSelectedIndex calls, because those selection changes are what first fill
   * the qualifier combos.
   */
  private void jbInit() throws Exception {
    this.setBackground(Color.lightGray);
    this.setBorder(BorderFactory.createEtchedBorder());
    // With a null layout each child needs explicit bounds from setBounds, or it keeps a zero size
    // and is never seen.
    this.setLayout(null);
    pnlLabel.setBackground(Color.lightGray);
    pnlLabel.setBorder(BorderFactory.createEtchedBorder());
    // The header strip spans the outer panel at 889 by 23 pixels, and the body starts right below
    // it at y 25.
    pnlLabel.setBounds(new Rectangle(1, 1, 889, 23));
    pnlLabel.setLayout(null);
    pnlSrchCon.setBackground(Color.lightGray);
    pnlSrchCon.setBorder(BorderFactory.createEtchedBorder());
    pnlSrchCon.setBounds(new Rectangle(12, 25, 866, 538));
    pnlSrchCon.setLayout(null);
    lblSrchCon.setFont(new Font("Dialog", Font.BOLD|Font.ITALIC, 14));
    lblSrchCon.setForeground(Color.blue);
    lblSrchCon.setText("Search Conditions");
    lblSrchCon.setBounds(new Rectangle(6, 2, 147, 20));
    lblAccNo.setFont(new Font("Dialog", Font.BOLD, 12));
    lblAccNo.setText("Accession No.");
    lblAccNo.setBounds(new Rectangle(11, 6, 86, 27));
    // Always-visible scroll bars keep the viewport of the accession area the same size whether or
    // not the list overflows.
    spnAcc.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    spnAcc.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    spnAcc.setBounds(new Rectangle(155, 6, 280, 107));
    tedAccNo.setDoubleBuffered(true);
    butImport.setFont(new Font("Dialog", Font.BOLD, 12));
    butImport.setText("Import Acc# List File");
    butImport.setBounds(new Rectangle(5, 35, 136, 31));
    // Anonymous listeners only forward to the named handler methods further down, so the behavior
    // lives in those methods.
    butImport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butImport_actionPerformed(e);
      }
    });
    lblBetCon.setFont(new Font("Dialog", Font.BOLD, 12));
    lblBetCon.setText("Between Condition");
    lblBetCon.setBounds(new Rectangle(464, 6, 142, 22));
    cmbBetCon1.setBounds(new Rectangle(462, 37, 120, 22));
    cmbBetCon2.setBounds(new Rectangle(462, 61, 120, 22));
    cmbBetCon3.setBounds(new Rectangle(462, 86, 120, 22));
    // Tab from the first field of a between row jumps straight to its second field at x 735
    // instead of following the order the fields were added.
    tedBetCon11.setNextFocusableComponent(tedBetCon12);
    tedBetCon11.setBounds(new Rectangle(591, 35, 108, 22));
    tedBetCon21.setNextFocusableComponent(tedBetCon22);
    tedBetCon21.setBounds(new Rectangle(591, 61, 108, 22));
    tedBetCon31.setNextFocusableComponent(tedBetCon32);
    tedBetCon31.setBounds(new Rectangle(591, 89, 108, 22));
    // The right column of entry rows starts at x 490 and the left column at x 60; in both the rows
    // step 25 pixels, at y 132, 157, 182, 207 and 232.
    cmbEntryInfo10.setBounds(new Rectangle(490, 232, 160, 22));
    cmbEntryInfo10.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbEntryInfo10_itemStateChanged(e);
      }
    });
    cmbEntryInfo9.setBounds(new Rectangle(490, 207, 160, 22));
    cmbEntryInfo9.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbEntryInfo9_itemStateChanged(e);
      }
    });
    cmbEntryInfo8.setBounds(new Rectangle(490, 182, 160, 22));
    cmbEntryInfo8.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbEntryInfo8_itemStateChanged(e);
      }
    });
    cmbEntryInfo7.setBounds(new Rectangle(490, 157, 160, 22));
    cmbEntryInfo7.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbEntryInfo7_itemStateChanged(e);
      }
    });
    cmbEntryInfo6.setBounds(new Rectangle(490, 132, 160, 22));
    cmbEntryInfo6.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbEntryInfo6_itemStateChanged(e);
      }
    });
    cmbEntryInfo5.setBounds(new Rectangle(60, 232, 160, 22));
    cmbEntryInfo5.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbEntryInfo5_itemStateChanged(e);
      }
    });
    cmbEntryInfo4.setBounds(new Rectangle(60, 207, 160, 22));
    cmbEntryInfo4.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbEntryInfo4_itemStateChanged(e);
      }
    });
    cmbEntryInfo3.setBounds(new Rectangle(60, 182, 160, 22));
    cmbEntryInfo3.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbEntryInfo3_itemStateChanged(e);
      }
    });
    cmbEntryInfo2.setBounds(new Rectangle(60, 157, 160, 22));
    cmbEntryInfo2.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbEntryInfo2_itemStateChanged(e);
      }
    });
    cmbEntryInfo1.setBounds(new Rectangle(60, 132, 160, 22));
    cmbEntryInfo1.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbEntryInfo1_itemStateChanged(e);
      }
    });
    // Feature rows sit at y 383, 410, 438 and 465, with the qualifier combo at x 284 and the value
    // field at x 444 on the same line.
    cmbFeature4.setBounds(new Rectangle(149, 465, 135, 22));
    cmbFeature4.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbFeature4_itemStateChanged(e);
      }
    });
    cmbFeature3.setBounds(new Rectangle(149, 438, 135, 22));
    cmbFeature3.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbFeature3_itemStateChanged(e);
      }
    });
    cmbFeature2.setBounds(new Rectangle(149, 410, 135, 22));
    cmbFeature2.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbFeature2_itemStateChanged(e);
      }
    });
    cmbFeature1.setBounds(new Rectangle(149, 383, 135, 22));
    cmbFeature1.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbFeature1_itemStateChanged(e);
      }
    });
    // The lightGray background matches the panel, so the checkbox does not show as a lighter box.
    chkEntryInfoNot1.setText("Not");
    chkEntryInfoNot1.setBackground(Color.lightGray);
    chkEntryInfoNot1.setBounds(new Rectangle(10, 131, 50, 22));
    chkEntryInfoNot2.setBounds(new Rectangle(10, 156, 50, 22));
    chkEntryInfoNot2.setText("Not");
    chkEntryInfoNot2.setBackground(Color.lightGray);
    chkEntryInfoNot3.setBounds(new Rectangle(10, 181, 50, 22));
    chkEntryInfoNot3.setText("Not");
    chkEntryInfoNot3.setBackground(Color.lightGray);
    chkEntryInfoNot4.setBounds(new Rectangle(10, 206, 50, 22));
    chkEntryInfoNot4.setText("Not");
    chkEntryInfoNot4.setBackground(Color.lightGray);
    chkEntryInfoNot5.setBounds(new Rectangle(10, 231, 50, 22));
    chkEntryInfoNot5.setText("Not");
    chkEntryInfoNot5.setBackground(Color.lightGray);
    chkEntryInfoNot6.setBounds(new Rectangle(440, 131, 50, 22));
    chkEntryInfoNot6.setText("Not");
    chkEntryInfoNot6.setBackground(Color.lightGray);
    chkEntryInfoNot7.setBounds(new Rectangle(440, 156, 50, 22));
    chkEntryInfoNot7.setText("Not");
    chkEntryInfoNot7.setBackground(Color.lightGray);
    chkEntryInfoNot8.setBounds(new Rectangle(440, 181, 50, 22));
    chkEntryInfoNot8.setText("Not");
    chkEntryInfoNot8.setBackground(Color.lightGray);
    chkEntryInfoNot9.setBounds(new Rectangle(440, 206, 50, 22));
    chkEntryInfoNot9.setText("Not");
    chkEntryInfoNot9.setBackground(Color.lightGray);
    chkEntryInfoNot10.setBounds(new Rectangle(440, 231, 50, 22));
    chkEntryInfoNot10.setText("Not");
    chkEntryInfoNot10.setBackground(Color.lightGray);
    cmbQualifier1.setBounds(new Rectangle(284, 383, 155, 22));
    cmbQualifier2.setBounds(new Rectangle(284, 410, 155, 22));
    cmbQualifier3.setBounds(new Rectangle(284, 438, 155, 22));
    cmbQualifier4.setBounds(new Rectangle(284, 465, 155, 22));
    tedEntryInfo10.setBounds(new Rectangle(650, 232, 210, 22));
    tedEntryInfo9.setBounds(new Rectangle(650, 207, 210, 22));
    tedEntryInfo8.setBounds(new Rectangle(650, 182, 210, 22));
    tedEntryInfo7.setBounds(new Rectangle(650, 157, 210, 22));
    tedEntryInfo6.setBounds(new Rectangle(650, 132, 210, 22));
    tedEntryInfo5.setBounds(new Rectangle(220, 232, 210, 22));
    tedEntryInfo4.setBounds(new Rectangle(220, 207, 210, 22));
    tedEntryInfo3.setBounds(new Rectangle(220, 182, 210, 22));
    tedEntryInfo2.setBounds(new Rectangle(220, 157, 210, 22));
    tedEntryInfo1.setBounds(new Rectangle(220, 132, 210, 22));
    // Each status combo shares exact bounds with its text field (row 10 is at 650,232, size 210 by
    // 22) and starts hidden, so the text field shows by default.
    cmbEntryStatus10.setBounds(new Rectangle(650, 232, 210, 22));
    cmbEntryStatus10.setVisible(false);
    cmbEntryStatus9.setBounds(new Rectangle(650, 207, 210, 22));
    cmbEntryStatus9.setVisible(false);
    cmbEntryStatus8.setBounds(new Rectangle(650, 182, 210, 22));
    cmbEntryStatus8.setVisible(false);
    cmbEntryStatus7.setBounds(new Rectangle(650, 157, 210, 22));
    cmbEntryStatus7.setVisible(false);
    cmbEntryStatus6.setBounds(new Rectangle(650, 132, 210, 22));
    cmbEntryStatus6.setVisible(false);
    cmbEntryStatus5.setBounds(new Rectangle(220, 232, 210, 22));
    cmbEntryStatus5.setVisible(false);
    cmbEntryStatus4.setBounds(new Rectangle(220, 207, 210, 22));
    cmbEntryStatus4.setVisible(false);
    cmbEntryStatus3.setBounds(new Rectangle(220, 182, 210, 22));
    cmbEntryStatus3.setVisible(false);
    cmbEntryStatus2.setBounds(new Rectangle(220, 157, 210, 22));
    cmbEntryStatus2.setVisible(false);
    cmbEntryStatus1.setBounds(new Rectangle(220, 132, 210, 22));
    cmbEntryStatus1.setVisible(false);
    // Reference status combos begin one pixel to the right of their tedRef fields but cover the
    // same row, and also start hidden.
    cmbRefStatus3.setBounds(new Rectangle(334, 335, 474, 22));
    cmbRefStatus3.setVisible(false);
    cmbRefStatus2.setBounds(new Rectangle(334, 306, 474, 22));
    cmbRefStatus2.setVisible(false);
    cmbRefStatus1.setBounds(new Rectangle(334, 280, 474, 22));
    cmbRefStatus1.setVisible(false);
    tedFeatQual1.setBounds(new Rectangle(444, 383, 405, 22));
    tedFeatQual2.setBounds(new Rectangle(444, 410, 405, 22));
    tedFeatQual3.setBounds(new Rectangle(444, 438, 405, 22));
    tedFeatQual4.setBounds(new Rectangle(444, 465, 405, 22));
    // Bottom button row at y 497 to 498; Start Search sits at the right end next to the skip
    // checkbox.
    butClear.setFont(new Font("Dialog", Font.BOLD, 12));
    butClear.setText("Clear Conditions");
    butClear.setBounds(new Rectangle(64, 497, 150, 30));
    butClear.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butClear_actionPerformed(e);
      }
    });
    butSave.setFont(new Font("Dialog", Font.BOLD, 12));
    butSave.setText("Save Conditions");
    butSave.setBounds(new Rectangle(223, 498, 150, 30));
    butSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butSave_actionPerformed(e);
      }
    });
    butLoad.setFont(new Font("Dialog", Font.BOLD, 12));
    butLoad.setText("Load Conditions");
    butLoad.setBounds(new Rectangle(383, 497, 150, 30));
    butLoad.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butLoad_actionPerformed(e);
      }
    });
    butStart.setFont(new Font("Dialog", Font.BOLD, 12));
    butStart.setText("Start Search");
    butStart.setBounds(new Rectangle(691, 498, 150, 30));
    butStart.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butStart_actionPerformed(e);
      }
    });
    lblEntryInfo.setBounds(new Rectangle(10, 107, 142, 22));
    lblEntryInfo.setText("Entry Information");
    lblEntryInfo.setFont(new Font("Dialog", Font.BOLD, 12));
    lblFeatQual.setFont(new Font("Dialog", Font.BOLD, 12));
    lblFeatQual.setText("Features/Qualifiers");
    lblFeatQual.setBounds(new Rectangle(11, 367, 142, 22));
    tedBetCon12.setBounds(new Rectangle(735, 35, 108, 22));
    tedBetCon32.setBounds(new Rectangle(735, 86, 108, 22));
    tedBetCon22.setBounds(new Rectangle(735, 61, 108, 22));
    // A line border on a label 2 pixels high draws a short horizontal dash from x 706 to 726,
    // between the first field ending at 699 and the second starting at 735.
    jLabel1.setBorder(BorderFactory.createLineBorder(Color.black));
    jLabel1.setBounds(new Rectangle(706, 45, 20, 2));
    jLabel2.setBorder(BorderFactory.createLineBorder(Color.black));
    jLabel2.setBounds(new Rectangle(706, 72, 20, 2));
    jLabel3.setBorder(BorderFactory.createLineBorder(Color.black));
    jLabel3.setBounds(new Rectangle(706, 98, 20, 2));
    // Registering this listener before setBounds makes no difference, since no selection change
    // happens until the user or a handler picks an entry.
    cmbRef1.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbRef1_itemStateChanged(e);
      }
    });
    cmbRef1.setBounds(new Rectangle(149, 280, 170, 22));
    cmbRef2.setBounds(new Rectangle(149, 307, 170, 22));
    cmbRef2.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbRef2_itemStateChanged(e);
      }
    });
    cmbRef3.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        cmbRef3_itemStateChanged(e);
      }
    });
    cmbRef3.setBounds(new Rectangle(149, 335, 170, 22));
    tedRef1.setBounds(new Rectangle(333, 280, 474, 22));
    tedRef2.setBounds(new Rectangle(333, 306, 474, 22));
    tedRef3.setBounds(new Rectangle(333, 335, 474, 22));
    chkSkipNextDia.setBackground(Color.lightGray);
    chkSkipNextDia.setText("skip next dialog");
    chkSkipNextDia.setBounds(new Rectangle(569, 504, 119, 18));
    chkSkipNextDia.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chkSkipNextDia_actionPerformed(e);
      }
    });
    // Heading for the reference block, placed just above the first reference row at y 280.
    lblReference.setBounds(new Rectangle(10, 256, 179, 22));
    lblReference.setText("Reference/Comment/Subcon");
    lblReference.setFont(new Font("Dialog", Font.BOLD, 12));
    // The header strip and the body are the only direct children of this panel; everything else
    // goes inside one of them.
    this.add(pnlLabel, null);
    pnlLabel.add(lblSrchCon, null);
    this.add(pnlSrchCon, null);
    // The text area goes into the scroll pane's viewport rather than the scroll pane itself, which
    // is what makes it scroll.
    spnAcc.getViewport().add(tedAccNo, null);
    pnlSrchCon.add(spnAcc, null);
    pnlSrchCon.add(lblAccNo, null);
    // Status combos are added before the text fields they overlap; Swing paints earlier children
    // above later ones, though only one control of each pair is visible at a time.
    pnlSrchCon.add(cmbEntryStatus1, null);
    pnlSrchCon.add(cmbEntryStatus2, null);
    pnlSrchCon.add(cmbEntryStatus3, null);
    pnlSrchCon.add(cmbEntryStatus4, null);
    pnlSrchCon.add(cmbEntryStatus5, null);
    pnlSrchCon.add(cmbEntryStatus6, null);
    pnlSrchCon.add(cmbEntryStatus7, null);
    pnlSrchCon.add(cmbEntryStatus8, null);
    pnlSrchCon.add(cmbEntryStatus9, null);
    pnlSrchCon.add(cmbEntryStatus10, null);
    pnlSrchCon.add(cmbRefStatus1, null);
    pnlSrchCon.add(cmbRefStatus2, null);
    pnlSrchCon.add(cmbRefStatus3, null);
    pnlSrchCon.add(butClear, null);
    pnlSrchCon.add(butStart, null);
    pnlSrchCon.add(butImport, null);

    pnlSrchCon.add(tedEntryInfo2, null);
    pnlSrchCon.add(chkEntryInfoNot1, null);
    pnlSrchCon.add(cmbEntryInfo1, null);
    pnlSrchCon.add(cmbEntryInfo2, null);
    pnlSrchCon.add(cmbEntryInfo3, null);
    pnlSrchCon.add(cmbEntryInfo4, null);
    pnlSrchCon.add(cmbEntryInfo5, null);
    pnlSrchCon.add(cmbEntryInfo6, null);
    pnlSrchCon.add(cmbEntryInfo7, null);
    pnlSrchCon.add(cmbEntryInfo8, null);
    pnlSrchCon.add(cmbEntryInfo9, null);
    pnlSrchCon.add(cmbEntryInfo10, null);
    pnlSrchCon.add(tedEntryInfo1, null);
    pnlSrchCon.add(tedEntryInfo3, null);
    pnlSrchCon.add(tedEntryInfo4, null);
    pnlSrchCon.add(tedEntryInfo5, null);
    pnlSrchCon.add(tedEntryInfo6, null);
    pnlSrchCon.add(tedEntryInfo7, null);
    pnlSrchCon.add(tedEntryInfo8, null);
    pnlSrchCon.add(tedEntryInfo9, null);
    pnlSrchCon.add(tedEntryInfo10, null);

    pnlSrchCon.add(cmbRef1, null);
    pnlSrchCon.add(cmbRef2, null);
    pnlSrchCon.add(cmbRef3, null);
    pnlSrchCon.add(tedRef1, null);
    pnlSrchCon.add(tedRef3, null);
    pnlSrchCon.add(tedRef2, null);
    pnlSrchCon.add(butSave, null);
    pnlSrchCon.add(butLoad, null);
    pnlSrchCon.add(chkSkipNextDia, null);
    pnlSrchCon.add(lblEntryInfo, null);
    pnlSrchCon.add(lblFeatQual, null);
    pnlSrchCon.add(lblReference, null);

    pnlSrchCon.add(chkEntryInfoNot3, null);
    // chkEntryInfoNot1 was already added above; Container.add on an existing child removes it and
    // adds it again, so it appears once, only later in the child order.
    pnlSrchCon.add(chkEntryInfoNot1, null);
    pnlSrchCon.add(chkEntryInfoNot2, null);
    pnlSrchCon.add(chkEntryInfoNot4, null);
    pnlSrchCon.add(chkEntryInfoNot5, null);
    pnlSrchCon.add(chkEntryInfoNot6, null);
    pnlSrchCon.add(chkEntryInfoNot7, null);
    pnlSrchCon.add(chkEntryInfoNot8, null);
    pnlSrchCon.add(chkEntryInfoNot9, null);
    pnlSrchCon.add(chkEntryInfoNot10, null);
    pnlSrchCon.add(cmbFeature1, null);
    pnlSrchCon.add(cmbFeature2, null);
    pnlSrchCon.add(cmbFeature3, null);
    pnlSrchCon.add(cmbFeature4, null);
    pnlSrchCon.add(cmbQualifier1, null);
    pnlSrchCon.add(cmbQualifier2, null);
    pnlSrchCon.add(cmbQualifier3, null);
    pnlSrchCon.add(cmbQualifier4, null);
    pnlSrchCon.add(tedFeatQual1, null);
    pnlSrchCon.add(tedFeatQual2, null);
    pnlSrchCon.add(tedFeatQual3, null);
    pnlSrchCon.add(tedFeatQual4, null);
    pnlSrchCon.add(tedBetCon12, null);
    pnlSrchCon.add(tedBetCon22, null);
    pnlSrchCon.add(tedBetCon32, null);
    pnlSrchCon.add(jLabel1, null);
    pnlSrchCon.add(jLabel2, null);
    pnlSrchCon.add(jLabel3, null);
    pnlSrchCon.add(tedBetCon11, null);
    pnlSrchCon.add(tedBetCon21, null);
    pnlSrchCon.add(tedBetCon31, null);
    pnlSrchCon.add(cmbBetCon2, null);
    pnlSrchCon.add(cmbBetCon3, null);
    pnlSrchCon.add(lblBetCon, null);
    pnlSrchCon.add(cmbBetCon1, null);

    // Feature Key is inserted ahead of the resource's feature names, so index 0 means no feature
    // chosen; cmbFeature_itemStateChanged tests for exactly index 0 to offer every qualifier.
    cmbFeature1.insertItemAt("Feature Key", 0);
    cmbFeature2.insertItemAt("Feature Key", 0);
    cmbFeature3.insertItemAt("Feature Key", 0);
    cmbFeature4.insertItemAt("Feature Key", 0);
    // The combos were built with the first feature name selected, so moving to index 0 changes the
    // selection, fires the item listener and fills each qualifier combo with all qualifiers.
    cmbFeature1.setSelectedIndex(0);
    cmbFeature2.setSelectedIndex(0);
    cmbFeature3.setSelectedIndex(0);
    cmbFeature4.setSelectedIndex(0);
  }

 /**
  * Enables or disables the five buttons as a group and then repaints; the skip checkbox and every
  * condition control keep their state.
  */
 public final void setEnableForAllButtons( boolean p_bIsually)
 {
   butImport.setEnabled( p_bIsually);
   butClear.setEnabled( p_bIsually);
   butSave.setEnabled( p_bIsually);
   butLoad.setEnabled( p_bIsually);
   butStart.setEnabled( p_bIsually);
   repaint();
 }

    /**
     * Reads a chosen text file, splits each line on commas, spaces, tabs and newlines, and
     * replaces the accession area. Tokens that AccessionRange.set rejects come first, each
     * followed by a comma. The accepted ones come after, sorted and consolidated, one row per
     * line. The first row follows the last comma directly, so with one rejected token bad the
     * first line reads bad, and then the first consolidated row.
     */
    void butImport_actionPerformed(ActionEvent e)
    {
        TextFileUtility           tfu    = new TextFileUtility(this);
        Vector                    coll   = new Vector();
        StringBuffer              sb = new StringBuffer();

        try { BufferedReader br = tfu.loadText();
            // A null reader ends the import here, leaving the accession area untouched.
            if (br == null) return;

            for (String line = br.readLine(); line != null; line = br.readLine())
            {
                // The newline delimiter has no effect on text from readLine, which already removes
                // line ends; only commas, spaces and tabs split a line.
                StringTokenizer odd_st = new StringTokenizer(line , ", \t\n");

                // valid accession ranges are collected, anything else is kept as is
                while (odd_st.hasMoreTokens())
                {
                    String odd_even = odd_st.nextToken();
                    // The string form of the parsed range, not the raw token, is what gets sorted
                    // and consolidated.
                    AccessionRange ar = AccessionRange.set(odd_even);

                    if (ar != null) coll.addElement(ar.toString());
                    else
                    {
                        sb.append(odd_even);
                        sb.append(",");
                    }
                }
            }
            br.close();

            //consolidate
            AlnumConsolidationModel cm = new AlnumConsolidationModel(
                                              0 , new int[]{});
            Consolidater    cnsld = new Consolidater(cm);
            // One row per accepted token; with none accepted the array is empty and only the
            // rejected tokens reach the text area.
            Object [][]     rv    = new Object[coll.size()][];

            for (int i = 0; i < coll.size(); i++)
            {
                rv[i]    = new Object[1];
                rv[i][0] = (String)coll.get(i);
            }

            Object[][] outCansld = null;

            // sort's return value is not used, so consolidate receives rv as sort leaves it.
            cnsld.sort(rv);
            outCansld = cnsld.consolidate(rv);

            for (int i = 0; i < outCansld.length; i++)
            {
                Object[] row = outCansld[i];

                // Only the first column of each consolidated row is written, each followed by a
                // newline.
                sb.append( row[0] + "\n");
              }
            tedAccNo.setText(sb.toString());
            // Moving the caret to 0 scrolls a long list back to its first line.
            tedAccNo.setCaretPosition(0);
          } catch (Exception ex) {
              ex.printStackTrace();
              JOptionPane.showMessageDialog(
                  this,
                  new String[] {"Cannot load file for IO error.", ex.toString()},
                  "ERROR Message",
                  JOptionPane.ERROR_MESSAGE );
          }
    }
    /**
     * Returns every condition control to its first item or to empty text. Setting the entry and
     * reference key combos to index 0 (Search Key) fires their item handlers when the key changes,
     * which hides the status combos and shows the text fields again. The status combos keep their
     * filled items while hidden.
     */
    void butClear_actionPerformed(ActionEvent e) {
      tedAccNo.setText("");
      cmbBetCon1.setSelectedIndex( 0);
      cmbBetCon2.setSelectedIndex( 0);
      cmbBetCon3.setSelectedIndex( 0);
      tedBetCon11.setText("");
      tedBetCon12.setText("");
      tedBetCon21.setText("");
      tedBetCon22.setText("");
      tedBetCon31.setText("");
      tedBetCon32.setText("");
      chkEntryInfoNot1.setSelected( false);
      chkEntryInfoNot2.setSelected( false);
      chkEntryInfoNot3.setSelected( false);
      chkEntryInfoNot4.setSelected( false);
      chkEntryInfoNot5.setSelected( false);
      chkEntryInfoNot6.setSelected( false);
      chkEntryInfoNot7.setSelected( false);
      chkEntryInfoNot8.setSelected( false);
      chkEntryInfoNot9.setSelected( false);
      chkEntryInfoNot10.setSelected( false);
      cmbEntryInfo1.setSelectedIndex( 0);
      cmbEntryInfo2.setSelectedIndex( 0);
      cmbEntryInfo3.setSelectedIndex( 0);
      cmbEntryInfo4.setSelectedIndex( 0);
      cmbEntryInfo5.setSelectedIndex( 0);
      cmbEntryInfo6.setSelectedIndex( 0);
      cmbEntryInfo7.setSelectedIndex( 0);
      cmbEntryInfo8.setSelectedIndex( 0);
      cmbEntryInfo9.setSelectedIndex( 0);
      cmbEntryInfo10.setSelectedIndex( 0);
      tedEntryInfo1.setText("");
      tedEntryInfo2.setText("");
      tedEntryInfo3.setText("");
      tedEntryInfo4.setText("");
      tedEntryInfo5.setText("");
      tedEntryInfo6.setText("");
      tedEntryInfo7.setText("");
      tedEntryInfo8.setText("");
      tedEntryInfo9.setText("");
      tedEntryInfo10.setText("");
      cmbRef1.setSelectedIndex( 0);
      cmbRef2.setSelectedIndex( 0);
      cmbRef3.setSelectedIndex( 0);
      tedRef1.setText("");
      tedRef2.setText("");
      tedRef3.setText("");
      // Moving a feature combo to index 0 refills its qualifier list with all qualifiers, and the
      // qualifier combos are then set back to the placeholder.
      cmbFeature1.setSelectedIndex( 0);
      cmbFeature2.setSelectedIndex( 0);
      cmbFeature3.setSelectedIndex( 0);
      cmbFeature4.setSelectedIndex( 0);
      cmbQualifier1.setSelectedIndex( 0);
      cmbQualifier2.setSelectedIndex( 0);
      cmbQualifier3.setSelectedIndex( 0);
      cmbQualifier4.setSelectedIndex( 0);
      tedFeatQual1.setText("");
      tedFeatQual2.setText("");
      tedFeatQual3.setText("");
      tedFeatQual4.setText("");
      chkSkipNextDia.setSelected( false);
    }
    /**
     * Builds one name=value line per control in a fixed order and passes the whole text to
     * saveText. Combo entries are written as their selected text and checkboxes as true or false.
     * A combo with nothing selected writes the text null, because string concatenation turns a
     * null reference into those four letters.
     */
    void butSave_actionPerformed(ActionEvent e) {
        TextFileUtility    wfu    = new TextFileUtility(this);
        String str = "";

        // Line breaks in the accession list are written as commas, which the accession search
        // also splits on, so the list stays on one "name=value" line.
        str = str+"tedAccNo="+tedAccNo.getText().replace('\n', ',')+"\n";
        str = str+"cmbBetCon1="+(String)cmbBetCon1.getSelectedItem()+"\n";
        str = str+"cmbBetCon2="+(String)cmbBetCon2.getSelectedItem()+"\n";
        str = str+"cmbBetCon3="+(String)cmbBetCon3.getSelectedItem()+"\n";
        str = str+"tedBetCon11="+tedBetCon11.getText()+"\n";
        str = str+"tedBetCon12="+tedBetCon12.getText()+"\n";
        str = str+"tedBetCon21="+tedBetCon21.getText()+"\n";
        str = str+"tedBetCon22="+tedBetCon22.getText()+"\n";
        str = str+"tedBetCon31="+tedBetCon31.getText()+"\n";
        str = str+"tedBetCon32="+tedBetCon32.getText()+"\n";
        str = str+"chkEntryInfoNot1="+chkEntryInfoNot1.isSelected()+"\n";
        str = str+"chkEntryInfoNot2="+chkEntryInfoNot2.isSelected()+"\n";
        str = str+"chkEntryInfoNot3="+chkEntryInfoNot3.isSelected()+"\n";
        str = str+"chkEntryInfoNot4="+chkEntryInfoNot4.isSelected()+"\n";
        str = str+"chkEntryInfoNot5="+chkEntryInfoNot5.isSelected()+"\n";
        str = str+"chkEntryInfoNot6="+chkEntryInfoNot6.isSelected()+"\n";
        str = str+"chkEntryInfoNot7="+chkEntryInfoNot7.isSelected()+"\n";
        str = str+"chkEntryInfoNot8="+chkEntryInfoNot8.isSelected()+"\n";
        str = str+"chkEntryInfoNot9="+chkEntryInfoNot9.isSelected()+"\n";
        str = str+"chkEntryInfoNot10="+chkEntryInfoNot10.isSelected()+"\n";
        str = str+"cmbEntryInfo1="+(String)cmbEntryInfo1.getSelectedItem()+"\n";
        str = str+"cmbEntryInfo2="+(String)cmbEntryInfo2.getSelectedItem()+"\n";
        str = str+"cmbEntryInfo3="+(String)cmbEntryInfo3.getSelectedItem()+"\n";
        str = str+"cmbEntryInfo4="+(String)cmbEntryInfo4.getSelectedItem()+"\n";
        str = str+"cmbEntryInfo5="+(String)cmbEntryInfo5.getSelectedItem()+"\n";
        str = str+"cmbEntryInfo6="+(String)cmbEntryInfo6.getSelectedItem()+"\n";
        str = str+"cmbEntryInfo7="+(String)cmbEntryInfo7.getSelectedItem()+"\n";
        str = str+"cmbEntryInfo8="+(String)cmbEntryInfo8.getSelectedItem()+"\n";
        str = str+"cmbEntryInfo9="+(String)cmbEntryInfo9.getSelectedItem()+"\n";
        str = str+"cmbEntryInfo10="+(String)cmbEntryInfo10.getSelectedItem()+"\n";
        str = str+"cmbRef1="+(String)cmbRef1.getSelectedItem()+"\n";
        str = str+"cmbRef2="+(String)cmbRef2.getSelectedItem()+"\n";
        str = str+"cmbRef3="+(String)cmbRef3.getSelectedItem()+"\n";
        // Each entry row stores only the control that is showing, the text under tedEntryInfoN or
        // the status under cmbEntryStatusN. butLoad reads both keys, and setEntryInfoCondition
        // uses whichever one the saved key name calls for, the other coming back as null.
        if( tedEntryInfo1.isVisible())
          str = str+"tedEntryInfo1="+tedEntryInfo1.getText()+"\n";
        else
          str = str+"cmbEntryStatus1="+(String)cmbEntryStatus1.getSelectedItem()+"\n";
        if( tedEntryInfo2.isVisible())
          str = str+"tedEntryInfo2="+tedEntryInfo2.getText()+"\n";
        else
          str = str+"cmbEntryStatus2="+(String)cmbEntryStatus2.getSelectedItem()+"\n";
        if( tedEntryInfo3.isVisible())
          str = str+"tedEntryInfo3="+tedEntryInfo3.getText()+"\n";
        else
          str = str+"cmbEntryStatus3="+(String)cmbEntryStatus3.getSelectedItem()+"\n";
        if( tedEntryInfo4.isVisible())
          str = str+"tedEntryInfo4="+tedEntryInfo4.getText()+"\n";
        else
          str = str+"cmbEntryStatus4="+(String)cmbEntryStatus4.getSelectedItem()+"\n";
        if( tedEntryInfo5.isVisible())
          str = str+"tedEntryInfo5="+tedEntryInfo5.getText()+"\n";
        else
          str = str+"cmbEntryStatus5="+(String)cmbEntryStatus5.getSelectedItem()+"\n";
        if( tedEntryInfo6.isVisible())
          str = str+"tedEntryInfo6="+tedEntryInfo6.getText()+"\n";
        else
          str = str+"cmbEntryStatus6="+(String)cmbEntryStatus6.getSelectedItem()+"\n";
        if( tedEntryInfo7.isVisible())
          str = str+"tedEntryInfo7="+tedEntryInfo7.getText()+"\n";
        else
          str = str+"cmbEntryStatus7="+(String)cmbEntryStatus7.getSelectedItem()+"\n";
        if( tedEntryInfo8.isVisible())
          str = str+"tedEntryInfo8="+tedEntryInfo8.getText()+"\n";
        else
          str = str+"cmbEntryStatus8="+(String)cmbEntryStatus8.getSelectedItem()+"\n";
        if( tedEntryInfo9.isVisible())
          str = str+"tedEntryInfo9="+tedEntryInfo9.getText()+"\n";
        else
          str = str+"cmbEntryStatus9="+(String)cmbEntryStatus9.getSelectedItem()+"\n";
        if( tedEntryInfo10.isVisible())
          str = str+"tedEntryInfo10="+tedEntryInfo10.getText()+"\n";
        else
          str = str+"cmbEntryStatus10="+(String)cmbEntryStatus10.getSelectedItem()+"\n";
        // Reference rows follow the same rule: tedRefN when the text field is visible, otherwise
        // cmbRefStatusN.
        if( tedRef1.isVisible())
          str = str + "tedRef1="+tedRef1.getText()+"\n";
        else
          str = str + "cmbRefStatus1="+(String)cmbRefStatus1.getSelectedItem()+"\n";
        if( tedRef2.isVisible())
          str = str + "tedRef2="+tedRef2.getText()+"\n";
        else
          str = str + "cmbRefStatus2="+(String)cmbRefStatus2.getSelectedItem()+"\n";
        if( tedRef3.isVisible())
          str = str + "tedRef3="+tedRef3.getText()+"\n";
        else
          str = str + "cmbRefStatus3="+(String)cmbRefStatus3.getSelectedItem()+"\n";
        // Feature and qualifier selections are both stored as text; butLoad restores the features
        // first so that the qualifier lists match them.
        str = str+"cmbFeature1="+(String)cmbFeature1.getSelectedItem()+"\n";
        str = str+"cmbFeature2="+(String)cmbFeature2.getSelectedItem()+"\n";
        str = str+"cmbFeature3="+(String)cmbFeature3.getSelectedItem()+"\n";
        str = str+"cmbFeature4="+(String)cmbFeature4.getSelectedItem()+"\n";
        str = str+"cmbQualifier1="+(String)cmbQualifier1.getSelectedItem()+"\n";
        str = str+"cmbQualifier2="+(String)cmbQualifier2.getSelectedItem()+"\n";
        str = str+"cmbQualifier3="+(String)cmbQualifier3.getSelectedItem()+"\n";
        str = str+"cmbQualifier4="+(String)cmbQualifier4.getSelectedItem()+"\n";
        str = str+"tedFeatQual1="+tedFeatQual1.getText()+"\n";
        str = str+"tedFeatQual2="+tedFeatQual2.getText()+"\n";
        str = str+"tedFeatQual3="+tedFeatQual3.getText()+"\n";
        str = str+"tedFeatQual4="+tedFeatQual4.getText()+"\n";

        // saveText is called outside any try block, so it declares no checked exceptions.
        wfu.saveText(str);
    }
    /**
     * Reads the chosen file into one string with a newline after each line, parses it into a
     * Hashtable of names and values, then applies the values control by control. The key combo of
     * each entry or reference row is set before its value so the row shows the right control. The
     * feature combos are set before the qualifier combos so each qualifier list is rebuilt before
     * a qualifier is picked from it.
     */
    void butLoad_actionPerformed(ActionEvent e) {
        TextFileUtility tfu = new TextFileUtility(this);
        String s="";
        Hashtable ht = new Hashtable();
        // Parsing starts in mode 1, reading the name of a pair.
        int mode = 1;
        try {
          BufferedReader br = tfu.loadText();
          if (br == null) return;

          for (String line = br.readLine(); line != null; line = br.readLine()) {
            // A newline is appended after every line, the last one included, so each pair is
            // closed and stored even when the file has no final newline.
            s+=line+"\n";
          }
          br.close();

          // split "key=value" lines: mode 1 reads the key, mode 2 the value
          String htKey = "";
          String htVal = "";
          // For tedRef1=a=b the name becomes tedRef1 and the value a=b, because only the first '='
          // switches the mode. tedRef1= stores an empty value, and a later line with the same name
          // replaces the earlier one. A line without '=' is taken into the next name, newline
          // included.
          for( int i=0; i < s.length(); i++ ) {
            char c = s.charAt(i);
            if( mode == 1 ) {
              if( c == '=') {
                mode=2;
                continue;
              }
              else
                htKey+=c;
            }
            if( mode == 2 ) {
              if( c == '\n') {
                ht.put(htKey, htVal);
                mode=1;
                htKey="";
                htVal="";
                continue;
              }
              else
                htVal+=c;
            }
          }

          // Values come back exactly as saved, so the accession list returns as one
          // comma-separated line rather than one entry per line.
          tedAccNo.setText( (String)ht.get("tedAccNo"));
          cmbBetCon1.setSelectedItem( ht.get("cmbBetCon1"));
          cmbBetCon2.setSelectedItem( ht.get("cmbBetCon2"));
          cmbBetCon3.setSelectedItem( ht.get("cmbBetCon3"));
          tedBetCon11.setText( (String)ht.get("tedBetCon11"));
          tedBetCon12.setText( (String)ht.get("tedBetCon12"));
          tedBetCon21.setText( (String)ht.get("tedBetCon21"));
          tedBetCon22.setText( (String)ht.get("tedBetCon22"));
          tedBetCon31.setText( (String)ht.get("tedBetCon31"));
          tedBetCon32.setText( (String)ht.get("tedBetCon32"));
          // Boolean.valueOf gives true only for the text true, in any case; a missing or different
          // value unchecks the box.
          chkEntryInfoNot1.setSelected( Boolean.valueOf( (String)ht.get("chkEntryInfoNot1")).booleanValue());
          chkEntryInfoNot2.setSelected( Boolean.valueOf( (String)ht.get("chkEntryInfoNot2")).booleanValue());
          chkEntryInfoNot3.setSelected( Boolean.valueOf( (String)ht.get("chkEntryInfoNot3")).booleanValue());
          chkEntryInfoNot4.setSelected( Boolean.valueOf( (String)ht.get("chkEntryInfoNot4")).booleanValue());
          chkEntryInfoNot5.setSelected( Boolean.valueOf( (String)ht.get("chkEntryInfoNot5")).booleanValue());
          chkEntryInfoNot6.setSelected( Boolean.valueOf( (String)ht.get("chkEntryInfoNot6")).booleanValue());
          chkEntryInfoNot7.setSelected( Boolean.valueOf( (String)ht.get("chkEntryInfoNot7")).booleanValue());
          chkEntryInfoNot8.setSelected( Boolean.valueOf( (String)ht.get("chkEntryInfoNot8")).booleanValue());
          chkEntryInfoNot9.setSelected( Boolean.valueOf( (String)ht.get("chkEntryInfoNot9")).booleanValue());
          chkEntryInfoNot10.setSelected( Boolean.valueOf( (String)ht.get("chkEntryInfoNot10")).booleanValue());
          // Selecting the key fires cmbEntryInfo1_itemStateChanged only when it differs from the
          // current one, so setEntryInfoCondition is called in every case to switch the control
          // and restore its value. A file without this key makes the helper call equals on null;
          // that throws into the catch below and stops the load partway.
          cmbEntryInfo1.setSelectedItem( ht.get("cmbEntryInfo1"));
          setEntryInfoCondition( tedEntryInfo1, cmbEntryStatus1, (String)ht.get("cmbEntryInfo1"), (String)ht.get("tedEntryInfo1"), (String)ht.get("cmbEntryStatus1"));
          cmbEntryInfo2.setSelectedItem( ht.get("cmbEntryInfo2"));
          setEntryInfoCondition( tedEntryInfo2, cmbEntryStatus2, (String)ht.get("cmbEntryInfo2"), (String)ht.get("tedEntryInfo2"), (String)ht.get("cmbEntryStatus2"));
          cmbEntryInfo3.setSelectedItem( ht.get("cmbEntryInfo3"));
          setEntryInfoCondition( tedEntryInfo3, cmbEntryStatus3, (String)ht.get("cmbEntryInfo3"), (String)ht.get("tedEntryInfo3"), (String)ht.get("cmbEntryStatus3"));
          cmbEntryInfo4.setSelectedItem( ht.get("cmbEntryInfo4"));
          setEntryInfoCondition( tedEntryInfo4, cmbEntryStatus4, (String)ht.get("cmbEntryInfo4"), (String)ht.get("tedEntryInfo4"), (String)ht.get("cmbEntryStatus4"));
          cmbEntryInfo5.setSelectedItem( ht.get("cmbEntryInfo5"));
          setEntryInfoCondition( tedEntryInfo5, cmbEntryStatus5, (String)ht.get("cmbEntryInfo5"), (String)ht.get("tedEntryInfo5"), (String)ht.get("cmbEntryStatus5"));
          cmbEntryInfo6.setSelectedItem( ht.get("cmbEntryInfo6"));
          setEntryInfoCondition( tedEntryInfo6, cmbEntryStatus6, (String)ht.get("cmbEntryInfo6"), (String)ht.get("tedEntryInfo6"), (String)ht.get("cmbEntryStatus6"));
          cmbEntryInfo7.setSelectedItem( ht.get("cmbEntryInfo7"));
          setEntryInfoCondition( tedEntryInfo7, cmbEntryStatus7, (String)ht.get("cmbEntryInfo7"), (String)ht.get("tedEntryInfo7"), (String)ht.get("cmbEntryStatus7"));
          cmbEntryInfo8.setSelectedItem( ht.get("cmbEntryInfo8"));
          setEntryInfoCondition( tedEntryInfo8, cmbEntryStatus8, (String)ht.get("cmbEntryInfo8"), (String)ht.get("tedEntryInfo8"), (String)ht.get("cmbEntryStatus8"));
          cmbEntryInfo9.setSelectedItem( ht.get("cmbEntryInfo9"));
          setEntryInfoCondition( tedEntryInfo9, cmbEntryStatus9, (String)ht.get("cmbEntryInfo9"), (String)ht.get("tedEntryInfo9"), (String)ht.get("cmbEntryStatus9"));
          cmbEntryInfo10.setSelectedItem( ht.get("cmbEntryInfo10"));
          setEntryInfoCondition( tedEntryInfo10, cmbEntryStatus10, (String)ht.get("cmbEntryInfo10"), (String)ht.get("tedEntryInfo10"), (String)ht.get("cmbEntryStatus10"));
          // Reference rows are restored the same way, key first and then value, through
          // setRefInfoCondition.
          cmbRef1.setSelectedItem( ht.get("cmbRef1"));
          setRefInfoCondition( tedRef1, cmbRefStatus1, (String)ht.get("cmbRef1"), (String)ht.get("tedRef1"), (String)ht.get("cmbRefStatus1"));
          cmbRef2.setSelectedItem( ht.get("cmbRef2"));
          setRefInfoCondition( tedRef2, cmbRefStatus2, (String)ht.get("cmbRef2"), (String)ht.get("tedRef2"), (String)ht.get("cmbRefStatus2"));
          cmbRef3.setSelectedItem( ht.get("cmbRef3"));
          setRefInfoCondition( tedRef3, cmbRefStatus3, (String)ht.get("cmbRef3"), (String)ht.get("tedRef3"), (String)ht.get("cmbRefStatus3"));
          // Setting a feature rebuilds the paired qualifier list through its item handler; the
          // qualifier lines below depend on that having happened first.
          cmbFeature1.setSelectedItem( ht.get("cmbFeature1"));
          cmbFeature2.setSelectedItem( ht.get("cmbFeature2"));
          cmbFeature3.setSelectedItem( ht.get("cmbFeature3"));
          cmbFeature4.setSelectedItem( ht.get("cmbFeature4"));
          cmbQualifier1.setSelectedItem( ht.get("cmbQualifier1"));
          cmbQualifier2.setSelectedItem( ht.get("cmbQualifier2"));
          cmbQualifier3.setSelectedItem( ht.get("cmbQualifier3"));
          cmbQualifier4.setSelectedItem( ht.get("cmbQualifier4"));
          tedFeatQual1.setText( (String)ht.get("tedFeatQual1"));
          tedFeatQual2.setText( (String)ht.get("tedFeatQual2"));
          tedFeatQual3.setText( (String)ht.get("tedFeatQual3"));
          tedFeatQual4.setText( (String)ht.get("tedFeatQual4"));
        }
        catch(Exception excep) {
          JOptionPane.showMessageDialog(
            this,
            new String[] {"Cannot load file for IO error.",excep.toString()},
            "ERROR Message",
            JOptionPane.ERROR_MESSAGE
          );
        }
      }
  /**
   * Mirrors the branch list of the cmbEntryInfoN item handlers. For a status key it fills cmb from
   * the same category and object kind, then selects the saved status setCmb; for any other key it
   * hides cmb and puts setTxt into tf. cmbEntryInfoName must not be null. The branches here and in
   * the handlers must name the same keys, or a row saved from one control would be restored into
   * the other.
   */
  private final void setEntryInfoCondition( JTextField tf, JComboBox cmb, String cmbEntryInfoName, String setTxt, String setCmb) {
    if( cmbEntryInfoName.equals( "Manager Status")) {
      setStatusList( tf, cmb, "manager", "status");
      cmb.setSelectedItem( setCmb);
      pnlSrchCon.repaint();
    } else if( cmbEntryInfoName.equals( "Dataflow Status")) {
      // Both dataflow keys load the same sorted_dataflow list with separators, so Dataflow Status
      // and Last Dataflow Status rows offer identical choices.
      setDataflowList( tf, cmb, "sorted_dataflow", "status");
      cmb.setSelectedItem( setCmb);
      pnlSrchCon.repaint();
    } else if( cmbEntryInfoName.equals( "Last Dataflow Status")) {
      setDataflowList( tf, cmb, "sorted_dataflow", "status");
      cmb.setSelectedItem( setCmb);
      pnlSrchCon.repaint();
    } else if( cmbEntryInfoName.equals( "Comment Permission")) {
      setStatusList( tf, cmb, "comment", "permission");
      cmb.setSelectedItem( setCmb);
      pnlSrchCon.repaint();
    } else if( cmbEntryInfoName.equals( "Reference Status")) {
      setStatusList( tf, cmb, "reference", "status");
      cmb.setSelectedItem( setCmb);
      pnlSrchCon.repaint();
    } else if( cmbEntryInfoName.equals( "Submitter Status")) {
      setStatusList( tf, cmb, "submitter", "status");
      cmb.setSelectedItem( setCmb);
      pnlSrchCon.repaint();
    } else if( cmbEntryInfoName.equals( "Pb_type")) {
      setStatusList( tf, cmb, "dict_publication", "pb_type");
      cmb.setSelectedItem( setCmb);
      pnlSrchCon.repaint();
    } else if( cmbEntryInfoName.equals( "medium")) {
      setStatusList( tf, cmb, "submission", "sb_medium");
      cmb.setSelectedItem( setCmb);
      pnlSrchCon.repaint();
    } else if( cmbEntryInfoName.equals( "DBLink DB")) {
      setStatusList( tf, cmb, "project", "project_type");
      cmb.setSelectedItem( setCmb);
      pnlSrchCon.repaint();
    }
    else
    {
      // Hiding cmb and then showing tf leaves only the text field visible, which is the check
      // butSave uses to decide which key to write for the row.
      cmb.setVisible( false);
      tf.setText( setTxt);
      tf.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Same restore logic for a reference row, limited to its three status keys: Comment Permission,
   * Reference Status and Pb_type.
   */
  private final void setRefInfoCondition( JTextField tf, JComboBox cmb, String cmbEntryInfoName, String setTxt, String setCmb ) {
    if( cmbEntryInfoName.equals( "Comment Permission")) {
      setStatusList( tf, cmb, "comment", "permission");
      cmb.setSelectedItem( setCmb);
      pnlSrchCon.repaint();
    } else if( cmbEntryInfoName.equals( "Reference Status")) {
      setStatusList( tf, cmb, "reference", "status");
      cmb.setSelectedItem( setCmb);
      pnlSrchCon.repaint();
    } else if( cmbEntryInfoName.equals( "Pb_type")) {
      setStatusList( tf, cmb, "dict_publication", "pb_type");
      cmb.setSelectedItem( setCmb);
      pnlSrchCon.repaint();
    }
    else
    {
      cmb.setVisible( false);
      tf.setText( setTxt);
      tf.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Runs the search through the parent field inherited from ComparisonPagePanel and passes it no
   * arguments.
   */
  void butStart_actionPerformed(ActionEvent e) {
    parent.search();
  }
  /**
   * Rebuilds cmbQual for the feature chosen in cmb. It adds the placeholder first, then every
   * qualifier when index 0 (Feature Key) is selected or only that feature's qualifiers otherwise,
   * always leaving out translation and protein_id. The earlier qualifier is reselected if the new
   * list holds it. Otherwise the combo stays on the placeholder, because the first element added
   * to an empty DefaultComboBoxModel becomes its selection.
   */
  void cmbFeature_itemStateChanged( JComboBox cmb, JComboBox cmbQual) {
    // The selection is read before removeAllItems, which clears it.
    Object obj = cmbQual.getSelectedItem();
    String[] qual;
    cmbQual.removeAllItems();
    cmbQual.addItem( cmbQualifierData[0]);
    if( cmb.getSelectedIndex()==0) {
      qual = fqr.getAllQualifiers();
    }
    else {
      String feat = (String)cmb.getSelectedItem();
      qual = fqr.getQualifiers( feat);
    }
    // Swing calls item listeners for both the deselected and the selected entry, so one feature
    // change runs this rebuild twice with the same result.
    for(int i =0;i<qual.length;i++) {
      if( ! qual[i].equals("translation") && ! qual[i].equals("protein_id") )
        cmbQual.addItem( qual[i]);
    }
    cmbQual.setSelectedItem( obj);
  }
  /**
   * Thin wrapper that ties feature row 1 to qualifier row 1; the next three wrappers do the same
   * for rows 2 to 4.
   */
  void cmbFeature1_itemStateChanged(ItemEvent e) {
    cmbFeature_itemStateChanged(cmbFeature1, cmbQualifier1);
  }
  void cmbFeature2_itemStateChanged(ItemEvent e) {
    cmbFeature_itemStateChanged(cmbFeature2, cmbQualifier2);
  }
  void cmbFeature3_itemStateChanged(ItemEvent e) {
        cmbFeature_itemStateChanged(cmbFeature3, cmbQualifier3);
  }
  void cmbFeature4_itemStateChanged(ItemEvent e) {
    cmbFeature_itemStateChanged(cmbFeature4, cmbQualifier4);
  }
  /**
   * Replaces cmb's items with the statuses the DB status resource lists for the given category and
   * object kind, then hides the text field and shows the combo. The first status added becomes the
   * selection, so an earlier choice is lost. An empty enumeration leaves a visible combo with no
   * items. Any model or renderer already installed, such as the separator model from
   * setDataflowList, stays and is reused.
   */
  final private void setStatusList( JTextField tf, JComboBox cmb, final String category, final String objectKind) {
    Enumeration e = TSUNAMIApplication.getDBStatusResource().get(category, objectKind).getStatuses();
    cmb.removeAllItems();
    while(e.hasMoreElements())
        cmb.addItem(e.nextElement());
    tf.setVisible( false);
    cmb.setVisible( true);
  }
  /**
   * Like setStatusList, but also installs a renderer and a fresh model that can show separator
   * lines between groups of statuses.
   */
  final private void setDataflowList( JTextField tf, JComboBox cmb, final String category, final String objectKind) {
    Enumeration e = TSUNAMIApplication.getDBStatusResource().get(category, objectKind).getStatuses();
    cmb.removeAllItems();
    // The current renderer is captured as the delegate. Each call wraps whatever renderer the
    // combo has at that moment, so a row switched to a dataflow key more than once gets nested
    // wrappers, each passing non-separator values inward.
    ListCellRenderer lcr = cmb.getRenderer();

    cmb.setRenderer(new ListCellRenderer() {
	     ListCellRenderer defaultRenderer = lcr;
      public Component getListCellRendererComponent(JList list,
                                                     Object value,
                                                     int index,
                                                     boolean isSelected,
                                                     boolean cellHasFocus) {
	// A separator item is returned as the row component itself, which draws a line in the
	// drop-down; every other value goes to the delegate, whose component is cast to JLabel.
	if( value instanceof JSeparator) {
	    return (JSeparator)value;
	}
	else {
              return (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

	}
      } 
    }
    );
        // Overriding setSelectedItem makes separator rows unselectable; picking one leaves the
        // previous status selected.
        DefaultComboBoxModel model = new DefaultComboBoxModel() {
	   public void setSelectedItem(Object o) {
	      // separators cannot be selected
              if (o instanceof JSeparator) 
		  return ;
	      else
		  super.setSelectedItem(o);
	   }

        };

    while(e.hasMoreElements()) {
	Object ob = e.nextElement();
        model.addElement(ob);
	// A separator follows the entries whose text is exactly Submitter information changed or
	// Submission received, splitting the list into groups; all entries keep the order the resource
	// gives them.
	if( ob.toString().equals("Submitter information changed") ||  ob.toString().equals("Submission received")) {
            JSeparator sp = new JSeparator();
            model.addElement((Object)sp);
	}
    }
    
    // The filled model replaces the combo's previous one in a single step.
    cmb.setModel(model);
    tf.setVisible( false);
    cmb.setVisible( true);
  }
  /**
   * Switches row 5, at the bottom of the left column, between its text field and its status combo.
   * The two dataflow keys use setDataflowList, the other listed keys use setStatusList with their
   * own category and object kind, and any other key hides the combo and shows the text field.
   * Switching clears neither the text field nor the status combo, so earlier text reappears when
   * the row returns to a text key.
   */
  void cmbEntryInfo5_itemStateChanged(ItemEvent e) {
    // getSelectedItem already holds the new key for both the deselect and the select event Swing
    // sends, so the list is rebuilt twice per change with the same result.
    if( cmbEntryInfo5.getSelectedItem().equals( "Manager Status")) {
      setStatusList( tedEntryInfo5, cmbEntryStatus5, "manager", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo5.getSelectedItem().equals( "Dataflow Status")) {
      setDataflowList( tedEntryInfo5, cmbEntryStatus5, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo5.getSelectedItem().equals( "Last Dataflow Status")) {
      setDataflowList( tedEntryInfo5, cmbEntryStatus5, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo5.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedEntryInfo5, cmbEntryStatus5, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo5.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedEntryInfo5, cmbEntryStatus5, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo5.getSelectedItem().equals( "Submitter Status")) {
      setStatusList( tedEntryInfo5, cmbEntryStatus5, "submitter", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo5.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedEntryInfo5, cmbEntryStatus5, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo5.getSelectedItem().equals( "medium")) {
      setStatusList( tedEntryInfo5, cmbEntryStatus5, "submission", "sb_medium");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo5.getSelectedItem().equals( "DBLink DB")) {
      setStatusList( tedEntryInfo5, cmbEntryStatus5, "project", "project_type");
      pnlSrchCon.repaint();
    }
    else
    {
      cmbEntryStatus5.setVisible( false);
      tedEntryInfo5.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Same mapping for row 4, at y 207 in the left column. Its branch list has to stay identical to
   * setEntryInfoCondition, so that butSave's visibility check and butLoad's restore agree for this
   * row.
   */
  void cmbEntryInfo4_itemStateChanged(ItemEvent e) {
    if( cmbEntryInfo4.getSelectedItem().equals( "Manager Status")) {
      setStatusList( tedEntryInfo4, cmbEntryStatus4, "manager", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo4.getSelectedItem().equals( "Dataflow Status")) {
      setDataflowList( tedEntryInfo4, cmbEntryStatus4, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo4.getSelectedItem().equals( "Last Dataflow Status")) {
      setDataflowList( tedEntryInfo4, cmbEntryStatus4, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo4.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedEntryInfo4, cmbEntryStatus4, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo4.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedEntryInfo4, cmbEntryStatus4, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo4.getSelectedItem().equals( "Submitter Status")) {
      setStatusList( tedEntryInfo4, cmbEntryStatus4, "submitter", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo4.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedEntryInfo4, cmbEntryStatus4, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo4.getSelectedItem().equals( "medium")) {
      setStatusList( tedEntryInfo4, cmbEntryStatus4, "submission", "sb_medium");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo4.getSelectedItem().equals( "DBLink DB")) {
      setStatusList( tedEntryInfo4, cmbEntryStatus4, "project", "project_type");
      pnlSrchCon.repaint();
    }
    else
    {
      cmbEntryStatus4.setVisible( false);
      tedEntryInfo4.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Row 3 (y 182, left column) uses the same key-to-category table. Each switch to a status key
   * empties cmbEntryStatus3 before refilling it, so the row lands on the first status again.
   */
  void cmbEntryInfo3_itemStateChanged(ItemEvent e) {
    if( cmbEntryInfo3.getSelectedItem().equals( "Manager Status")) {
      setStatusList( tedEntryInfo3, cmbEntryStatus3, "manager", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo3.getSelectedItem().equals( "Dataflow Status")) {
      setDataflowList( tedEntryInfo3, cmbEntryStatus3, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo3.getSelectedItem().equals( "Last Dataflow Status")) {
      setDataflowList( tedEntryInfo3, cmbEntryStatus3, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo3.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedEntryInfo3, cmbEntryStatus3, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo3.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedEntryInfo3, cmbEntryStatus3, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo3.getSelectedItem().equals( "Submitter Status")) {
      setStatusList( tedEntryInfo3, cmbEntryStatus3, "submitter", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo3.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedEntryInfo3, cmbEntryStatus3, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo3.getSelectedItem().equals( "medium")) {
      setStatusList( tedEntryInfo3, cmbEntryStatus3, "submission", "sb_medium");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo3.getSelectedItem().equals( "DBLink DB")) {
      setStatusList( tedEntryInfo3, cmbEntryStatus3, "project", "project_type");
      pnlSrchCon.repaint();
    }
    else
    {
      cmbEntryStatus3.setVisible( false);
      tedEntryInfo3.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Row 2 (y 157, left column). For the two dataflow keys the combo gets a new separator-aware
   * model and a wrapped renderer, while the other status keys reuse whatever model the combo
   * already has.
   */
  void cmbEntryInfo2_itemStateChanged(ItemEvent e) {
    if( cmbEntryInfo2.getSelectedItem().equals( "Manager Status")) {
      setStatusList( tedEntryInfo2, cmbEntryStatus2, "manager", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo2.getSelectedItem().equals( "Dataflow Status")) {
      setDataflowList( tedEntryInfo2, cmbEntryStatus2, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo2.getSelectedItem().equals( "Last Dataflow Status")) {
      setDataflowList( tedEntryInfo2, cmbEntryStatus2, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo2.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedEntryInfo2, cmbEntryStatus2, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo2.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedEntryInfo2, cmbEntryStatus2, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo2.getSelectedItem().equals( "Submitter Status")) {
      setStatusList( tedEntryInfo2, cmbEntryStatus2, "submitter", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo2.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedEntryInfo2, cmbEntryStatus2, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo2.getSelectedItem().equals( "medium")) {
      setStatusList( tedEntryInfo2, cmbEntryStatus2, "submission", "sb_medium");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo2.getSelectedItem().equals( "DBLink DB")) {
      setStatusList( tedEntryInfo2, cmbEntryStatus2, "project", "project_type");
      pnlSrchCon.repaint();
    }
    else
    {
      cmbEntryStatus2.setVisible( false);
      tedEntryInfo2.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Row 1, at the top of the left column at y 132. butClear's reset to Search Key lands in the
   * final branch and brings the text field back.
   */
  void cmbEntryInfo1_itemStateChanged(ItemEvent e) {
    if( cmbEntryInfo1.getSelectedItem().equals( "Manager Status")) {
      setStatusList( tedEntryInfo1, cmbEntryStatus1, "manager", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo1.getSelectedItem().equals( "Dataflow Status")) {
      setDataflowList( tedEntryInfo1, cmbEntryStatus1, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo1.getSelectedItem().equals( "Last Dataflow Status")) {
      setDataflowList( tedEntryInfo1, cmbEntryStatus1, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo1.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedEntryInfo1, cmbEntryStatus1, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo1.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedEntryInfo1, cmbEntryStatus1, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo1.getSelectedItem().equals( "Submitter Status")) {
      setStatusList( tedEntryInfo1, cmbEntryStatus1, "submitter", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo1.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedEntryInfo1, cmbEntryStatus1, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo1.getSelectedItem().equals( "medium")) {
      setStatusList( tedEntryInfo1, cmbEntryStatus1, "submission", "sb_medium");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo1.getSelectedItem().equals( "DBLink DB")) {
      setStatusList( tedEntryInfo1, cmbEntryStatus1, "project", "project_type");
      pnlSrchCon.repaint();
    }
    else
    {
      cmbEntryStatus1.setVisible( false);
      tedEntryInfo1.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Row 9 (y 207, right column). For medium the list comes from the submission category's
   * sb_medium kind, and for DBLink DB from project's project_type; these pairs are passed to the
   * DB status resource as written.
   */
  void cmbEntryInfo9_itemStateChanged(ItemEvent e) {
    if( cmbEntryInfo9.getSelectedItem().equals( "Manager Status")) {
      setStatusList( tedEntryInfo9, cmbEntryStatus9, "manager", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo9.getSelectedItem().equals( "Dataflow Status")) {
      setDataflowList( tedEntryInfo9, cmbEntryStatus9, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo9.getSelectedItem().equals( "Last Dataflow Status")) {
      setDataflowList( tedEntryInfo9, cmbEntryStatus9, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo9.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedEntryInfo9, cmbEntryStatus9, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo9.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedEntryInfo9, cmbEntryStatus9, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo9.getSelectedItem().equals( "Submitter Status")) {
      setStatusList( tedEntryInfo9, cmbEntryStatus9, "submitter", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo9.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedEntryInfo9, cmbEntryStatus9, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo9.getSelectedItem().equals( "medium")) {
      setStatusList( tedEntryInfo9, cmbEntryStatus9, "submission", "sb_medium");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo9.getSelectedItem().equals( "DBLink DB")) {
      setStatusList( tedEntryInfo9, cmbEntryStatus9, "project", "project_type");
      pnlSrchCon.repaint();
    }
    else
    {
      cmbEntryStatus9.setVisible( false);
      tedEntryInfo9.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Row 8 (y 182, right column). Submitter Status reads the submitter category and Manager Status
   * the manager category, both with the status object kind.
   */
  void cmbEntryInfo8_itemStateChanged(ItemEvent e) {
    if( cmbEntryInfo8.getSelectedItem().equals( "Manager Status")) {
      setStatusList( tedEntryInfo8, cmbEntryStatus8, "manager", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo8.getSelectedItem().equals( "Dataflow Status")) {
      setDataflowList( tedEntryInfo8, cmbEntryStatus8, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo8.getSelectedItem().equals( "Last Dataflow Status")) {
      setDataflowList( tedEntryInfo8, cmbEntryStatus8, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo8.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedEntryInfo8, cmbEntryStatus8, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo8.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedEntryInfo8, cmbEntryStatus8, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo8.getSelectedItem().equals( "Submitter Status")) {
      setStatusList( tedEntryInfo8, cmbEntryStatus8, "submitter", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo8.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedEntryInfo8, cmbEntryStatus8, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo8.getSelectedItem().equals( "medium")) {
      setStatusList( tedEntryInfo8, cmbEntryStatus8, "submission", "sb_medium");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo8.getSelectedItem().equals( "DBLink DB")) {
      setStatusList( tedEntryInfo8, cmbEntryStatus8, "project", "project_type");
      pnlSrchCon.repaint();
    }
    else
    {
      cmbEntryStatus8.setVisible( false);
      tedEntryInfo8.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Row 7 (y 157, right column). The list is filled inside the handler, so the statuses are
   * fetched from TSUNAMIApplication at every switch to a status key, not once at startup.
   */
  void cmbEntryInfo7_itemStateChanged(ItemEvent e) {
    if( cmbEntryInfo7.getSelectedItem().equals( "Manager Status")) {
      setStatusList( tedEntryInfo7, cmbEntryStatus7, "manager", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo7.getSelectedItem().equals( "Dataflow Status")) {
      setDataflowList( tedEntryInfo7, cmbEntryStatus7, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo7.getSelectedItem().equals( "Last Dataflow Status")) {
      setDataflowList( tedEntryInfo7, cmbEntryStatus7, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo7.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedEntryInfo7, cmbEntryStatus7, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo7.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedEntryInfo7, cmbEntryStatus7, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo7.getSelectedItem().equals( "Submitter Status")) {
      setStatusList( tedEntryInfo7, cmbEntryStatus7, "submitter", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo7.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedEntryInfo7, cmbEntryStatus7, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo7.getSelectedItem().equals( "medium")) {
      setStatusList( tedEntryInfo7, cmbEntryStatus7, "submission", "sb_medium");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo7.getSelectedItem().equals( "DBLink DB")) {
      setStatusList( tedEntryInfo7, cmbEntryStatus7, "project", "project_type");
      pnlSrchCon.repaint();
    }
    else
    {
      cmbEntryStatus7.setVisible( false);
      tedEntryInfo7.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Row 6, at the top of the right column at y 132 with its text field at x 650; it follows the
   * same key table as every other entry row.
   */
  void cmbEntryInfo6_itemStateChanged(ItemEvent e) {
    if( cmbEntryInfo6.getSelectedItem().equals( "Manager Status")) {
      setStatusList( tedEntryInfo6, cmbEntryStatus6, "manager", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo6.getSelectedItem().equals( "Dataflow Status")) {
      setDataflowList( tedEntryInfo6, cmbEntryStatus6, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo6.getSelectedItem().equals( "Last Dataflow Status")) {
      setDataflowList( tedEntryInfo6, cmbEntryStatus6, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo6.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedEntryInfo6, cmbEntryStatus6, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo6.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedEntryInfo6, cmbEntryStatus6, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo6.getSelectedItem().equals( "Submitter Status")) {
      setStatusList( tedEntryInfo6, cmbEntryStatus6, "submitter", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo6.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedEntryInfo6, cmbEntryStatus6, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo6.getSelectedItem().equals( "medium")) {
      setStatusList( tedEntryInfo6, cmbEntryStatus6, "submission", "sb_medium");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo6.getSelectedItem().equals( "DBLink DB")) {
      setStatusList( tedEntryInfo6, cmbEntryStatus6, "project", "project_type");
      pnlSrchCon.repaint();
    }
    else
    {
      cmbEntryStatus6.setVisible( false);
      tedEntryInfo6.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Row 10, at the bottom of the right column at y 232; every branch ends by repainting pnlSrchCon
   * after the swap.
   */
  void cmbEntryInfo10_itemStateChanged(ItemEvent e) {
    if( cmbEntryInfo10.getSelectedItem().equals( "Manager Status")) {
      setStatusList( tedEntryInfo10, cmbEntryStatus10, "manager", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo10.getSelectedItem().equals( "Dataflow Status")) {
      setDataflowList( tedEntryInfo10, cmbEntryStatus10, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo10.getSelectedItem().equals( "Last Dataflow Status")) {
      setDataflowList( tedEntryInfo10, cmbEntryStatus10, "sorted_dataflow", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo10.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedEntryInfo10, cmbEntryStatus10, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo10.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedEntryInfo10, cmbEntryStatus10, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo10.getSelectedItem().equals( "Submitter Status")) {
      setStatusList( tedEntryInfo10, cmbEntryStatus10, "submitter", "status");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo10.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedEntryInfo10, cmbEntryStatus10, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo10.getSelectedItem().equals( "medium")) {
      setStatusList( tedEntryInfo10, cmbEntryStatus10, "submission", "sb_medium");
      pnlSrchCon.repaint();
    } else if( cmbEntryInfo10.getSelectedItem().equals( "DBLink DB")) {
      setStatusList( tedEntryInfo10, cmbEntryStatus10, "project", "project_type");
      pnlSrchCon.repaint();
    }
    else
    {
      cmbEntryStatus10.setVisible( false);
      tedEntryInfo10.setVisible( true);
      pnlSrchCon.repaint();
    }
  }

   /**
    * The ICleanup hook does nothing for this panel.
    */
   public void cleanup()  
   {
     }
  /**
   * Reference row 1 (y 280). Comment Permission, Reference Status and Pb_type fill cmbRefStatus1
   * from the comment, reference and dict_publication categories, and any other reference key shows
   * tedRef1. Reference rows only use setStatusList, never the separator list.
   */
  void cmbRef1_itemStateChanged(ItemEvent e) {
    if( cmbRef1.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedRef1, cmbRefStatus1, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbRef1.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedRef1, cmbRefStatus1, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbRef1.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedRef1, cmbRefStatus1, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else
    {
      cmbRefStatus1.setVisible( false);
      tedRef1.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Reference row 2 (y 306 to 307). Its three status keys match setRefInfoCondition, which load
   * uses to restore this row, so the two lists have to stay in step.
   */
  void cmbRef2_itemStateChanged(ItemEvent e) {
    if( cmbRef2.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedRef2, cmbRefStatus2, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbRef2.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedRef2, cmbRefStatus2, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbRef2.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedRef2, cmbRefStatus2, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else
    {
      cmbRefStatus2.setVisible( false);
      tedRef2.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Reference row 3 (y 335). Switching away from a status key hides cmbRefStatus3 but keeps its
   * items; switching back refills it through setStatusList in any case.
   */
  void cmbRef3_itemStateChanged(ItemEvent e) {
    if( cmbRef3.getSelectedItem().equals( "Comment Permission")) {
      setStatusList( tedRef3, cmbRefStatus3, "comment", "permission");
      pnlSrchCon.repaint();
    } else if( cmbRef3.getSelectedItem().equals( "Reference Status")) {
      setStatusList( tedRef3, cmbRefStatus3, "reference", "status");
      pnlSrchCon.repaint();
    } else if( cmbRef3.getSelectedItem().equals( "Pb_type")) {
      setStatusList( tedRef3, cmbRefStatus3, "dict_publication", "pb_type");
      pnlSrchCon.repaint();
    } else
    {
      cmbRefStatus3.setVisible( false);
      tedRef3.setVisible( true);
      pnlSrchCon.repaint();
    }
  }
  /**
   * Clicking the skip checkbox runs no action here; its selected state is kept by the checkbox
   * itself.
   */
  void chkSkipNextDia_actionPerformed(ActionEvent e) {
  }

  }
