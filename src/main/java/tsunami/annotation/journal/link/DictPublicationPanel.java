package tsunami.annotation.journal.link;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import tsunami.annotation.journal.BaseJnlTableModel;
import tsunami.annotation.journal.BasePanel;
import tsunami.annotation.journal.part.JnlInfoBean;
import tsunami.annotation.journal.part.SrchCmbboxJnlType;
import tsunami.annotation.journal.util.Validator;
import tsunami.dblib.DictPublicationElm;
import tsunami.dblib.DictPublicationSet;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.util.base.AppBase;

/*******************************************************************************************************
 * 'DictPublicationPanel'は、元になるクラスにDicitionary Publication専用の改造をしたクラスです。
 *******************************************************************************************************/

public class DictPublicationPanel extends BasePanel {

	// Search key constant define
	private final String KEY_ABBREV = "Abbrev";
	private final String KEY_FULLNAME = "Full name";
	private final String KEY_ISSN = "ISSN";
	private final String KEY_ESSN = "ESSN";
	private final String KEY_JRID = "JrId";
	private final String KEY_TYPE = "Type";

	// Pane components
	protected JPanel pnlSrchKey = null;
	protected JComboBox cmbSrchKey = null;
	protected SrchCmbboxJnlType cmbSrchType = null;
	protected JPanel pnlButtons = null;
	private JButton btnLink = null;

	/***************************************************************************************************
	 * <b>Title: </b> Constructor<br> <b>Desc: </b> Constructor.
	 * 
	 **************************************************************************************************/
	public DictPublicationPanel() {
		// The base panel is built first. The read-only settings then apply to the pnlJnlInfo it
		// created.
		super.initialize();
		initDictPanel();
	}

	/** *******************************************************************************************************
	 * <b>Title: </b> Private Method<br> <b>Desc: </b> Makes the journal info fields read-only
	 * and disables the type and meta combo boxes.
	 ** *******************************************************************************************************/
	private  void initDictPanel() {
		
	// Everything starts read-only. tblSrchJnlCurrentChg unlocks some fields later, depending on
	// the selected row's type.
	pnlJnlInfo.setEnabledCmbType(false);
	pnlJnlInfo.setEditableTedAbbrev(false);
	pnlJnlInfo.setEditableTedIssn(false);
	pnlJnlInfo.setEditableTedEssn(false);
	pnlJnlInfo.setEditableTedJrid(false);
	pnlJnlInfo.setEditableTareaFullName(false);
	pnlJnlInfo.setEnabledCmbMeta(false);
		
	}

	/***************************************************************************************************
	 * <b>Title: </b> Search key panel<br> <b>Desc: </b> Search key panel.
	 * 
	 *
	 * @return Search key JPanel.
	 **************************************************************************************************/
	@Override
	protected JPanel getPnlSrchKey() {

		if (pnlSrchKey == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.gridy = 0;

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints3.gridy = 1;

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.anchor = GridBagConstraints.CENTER;
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.insets = new Insets(0, 5, 0, 2);
			gridBagConstraints2.weightx = 1.0;

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
			gridBagConstraints1.ipadx = 50;
			gridBagConstraints1.weightx = 0.0;

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(5, 5, 0, 0);
			gridBagConstraints.ipadx = 50;
			pnlSrchKey = new JPanel();
			pnlSrchKey.setLayout(new GridBagLayout());
			pnlSrchKey.add(getCmbSrchKey(), gridBagConstraints);
			pnlSrchKey.add(getCmbSrchType(), gridBagConstraints1);
			pnlSrchKey.add(getTedSrchKey(), gridBagConstraints2);
			pnlSrchKey.add(getBtnExecSrch(), gridBagConstraints3);
		}
		return pnlSrchKey;
	}

	/***************************************************************************************************
	 * <b>Title: </b> Search key combo box<br> <b>Desc: </b> Search key combo box and initialization.
	 * Handler is not defined in this class.
	 * 
	 *
	 * @return Search key comboBox.
	 **************************************************************************************************/
	private JComboBox getCmbSrchKey() {

		if (cmbSrchKey == null) {
			cmbSrchKey = new JComboBox();
			cmbSrchKey.setToolTipText("select key");
			cmbSrchKey.addItem(KEY_ABBREV);
			cmbSrchKey.addItem(KEY_FULLNAME);
			cmbSrchKey.addItem(KEY_ISSN);
			cmbSrchKey.addItem(KEY_ESSN);
			cmbSrchKey.addItem(KEY_JRID);
		}
		return cmbSrchKey;
	}

