/*
 * A panel for creating a new publication record, either a journal modelled on an Entrez journal
 * found by search or another publication type. The search key combobox decides which
 * EntrezJournalSet parameter receives the keyword. Results fill an EntrezJnlTableModel, and
 * selecting a row copies that Entrez element into the inherited info panel pnlJnlInfo.
 * btnMake_actionPerformed validates the input, checks journals for duplicates in the database and
 * asks for confirmation. It then builds a DictPublicationElm from the bean, stores it and passes
 * it to setCurrentDictpubElm. Changing the type combobox enables or disables the abbreviation,
 * ISSN, ESSN and JrId fields.
 */
package tsunami.annotation.journal.make;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import tsunami.annotation.journal.BaseJnlTableModel;
import tsunami.annotation.journal.BasePanel;
import tsunami.annotation.journal.part.CmbboxJnlType;
import tsunami.annotation.journal.part.JnlInfoBean;
import tsunami.annotation.journal.util.Validator;
import tsunami.dblib.DictPublicationElm;
import tsunami.dblib.DictPublicationSet;
import tsunami.dblib.EntrezJournalElm;
import tsunami.dblib.EntrezJournalSet;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.util.base.AppBase;

/**
 * 新規Journal情報作成画面
 *
 */
public class MakeNewJournalPanel extends BasePanel {

    /** JournalTitle */
    private final String KEY_JR_TITLE = "JournalTitle";
    /** MedAbbr */
    private final String KEY_JR_MEDABBREV = "MedAbbr";
    /** ISSN */
    private final String KEY_JR_ISSN = "ISSN";
    /** ESSN */
    private final String KEY_JR_ESSN = "ESSN";
    /** JrId */
    private final String KEY_JR_JRID = "JrId";
    /** IsoAbbr */
    private final String KEY_JR_ISOABBREV = "IsoAbbr";
    /** NLMId */
    private final String KEY_JR_NLMID = "NlmId";

    /** 検索モード取得用パネル */
    protected JPanel pnlSrchKey = null;
    /** 検索モード取得用Combobox */
    protected JComboBox cmbSrchKey = null;
    /** 検索結果JOURNAL作成／検索 実行ボタンパネル */
    protected JPanel pnlButtons = null;
    /** Journal情報 作成ボタン */
    protected JButton btnMake = null;
    /** Journal情報 作成 */
    protected EntrezJnlTableModel entrezTableModel = null;

    /**
     * コンストラクタ
     */
    public MakeNewJournalPanel() {
        // initMakePanel dereferences pnlJnlInfo, so that field must be non-null once super() and
        // initialize() have run, or a NullPointerException follows.
        super();
        initialize();
        initMakePanel();
    }

