/*
 * Builds a fixed-layout Swing panel where the user picks output options for a comparison search,
 * then views the SQL or starts the search. The constructor runs jbInit, which places every widget
 * by absolute bounds, wires listeners and sets defaults, then selects each feature combo's
 * placeholder entry. Choosing an entry in one of three feature combos refills its paired qualifier
 * combo from the shared FQResource. The clear button restores defaults in an order that relies on
 * that listener. The Standard/Selection radio pair and the all-check box enable or tick the
 * seventeen flat-file item checkboxes through two helpers, while View SQL and Start Search hand
 * off to the inherited parent object.
 */
package tsunami.srch_for_comp;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import tsunami.main.ICleanup;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.FQResource;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/**
 *  OutputConditionパネルのクラス
 */
public class OutputConditionsPanel extends ComparisonPagePanel implements ICleanup {

	// フィールド定義
	
	/**
	 * FQResourceのインスタンス
	 */
	private FQResource fqr = TSUNAMIApplication.getFQResource();
	
	/**
	 * Feature/[Qualifier]に設定するFeatureデータ
	 */
	private String[] cmbFeatureData = fqr.getAllFeatures();
	/**
	 * Feature/[Qualifier]に設定する初期表示Qualifierデータ
	 */
	private String[] cmbQualifierData = {"Qualifier Key"};
	/**
	 * Search[Key]に格納するSearchKeyデータ
	 */
	private String[] cmbSearchKeyData = { "Search Key",
			"Group Name", "SAKURA ID", "Locus", "Hold Date",
			"Accept Date", "Open Date", "Manager Status",
			"Dataflow Status", "Last Dataflow Status", "Division",
			"Keyword", "Comment", "Comment Permission",
			"Reference Status", "Reference Title", "Reference Author",
			"Journal Abbrev", "Journal Full", "Submitter Author",
			"Submitter Status", "Pb_type", 
			"Author", "First Name", "Middle Name",
			"Last Name", "Country", "State", "City", "Address",
			"Institute", "Department", "E-mail", "Fax", "Phone", "Phext",
			"URL", "medium", "DBLink ID",
			"DBLink DB", "mass_id"
		};

	/**
	 * Ffparaに設定する値
	 */
	private String[] cmbFFParaData = {"1","4","8","16","24","32",};