	/***************************************************************************************************
	 * <b>Title: </b> Search key combo box for journal type<br> <b>Desc: </b> Obtain search key combo box
	 * for journal type.
	 * 
	 *
	 * @return Search key comboBox fot Journal type.
	 **************************************************************************************************/
	private SrchCmbboxJnlType getCmbSrchType() {

		if (cmbSrchType == null) {
			cmbSrchType = new SrchCmbboxJnlType();
			cmbSrchType.setToolTipText("select type");
			cmbSrchType.initialize();
		}
		return cmbSrchType;
	}

	/***************************************************************************************************
	 * <b>Title: </b> Search journal search<br> <b>Desc: </b> Search and set journal.
	 * 
	 *
	 * @return DictPublicationSet object found, or null on invalid input.
	 **************************************************************************************************/
	@Override
	protected AnonymSet searchAnonymSet(String searchText) {

		AppBase.throwMessage("<DictPublicationTab> [Search] button pushed.");
		AppBase.dumpSharedBuf();

		String abbrev = null;
		String fullName = null;
		String issn = null;
		String essn = null;
		Long jrid = null;
		Object obj = null;
		AnonymSet set = null;
		String errMsg = null;
		
		// select search key.
		if (cmbSrchKey.getSelectedItem() == KEY_ABBREV) {

			if (!Validator.checkAbbrevLength(searchText))
				errMsg = Validator.getErrMes4chkAbbrevLen();
			else
				abbrev = searchText;

		} else if (cmbSrchKey.getSelectedItem() == KEY_FULLNAME) {

			if (!Validator.checkFullNameLength(searchText))
				errMsg = Validator.getErrMes4chkFNLen();
			else
				fullName = searchText;

		} else if (cmbSrchKey.getSelectedItem() == KEY_ISSN) {

			if (!Validator.checkISSNLength(searchText))
				errMsg = Validator.getErrMes4chkISSNLen();
			else
				issn = searchText;	
		
		} else if (cmbSrchKey.getSelectedItem() == KEY_ESSN) {

			if (!Validator.checkISSNLength(searchText))
				errMsg = Validator.getErrMes4chkESSNLen();
			else
				essn = searchText;
		} else if (cmbSrchKey.getSelectedItem() == KEY_JRID) {

			if (!Validator.checkJrIdLength(searchText))
				errMsg = Validator.getErrMes4chkJrIdLen();
			else {
				// The length check runs first and the numeric check second. Only text that passes
				// both becomes the JrId criterion.
				if(!Validator.isLong(searchText))
					errMsg = Validator.getErrMes4JridIsLong();
				else
					jrid = new Long(searchText);
			}		
		}

		// if error , then return.
		if (errMsg != null) {
			JOptionPane.showMessageDialog(this, errMsg, "ERROR Message", javax.swing.JOptionPane.ERROR_MESSAGE);
			// On a validation error this returns null and no search is run.
			return set;
		}
		
		Short selectedStatusId = cmbSrchType.getSelectedStatusId();
		// Only one of abbrev, fullName, issn, essn and jrid is non-null. It is combined with the
		// selected type.
		set = new DictPublicationSet(this.getConnector(), abbrev, fullName, issn, selectedStatusId,essn,jrid);
		return set;

	}

	/***************************************************************************************************
	 * <b>Title: </b> Search action<br> <b>Desc: </b> Search button action.
	 * <ul>
	 * <li>Run search and deny link button
	 * </ul>
	 * 
	 **************************************************************************************************/
	@Override
	protected void btnSearch_actionPerformed() {
		
		searchAction();
		// A new search clears the selection, so Link stays disabled until a row is picked again.
		btnLink.setEnabled(false);
	}

	/***************************************************************************************************
	 * <b>Title: </b> Button panel<br> <b>Desc: </b> Button panel.
	 * <ul>
	 * <li>You can set {link} and {Close} button.
	 * </ul>
	 * 
	 *
	 * @return Button JPanel.
	 **************************************************************************************************/
	@Override
	protected JPanel getPnlButtons() {

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 2;
		gridBagConstraints2.insets = new Insets(5, 20, 5, 20);
		gridBagConstraints2.ipadx = 20;
		gridBagConstraints2.gridy = 0;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.insets = new Insets(5, 20, 5, 20);
		gridBagConstraints5.ipadx = 20;
		gridBagConstraints5.ipady = 0;
		gridBagConstraints5.gridy = 0;
		// The constraints are rebuilt on every call, but they are only used the first time the
		// panel is created.
		if (pnlButtons == null) {
			pnlButtons = new JPanel();
			pnlButtons.setLayout(new GridBagLayout());
			pnlButtons.add(getBtnLink(), gridBagConstraints5);
			pnlButtons.add(getBtnClose(), gridBagConstraints2);
		}
		return pnlButtons;
	}

