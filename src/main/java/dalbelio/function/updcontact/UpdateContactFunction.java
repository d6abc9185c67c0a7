/*
 * Points a list of accessions at a new contact reference rf_id, optionally deleting ref_span, then
 * shows the resulting contact state as a table. After a Yes confirmation, act sets
 * UpdateReferenceEngine to mode 1 with t_order fixed at 1, gives it the new rf_id and the delete
 * flag, and runs it. On a zero result, CheckContactEngine reads the same accessions again with the
 * contact dictionary from CheckContactParamDefSet. The rows plus an entry-count column then go to
 * the UI.
 */
package dalbelio.function.updcontact;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.function.checkcontact.CheckContactParamDefSet;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.reference.CheckContactEngine;
import dalbelio.util.reference.UpdateReferenceEngine;

/**
 * Contact更新
 */
public class UpdateContactFunction extends Function {

    /**
     * signiture
     */
    public static final String SIGNITURE = "UpdateContactFunction";

    @Override
    public Object getSigniture() {
        return SIGNITURE;
    }

    public UpdateContactFunction(UIFacade ui) {
        super(ui);
    }

    @Override
    protected void act() throws Exception {

        int ret = JOptionPane.showConfirmDialog(null, "Really execute this UpdateContactFunction ?",  "Confirm Dialog",  JOptionPane.YES_NO_OPTION,  JOptionPane.QUESTION_MESSAGE);
        // YES_NO_OPTION equals YES_OPTION (both 0), so any answer other than Yes ends act before
        // the database is touched.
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

        // create EARF Contact being processed.
        UpdateReferenceEngine updContactEngine;

        updContactEngine = new UpdateReferenceEngine();
        updContactEngine.setSchema(schema);

        // set logger exec UI
        updContactEngine.setLogger(new EngineBase.Logger() {
            public void throwError(String message, int code) {
                ui.addTextContents("ERROR(code " + code + "): " + message + "\n");
            }
            public void throwMessage(String mssage) {
                ui.addTextContents(mssage + "\n");
            }
            public void throwMessageWithTime(String message) {
                // no-op
            }
        });

        // Accessions
        String[] accessions = AccTools.normalize(paramSet.getParamValue(UpdateContactParamDefSet.ACCESSIONS));
        List<String> accList = Arrays.asList(accessions);

        // rf_id
        String rfId = paramSet.getParamValue(UpdateContactParamDefSet.RFID);

        // ref_span
        boolean delRefSpan = false;
        // The delete option acts as a flag: any non-null value, whatever its text, turns deletion
        // on, and only an absent value leaves it off.
        String tmpDelRefSpan = paramSet.getParamValue(UpdateContactParamDefSet.DELRFSPN);
        if (tmpDelRefSpan != null) {
            delRefSpan = true;
        }

       // update by t_order, fixed to 1
       updContactEngine.setMode(1);
       // rf_id is required by the parameter set but is parsed here outside any catch, so a
       // non-numeric value leaves act as a NumberFormatException before any update.
       updContactEngine.SetNewRfId(Long.parseLong(rfId));

       // Only the entry at t_order 1 is targeted, and no parameter lets the user pick another.
       updContactEngine.setTorder((short) 1);

       // delete ref_span
       updContactEngine.setDelRefSpan(delRefSpan);

        // Exec update
        int result = updContactEngine.exec(con, accList);
        // Only a zero result from the update leads on to the check table.
        if (result != 0) {
            return;
        }

        // Exec check contact
        CheckContactEngine checkContactEngine;

        boolean withIds = true;
        // "without ids" is read as a flag: any value sets withIds to false for both setWithId and
        // getColumnNames.
        String withoutIds = paramSet.getParamValue("without ids");
        if (withoutIds != null) {
            withIds = false;
        }

        Object[][] contents = null;
        String[] columnNames = null;

        // create EARF Contact being processed.
        checkContactEngine = new CheckContactEngine();
        checkContactEngine.setSchema(schema);

        // set logger exec UI
        checkContactEngine.setLogger(new EngineBase.Logger() {
            public void throwError(String message, int code) {
                ui.addTextContents("ERROR(code " + code + "): " + message + "\n");
            }
            public void throwMessage(String mssage) {
                ui.addTextContents(mssage + "\n");
            }
            public void throwMessageWithTime(String message) {
                // no-op
            }
        });

        // get dictionary from params.
        checkContactEngine.setContactStatusDictionary(CheckContactParamDefSet.getContactDictionary());

        // add column : ids
        checkContactEngine.setWithId(withIds);
        // The withIds setting is given to the engine before the column names are fetched and
        // before exec, so the header and the check use the same value.
        columnNames = checkContactEngine.getColumnNames(withIds);

        // Exec check
        contents = checkContactEngine.exec(con, accList);

        // EntryCount追加
        Object[][] contactResultWithEntryCount = checkContactEngine.insertEntryCountColumnValue(contents);
        // columnNames is replaced with the version that includes the entry-count column, so it
        // matches contactResultWithEntryCount.
        columnNames = checkContactEngine.insertEntryCountColumnName(columnNames);

        // Table content
        ui.setTableContents(contactResultWithEntryCount, columnNames);
    }

}
