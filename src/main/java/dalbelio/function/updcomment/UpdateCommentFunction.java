/*
 * Replaces a comment reference on a list of accessions with a new cm_id, then shows the resulting
 * comments as a table. After a Yes confirmation, act sets UpdateCommentEngine to work by t_order
 * or by cm_id, depending on whether the BYTORDER parameter has a value, gives it the new cm_id and
 * runs it. On a zero result, a CheckCommentEngine reads back the same accessions using the comment
 * dictionary from CheckCommentParamDefSet. The rows plus an entry-count column then go to the UI.
 */
package dalbelio.function.updcomment;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.function.checkcomment.CheckCommentParamDefSet;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.comment.CheckCommentEngine;
import dalbelio.util.comment.UpdateCommentEngine;

/**
 * UpdateCommentFunction.java
 */
public class UpdateCommentFunction extends Function {
	
	/**
	 * signiture
	 */
	public static final String SIGNITURE = "UpdateCommentFunction";

	@Override
	public Object getSigniture() {
		return SIGNITURE;
	}
	
	public UpdateCommentFunction(UIFacade ui) {
		super(ui);
	}

	@Override
	protected void act() throws Exception {
		int ret = JOptionPane.showConfirmDialog(null, "Really execute this UpdateCommentFunction ?",  "Confirm Dialog",  JOptionPane.YES_NO_OPTION,  JOptionPane.QUESTION_MESSAGE);
		// YES_NO_OPTION and YES_OPTION are both 0 in JOptionPane, so this is the Yes test: any
		// other answer ends act before the database is touched.
		if (ret != JOptionPane.YES_NO_OPTION) {
			return;
		}
		
		// UI
		UIFacade ui = getUI();
		
		// get processor.
		SqlProcessor processor = ui.getProcessor();
		
		// get connection
		Connection con = processor.getConnection();
		
		// get connect user
		processor.getConnectedUser();
		
		// get schema
		String schema = processor.getConnectedSchema();
		
		// get params
		ParamSet paramSet = getParams();
		
		
		// create EARF Comment being processed.
		UpdateCommentEngine updCommentEngine;
		
		updCommentEngine = new UpdateCommentEngine();
		updCommentEngine.setSchema(schema);
		
		// Accessions
		String[] accessions = AccTools.normalize(paramSet.getParamValue(UpdateCommentParamDefSet.ACCESSIONS));
		List<String> accList = Arrays.asList(accessions);
		
		
		// set logger exec UI
		updCommentEngine.setLogger(new EngineBase.Logger() {
			public void throwError(String message, int code) { ui.addTextContents("ERROR(code " + code + "): " + message + "\n"); }
			public void throwMessage(String mssage) {ui.addTextContents(mssage + "\n"); }
			public void throwMessageWithTime(String message) { /* no-op */ }
		});
		
		// t_order or cm_id指定
		String keyvalue = paramSet.getParamValue(UpdateCommentParamDefSet.KEY);
		// t_orderで更新の場合
		String t_order = paramSet.getParamValue(UpdateCommentParamDefSet.BYTORDER);
		// The mode depends only on whether the by-t_order parameter has a value. With none, mode 2
		// (by cm_id) is used, and the same KEY value is parsed as a short or a long to match the
		// mode.
		if (t_order != null) {
			// by_torder
			updCommentEngine.setMode(1);
			// t_order
			try {
				String torder = keyvalue;
				// Short.parseShort accepts only -32768 to 32767, so a key of 40000 or a non-number
				// lands in the catch and ends with error code 12.
				updCommentEngine.setTorder(Short.parseShort(torder));
			} catch (NumberFormatException e) {
				// Invalid t_order number
				ui.addTextContents("ERROR(code " + 12 + "): Invalid t_order value\n");
				return;
			}
		} else {
			// by_cmid
			updCommentEngine.setMode(2);
			// cm_id
			String cmid = keyvalue;
			// In cm_id mode the key is parsed with Long.parseLong outside any catch, so a
			// non-numeric key leaves act as a NumberFormatException through its throws clause.
			updCommentEngine.setTargetCmid(Long.parseLong(cmid));
		}
		// 新しいcm_id
		String newcm = paramSet.getParamValue(UpdateCommentParamDefSet.NEWCMID);
		// The new cm_id is parsed the same way in both modes, and a non-numeric value likewise
		// propagates out of act before exec.
		updCommentEngine.setNewCmid(Long.parseLong(newcm));
		
		// Exec update
		int result = updCommentEngine.exec(con, accList);
		// Only a zero result from the update leads on to the check table.
		if (result != 0) {
			return;
		}
		// Exec check comment
		CheckCommentEngine checkCommentEngine;
		
		Object[][] contents = null;
		String[] columnNames = null;
		
		// create EARF Comment checker.
		checkCommentEngine = new CheckCommentEngine();
		checkCommentEngine.setSchema(schema);
		// set logger exec UI
		checkCommentEngine.setLogger(new EngineBase.Logger() {
			public void throwError(String message, int code) { ui.addTextContents("ERROR(code " + code + "): " + message + "\n"); }
			public void throwMessage(String mssage) {ui.addTextContents(mssage + "\n"); }
			public void throwMessageWithTime(String message) { /* no-op */ }
		});
		// get dictionary from params.
		checkCommentEngine.setCommentPermissionDictionary(CheckCommentParamDefSet.getCommentDictionary());
		
		// setup cm_id in columns.
		boolean withCMId = true;
		// Any value for a parameter named "without cm_id" turns withCMId off, which both selects
		// the column names and is passed to setWithCmid.
		String param = paramSet.getParamValue("without cm_id");
		if (param != null) {
			withCMId = false;
		}
        columnNames = checkCommentEngine.getColumnNames(withCMId);
        checkCommentEngine.setWithCmid(withCMId);

		// Exec check
		contents = checkCommentEngine.exec(con, accList);
		
		// EntryCount追加
		Object[][] contentsWithEntryCount = checkCommentEngine.insertEntryCountColumnValue(contents);
		// The entry-count column is added to both the rows and the names, so the two stay matched
		// for setTableContents.
		String[] columnNamesWithEntryCount = checkCommentEngine.insertEntryCountColumnName(columnNames);
		
		// Table content
		ui.setTableContents(contentsWithEntryCount, columnNamesWithEntryCount);
        
	}

}