	/***************************************************************************************************
	 * <b>Title: </b> Link button<br> <b>Desc: </b> Link button initializing.
	 * 
	 *
	 * @return Link button JButton.
	 **************************************************************************************************/
	public JButton getBtnLink() {

		if (btnLink == null) {
			btnLink = new JButton();
			btnLink.setText("Link");
			// Link starts disabled and is enabled only once a valid row has been selected.
			btnLink.setEnabled(false);
		}
		return btnLink;
	}

	/***************************************************************************************************
	 * <b>Title: </b> Button linking action.<br> <b>Desc: </b> execute 'link' action.
	 * <ul>
	 * <li>Check satisfy check rule of JnlInfoBean.
	 * <li>According to check results, execute update process.
	 * </ul>
	 * 
	 *
	 * @return true: linking ok, false: otherwise.
	 **************************************************************************************************/
	public boolean btnLink_actionPerformed() {
		AppBase.throwMessage("<DictPublicationTab> [Link] button pushed.");
		AppBase.dumpSharedBuf();

		JnlInfoBean jnlInfoBean = pnlJnlInfo.getJnlInfoBean();
		String errMsg = null;

		// check it will be updated or not.
		if (!isUpdate(jnlInfoBean)) {
			// satisfy check rule?
			errMsg = Validator.chk4Update(jnlInfoBean);
			if (errMsg != null) {
				JOptionPane.showMessageDialog(this, errMsg, "ERROR Message", javax.swing.JOptionPane.ERROR_MESSAGE);
				return false;
			}

			errMsg = "This Reference and other Reference using this journal are updated.\n" + "Really update ? ";

			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, errMsg, "",
					javax.swing.JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {

				// if "No" then return.
				return false;
			} else if (!doUpdate(jnlInfoBean))
				// if update, then update executed. If it fails, nothing is linked.
				return false;
		}

		// The selected element is taken after doUpdate, so it carries any edited values. If the
		// user answered "No" to the confirmation, nothing is linked.
		setCurrentDictpubElm((DictPublicationElm) getSelectedRowElm());

		return true;
	}

	/***************************************************************************************************
	 * <b>Title: </b> Check of necessity of update<br> <b>Desc: </b> According to specified JnlInfoBean,
	 * check it is necessary to execute update or not.
	 * 
	 *
	 * @param bean JnlInfoBean object.
	 *
	 * @return true: not need update, false: need update.
	 * 
	 **************************************************************************************************/
	private boolean isUpdate(JnlInfoBean bean) {
		
		// journal element now you selected.
		DictPublicationElm selectedRowElm = (DictPublicationElm) getSelectedRowElm();

		String issn = "";
		String essn = "";
		String fullName = "";
		String jrid = "";

		if (selectedRowElm.getPbIssn() != null && 0 < selectedRowElm.getPbIssn().length())
			issn = selectedRowElm.getPbIssn();
		if (selectedRowElm.getPbEssn() != null && 0 < selectedRowElm.getPbEssn().length())
			essn = selectedRowElm.getPbEssn();
		if (selectedRowElm.getPbName() != null && 0 < selectedRowElm.getPbName().length())
			fullName = selectedRowElm.getPbName();
		// A JrId of 0 or less is treated as absent, so it compares equal to an empty JrId field in
		// the bean. Null or empty ISSN, ESSN and name likewise compare equal to "".
		if (0 < selectedRowElm.getPbJrid())
			jrid = Long.valueOf(selectedRowElm.getPbJrid()).toString();

		// Any difference in ISSN, ESSN, full name or JrId means the element needs an update. The
		// abbreviation and type are not compared, because those fields are read-only here.
		if (!issn.equals(bean.getIssn()) || !essn.equals(bean.getEssn())
				|| !fullName.equals(bean.getFullname()) || !jrid.equals(bean.getJrid()))
			return false;

		return true;
	}
	
