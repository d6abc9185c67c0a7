/*
 * Implements a Swing panel that reassigns accession numbers among the entries of one contiguous
 * accession range, so that the accessions are handed out in an order the user supplies. The user
 * first loads the range from a consolidated "FIRST-LAST" string, which fills targetData with
 * (accession, sakura_id) pairs in database order. The user then loads a file listing those same
 * accessions in the wished order, which fills newAccData. Execute runs a series of database checks
 * and then rewrites entry and accession rows in one transaction. The buttons are enabled step by
 * step, so each action relies on the arrays filled by the previous one, and each action opens and
 * closes its own connection.
 */
package tsunami.annotation;

import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.Consolidater;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.SwingUIClientHandler;
import tsunami.dblib.server.HiRDBJdbcController;
import tsunami.main.MainFrame;

/**
 * Keeps its state in two parallel arrays: targetData (current order) and newAccData (wished
 * order). Row i of newAccData names the entry that is to receive the accession now held by
 * targetData row i. Load-new is enabled only after a successful target load, and Execute only
 * after a successful file load; every failure disables the later steps again.
 */
public class AccExchangePanel extends JPanel {

  /**
   * A null or empty value makes replaceAuthIdMeta drop the placeholder, so the table names are
   * sent unqualified.
   */
  private String schema         = null;  // for postgresql
  private String username       = null;
  private String passwd         = null;
  private String url            = null;

  /**
   * Rows of {accession, sakura_id}, ordered by accession as the SQL returns them; every check
   * takes its first and last rows as the range bounds, so it must not be empty when a check runs.
   */
  Object[][] targetData = new Object[0][];
  /**
   * Holds the same record arrays that accSakuraHash maps to, placed in file order; each slot is
   * null until a file line fills it.
   */
  Object[][] newAccData = new Object[0][];
  Object[][] targetConsoliList = null;
  /**
   * Maps each trimmed accession of the loaded range to its targetData record; it is rebuilt on
   * every reload and is used to check each line of the new-accession file.
   */
  Hashtable accSakuraHash  = new Hashtable();
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane2;
  private JTable jTable1;
  private JTable jTable2;

  /**
   * Placeholder for the schema qualifier; replaceAuthIdMeta substitutes it before each statement
   * is prepared.
   */
  private final String AUTH_ID_META = "%AUTH_ID_META";
  
  /**
   * Both parameters are the first and last accession of the range; the ordering by accession is
   * what lets callers compare rows with targetData by index.
   */
  private final String GETACCSAKURAIDSQL =
   "select accession, sakura_id from "
      + AUTH_ID_META + ".entry e, "
      + AUTH_ID_META + ".manager m "
           + "where e.ac_id = m.ac_id and accession between ? and ? order by accession ";
  /**
   * Supplies the accession to ac_id mapping that the exchange updates are keyed by.
   */
  private final String GETTARGETDATASQL =
    "select accession, ac_id, locus from "
             + AUTH_ID_META + ".entry e "
           + "where accession between ? and ? order by accession ";

  /**
   * Takes an inclusive ac_id range; getAcidAndCheckCheckIn runs it once per run of consecutive
   * ids.
   */
  private final String CHECKCHECKINSQL =
    "select id, worker, application from "
      + AUTH_ID_META + ".check_in where id_name = 'ac_id' and id between ? and ? ";

  private final String PRIVATESTATUS     = "1001";
  /**
   * Returns entries in the range whose manager status differs from PRIVATESTATUS; a single row is
   * enough to block the exchange.
   */
  private final String CHECKMANAGERSTATUSSQL = "select accession from "
      + AUTH_ID_META + ".entry e, "
      + AUTH_ID_META + ".manager m "
       + "where accession between ? and ? and e.ac_id = m.ac_id and status != " + PRIVATESTATUS
      + " order by accession ";

  private final String SUBACKSTATUS      = "1003";
  /**
   * Returns entries in the range with a dataflow status equal to SUBACKSTATUS; a row here only
   * triggers a confirmation prompt, not a hard failure.
   */
  private final String CHECKDATAFLOWSQL = "select accession from "
      + AUTH_ID_META+ ".entry e, "
      + AUTH_ID_META + ".dataflow d "
       + "where accession between ? and ? and e.ac_id = d.ac_id and status = " + SUBACKSTATUS
       + " order by accession ";

  /**
   * Counts distinct rf_id values linked with t_order 1 across the range; more than one row means
   * the entries do not share a single submitter.
   */
  private final String CHECKSUBMITTERSQL =
  "select distinct rf_id from " + AUTH_ID_META + ".entry e, "
      +  AUTH_ID_META + ".link_rf_ac l "
      +  "where accession between ? and ? and e.ac_id = l.ac_id and t_order = 1 ";

  /**
   * Any row returned means an entry in the range has an accession-table row that is not t_order 1
   * or does not match its entry accession.
   */
  private final String CHECKACCESSIONTABLESQL =
  "select e.accession, t_order, a.accession from "
    + AUTH_ID_META + ".entry e, "
    + AUTH_ID_META + ".accession a where e.accession between ? and ? and e.ac_id = a.ac_id"
    + " and (t_order != 1 or e.accession != a.accession)"
    + " order by e.accession, t_order ";