	/**
	 * Widgets are package-private fields, so the handlers below and other code in this package can
	 * reach them. Each is sized and placed in jbInit, since every panel here uses a null layout.
	 */
	JPanel pnlLabel = new JPanel();
	JPanel pnlOutCon = new JPanel();
	JPanel pnlSrchSQL = new JPanel();
	JLabel lblOutCon = new JLabel();
	JLabel lblField = new JLabel();
	JLabel lblComparison = new JLabel();
	JCheckBox chkAnnotationFile = new JCheckBox();
	JCheckBox chkSequenceFile = new JCheckBox();
	JPanel pnlField = new JPanel();
	JRadioButton rdbutFile = new JRadioButton();
	JRadioButton rdbutViewer = new JRadioButton();
	JPanel pnlComparison = new JPanel();
	JPanel pnlAnnotation = new JPanel();
	JCheckBox chkGrpInfo = new JCheckBox();
	JCheckBox chkContPrsnInfo = new JCheckBox();
	JCheckBox chkREFIDInfo = new JCheckBox();
	JCheckBox chkFull = new JCheckBox();
	JCheckBox chkEntryInfo = new JCheckBox();
	JLabel lblSimple = new JLabel();
	JPanel pnlSimple1 = new JPanel();
	JPanel pnlSimple2 = new JPanel();
	JLabel lblFFPara = new JLabel();
	JCheckBox chkNumOfEntries = new JCheckBox();
	JCheckBox chkSeqAccList = new JCheckBox();
	JCheckBox chkAccList = new JCheckBox();
	/**
	 * Three search-key combos and three feature/qualifier pairs form the three rows of the
	 * simple-format area. Each JComboBox(Object[]) constructor builds its own model, so later item
	 * changes to one combo leave the others untouched even though they share a source array.
	 */
	JComboBox cmbSearch1 = new JComboBox(cmbSearchKeyData);
	JComboBox cmbSearch2 = new JComboBox(cmbSearchKeyData);
	JComboBox cmbSearch3 = new JComboBox(cmbSearchKeyData);
	JComboBox cmbFeature3 = new JComboBox(cmbFeatureData);
	JComboBox cmbFeature2 = new JComboBox(cmbFeatureData);
	JComboBox cmbFeature1 = new JComboBox(cmbFeatureData);
	JComboBox cmbFFpara = new JComboBox(cmbFFParaData);
	/**
	 * Qualifier combos start with only the placeholder entry. Their items are replaced by the
	 * feature handlers whenever the paired feature combo's selection changes.
	 */
	JComboBox cmbQualifier3 = new JComboBox(cmbQualifierData);
	JComboBox cmbQualifier2 = new JComboBox(cmbQualifierData);
	JComboBox cmbQualifier1 = new JComboBox(cmbQualifierData);
	JCheckBox chkFlatFile = new JCheckBox();
	JCheckBox chkOldnid = new JCheckBox();
	JCheckBox chkOldpid = new JCheckBox();
	JPanel pnlFlatFile = new JPanel();
	JRadioButton rdbutStandard = new JRadioButton();
	JRadioButton rdbutSelection = new JRadioButton();
	JCheckBox chkLocus = new JCheckBox();
	JCheckBox chkKeywords = new JCheckBox();
	JCheckBox chkReference = new JCheckBox();
	JCheckBox chkOrigin = new JCheckBox();
	JCheckBox chkDefinition = new JCheckBox();
	JCheckBox chkSequence = new JCheckBox();
	JCheckBox chkComment = new JCheckBox();
	JCheckBox chkSegment = new JCheckBox();
	JCheckBox chkAccession = new JCheckBox();
	JCheckBox chkSlash = new JCheckBox();
	JCheckBox chkFeature = new JCheckBox();
	JCheckBox chkSource = new JCheckBox();
	JCheckBox chkVersion = new JCheckBox();
	JCheckBox chkBaseCount = new JCheckBox();
	JCheckBox chkSubmitter = new JCheckBox();
	JButton butClear = new JButton();
	JPanel pnlButton = new JPanel();
	JLabel lblSearchSQL = new JLabel();
	JButton butView = new JButton();
	JScrollPane spnSQL = new JScrollPane();
	JTextArea tareaSQL = new JTextArea();
	JButton butStart = new JButton();
    /**
     * buttonGroup1 keeps Standard and Selection mutually exclusive, and buttonGroup2 does the same
     * for File and Viewer. Selecting one member deselects the other.
     */
    ButtonGroup buttonGroup1 = new ButtonGroup();
    ButtonGroup buttonGroup2 = new ButtonGroup();
    JCheckBox chkPrimary = new JCheckBox();
	JCheckBox chkProject = new JCheckBox();
	/**
	 * Unlike the other widgets, this field is protected, so subclasses outside this package can
	 * reach it too.
	 */
	protected JCheckBox chkAGPFile = new JCheckBox();
	JCheckBox chkAllCheck = new JCheckBox();
	
	//
	// メソッド定義
	//
	