    /**
     * MakeNewJournal画面初期化処理
     */
    private void initMakePanel() {
        //Journalタイプ変更時
        this.pnlJnlInfo.getCmbJnlType().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                cmbJnltype_actionPerformed();
            }
        });
    }

    /**
     * Journalタイトルの検索モード取得用パネルを設定する。
     *
     * @return 文献ヘッダ情報検索用パネル
     */
    protected JPanel getPnlSrchKey() {
        // Built lazily once; later calls return the same panel. Layout: combobox at column 0 row
        // 0, the search text field spanning columns 0–1 of row 1 and taking the extra width, the
        // search button at column 2 row 1.
        if (this.pnlSrchKey == null) {

            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 2;
            gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
            gridBagConstraints4.gridy = 1;

            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.anchor = GridBagConstraints.CENTER;
            gridBagConstraints3.gridwidth = 2;
            gridBagConstraints3.insets = new Insets(0, 5, 0, 2);
            gridBagConstraints3.weightx = 1.0D;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.insets = new Insets(5, 5, 0, 0);
            gridBagConstraints2.ipadx = 50;

            pnlSrchKey = new JPanel();
            pnlSrchKey.setLayout(new GridBagLayout());
            // This call is what creates cmbSrchKey, which searchAnonymSet reads directly, so a
            // search depends on this panel having been built.
            pnlSrchKey.add(getCmbSrchKey(), gridBagConstraints2);
            pnlSrchKey.add(getTedSrchKey(), gridBagConstraints3);
            pnlSrchKey.add(getBtnExecSrch(), gridBagConstraints4);

        }

        return this.pnlSrchKey;
    }

    /**
     * Journalタイトル検索モード選択用cmbboxを設定する。
     *
     * @return JournalタイトルComboBox
     */
    private JComboBox getCmbSrchKey() {
        // With a default non-editable combobox the first added item, JournalTitle, becomes the
        // initial selection, so it is the default search key.
        if (this.cmbSrchKey == null) {
            this.cmbSrchKey = new JComboBox();
            this.cmbSrchKey.setToolTipText("select key");
            this.cmbSrchKey.addItem(this.KEY_JR_TITLE);
            this.cmbSrchKey.addItem(this.KEY_JR_ISOABBREV);
            this.cmbSrchKey.addItem(this.KEY_JR_ISSN);
            this.cmbSrchKey.addItem(this.KEY_JR_ESSN);
            this.cmbSrchKey.addItem(this.KEY_JR_MEDABBREV);
            this.cmbSrchKey.addItem(this.KEY_JR_NLMID);
        }

        return this.cmbSrchKey;
    }

    /**
     * ボタンパネルを設定する。
     * 「Make」・「Close」ボタン
     *
     * @return ボタンパネル
     */
    protected JPanel getPnlButtons() {
        // Make sits at column 0 and Close at column 1 of one row, both with the same insets and
        // padding.
        if (this.pnlButtons == null) {

            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 1;
            gridBagConstraints4.insets = new Insets(5, 20, 5, 20);
            gridBagConstraints4.ipadx = 20;
            gridBagConstraints4.gridy = 0;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new Insets(5, 20, 5, 20);
            gridBagConstraints2.ipadx = 20;
            gridBagConstraints2.ipady = 0;
            gridBagConstraints2.gridy = 0;

            pnlButtons = new JPanel();
            pnlButtons.setLayout(new GridBagLayout());
            pnlButtons.add(getBtnMake(), gridBagConstraints2);
            pnlButtons.add(getBtnClose(), gridBagConstraints4);
        }

        return pnlButtons;
    }

    /**
     * Journal情報 Create ボタン
     *
     * @return Journal情報 Create ボタン
     */
    public javax.swing.JButton getBtnMake() {
        // Only creates and labels the button; no listener is attached in this method.
        if (this.btnMake == null) {
            btnMake = new javax.swing.JButton();
            btnMake.setText("Make");
        }

        return btnMake;
    }

    /**
     * <p>Journal情報 Create ボタン押下後の実行処理
     *
     * <p>以下処理を行う。
     * <ol>
     * <li>画面で入力された値をbeanにセットする。</li>
     * <li>画面に入力した値をValidateする。</li>
     * <li>DB内での重複チェック</li>
     * <li>RDBに新規Journal情報を作成する。</li>
     * </ol>
     *
     */
    public boolean btnMake_actionPerformed() {

        AppBase.throwMessage("<MakeNewJournalTab> [Make] button pushed.");
        AppBase.dumpSharedBuf();

        boolean bRet = true;

        // The same isUnLock4Make test drives cmbJnltype_actionPerformed, so the journal path runs
        // exactly when the abbreviation, ISSN, ESSN and JrId fields are editable; otherwise only
        // the full name is checked.
        if (this.pnlJnlInfo.isUnLock4Make()) {
            bRet = this.makeJournalType();

        } else {
            bRet = this.makeOtherType();
        }

        return bRet;
    }

    /**
     * <p>Journal以外情報を作成する。（Book、Manual、Meeting）
     *
     * <p>以下処理を行う。
     * <ol>
     * <li>画面で入力された値をbeanにセットする。</li>
     * <li>画面に入力した値をValidateする。</li>
     * <li>RDBに新規Journal情報を作成する。</li>
     * </ol>
     *
     */
    private boolean makeOtherType() {
        JnlInfoBean bean = this.pnlJnlInfo.getJnlInfoBean();

        String errMsg = null;

        // [fullName Validater] ----------------------------------------
        if (!Validator.validateRequired(bean.getFullname())) {
            errMsg = Validator.getErrMesNullFN();
        } else if (!Validator.checkFullNameLength(bean.getFullname())) {
            errMsg = Validator.getErrMes4chkFNLen();
        } else if (!Validator.checkFullNameChar(bean.getFullname())) {
            errMsg = Validator.getErrMes4chkFNChar();
        }

        // The checks run in the order required, length, characters, and only the first failure is
        // reported; nothing is written when a message is set.
        if (errMsg != null) {
            // エラーの場合、メッセージを表示
            JOptionPane.showMessageDialog(this, errMsg, "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);

            return false;
        }

        //最終画面表示
        if (this.showLastDialog() != JOptionPane.OK_OPTION) {
            return false; // don't make record
        }

        //abbreviation,issn,essn,jridのセット
        bean.setAbbrev("");
        // These fields, together with the abbreviation above, are blanked before the record is
        // built, so values left in the disabled fields by an earlier Entrez selection are not
        // stored; the empty JrId also makes getNewDictPubElm skip setPbJrid.
        bean.setIssn("");
        bean.setEssn("");
        bean.setJrid("");

        //Journalレコードの作成
        DictPublicationElm pubElm = this.getNewDictPubElm(bean);

        // A null result has already been logged and shown to the user inside getNewDictPubElm, so
        // this only stops.
        if (pubElm == null) {
            return false;
        }

        //DB登録
        if (!this.insertDictpubElm(pubElm)) {
            return false;
        }

        //Search Panelへの通知
        this.setCurrentDictpubElm(pubElm);

        return true;
    }

    /**
     * <p>新規Journal情報を登録する。
     *
     * <p>以下処理を行う。
     * <ol>
     * <li>画面で入力された値をbeanにセットする。</li>
     * <li>画面に入力した値をValidateする。</li>
     * <li>選択中のEntrez Journal情報とのFollow項目チェック</li>
     * <li>RDBに新規Journal情報を作成する。</li>
     * </ol>
     *
     */
    private boolean makeJournalType() {

        // -- (1) 画面に入力した値をBeanに取得する。 --------------------------
        JnlInfoBean bean = this.pnlJnlInfo.getJnlInfoBean();

        // -- (2) 画面に入力した値をValidateする。 ----------------------------
        String errMsg = null;

        // [Abbreviation Validater] ------------------------------------
        if (pnlJnlInfo.isJnlType()
            && !Validator.validateRequired(bean.getAbbrev())) {
            // The abbreviation is required only when the type is Journal; the length, character
            // and double-space checks apply to any type on this path, and the chain stops at the
            // first failure.
            errMsg = Validator.getErrMesNullAbbrev();
        } else if (!Validator.checkAbbrevLength(bean.getAbbrev())) {
            errMsg = Validator.getErrMes4chkAbbrevLen();
        } else if (!Validator.checkAbbrevChar(bean.getAbbrev())) {
            errMsg = Validator.getErrMes4chkAbbrevChar();
        } else if (!Validator.checkDoubleSpace(bean.getAbbrev())) {
            errMsg = Validator.getErrMes4DoubleSpaceAbbrev();
        }

        // chk4Update runs only after every abbreviation check has passed; like those checks, a
        // non-null return is the message to show.
        if (errMsg == null) {
            errMsg = Validator.chk4Update(bean);
        }
        // [End Abbreviation Validater] --------------------------------

        if (errMsg == null && pnlJnlInfo.isJnlType()) {

            // Each lookup below passes this id with a single bean field and the "and" mode; the
            // lookups run only for the Journal type.
            Short journalID = CmbboxJnlType.getKeyId("Journal");

            /* (1)重複チェックAbbreviation */
            DictPublicationSet abbrevSet = new DictPublicationSet(
                this.getConnector(), bean.getAbbrev(), null, null, journalID,
                null, null, "and");

            // 重複データ取得
            if (abbrevSet.getStatus() && abbrevSet.noe() != 0) {
                // A set whose status is false counts as no duplicate; only a loaded, non-empty
                // result blocks creation.
                errMsg = Validator.getErrMes4ExistsDB("Abbreviation");
            }

            /* (1)重複チェックFullName */
            if (errMsg == null && 0 < bean.getFullname().length()) {
                // Each later check runs only if no duplicate was found yet and its field is
                // non-empty. At most one message is produced, in the order abbreviation, full
                // name, ISSN, ESSN, JrId.
                DictPublicationSet fullNameSet = new DictPublicationSet(
                    this.getConnector(), null, bean.getFullname(), null,
                    journalID, null, null, "and");

                // 重複データ取得
                if (fullNameSet.getStatus() && fullNameSet.noe() != 0) {
                    errMsg = Validator.getErrMes4ExistsDB("Full Name");
                }
            }

            /* (1)重複チェックISSN */
            if (errMsg == null && 0 < bean.getIssn().length()) {
                DictPublicationSet issnSet = new DictPublicationSet(this
                    .getConnector(), null, null, bean.getIssn(), journalID, null,
                    null, "and");

                // 重複データ取得
                if (issnSet.getStatus() && issnSet.noe() != 0) {
                    errMsg = Validator.getErrMes4ExistsDB("ISSN");
                }
            }

            /* (1)重複チェックESSN */
            if (errMsg == null && 0 < bean.getEssn().length()) {
                DictPublicationSet essnSet = new DictPublicationSet(this
                    .getConnector(), null, null, null, journalID, bean.getEssn(),
                    null, "and");

                // 重複データ取得
                if (essnSet.getStatus() && essnSet.noe() != 0) {
                    errMsg = Validator.getErrMes4ExistsDB("ESSN");
                }
            }

            /* (1)重複チェックJrId */
            if (errMsg == null && 0 < bean.getJrid().length()) {
                // JrId must hold a whole number by this point, since Long.parseLong throws
                // NumberFormatException otherwise and this method does not catch it.
                DictPublicationSet jridSet = new DictPublicationSet(this
                    .getConnector(), null, null, null, journalID, null,
                    Long.parseLong(bean.getJrid()), "and");

                // 重複データ取得
                if (jridSet.getStatus() && jridSet.noe() != 0) {
                    errMsg = Validator.getErrMes4ExistsDB("JrId");
                }

            }
        }

        // Any validation or duplicate message ends the attempt before any confirmation dialog or
        // database write.
        if (errMsg != null) {
            // エラーの場合、メッセージを表示
            JOptionPane.showMessageDialog(this, errMsg, "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);

            return false;
        }

        // (2)Journal Type処理
        int rtn = 0;
        EntrezJournalElm selElm = null;

        // For journals the input is compared with the Entrez row still selected in the table;
        // other types go straight to the plain confirmation.
        if (pnlJnlInfo.isJnlType()) {

            selElm = (EntrezJournalElm) getSelectedRowElm();

            boolean isMatch = false;

            if (selElm != null) {
                // Null or empty Entrez fields and a JrId of 0 or less become "", so blank bean
                // fields compare equal to them. Example: an Entrez row with ISSN null matches a
                // bean ISSN of "".
                String abbrev = "";
                String fullName = "";
                String issn = "";
                String essn = "";
                String jrId = "";

                if (selElm.getJrIsoAbbrev() != null
                    && 0 < selElm.getJrIsoAbbrev().length()) {
                    abbrev = selElm.getJrIsoAbbrev();
                }

                if (selElm.getJrTitle() != null
                    && 0 < selElm.getJrTitle().length()) {
                    fullName = selElm.getJrTitle();
                }

                if (selElm.getJrISSN() != null
                    && 0 < selElm.getJrISSN().length()) {
                    issn = selElm.getJrISSN();
                }

                if (selElm.getJrESSN() != null
                    && 0 < selElm.getJrESSN().length()) {
                    essn = selElm.getJrESSN();
                }

                if (0 < selElm.getJrId()) {
                    jrId = Long.valueOf(selElm.getJrId()).toString();
                }

                // All five fields must be exactly equal, case included; MedAbbr and NLM id are not
                // compared. Example: changing one character of the title leaves isMatch false and
                // brings up the warning dialog.
                if (bean.getAbbrev().equals(abbrev)
                    && bean.getFullname().equals(fullName)
                    && bean.getIssn().equals(issn)
                    && bean.getEssn().equals(essn)
                    && bean.getJrid().equals(jrId)) {
                    isMatch = true;
                }
            }

            // With no selected row isMatch stays false as well, so the warning dialog is shown.
            if (!isMatch) {
                rtn = this.showFollowdialog();
            } else {
                rtn = this.showLastDialog();
            }
        } else {
            rtn = this.showLastDialog();
        }


        // Both dialogs use YES_NO_OPTION. YES_OPTION has the same value as OK_OPTION (0), so Yes
        // continues, while No or closing the dialog returns false without writing.
        if (rtn != JOptionPane.OK_OPTION) {
            return false;
        }

        // -- (4) DB内にRecordを作成する。 -------------------------------
        // DictionaryRecordBeanを作成する。
        DictPublicationElm pubElm = this.getNewDictPubElm(bean);

        if (pubElm == null) {
            return false;
        }

        // DBに対しDictionary情報の更新を実行
        if (!this.insertDictpubElm(pubElm)) {
            return false;
        }

        // -- (5) Search Panelへの通知
        this.setCurrentDictpubElm(pubElm);
        return true;

    }

    /**
     * 最終画面を表示する。
     *
     * @return 選択されたオプション
     */
    private int showLastDialog() {
        return JOptionPane.showConfirmDialog(this,
                                             "Really make new Journal record?",
                                             "", JOptionPane.YES_NO_OPTION,
                                             JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * 確認画面を表示する。
     *
     * @return 選択されたオプション
     */
    private int showFollowdialog() {
        // Returns the same values as showLastDialog; it is used when the input differs from the
        // selected Entrez journal or no row is selected.
        return JOptionPane.showConfirmDialog(
            this,
            "The new record is NOT following any of Entrez journal." +
            "\nReally make new Journal record?", "WARNING",
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Journalレコード情報を取得する。
     *
     * @param bean Journal情報
     * @return DB情報作成のためのRDBに保持しているJournal情報
     */
    private DictPublicationElm getNewDictPubElm(JnlInfoBean bean) {

        // Set up New Journal RDB value
        DictPublicationElm pubElm = new DictPublicationElm(this.getConnector());

        // A false status right after construction stops here with a logged error and a generic
        // dialog; callers treat the null return as already reported.
        if (!pubElm.getStatus()) {
            AppBase.throwError(
                "<MakeNewJournalTab> New DictPubElm Status Error.");
            JOptionPane.showMessageDialog(this,
                                          new String[] { "System Error." +
                                          "Please, Call Developer" },
                                          "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);

            return null;
        }

        // Each setter runs only while every earlier one returned true, so the first failure skips
        // the rest and one error is reported. Example: if setPbAbbrev returns false, setPbName
        // through setPbJrid are never called.
        boolean bWk = true;

        if (bWk) {
            bWk = pubElm.setPbType(bean.getType());
        }

        if (bWk) {
            bWk = pubElm.setPbAbbrev(bean.getAbbrev());
        }

        if (bWk) {
            bWk = pubElm.setPbName(bean.getFullname());
        }

        if (bWk) {
            bWk = pubElm.setPbIssn(bean.getIssn());
        }

        if (bWk) {
            bWk = pubElm.setPbEssn(bean.getEssn());
        }

        // setPbJrid is called only for a non-empty JrId, and the text must parse as a long, as in
        // the duplicate check.
        if (bWk && 0 < bean.getJrid().length()) {
            bWk = pubElm.setPbJrid(Long.parseLong(bean.getJrid()));
        }

        if (!bWk) {
            AppBase.throwError("<MakeNewJournalTab> New DictPubElm Set Error.");
            JOptionPane.showMessageDialog(this,
                                          new String[] { "System Error." +
                                          "Please, Call Developer" },
                                          "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);


            return null;
        }

        return pubElm;
    }

    /**
     * Journalレコード情報をDBに登録する。
     *
     * @param pubElm DictPublicationElm
     * @return は成功/失敗を判定する
     */
    private boolean insertDictpubElm(DictPublicationElm pubElm) {

        // The boolean from exuviate decides success. On false the pb id is logged, a generic
        // dialog is shown and firePhantom is skipped, so listeners are signalled only after a
        // successful store.
        if (!pubElm.exuviate()) {
            AppBase.throwError(
                "<MakeNewJournalTab> New DictPubElm exuviat Error. " +
                "pb_id = " + pubElm.getPbId());
            JOptionPane.showMessageDialog(this,
                                          new String[] { "System Error." +
                                          "Please, Call Developer" },
                                          "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);

            return false;
        }

        firePhantom();

        return true;
    }

    /**
     * Journal検索を行う。
     *
     * @param keyword 検索キーワード文字列
     * @return AnonymSet 検索されたEntrezJournalSet
     */
    protected AnonymSet searchAnonymSet(String keyword) {

        AppBase.throwMessage("<MakeNewJournalTab> [Search] button pushed.");
        AppBase.dumpSharedBuf();

        String titile = null;
        String abbr = null;
        String issn = null;
        String essn = null;
        String isoabbr = null;
        String nlmId = null;

        // Selection is compared by identity (==), which works because the items are these same
        // String constants, so getSelectedItem returns the identical object. Only the matching
        // argument gets the keyword and the rest stay null; JrId is not an item, so it cannot be
        // searched.
        if (this.cmbSrchKey.getSelectedItem() == KEY_JR_TITLE) {
            titile = keyword;
        } else if (this.cmbSrchKey.getSelectedItem() == KEY_JR_MEDABBREV) {
            abbr = keyword;
        } else if (this.cmbSrchKey.getSelectedItem() == KEY_JR_ISSN) {
            issn = keyword;
        } else if (this.cmbSrchKey.getSelectedItem() == KEY_JR_ESSN) {
            essn = keyword;
        } else if (this.cmbSrchKey.getSelectedItem() == KEY_JR_ISOABBREV) {
            isoabbr = keyword;
        } else if (this.cmbSrchKey.getSelectedItem() == KEY_JR_NLMID) {
            nlmId = keyword;
        }

        // The argument order here is title, MedAbbr, ISSN, ESSN, IsoAbbr, NLM id, which differs
        // from the order of the combobox items.
        EntrezJournalSet jSet = new EntrezJournalSet(this.getConnector(), titile,
                                                          abbr, issn, essn, isoabbr, nlmId);

        return jSet;
    }

    /**
     * 検索結果リストを選択する。
     *
     */
    protected void tblSrchJnlCurrentChg() {
        // A missing selection or an element whose status is false leaves the info panel unchanged.
        EntrezJournalElm newElm = (EntrezJournalElm) getSelectedRowElm();

        if (newElm == null || !newElm.getStatus()) {
            return;
        }

        // A new bean built from the Entrez element, with the type forced to Journal, is passed to
        // the info panel; makeJournalType later compares the user's input with this same selected
        // row.
        JnlInfoBean bean = new JnlInfoBean();
        bean.setEntrezElm(newElm);
        bean.setType(CmbboxJnlType.getKeyId("Journal"));
        this.pnlJnlInfo.setJnlInfoBean(bean);
    }

    /**
     * 検索結果表示用のTableModelを作成する。
     *
     * @return Entrez Journal用TableModel
     */
    protected BaseJnlTableModel getJnltableModel() {
        // Header order must match the cell order built in EntrezJnlTableModel.setDataSet; index 4
        // (JrId) and index 6 (NlmId) are the columns that get the numeric comparator.
        Object[] cols = { this.KEY_JR_TITLE, this.KEY_JR_ISOABBREV,
                          this.KEY_JR_ISSN, this.KEY_JR_ESSN,
                          this.KEY_JR_JRID, this.KEY_JR_MEDABBREV,
                          this.KEY_JR_NLMID };

        return new EntrezJnlTableModel(cols);
    }

    /**
     * 選択されたJournalタイプ表示を変更する。
     *
     */
    private void cmbJnltype_actionPerformed() {
        // Uses the same isUnLock4Make test as btnMake_actionPerformed, so the fields enabled here
        // are the ones validated on the journal path; for other types they are disabled and
        // makeOtherType blanks them.
        if (this.pnlJnlInfo.isUnLock4Make()) {
            this.pnlJnlInfo.setEnabledTedAbbrev(true);
            this.pnlJnlInfo.setEnabledTedIssn(true);
            this.pnlJnlInfo.setEnabledTedEssn(true);
            this.pnlJnlInfo.setEnabledTedJrid(true);
        } else {
            this.pnlJnlInfo.setEnabledTedAbbrev(false);
            this.pnlJnlInfo.setEnabledTedIssn(false);
            this.pnlJnlInfo.setEnabledTedEssn(false);
            this.pnlJnlInfo.setEnabledTedJrid(false);
        }
    }
}