	/***************************************************************************************************
	 * <b>Title: </b> Execute update<br> <b>Desc: </b> Execute database update.
	 * <ul>
	 *   <li>sync journal data with journal element.
	 * </ul>
	 * 
	 *
	 * @param bean JnlInfoBean object.
	 *
	 * @return true: update ok, false: otherwise.
	 * 
	 **************************************************************************************************/
	private boolean doUpdate(JnlInfoBean bean) {

		DictPublicationElm selectedRowElm = (DictPublicationElm) getSelectedRowElm();
		boolean success = true;
		// setting journal data.
		if (success)
			success = selectedRowElm.setPbName(bean.getFullname());
		if (success)
			success = selectedRowElm.setPbIssn(bean.getIssn());
		if (success)
			success = selectedRowElm.setPbEssn(bean.getEssn());
		// An empty JrId field clears the stored JrId. Any other text is parsed as a long, so text
		// that is not a number throws here instead of setting success to false.
		if (success)
			if (bean.getJrid().length() == 0)
				success = selectedRowElm.setPbJrid(null);
			else
				success = selectedRowElm.setPbJrid(Long.parseLong(bean.getJrid()));

		// error check
		if (!success) {
			AppBase.throwError("<DictPublicationTab> Update DictPubElm Set Error.");
			String errMsg = "System Error.Please, Call Developer";
			JOptionPane.showMessageDialog(this, errMsg, "ERROR Message", javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The element is written to the database only after every setter has succeeded.
		if (!selectedRowElm.update()) {
			AppBase.throwError("<DictPublicationTab> Update DictPubElm exuviate() Error. pb_id = "
					+ selectedRowElm.getPbId());
			String errMsg = "System Error.Please, Call Developer";
			JOptionPane.showMessageDialog(this, errMsg, "ERROR Message", javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}

		firePhantom();
		String errMsg = "Journal was updated.\nPlease reflect from DB, if you return to SUBMITTER/REFERENCE page.";
		JOptionPane.showMessageDialog(this, errMsg, "WARNING", javax.swing.JOptionPane.WARNING_MESSAGE);
		return true;

	}

	/***************************************************************************************************
	 * <b>Title: </b> Chage current journal action<br> <b>Desc: </b> Change current journal action.
	 * 
	 **************************************************************************************************/
	@Override
	protected void tblSrchJnlCurrentChg() {

		// If there is no selection, or no rows at all, Link is disabled. This covers the case
		// where the table has not been loaded yet.
		if (tblSearched.getSelectedRowCount() == 0 || tblSearched.getRowCount() == 0) {
			// defence against not-loaded table.
			btnLink.setEnabled(false);
			return;
		}

		// now selected journal.
		DictPublicationElm selectedRowElm = (DictPublicationElm) getSelectedRowElm();
		// When the element is null or its status is false, the method returns early. The info
		// panel is then left as it was and Link is disabled.
		if (selectedRowElm == null || !selectedRowElm.getStatus()) {
			// not-choosen case , return.
			btnLink.setEnabled(false);
			return;
		}

		// setting journal info.
		JnlInfoBean bean = new JnlInfoBean();
		bean.setDictPubElm(selectedRowElm);
		pnlJnlInfo.setJnlInfoBean(bean);

		// JnlTyoe is "Journal"?
		if (pnlJnlInfo.isJnlType()) {
			pnlJnlInfo.setEditableTedIssn(true);
			pnlJnlInfo.setEditableTedEssn(true);
			pnlJnlInfo.setEditableTedJrid(true);
			pnlJnlInfo.setEditableTareaFullName(true);
			pnlJnlInfo.setEnabledCmbMeta(true);
		} else {
			pnlJnlInfo.setEditableTedIssn(false);
			pnlJnlInfo.setEditableTedEssn(false);
			pnlJnlInfo.setEditableTedJrid(false);
			pnlJnlInfo.setEditableTareaFullName(false);
			pnlJnlInfo.setEnabledCmbMeta(false);
		}
		btnLink.setEnabled(true);
	}

	/***************************************************************************************************
	 * <b>Title: </b> Obtain JTable model<br> <b>Desc: </b> Obtain JTable model.
	 * 
	 *
	 * @return JTable model.
	 **************************************************************************************************/
	@Override
	protected BaseJnlTableModel getJnltableModel() {

		// The column order has to match the row order built in DictPubTableModel. JrId at index 4
		// is the column its comparator is attached to.
		Object[] columnNames = { "Full name", "Abbrev", "ISSN", "ESSN","JrId","Type"};

		return new DictPubTableModel(columnNames);
	}
	
	
	/***************************************************************************************************
	 * <b>Title: </b> Set linked Dict Publication info<br>
	 * <b>Desc: </b> Show the given DictPublication info as the only row and select it.
	 * 
	 *
	 * @param elm DictPublicationElm object
	 **************************************************************************************************/
	public void setLinkDictPubElm(DictPublicationElm elm) {

		// The table is filled with one row and that row is selected, and then the selection
		// handler is called directly. This fills the info panel and enables Link.
		DictPublicationSet set = new DictPublicationSet();
		set.addElement(elm);
		((BaseJnlTableModel) tblSearched.getModel()).setDataSet(set);

		setColumnSizeToWidestCell(tblSearched);
		tblSearched.setRowSelectionInterval(0, 0);
		tblSrchJnlCurrentChg();
	}
}