	/**
	 * コンストラクタ
	 */
	public OutputConditionsPanel() {
		try {
			jbInit();
			// jbInit has put "Feature Key" at index 0 while the first real feature stays selected,
			// now at index 1. Setting index 0 moves each combo to the placeholder and fires its
			// item listener, which resets the paired qualifier combo to "Qualifier Key".
			cmbFeature1.setSelectedIndex(0);
			cmbFeature2.setSelectedIndex(0);
			cmbFeature3.setSelectedIndex(0);
		}
		catch (Exception e) {
            // Any exception from the setup is logged at fatal level and the shared buffer is
            // dumped. The panel is still constructed, holding whatever was set up before the
            // failure.
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, null);
            AppBase.dumpSharedBuf();
		}
	}

	/**
	 *  初期化処理
	 */
	private void jbInit() throws Exception {
		// The panel covers 890 by 553 pixels at (10,10) with no layout manager, so every child
		// below needs explicit bounds to appear at all.
		setBackground(Color.lightGray);
		setBounds(new Rectangle(10, 10, 890, 553));
		setLayout(null);
		// The four main strips stack vertically: label 1–34, output conditions 32–419, SQL
		// 417–519, buttons 515–553. Each begins a few pixels above where the previous one ends, so
		// their etched borders overlap.
		pnlLabel.setBackground(Color.lightGray);
		pnlLabel.setBorder(BorderFactory.createEtchedBorder());
		pnlLabel.setBounds(new Rectangle(1, 1, 889, 33));
		pnlLabel.setLayout(null);
		pnlOutCon.setBackground(Color.lightGray);
		pnlOutCon.setBorder(BorderFactory.createEtchedBorder());
		pnlOutCon.setBounds(new Rectangle(1, 32, 889, 387));
		pnlOutCon.setLayout(null);
		pnlSrchSQL.setBackground(Color.lightGray);
		pnlSrchSQL.setBorder(BorderFactory.createEtchedBorder());
		pnlSrchSQL.setBounds(new Rectangle(1, 417, 889, 102));
		pnlSrchSQL.setLayout(null);
		// In java.awt.Font, style 3 is bold plus italic; style 1 below is bold and style 0 is
		// plain.
		lblOutCon.setFont(new java.awt.Font("Dialog", 3, 14));
		lblOutCon.setForeground(Color.blue);
		lblOutCon.setText("Output Conditions");
		lblOutCon.setBounds(new Rectangle(6, 6, 159, 21));
		lblField.setFont(new java.awt.Font("Dialog", 1, 12));
		lblField.setText("Field");
		lblField.setBounds(new Rectangle(17, 10, 91, 21));
		lblComparison.setBounds(new Rectangle(139, 10, 230, 21));
		lblComparison.setFont(new java.awt.Font("Dialog", 1, 12));
		lblComparison.setText("Comparison of Selected with Total");
		chkAnnotationFile.setText("Annotation File");
		chkAnnotationFile.setBackground(Color.lightGray);
		chkAnnotationFile.setFont(new java.awt.Font("Dialog", 1, 12));
		chkAnnotationFile.setBounds(new Rectangle(413, 10, 153, 21));
		chkSequenceFile.setText("Sequence File");
		chkSequenceFile.setBackground(Color.lightGray);
		chkSequenceFile.setFont(new java.awt.Font("Dialog", 1, 12));
		chkSequenceFile.setBounds(new Rectangle(659, 10, 164, 21));
		// Nested panels get their own coordinates, so children such as rdbutFile at (18,11) are
		// placed relative to pnlField, not to pnlOutCon.
		pnlField.setBackground(Color.lightGray);
		pnlField.setBorder(BorderFactory.createEtchedBorder());
		pnlField.setBounds(new Rectangle(17, 31, 101, 68));
		pnlField.setLayout(null);
		rdbutFile.setText("File");
		rdbutFile.setBackground(Color.lightGray);
		rdbutFile.setBounds(new Rectangle(18, 11, 73, 20));
		rdbutViewer.setText("Viewer");
		rdbutViewer.setBackground(Color.lightGray);
		rdbutViewer.setBounds(new Rectangle(18, 37, 73, 20));
		pnlComparison.setBackground(Color.lightGray);
		pnlComparison.setBorder(BorderFactory.createEtchedBorder());
		pnlComparison.setBounds(new Rectangle(139, 31, 232, 82));
		pnlComparison.setLayout(null);
		pnlAnnotation.setBackground(Color.lightGray);
		pnlAnnotation.setBorder(BorderFactory.createEtchedBorder());
		pnlAnnotation.setBounds(new Rectangle(413, 31, 202, 68));
		pnlAnnotation.setLayout(null);
		chkGrpInfo.setText("Group Information");
		chkGrpInfo.setBackground(Color.lightGray);
		chkGrpInfo.setBounds(new Rectangle(23, 5, 130, 25));
		chkContPrsnInfo.setText("Contact Person Information");
		chkContPrsnInfo.setBackground(Color.lightGray);
		chkContPrsnInfo.setBounds(new Rectangle(23, 27, 176, 25));
		chkREFIDInfo.setText("REF-ID Information");
		chkREFIDInfo.setBackground(Color.lightGray);
		chkREFIDInfo.setBounds(new Rectangle(23, 50, 178, 25));
		chkFull.setText("Full");
		chkFull.setBackground(Color.lightGray);
		chkFull.setBounds(new Rectangle(31, 11, 90, 25));
		chkEntryInfo.setText("Entry Information");
		chkEntryInfo.setBackground(Color.lightGray);
		chkEntryInfo.setBounds(new Rectangle(31, 37, 131, 25));
		lblSimple.setFont(new java.awt.Font("Dialog", 1, 12));
		lblSimple.setText("Simple Format ( with Entry Key and/or Feature/Qualifier(Location & Value))");
		// The simple-format area is split in two: pnlSimple1 holds the entry-list checkboxes, and
		// pnlSimple2 holds the three rows of search-key, feature and qualifier combos.
		lblSimple.setBounds(new Rectangle(17, 118, 517, 22));
		pnlSimple1.setBackground(Color.lightGray);
		pnlSimple1.setBorder(BorderFactory.createEtchedBorder());
		pnlSimple1.setBounds(new Rectangle(17, 140, 180, 92));
		pnlSimple1.setLayout(null);
		pnlSimple2.setBackground(Color.lightGray);
		pnlSimple2.setBorder(BorderFactory.createEtchedBorder());
		pnlSimple2.setBounds(new Rectangle(190, 140, 599, 92));
		pnlSimple2.setLayout(null);
		chkNumOfEntries.setText("Numbers of Entries");
		chkNumOfEntries.setBackground(Color.lightGray);
		chkNumOfEntries.setBounds(new Rectangle(22, 11, 139, 18));
		chkSeqAccList.setText("Sequencial Acc# List");
		chkSeqAccList.setBackground(Color.lightGray);
		chkSeqAccList.setBounds(new Rectangle(22, 38, 140, 13));
		chkAccList.setText("Acc# List");
		chkAccList.setBackground(Color.lightGray);
		chkAccList.setBounds(new Rectangle(22, 59, 83, 23));
		cmbSearch1.setBounds(new Rectangle(55, 11, 170, 22));
		cmbSearch2.setBounds(new Rectangle(55, 35, 170, 22));
		cmbSearch3.setBounds(new Rectangle(55, 62, 170, 22));
		cmbFeature3.setBounds(new Rectangle(275, 62, 129, 22));
		// The listener is attached before the placeholder insertion and before the constructor's
		// setSelectedIndex(0), so those later selection changes run the handler too.
		cmbFeature3.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				cmbFeature3_itemStateChanged(e);
			}
		});
		cmbFeature2.setBounds(new Rectangle(275, 35, 129, 22));
		cmbFeature2.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				cmbFeature2_itemStateChanged(e);
			}
		});
		cmbFeature1.setBounds(new Rectangle(275, 11, 129, 22));
		cmbFeature1.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				cmbFeature1_itemStateChanged(e);
			}
		});
		cmbQualifier3.setBounds(new Rectangle(414, 62, 141, 22));
		cmbQualifier2.setBounds(new Rectangle(414, 35, 141, 22));
		cmbQualifier1.setBounds(new Rectangle(414, 11, 141, 22));
		chkFlatFile.setText("Flat File");
		chkFlatFile.setBackground(Color.lightGray);
		chkFlatFile.setFont(new java.awt.Font("Dialog", 1, 12));
		chkFlatFile.setBounds(new Rectangle(17, 240, 80, 20));
		chkOldnid.setText("oldnid");
		chkOldnid.setBackground(Color.lightGray);
		chkOldnid.setFont(new java.awt.Font("Dialog", 1, 12));
		chkOldnid.setBounds(new Rectangle(350, 240, 60, 20));
		chkOldpid.setText("oldpid");
		chkOldpid.setBackground(Color.lightGray);
		chkOldpid.setFont(new java.awt.Font("Dialog", 1, 12));
		chkOldpid.setBounds(new Rectangle(413, 240, 60, 20));
		lblFFPara.setFont(new java.awt.Font("Dialog", 1, 12));
		lblFFPara.setText("FFmaker parallel number");
		lblFFPara.setBounds(new Rectangle(120, 240, 150, 20));
		cmbFFpara.setBounds(new Rectangle(280, 240, 40, 20));
		// Index 1 selects "4" as the starting parallel number; the clear button selects index 2
		// instead.
		cmbFFpara.setSelectedIndex(1);
		pnlFlatFile.setBackground(Color.lightGray);
		pnlFlatFile.setBorder(BorderFactory.createEtchedBorder());
		pnlFlatFile.setBounds(new Rectangle(17, 262, 852, 89));
		pnlFlatFile.setLayout(null);
		// This is set before the action listener is attached, and setSelected fires no action
		// event anyway. The item checkboxes start disabled only because of the
		// enabledChkBoxFF(false) call at the end of this method.
		rdbutStandard.setSelected(true);
		rdbutStandard.setText("Standard(All Items)");
		rdbutStandard.setBackground(Color.lightGray);
		rdbutStandard.setBounds(new Rectangle(10, 6, 138, 18));
		rdbutStandard.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rdbutStandard_actionPerformed(e);
			}
		});
		rdbutSelection.setText("Selection");
		rdbutSelection.setBackground(Color.lightGray);
		rdbutSelection.setBounds(new Rectangle(10, 27, 94, 20));
		rdbutSelection.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rdbutSelection_actionPerformed(e);
			}
		});
		chkLocus.setText("LOCUS");
		chkLocus.setBackground(Color.lightGray);
		chkLocus.setBounds(new Rectangle(191, 6, 89, 20));
		chkKeywords.setBounds(new Rectangle(191, 26, 89, 20));
		chkKeywords.setText("KEYWORDS");
		chkKeywords.setBackground(Color.lightGray);
		chkReference.setBounds(new Rectangle(191, 45, 102, 20));
		chkReference.setText("REFERENCE");
		chkReference.setBackground(Color.lightGray);
		chkOrigin.setBounds(new Rectangle(334, 65, 89, 20));
		chkOrigin.setText("ORIGIN");
		chkOrigin.setBackground(Color.lightGray);
		chkDefinition.setBounds(new Rectangle(334, 6, 89, 20));
		chkDefinition.setText("DEFINITION");
		chkDefinition.setBackground(Color.lightGray);
		chkSequence.setText("SEQUENCE");
		chkSequence.setBackground(Color.lightGray);
		chkSequence.setBounds(new Rectangle(477, 65, 89, 20));
		chkComment.setText("COMMENT");
		chkComment.setBackground(Color.lightGray);
		chkComment.setBounds(new Rectangle(334, 45, 89, 20));
		chkSegment.setText("SEGMENT");
		chkSegment.setBackground(Color.lightGray);
		chkSegment.setBounds(new Rectangle(334, 26, 89, 20));
		chkAccession.setBounds(new Rectangle(477, 6, 89, 20));
		chkAccession.setText("ACCESSION");
		chkAccession.setBackground(Color.lightGray);
		chkSlash.setText("//");
		chkSlash.setBackground(Color.lightGray);
		chkSlash.setFont(new java.awt.Font("Dialog", 1, 12));
		chkSlash.setBounds(new Rectangle(620, 65, 89, 20));
		chkFeature.setText("FEATURE");
		chkFeature.setBackground(Color.lightGray);
		chkFeature.setBounds(new Rectangle(620, 45, 89, 20));
		chkSource.setText("SOURCE");
		chkSource.setBackground(Color.lightGray);
		chkSource.setBounds(new Rectangle(477, 26, 89, 20));
		chkVersion.setBounds(new Rectangle(620, 6, 89, 20));
		chkVersion.setText("VERSION");
		chkVersion.setBackground(Color.lightGray);
		chkBaseCount.setText("BASE COUNT");
		chkBaseCount.setBackground(Color.lightGray);
		chkBaseCount.setBounds(new Rectangle(191, 65, 108, 20));
		chkSubmitter.setText("SUBMITTER");
		chkSubmitter.setBackground(Color.lightGray);
		chkSubmitter.setBounds(new Rectangle(620, 26, 89, 20));
		butClear.setFont(new java.awt.Font("Dialog", 1, 12));
		butClear.setText("Clear Condition");
		butClear.setBounds(new Rectangle(707, 357, 132, 25));
		butClear.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butClear_actionPerformed(e);
			}
		});
		pnlButton.setBackground(Color.lightGray);
		pnlButton.setBorder(BorderFactory.createEtchedBorder());
		pnlButton.setBounds(new Rectangle(1, 515, 889, 38));
		pnlButton.setLayout(null);
		lblSearchSQL.setFont(new java.awt.Font("Dialog", 3, 14));
		lblSearchSQL.setForeground(Color.blue);
		lblSearchSQL.setText("Search SQL");
		lblSearchSQL.setBounds(new Rectangle(15, 8, 99, 19));
		butView.setFont(new java.awt.Font("Dialog", 1, 12));
		butView.setText("View SQL");
		butView.setBounds(new Rectangle(707, 6, 132, 25));
		butView.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butView_actionPerformed(e);
			}
		});
		spnSQL.setBounds(new Rectangle(15, 35, 824, 56));
		butStart.setFont(new java.awt.Font("Dialog", 1, 12));
		butStart.setText("Start Search");
		butStart.setBounds(new Rectangle(707, 7, 132, 25));
		butStart.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butStart_actionPerformed(e);
			}
		});
		// With wrapping on, the text area follows the viewport width, so long SQL scrolls only
		// vertically inside the 824-pixel-wide pane.
		tareaSQL.setLineWrap(true);
		tareaSQL.setFont(new java.awt.Font("DialogInput", 0, 12));
		chkPrimary.setBackground(Color.lightGray);
		chkPrimary.setText("PRIMARY");
		chkPrimary.setBounds(new Rectangle(477, 47, 101, 16));
		chkProject.setBackground(Color.lightGray);
		chkProject.setText("DBLINK");
		chkProject.setBounds(new Rectangle(753, 6, 80, 20));
		chkAGPFile.setBackground(Color.lightGray);
		chkAGPFile.setFont(new java.awt.Font("Dialog", 1, 12));
		chkAGPFile.setText("AGP File");
		chkAGPFile.setBounds(new Rectangle(659, 28, 90, 25));
		chkAllCheck.setBackground(Color.lightGray);
		chkAllCheck.setActionCommand("All check");
		chkAllCheck.setText("(  All check  )");
		// This box sits inside pnlFlatFile under the two radios and, like the item boxes, is
		// toggled by enabledChkBoxFF.
		chkAllCheck.setBounds(new Rectangle(10, 59, 106, 18));
		chkAllCheck.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkAllchk_actionPerformed(e);
			}
		});

		// Children are attached only after they are configured. The text area goes into the scroll
		// pane's viewport rather than the pane itself so that it scrolls.
		add(pnlLabel, null);
		pnlLabel.add(lblOutCon, null);
		add(pnlSrchSQL, null);
		pnlSrchSQL.add(spnSQL, null);
		// butView sits in the SQL strip and butStart in the bottom strip. Both use x 707 and width
		// 132, so they line up with butClear.
		pnlSrchSQL.add(butView, null);
		pnlSrchSQL.add(lblSearchSQL, null);
		spnSQL.getViewport().add(tareaSQL, null);
		add(pnlButton, null);
		pnlButton.add(butStart, null);
		add(pnlOutCon, null);
		pnlOutCon.add(lblComparison, null);
		pnlOutCon.add(chkAnnotationFile, null);
		pnlOutCon.add(lblField, null);
		pnlOutCon.add(chkSequenceFile, null);
		pnlOutCon.add(pnlField, null);
		pnlField.add(rdbutFile, null);
		pnlField.add(rdbutViewer, null);
		pnlOutCon.add(pnlComparison, null);
		pnlComparison.add(chkGrpInfo, null);
		pnlComparison.add(chkContPrsnInfo, null);
		pnlComparison.add(chkREFIDInfo, null);
		pnlOutCon.add(pnlAnnotation, null);
		pnlAnnotation.add(chkEntryInfo, null);
		pnlAnnotation.add(chkFull, null);
		pnlOutCon.add(pnlSimple2, null);
		pnlSimple2.add(cmbSearch2, null);
		pnlSimple2.add(cmbSearch3, null);
		pnlSimple2.add(cmbSearch1, null);
		pnlSimple2.add(cmbQualifier2, null);
		pnlSimple2.add(cmbQualifier1, null);
		pnlSimple2.add(cmbQualifier3, null);
		pnlSimple2.add(cmbFeature2, null);
		pnlSimple2.add(cmbFeature1, null);
		pnlSimple2.add(cmbFeature3, null);
		pnlOutCon.add(lblSimple, null);
		pnlOutCon.add(lblFFPara, null);
		pnlOutCon.add(pnlSimple1, null);
		pnlSimple1.add(chkAccList, null);
		pnlSimple1.add(chkNumOfEntries, null);
		pnlSimple1.add(chkSeqAccList, null);
		pnlOutCon.add(chkFlatFile, null);
		pnlOutCon.add(chkOldnid, null);
		pnlOutCon.add(chkOldpid, null);
		pnlOutCon.add(pnlFlatFile, null);
		pnlOutCon.add(cmbFFpara, null);
		pnlFlatFile.add(chkSegment, null);
		pnlFlatFile.add(chkComment, null);
		pnlFlatFile.add(chkSource, null);
		pnlFlatFile.add(chkSubmitter, null);
		pnlFlatFile.add(rdbutStandard, null);
		pnlFlatFile.add(rdbutSelection, null);
		pnlFlatFile.add(chkLocus, null);
		pnlFlatFile.add(chkKeywords, null);
		pnlFlatFile.add(chkReference, null);
		pnlFlatFile.add(chkDefinition, null);
		pnlFlatFile.add(chkVersion, null);
		pnlFlatFile.add(chkAccession, null);
		pnlFlatFile.add(chkSlash, null);
		pnlFlatFile.add(chkSequence, null);
		pnlFlatFile.add(chkOrigin, null);
		pnlFlatFile.add(chkBaseCount, null);
		pnlFlatFile.add(chkFeature, null);
		pnlFlatFile.add(chkPrimary, null);
		pnlFlatFile.add(chkProject, null);
		pnlFlatFile.add(chkAllCheck, null);
		pnlOutCon.add(butClear, null);
		pnlOutCon.add(chkAGPFile, null);
        // Radio buttons are grouped only after all bounds are set. The group, not the listeners,
        // enforces the one-of-two selection.
        buttonGroup1.add(rdbutStandard);
        buttonGroup1.add(rdbutSelection);
        buttonGroup2.add(rdbutFile);
        buttonGroup2.add(rdbutViewer);
		// The placeholder is inserted into each combo separately because each has its own model.
		// The current selection is not moved by the insert; the constructor does that afterwards.
		cmbFeature1.insertItemAt("Feature Key", 0);
		cmbFeature2.insertItemAt("Feature Key", 0);
		cmbFeature3.insertItemAt("Feature Key", 0);
		// The starting state is Viewer output with the sequential accession list ticked. All
		// flat-file item boxes are disabled and unticked to match the preselected Standard radio.
		rdbutViewer.setSelected(true);
		chkSeqAccList.setSelected(true);
		enabledChkBoxFF(false);
		selectChkBoxFF(false);
	}

	/**
	 * Clear・View・Startの全てのボタンをEnable/DisableにするPublicメソッド
	 * @param flg true:EnableTrue / False:EnableFalse
	 */
	public final void setEnableForAllButtons(boolean flg){		
		// These three buttons trigger clearing, SQL viewing and searching, so disabling them
		// blocks all three actions at once. The view and start handlers call into parent.
		butClear.setEnabled(flg);
		butView.setEnabled(flg);
		butStart.setEnabled(flg);
		repaint();	
	}
	
	/**
	 * Restores the output options to defaults. The order of steps matters for the combos, and
	 * every widget reset here is set directly rather than through its listener.
	 */
	void butClear_actionPerformed(ActionEvent e) {
		chkAnnotationFile.setSelected(false);
		chkSequenceFile.setSelected(false);
		rdbutFile.setSelected(false);
		// Selecting Viewer deselects File through buttonGroup2.
		rdbutViewer.setSelected(true);
		chkGrpInfo.setSelected(false);
		chkContPrsnInfo.setSelected(false);
		chkREFIDInfo.setSelected(false);
		chkFull.setSelected(false);
		chkEntryInfo.setSelected(false);
		chkNumOfEntries.setSelected(false);
		chkSeqAccList.setSelected(false);
		chkAccList.setSelected(false);
		cmbSearch1.setSelectedIndex(0);
		cmbSearch2.setSelectedIndex(0);
		cmbSearch3.setSelectedIndex(0);
		// Feature combos are reset before the qualifier combos: the item listener rebuilds each
		// qualifier list as the single placeholder, so index 0 exists when the next three lines
		// select it. A feature combo already at index 0 fires no event, and its qualifier combo
		// already holds only the placeholder.
		cmbFeature1.setSelectedIndex(0);
		cmbFeature2.setSelectedIndex(0);
		cmbFeature3.setSelectedIndex(0);
		cmbQualifier1.setSelectedIndex(0);
		cmbQualifier2.setSelectedIndex(0);
		cmbQualifier3.setSelectedIndex(0);
		chkFlatFile.setSelected(false);
		// Index 2 selects "8" here, not the "4" chosen in jbInit.
		cmbFFpara.setSelectedIndex(2);
		// setSelected fires no action event, so rdbutStandard_actionPerformed does not run. The
		// calls at the end of this method do its work and also untick every item.
		rdbutStandard.setSelected(true);
		tareaSQL.setText("");
		chkOldnid.setSelected(false);
		chkOldpid.setSelected(false);
		chkAGPFile.setSelected(false);
    	// Unticking the all-check box by code also fires no action, so selectChkBoxFF(false) below
    	// clears the items explicitly.
    	chkAllCheck.setSelected(false);
    	enabledChkBoxFF(false);
		selectChkBoxFF(false);
	}

	void butView_actionPerformed(ActionEvent e) {
		// parent is inherited from ComparisonPagePanel. The shown text comes entirely from its
		// getSQL and replaces whatever the area held before.
		String sql = parent.getSQL();
		tareaSQL.setText(sql);
		// Moving the caret to 0 scrolls the view back to the start of the text.
		tareaSQL.setCaretPosition(0);
		tareaSQL.repaint();
	}

	void butStart_actionPerformed(ActionEvent e) {
		// Searching is delegated to parent; this panel holds no search state of its own besides
		// its widgets.
		parent.search();
	}

	/**
	 * Feature1用のコンボボックスの選択肢が変化に応じ、
	 * Qualifier1用のコンボボックスのItemを動的に書き換える。
	 */
	void cmbFeature1_itemStateChanged(ItemEvent e) {
		// The handler ignores the event's state change, so one user choice runs it twice, for the
		// deselect and the select events. Each run rebuilds from the current selection, so the
		// result is the same. Example: a feature with three qualifiers leaves exactly those three
		// items, with no placeholder and the first qualifier at index 0.
		if (cmbFeature1.getSelectedIndex() == 0) {
			// "Feature Key"が選択された場合はQualifierリストをクリアしてその旨を表示
			cmbQualifier1.removeAllItems();
			cmbQualifier1.addItem("Qualifier Key");
		} else {
			// 選択されたFeatureのQualifierリストを取得し、Qualifier1のItemとする
			String f = (String)cmbFeature1.getSelectedItem();
			// The lookup happens before the old items are removed. An empty array leaves the
			// qualifier combo with no items at all.
			String[] q = fqr.getQualifiers(f);
			cmbQualifier1.removeAllItems();
			for (int i = 0; i < q.length; i++) {
				cmbQualifier1.addItem(q[i]);
			}
		}
	}

	/**
	 * Feature2用のコンボボックスの選択肢が変化に応じ、
	 * Qualifier2用のコンボボックスのItemを動的に書き換える。
	 */void cmbFeature2_itemStateChanged(ItemEvent e) {
		// Same logic as the first row, applied to cmbFeature2 and cmbQualifier2. Its state is
		// independent of the other rows.
		if (cmbFeature2.getSelectedIndex() == 0) {
			// "Feature Key"が選択された場合はQualifierリストをクリアしてその旨を表示
			cmbQualifier2.removeAllItems();
			cmbQualifier2.addItem("Qualifier Key");
		} else {
			// 選択されたFeatureのQualifierリストを取得し、Qualifier2のItemとする
			String f = (String)cmbFeature2.getSelectedItem();
			// Qualifiers come from the same FQResource that filled the feature combos, keyed by
			// the selected feature string.
			String[] q = fqr.getQualifiers(f);
			cmbQualifier2.removeAllItems();
			for (int i = 0; i < q.length; i++) {
				cmbQualifier2.addItem(q[i]);
			}
		}
	}

	/**
	 * Feature3用のコンボボックスの選択肢が変化に応じ、
	 * Qualifier3用のコンボボックスのItemを動的に書き換える。
	 */
	void cmbFeature3_itemStateChanged(ItemEvent e) {
		// Same logic as the first row, applied to cmbFeature3 and cmbQualifier3.
		if (cmbFeature3.getSelectedIndex() == 0) {
			// "Feature Key"が選択された場合はQualifierリストをクリアしてその旨を表示
			cmbQualifier3.removeAllItems();
			cmbQualifier3.addItem("Qualifier Key");
		} else {
			// 選択されたFeatureのQualifierリストを取得し、Qualifier3のItemとする
			String f = (String)cmbFeature3.getSelectedItem();
			// The cast to String holds because every item in the feature combos is a String from
			// getAllFeatures or the inserted placeholder.
			String[] q = fqr.getQualifiers(f);
			cmbQualifier3.removeAllItems();
			for (int i = 0; i < q.length; i++) {
				cmbQualifier3.addItem(q[i]);
			}
		}
	}

	/**
	 * Cleanupするもの無いので放置
	 */
	public void cleanup() {
	}

	/**
	 * Standard disables the item checkboxes and the all-check box but leaves their ticks, so
	 * switching back to Selection re-enables them with the same ticks.
	 */
	void rdbutStandard_actionPerformed(ActionEvent e) {
		enabledChkBoxFF(false);
	}

	/**
	 * Only enabling happens here; the ticks the user had before, or none after a clear, stay as
	 * they are.
	 */
	void rdbutSelection_actionPerformed(ActionEvent e) {
		enabledChkBoxFF(true);
	}

	/**
	 * Mirrors the all-check state onto all seventeen items. Unticking one item afterwards does not
	 * untick the all-check box.
	 */
	void chkAllchk_actionPerformed(ActionEvent e) {
		if(chkAllCheck.isSelected()){
			selectChkBoxFF(true);	
		}else{
			selectChkBoxFF(false);
		}
	}

	/**
	 * Ticks or unticks the seventeen flat-file item boxes. chkAllCheck is not among them, so
	 * callers set it separately.
	 */
	private void selectChkBoxFF(boolean flg){
		chkLocus.setSelected(flg);
	    chkDefinition.setSelected(flg);
	    chkAccession.setSelected(flg);
	    chkVersion.setSelected(flg);
	    chkKeywords.setSelected(flg);
	    chkSegment.setSelected(flg);
	    chkSource.setSelected(flg);
	    chkSubmitter.setSelected(flg);
	    chkReference.setSelected(flg);
	    chkComment.setSelected(flg);
		chkPrimary.setSelected(flg);
		chkFeature.setSelected(flg);
		chkBaseCount.setSelected(flg);
	    chkOrigin.setSelected(flg);
		chkSequence.setSelected(flg);
	    chkProject.setSelected(flg);
		chkSlash.setSelected(flg);
	}

	/**
	 * Enables or disables the same seventeen boxes plus chkAllCheck, so in Standard mode the
	 * all-check box cannot be used either.
	 */
	private void enabledChkBoxFF(boolean flg){
		chkAllCheck.setEnabled(flg);
		chkLocus.setEnabled(flg);
	    chkDefinition.setEnabled(flg);
	    chkAccession.setEnabled(flg);
    	chkVersion.setEnabled(flg);
	    chkKeywords.setEnabled(flg);
	    chkSegment.setEnabled(flg);
	    chkSource.setEnabled(flg);
	    chkSubmitter.setEnabled(flg);
	    chkReference.setEnabled(flg);
	    chkComment.setEnabled(flg);
		chkPrimary.setEnabled(flg);
		chkFeature.setEnabled(flg);
		chkBaseCount.setEnabled(flg);
	    chkOrigin.setEnabled(flg);
		chkSequence.setEnabled(flg);
	    chkProject.setEnabled(flg);
		chkSlash.setEnabled(flg);
	}
	}