  /**
   * Finds entries whose locus differs from their accession; the exchange writes the same value to
   * both columns, so it requires them to be equal beforehand.
   */
  private final String CHECKLUCUSSQL =
    "select accession from " + AUTH_ID_META + ".entry where accession between ? and ? and accession != locus order by accession ";

  /**
   * Both exchange passes use this statement: parameter 1 is the new accession, parameter 2 is the
   * locus, and parameter 3 is the ac_id.
   */
  private final String UPDATEENTRYTABLESQL =
      "update " + AUTH_ID_META + ".entry set accession = ?, locus = ? where ac_id = ?";
  private final String UPDATEACCESSIONTABLESQL =
      "update " + AUTH_ID_META + ".accession set accession = ? where ac_id = ?";
  private JButton loadNewAccButton = new JButton();
  private JButton executeButton = new JButton();
  private JButton loadTargetButton = new JButton();
  private JTextField targetAcc = new JTextField();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel6 = new JLabel();

  /**
   * Reads the connection URL, user, password and schema from the shared connector's properties,
   * then builds the UI. Any exception is only printed, and in that case jbInit is skipped.
   */
  AccExchangePanel() {
    super();

    try {
      SwingUIClientHandler handler
        = new SwingUIClientHandler(MainFrame.getFrame());
      new HiRDBJdbcController(handler);
      ConnectionProperties connectionProperty
        = MainFrame.getConnector().getConnectionProperty();

      this.url = connectionProperty.getProperty("HAPROXY_URL");
      this.username = connectionProperty.getProperty("USER");
      this.passwd = connectionProperty.getProperty("PASSWORD");
      this.schema = connectionProperty.getProperty("DBName");  // for postgresql

      jbInit();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Uses absolute layout (null layout) on jPanel1. The left table shows targetData and the right
   * table shows newAccData.
   */
  private void jbInit() throws Exception {
    jPanel1 = new JPanel();
    jPanel2 = new JPanel();
    jScrollPane2 = new JScrollPane();
    jTable2 = new JTable();
    jPanel3 = new JPanel();
    jScrollPane1 = new JScrollPane();
    jTable1 = new JTable();
    this.setLayout(new GridLayout());
    jPanel1.setLayout(null);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setLayout(new GridLayout());
    loadNewAccButton.setBounds(new Rectangle(652, 489, 79, 27));
    loadNewAccButton.setText("Load");
    // Stays disabled until a target range has loaded and passed its checks.
    loadNewAccButton.setEnabled(false);
    loadNewAccButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        loadNewAccButton_actionPerformed(e);
      }
    });
    executeButton.setBounds(new Rectangle(794, 489, 87, 27));
    executeButton.setText("Execute");
    // Stays disabled until a valid new-accession file has been loaded.
    executeButton.setEnabled(false);
    executeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        executeButton_actionPerformed(e);
      }
    });
    loadTargetButton.setBounds(new Rectangle(311, 492, 79, 27));
    loadTargetButton.setText("Load");
    loadTargetButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        loadTargetButton_actionPerformed(e);
      }
    });
    targetAcc.setBounds(new Rectangle(160, 495, 132, 21));
    jLabel1.setFont(new java.awt.Font("Dialog", 3, 14));
    jLabel1.setForeground(Color.blue);
    jLabel1.setText("current accession sequence");
    jLabel1.setBounds(new Rectangle(107, 13, 236, 17));
    jLabel2.setBounds(new Rectangle(558, 12, 236, 17));
    jLabel2.setText("new accession sequence");
    jLabel2.setFont(new java.awt.Font("Dialog", 3, 14));
    jLabel2.setForeground(Color.blue);
    jPanel2.setBounds(new Rectangle(450, 37, 400, 436));
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel3.setLayout(new GridLayout());
    // The JTables must exist before these calls, because each call installs a model over the
    // current arrays.
    rewriteTargetTable();
    rewriteNewTable();
    jTable1.setColumnSelectionAllowed(true);
    jTable1.setRowSelectionAllowed(true);
    jTable2.setColumnSelectionAllowed(true);
    jTable2.setRowSelectionAllowed(true);
    jPanel3.setBounds(new Rectangle(16, 37, 400, 435));
    jLabel3.setText("input target accessions");
    jLabel3.setBounds(new Rectangle(17, 483, 141, 17));
    jLabel4.setText("(consolidated format)");
    jLabel4.setBounds(new Rectangle(20, 503, 137, 17));
    jLabel5.setText("load new accession sequence");
    jLabel5.setBounds(new Rectangle(460, 481, 184, 17));
    jLabel6.setText("by accession list file");
    jLabel6.setBounds(new Rectangle(473, 501, 183, 17));
    jPanel1.add(jPanel2);
    jPanel2.add(jScrollPane2);
    jPanel1.add(jPanel3);
    jPanel3.add(jScrollPane1);
    jPanel1.add(loadNewAccButton, null);
    jPanel1.add(jLabel5, null);
    jPanel1.add(loadTargetButton, null);
    jPanel1.add(targetAcc, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jLabel4, null);
    jPanel1.add(executeButton, null);
    jPanel1.add(jLabel6, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jLabel1, null);
    jScrollPane1.setViewportView(jTable1);
    jScrollPane2.setViewportView(jTable2);
    this.add(jPanel1);
  }

  /**
   * Validates the typed range against the database and loads targetData. Input is trimmed and
   * upper-cased first. For example, "ab001-ab003" becomes "AB001-AB003": the range ends are AB001
   * and AB003, and the exfoliated list must match the database rows AB001, AB002, AB003 one by
   * one.
   */
  void loadTargetButton_actionPerformed(ActionEvent e) {
    String targetTxt = targetAcc.getText().trim().toUpperCase();
    if (targetTxt.length() == 0) {
      JOptionPane.showMessageDialog(this,
        "Please input target accessions by consolidated format.",
        "Error", JOptionPane.WARNING_MESSAGE);
      return;
    }
    Connection con = null;
    try {
      // check
      String[] consoli = targetTxt.split("-");
      if (consoli.length != 2) {
        throw new InvalidTargetException("Invalid consolidated accession format.");
      }

      // consolidation model of accession
      Object[][] inData = new Object[1][];
      inData[0] = new Object[1];
      inData[0][0] = targetTxt;
      AlnumConsolidationModel model =
        new AlnumConsolidationModel(0, new int[]{});
      Consolidater c = new Consolidater(model);

      // split target into individual entry ----->
      Object[][] individualTargetList = null;
      try {
        // Expands the consolidated string into one row per accession; a range that yields a single
        // accession is rejected by the length check below.
        individualTargetList = c.exfoliate(inData);
      } catch (Exception e2) {
        throw new InvalidTargetException(
           "Invalid consolidated accession format (target 0 entry).");
      }
      if (individualTargetList == null || individualTargetList.length <= 1) {
        throw new InvalidTargetException("Invalid consolidated accession format.");
      }

      // connect db
      con = getConnection();

      // obtain acc, sakuraId from db
      updateTargetDataAndSakuraHash(con, consoli[0], consoli[1]);

      // check consolidated targets & DB acc MATCHED
      for(int i = 0; i < individualTargetList.length; i++ ) {
        String accInTarget = (String)individualTargetList[i][0];
        String accInDb = null;
        // If the database holds fewer rows than the expanded list, accInDb stays null and the
        // comparison below fails for that position.
        if (i < this.targetData.length) {
          accInDb = (String)targetData[i][0];
        }

        if (!accInTarget.equals(accInDb)) {
          throw new InvalidTargetException
            ("Invalid Accession was specified. (Probably " + accInTarget
                + " was not registerd).");
        }
      }

      // check accession table
      checkAccessionTable(con);

      // check locus value
      checkLocusValue(con);

      // The finally block closes the connection again; the second close is harmless.
      con.close();

      // A fresh target invalidates any earlier file, so Execute waits for a new file load.
      this.loadNewAccButton.setEnabled(true);
      this.executeButton.setEnabled(false);

    } catch (InvalidTargetException toe) {
      JOptionPane.showMessageDialog(this, toe.getMessage(),
          "Error", JOptionPane.ERROR_MESSAGE);
      // Clearing targetData on failure leaves an empty left table, and the later steps stay
      // disabled.
      targetData = new Object[0][];
      this.loadNewAccButton.setEnabled(false);
      this.executeButton.setEnabled(false);
      return;
    } catch (Exception e2) {
      JOptionPane.showMessageDialog(this,
        "Unexpected Error. Please call developer.\n" + e2.getMessage(),
        "Error", JOptionPane.ERROR_MESSAGE);
      targetData = new Object[0][];
      this.loadNewAccButton.setEnabled(false);
      this.executeButton.setEnabled(false);
      return;
    } finally {
      // Runs on success and on failure alike, so any earlier new-accession list is always
      // discarded when a target load is attempted.
      newAccData = new Object[0][];
      rewriteTargetTable();
      rewriteNewTable();
      if (con != null) {
        try {
          con.close();
        } catch (SQLException se) {
        }
      }
    }
  }


  /**
   * Used both for the initial load and for refreshing after a successful exchange. Each record
   * array is shared between targetData and accSakuraHash, so both describe the same rows.
   */
  private void updateTargetDataAndSakuraHash(Connection con,
    String startAcc, String endAcc) throws SQLException, InvalidTargetException {

    PreparedStatement ps = con.prepareStatement(
      replaceAuthIdMeta(GETACCSAKURAIDSQL)
    );
    ps.setString(1, startAcc);
    ps.setString(2, endAcc);

    ResultSet rs = ps.executeQuery();

    accSakuraHash  = new Hashtable();
    ArrayList list = new ArrayList();
    while(rs.next()) {
      Object[] record = new Object[2];
      String acc = rs.getString(1).trim();
      record[0] = acc;
      String sakuraId = rs.getString(2).trim();
      record[1] = sakuraId;

      list.add (record);
      accSakuraHash.put(acc, record);
    }

    rs.close();
    ps.close();

    // Copies the list into an array in query order, which is accession order, so later index-based
    // comparisons line up.
    targetData = new Object[list.size()][];
    for (int i = 0; i < list.size(); i++) {
      targetData[i] = (Object[])list.get(i);
    }
  }

  /**
   * Fills newAccData from a file with one accession per line. If the chooser is cancelled, nothing
   * changes and Execute keeps its state.
   */
  void loadNewAccButton_actionPerformed(ActionEvent e) {
    JFileChooser fc = new JFileChooser();
    fc.setDialogTitle("new Accession list file");
    if (fc.showDialog(this, null) == JFileChooser.APPROVE_OPTION) {
      File selected = fc.getSelectedFile();
      // Sized to the target count; slots not filled by the file stay null, and checkNewAccessions
      // then rejects the list as short.
      newAccData = new Object[targetData.length][];
      try {
        BufferedReader r = new BufferedReader(new FileReader(selected));

        String line = null;
        int newAccCount = 0;
        ArrayList newAccList = new ArrayList();
        while ((line = r.readLine()) != null) {
          line = line.trim();
          // Blank lines are skipped, and lines are trimmed but not upper-cased, so the case must
          // match the stored accessions exactly.
          if (line.length() == 0) {
            continue;
          }

          // Stops at the first line beyond the target count, so the file can never list more
          // accessions than the range holds.
          if (newAccCount >= targetData.length) {
            throw new InvalidNewDataException(
              "Acc count of loaded file exceeds target data count.");
          }
          // Each line must be an accession of the loaded range; its record carries the sakura_id
          // shown in the right table.
          Object[] newData = (Object[])accSakuraHash.get(line);
          if (newData == null) {
            throw new InvalidNewDataException(line + " was not found in target.");
          }

          newAccData[newAccCount] = newData;
          newAccList.add(line);
          newAccCount++;
        }
        r.close();

        // The per-line checks above rule out unknown and excess accessions; this call rejects
        // duplicates and short lists.
        checkNewAccessions(newAccList);

      } catch(InvalidNewDataException incde) {
        newAccData = new Object[0][];
        JOptionPane.showMessageDialog(this, incde.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        this.executeButton.setEnabled(false);
        return;
      } catch(Exception e1) {
        newAccData = new Object[0][];
        JOptionPane.showMessageDialog(this, "Please call developer\n" + e1.getMessage(),
                                           "Unexpected Error", JOptionPane.ERROR_MESSAGE);
        this.executeButton.setEnabled(false);
        return;
      } finally {
        rewriteNewTable();
      }
    } else {
      return;
    }

    // Reached only when the file was read and checked without an exception.
    this.executeButton.setEnabled(true);
  }

  /**
   * Ensures the file is a permutation of the target accessions. The earlier per-line checks
   * guarantee that every line is a target accession and that there are no more lines than targets,
   * so duplicates and missing entries are the remaining cases.
   */
  private void checkNewAccessions(ArrayList newAccList) throws InvalidNewDataException {
    Object[] newAccs = newAccList.toArray();
    // After sorting, any duplicate appears in adjacent positions. For example, A2, A1, A2 sorts to
    // A1, A2, A2, and the check fails at the second A2.
    Arrays.sort(newAccs);
    String oldTxt = null;
    for (int i = 0; i < newAccs.length; i++) {
      String current = (String)newAccs[i];
      if (current.equals(oldTxt)) {
        throw new InvalidNewDataException("[" + current + "] is duplicate in new acc list file.");
      }
      oldTxt = current;
    }

    // The lists can differ in length only when the file is short; then some target index either
    // reaches past newAccs or mismatches, and that accession is reported as missing.
    if (newAccs.length != targetData.length) {
      for (int i = 0; i < targetData.length; i++) {
        String accNo = (String)targetData[i][0];
        if (i >= newAccs.length || !accNo.equals((String)newAccs[i])) {
          throw new InvalidNewDataException("[" + accNo + "] is not found in new acc list file.");
        }
      }
    }
  }

  /**
   * Opens a new connection on each call, using login properties built from the stored user and
   * password; callers must close it.
   */
  private Connection getConnection() throws SQLException {
    PostgreSQLHandler handler = new PostgreSQLHandler();
    Properties properties = new Properties();
    properties  = handler.getProperties(properties, this.username, this.passwd);
    return DriverManager.getConnection(this.url, properties);
  }

  /**
   * Performs the swap in a single transaction. For example, with targets A1(s1), A2(s2), A3(s3)
   * and a file listing A2, A3, A1: row 0 gives A2's entry the accession A1, row 1 gives A3's entry
   * A2, and row 2 gives A1's entry A3. The sakura ids then read s2, s3, s1 against A1, A2, A3.
   */
  void executeButton_actionPerformed(ActionEvent e) {
    if (JOptionPane.showConfirmDialog(this,
        "Really execute this function?", "Warning", JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
      return;
    }

    long[] acids = new long[targetData.length];
    Hashtable acidList = null;
    Connection con = null;
    PreparedStatement ps = null;
    try {
      con = getConnection();
      // With autocommit off, the check queries and all three update batches share one transaction
      // that either commits or is rolled back.
      con.setAutoCommit(false);

      // Each check failure closes the connection and returns before any update. A warning means
      // the user cancelled a prompt, so no message is shown for it.
      try {
        // run all checks and get the accession -> ac_id map
        acidList = checkBeforeExchange(con);
      } catch (CheckWarningException cwe) {
        con.close();
        return;
      } catch (InvalidTargetException ite) {
        JOptionPane.showMessageDialog(this, ite.getMessage(),
            "Error", JOptionPane.ERROR_MESSAGE);
        con.close();
        return;
      } catch (CheckErrorException cee) {
        JOptionPane.showMessageDialog(this, cee.getMessage(),
            "Check Error", JOptionPane.ERROR_MESSAGE);
        con.close();
        return;
      }

      // exchange acc
      PreparedStatement psEntryMvTmp =
        con.prepareStatement(replaceAuthIdMeta(UPDATEENTRYTABLESQL));
      PreparedStatement psEntryMvOld =
        con.prepareStatement(replaceAuthIdMeta(UPDATEENTRYTABLESQL));
      PreparedStatement psAccession =
        con.prepareStatement(replaceAuthIdMeta(UPDATEACCESSIONTABLESQL));

      // Looks up the ac_id by the new accession as it stood before any update, taken from the map
      // built during the checks. Every row is queued before any batch runs.
      for(int row = 0; row < targetData.length; row++) {
        String newAccession = (String)newAccData[row][0];
        String oldAccession = (String)targetData[row][0];
        Long acid = (Long)acidList.get(newAccession);

        // First pass: the entry temporarily receives the reversed old accession. This way all
        // entries in the range leave their current accessions before the second pass hands the
        // final ones out.
        psEntryMvTmp.setString(1, new StringBuffer(oldAccession).reverse().toString());
        psEntryMvTmp.setString(2, oldAccession);
        psEntryMvTmp.setLong(3, acid.longValue());
        psEntryMvTmp.addBatch();

        // Second pass: the entry receives the old accession of this row as both accession and
        // locus, which keeps locus equal to accession.
        psEntryMvOld.setString(1, oldAccession);
        psEntryMvOld.setString(2, oldAccession);
        psEntryMvOld.setLong(3, acid.longValue());
        psEntryMvOld.addBatch();

        // Points the entry's accession-table row at the same value, matching the one-primary-row
        // state that checkAccessionTable required.
        psAccession.setString(1, oldAccession);
        psAccession.setLong(2, acid.longValue());
        psAccession.addBatch();
      }

      // move old to temporary
      psEntryMvTmp.executeBatch();

      // move new to old
      int[] entryCnts = psEntryMvOld.executeBatch();

      // update accessionList
      int[] accessionCnts = psAccession.executeBatch();

      // Each batch must report one count per row, and the counts must add up to the row count;
      // otherwise the exception path rolls everything back.
      if (entryCnts.length != targetData.length) {
        throw new Exception("Updated count of [entry] != target cnt");
      }

      if (accessionCnts.length != targetData.length) {
        throw new Exception("Updated count of [accession] != target cnt");
      }

      int entryCount = 0;
      int accessionCount = 0;
      for (int i = 0; i < entryCnts.length; i++) {
        entryCount += entryCnts[i];
      }

      for (int j = 0; j < accessionCnts.length; j++) {
        accessionCount += accessionCnts[j];
      }

      if (entryCount != targetData.length) {
        throw new Exception("Updated count of [entry] != target cnt");
      }

      if (accessionCount != targetData.length) {
        throw new Exception("Updated count of [accession] != target cnt");
      }

      // Only reached when all counts agree, so partial exchanges are never committed.
      con.commit();

    } catch(Exception unexpected) {
      String re = null;
      try {
        // If the rollback or close fails, its message is appended to the one shown to the user.
        con.rollback();
        con.close();
      } catch (Exception e2) {
        re = e2.getMessage();
      }

      String mes = "Please call developer.\n" + unexpected.getMessage();
      if (re != null) {
        mes += "\n" + re;
      }

      JOptionPane.showMessageDialog(this, mes,
                                       "Unexpected Error", JOptionPane.ERROR_MESSAGE);
      return;
    }

    try {
      // The permutation leaves the set of accessions unchanged, so the same first and last
      // accessions reload the range, now with the new sakura ids.
      Object[] minData = targetData[0];
      Object[] maxData = targetData[targetData.length - 1];

      updateTargetDataAndSakuraHash(con, (String)minData[0], (String)maxData[0]);
    } catch (Exception re) {
      JOptionPane.showMessageDialog(this,
        "Unexpected error.\nPlease call developer.\n" + re.getMessage(),
        "Unexpected Error", JOptionPane.ERROR_MESSAGE);
      targetData = new Object[0][];
    } finally {
      newAccData = new Object[0][];
      rewriteTargetTable();
      rewriteNewTable();
      // After a successful exchange the range stays loaded, so another file can be applied right
      // away.
      this.loadNewAccButton.setEnabled(true);
      this.executeButton.setEnabled(false);
    }

    try {
      con.close();
    } catch (Exception re2) {
      JOptionPane.showMessageDialog(this,
        "Close connection error.\nPlease call developer. ",
        "Unexpected Error", JOptionPane.ERROR_MESSAGE);
    }

    JOptionPane.showMessageDialog(this,
        "Update was finished successfully.", "finished!", JOptionPane.ERROR_MESSAGE);

    // Discharges and clears the charged entries that the check-in step warned about.
    clear_entries();
  }

  /**
   * Runs the checks in a fixed order: the check-in check and ac_id lookup first, then the state
   * checks, then the dataflow prompt. Any exception stops the exchange, and the returned map is
   * keyed by accession with Long ac_ids.
   */
  private Hashtable checkBeforeExchange(Connection con) throws InvalidTargetException,
                                   CheckWarningException, CheckErrorException, SQLException, UnexpectedErrorException {

    Hashtable acidList = getAcidAndCheckCheckIn(con);

    checkAccessionTable(con);
    checkLocusValue(con);
    checkManagerStatus(con);
    checkSubmitter(con);
    checkAccSakuraIdSequence(con);
    checkDataflow(con);

    return acidList;
  }

  /**
   * Asks for confirmation when at least one entry in the range has the SUBACKSTATUS dataflow
   * status; only the first matching row is read.
   */
  private void checkDataflow(Connection con) throws SQLException, CheckWarningException {
    PreparedStatement psCheckDataflow =
      con.prepareStatement(replaceAuthIdMeta(CHECKDATAFLOWSQL));
    String startAcc = (String)targetData[0][0];
    String endAcc = (String)targetData[targetData.length - 1][0];

    psCheckDataflow.setString(1, startAcc);
    psCheckDataflow.setString(2, endAcc);

    ResultSet rs = psCheckDataflow.executeQuery();
    try {
      if (rs.next()) {
        String accno =rs.getString(1).trim();

        if (JOptionPane.showConfirmDialog(this,
          "Targets contain Sub Acknowledged dataflow.\nReally execute this function?",
          "Warning", JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {

          // Cancelling the prompt aborts Execute without an error dialog.
          throw new CheckWarningException();
        }
      }
    } finally {
      rs.close();
      psCheckDataflow.close();
    }
  }

  /**
   * Fails on the first accession-table row that is out of line with its entry; such a row would
   * not be covered by the single accession-table update per ac_id.
   */
  private void checkAccessionTable(Connection con) throws SQLException, InvalidTargetException {
    PreparedStatement psCheckAccession =
      con.prepareStatement(replaceAuthIdMeta(CHECKACCESSIONTABLESQL));
    String startAcc = (String)targetData[0][0];
    String endAcc = (String)targetData[targetData.length - 1][0];

    psCheckAccession.setString(1, startAcc);
    psCheckAccession.setString(2, endAcc);

    ResultSet rs = psCheckAccession.executeQuery();
    int i = 0;
    if (rs.next()) {
      String entryTableAcc = rs.getString(1).trim();
      int accessionTableOrder = rs.getInt(2);
      String accessionTableAcc = rs.getString(3).trim();

      throw new InvalidTargetException(
          "Unexpected accession table state.\nPlease call developer : [entry:"
          + entryTableAcc + ",t_order:" + accessionTableOrder + ",accacc:" + accessionTableAcc + "]");
    }

    rs.close();
    psCheckAccession.close();
  }

  /**
   * Fails on the first entry in the range whose locus does not equal its accession.
   */
  private void checkLocusValue(Connection con) throws SQLException, InvalidTargetException {
    PreparedStatement psCheckLocus =
      con.prepareStatement(replaceAuthIdMeta(CHECKLUCUSSQL));
    String startAcc = (String)targetData[0][0];
    String endAcc = (String)targetData[targetData.length - 1][0];

    psCheckLocus.setString(1, startAcc);
    psCheckLocus.setString(2, endAcc);

    ResultSet rs = psCheckLocus.executeQuery();
    int i = 0;
    if (rs.next()) {
      String acc = rs.getString(1).trim();

      throw new InvalidTargetException(
          "Locus is not equal with accession : [" + acc+ "]");
    }

    rs.close();
    psCheckLocus.close();
  }

  /**
   * Re-reads the range and compares each (accession, sakura_id) row by index with targetData. A
   * difference means the data changed after loading, so the exchange is refused.
   */
  private void checkAccSakuraIdSequence(Connection con) throws CheckErrorException, SQLException {
    PreparedStatement accsakuraStat =
      con.prepareStatement(replaceAuthIdMeta(GETACCSAKURAIDSQL));
    String startAcc = (String)targetData[0][0];
    String endAcc = (String)targetData[targetData.length - 1][0];

    accsakuraStat.setString(1, startAcc);
    accsakuraStat.setString(2, endAcc);

    ResultSet checkedRs = accsakuraStat.executeQuery();
    int i = 0;
    while (checkedRs.next()) {
      String acc = checkedRs.getString(1).trim();
      String sakuraId = checkedRs.getString(2).trim();

      Object[] accSakuraInDb  = targetData[i];
      Object accInDb = accSakuraInDb[0];
      Object sakuraIdInDb = accSakuraInDb[1];

      // Compares trimmed database values with the trimmed values stored at load time.
      if (!acc.equals(accInDb) || !sakuraId.equals(sakuraIdInDb)) {
        throw new CheckErrorException(
            "Probably someone else exchanged the sequence.\nSakuraId of " + acc + " has been changed.");
      }
      i++;
    }

    checkedRs.close();
    accsakuraStat.close();
  }

  /**
   * Fails if any entry in the range has a manager status other than PRIVATESTATUS; the message
   * names the first such accession.
   */
  private void checkManagerStatus(Connection con) throws CheckErrorException, SQLException {
    PreparedStatement psCheckStatus =
     con.prepareStatement(replaceAuthIdMeta(CHECKMANAGERSTATUSSQL));

    String startAcc = (String)targetData[0][0];
    String endAcc = (String)targetData[targetData.length - 1][0];

    psCheckStatus.setString(1, startAcc);
    psCheckStatus.setString(2, endAcc);

    ResultSet rs = psCheckStatus.executeQuery();
    if (rs.next()) {
      String accno =rs.getString(1).trim();
      rs.close();
      psCheckStatus.close();

      throw new CheckErrorException("Manager status of " + accno + " is invalid");
    }
    rs.close();
    psCheckStatus.close();
  }


  /**
   * Allows at most one distinct first-order submitter across the range; if there are no rows, the
   * check passes.
   */
  private void checkSubmitter(Connection con) throws CheckErrorException, SQLException {
    PreparedStatement psCheckSubmitter =
      con.prepareStatement(replaceAuthIdMeta(CHECKSUBMITTERSQL));
    String startAcc = (String)targetData[0][0];
    String endAcc = (String)targetData[targetData.length - 1][0];

    psCheckSubmitter.setString(1, startAcc);
    psCheckSubmitter.setString(2, endAcc);

    ResultSet rs = psCheckSubmitter.executeQuery();
    try {
      int i = 0;
      long submitter = 0;
      // The second row returned is enough to fail the check.
      while (rs.next()) {
        if (i != 0) {
          throw new CheckErrorException(
            "Multiple submitters (rf_id) were found. Please check target by dalbelio.");
        }

        submitter = rs.getLong(1);
        i++;
      }
    } finally {
      rs.close();
      psCheckSubmitter.close();
    }
  }

  /**
   * For example, "%AUTH_ID_META.entry e" becomes "entry e" when the schema is empty, and "S.entry
   * e" when the schema is S. replaceAll treats the pattern as a regular expression, so the "." in
   * the first branch matches the single character after the placeholder.
   */
  private String replaceAuthIdMeta(String sql) {
    String replacedSql = null;

    if (this.schema == null || this.schema.length() == 0) {
      replacedSql = sql.replaceAll(AUTH_ID_META + ".", "");
    } else {
      replacedSql = sql.replaceAll(AUTH_ID_META, this.schema);
    }

    return replacedSql;
  }

  /**
   * Builds the accession to ac_id map, then refuses the exchange if any entry in the range is
   * checked in by another user, or by this user from an application other than "TSUNAMI". Finally
   * it asks before charged entries are discarded.
   */
  private Hashtable getAcidAndCheckCheckIn(Connection con)
      throws CheckErrorException, CheckWarningException, SQLException {
    PreparedStatement accAcidStat =
      con.prepareStatement(replaceAuthIdMeta(GETTARGETDATASQL));
    String startAcc = (String)targetData[0][0];
    String endAcc = (String)targetData[targetData.length - 1][0];

    long[] acids = new long[targetData.length];
    Hashtable acidList = new Hashtable();

    accAcidStat.setString(1, startAcc);
    accAcidStat.setString(2, endAcc);

    ResultSet accAcidRs = accAcidStat.executeQuery();
    // The acids array is sized from targetData and filled in query order; it is sorted before
    // being grouped into runs.
    int i = 0;
    while (accAcidRs.next()) {
      String acc = accAcidRs.getString(1).trim();
      long acid = accAcidRs.getLong(2);
      acids[i] = acid;

      acidList.put(acc, new Long(acid));
      i++;
    }

    accAcidRs.close();
    accAcidStat.close();

    Arrays.sort(acids);
    // Groups the sorted ids into runs, so one check-in query covers each run instead of one query
    // per entry.
    List consoliAcidList = makeConsoliIdList(acids);

    // Check check_in & get acc & acid sequence
    PreparedStatement checkInStat =
      con.prepareStatement(replaceAuthIdMeta(CHECKCHECKINSQL));

    for (int j = 0; j < consoliAcidList.size(); j++) {
      List curList = (List)consoliAcidList.get(j);
      long startId = 0;
      long endId = 0;
      // A run of one id is queried as the range [id, id].
      if (curList.size() == 1) {
        endId = startId = ((Long)curList.get(0)).longValue();
      } else {
        startId = ((Long)curList.get(0)).longValue();
        endId = ((Long)curList.get(1)).longValue();
      }

      checkInStat.setLong(1, startId);
      checkInStat.setLong(2, endId);

      ResultSet checkInRs = checkInStat.executeQuery();
      while (checkInRs.next()) {
        long checkInId = checkInRs.getLong(1);
        String owner = checkInRs.getString(2).trim();
        String dormitory = checkInRs.getString(3).trim();

        // This user's own check-ins made from "TSUNAMI" are accepted; any other check-in row stops
        // the exchange, and the message names the affected accession.
        if (this.username.equals(owner)) {
          if (dormitory.equals("TSUNAMI")) {
            continue;
          } else {
            String accno = getAccession(con, checkInId);
            throw new CheckErrorException(
                "You have already checked in by [" + dormitory + "] : " + accno);
          }
        } else {
          String accno = getAccession(con, checkInId);
          throw new CheckErrorException(
            "[" + accno +"] is already checked in by \"" + owner + "\"");
        }
      }
      checkInRs.close();
    }

    checkInStat.close();

    // check charged entries exists ?
    if (MainFrame.getChargedEntrySet().noe() > 0 // charged exists
        || ((MainFrame)SwingUtilities.getRoot(this)).getSrch4EditStatus()) { // history exist from search4editing

      // Asked when charged entries exist or search-for-editing history exists; cancelling aborts
      // Execute without an error dialog.
      if (JOptionPane.showConfirmDialog(this,
        "All charged entries will be discharged and cleared.\nReally execute this function?",
        "Warning", JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {

        throw new CheckWarningException();
      }
    }

    return acidList;
  }

  //clear all entries from the selected entries table.
  private void clear_entries(){
    // if annotation window is open, close it
    ((MainFrame)SwingUtilities.getRoot(this)).annWindowClose();

    // discharge all entries
    ((MainFrame)SwingUtilities.getRoot(this)).discharge();
    // Empties the shared charged-entry set after the frame has discharged its entries.
    MainFrame.removeAllChargedEntrySet();
    ((MainFrame)SwingUtilities.getRoot(this)).showSearchforEditing();
  }

  /**
   * Resolves an ac_id to its trimmed accession for error messages; the result is null when no
   * entry has that id.
   */
  private String getAccession(Connection con, long id) throws SQLException {
    String accno = null;
    String getAccSql =
     "select accession from " + AUTH_ID_META + ".entry where ac_id = " + id;

    ResultSet rs = con.createStatement().executeQuery(this.replaceAuthIdMeta(getAccSql));
    if (rs.next()) {
      accno = rs.getString(1).trim();
    }

    return accno;
  }

  /**
   * Collapses sorted ids into runs: a run of one id becomes a one-element list, and a longer run
   * becomes a two-element {first, last} list. For example, [3,4,5,8,10,11] becomes
   * [[3,5],[8],[10,11]].
   */
  private List makeConsoliIdList(long[] idList) {

    // Null or empty input gives an empty list, and no check-in query runs.
    if (idList == null || idList.length == 0) {
      return new ArrayList();
    }

    long start = idList[0];
    long end = start;
    long cur = 0;

    ArrayList consoliIdList = new ArrayList();

    for (int i = 1; i < idList.length; i++) {

      cur = idList[i];
      // Extends the run only when the id is exactly one more than the current end. A repeated id
      // therefore starts a new run: [5,5] gives [[5],[5]].
      if (cur == end + 1) {
        end = cur;
      } else {
        if (start == end) {
          ArrayList list = new ArrayList();
          list.add(new Long(start));

          consoliIdList.add(list);
        } else {
          ArrayList list = new ArrayList();
          list.add(new Long(start));
          list.add(new Long(end));

          consoliIdList.add(list);
        }

        start = cur;
        end = cur;
        continue;
      }
    }

    // The loop only closes a run when a gap appears, so the final run is added here.
    if (start == end) {
      ArrayList list = new ArrayList();
      list.add(new Long(start));

      consoliIdList.add(list);
    } else {
      ArrayList list = new ArrayList();
      list.add(new Long(start));
      list.add(new Long(end));

      consoliIdList.add(list);
    }

    return consoliIdList;
  }

  /**
   * Each rewrite installs a new model over the current array, because the fields are replaced
   * rather than modified in place.
   */
  private void rewriteTargetTable() {
    jTable1.setModel(new Model(this.targetData,
      new String[] { "Accession", "sakura(entry) ID" }));
  }

  private void rewriteNewTable() {
    jTable2.setModel(new Model(this.newAccData,
      new String[] { "Accession", "sakura(entry) ID" }));
  }
}
