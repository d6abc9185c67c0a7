/*
 * Replaces the caution note on a list of accessions, then shows the resulting caution-note state
 * as a table. act reads the accession list and the new note from the parameters, and runs three
 * checks on one UpdateCautionNote instance: every accession has a note, none is already checked
 * in, and all share one note. It asks for confirmation before exec writes anything. Both engines
 * log to the same UIFacade, and only a zero result from the update leads to the CheckCautionNote
 * table with an entry-count column added.
 */
package dalbelio.function.updcautionnote;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.base.EngineBase;
import dalbelio.util.cautionnote.CheckCautionNote;
import dalbelio.util.cautionnote.UpdateCautionNote;
import dalbelio.util.err.AlreadyCheckInException;
import dalbelio.util.err.NotHaveCautionNoteException;
import dalbelio.util.err.NotSameCautionNoteException;

/**
 * UpdateCautionNote function
 */
public class UpdateCautionNoteFunction extends Function {

    /**
     * signiture
     */
    public static final String SIGNITURE = "UpdateCautionNoteFunction";

    @Override
    public Object getSigniture() {
        return SIGNITURE;
    }

    public UpdateCautionNoteFunction(UIFacade ui) {
        super(ui);
    }

    @Override
    protected void act() throws Exception {

        // UI
        UIFacade ui = getUI();

        // get processor.
        SqlProcessor processor = ui.getProcessor();

        // get connection
        Connection con = processor.getConnection();

        // get schema
        String schema = processor.getConnectedSchema();

        // get params
        ParamSet paramSet = getParams();

        // Accessions
        String[] accessions = AccTools.normalize(paramSet.getParamValue(UpdateCautionNoteParamDefSet.ACCESSIONS));
        // Arrays.asList gives a fixed-size view of the normalized array, and this one list is
        // passed to every check, the update and the final check.
        List<String> accList = Arrays.asList(accessions);

        // create caution note updater.
        UpdateCautionNote updCautionNote;

        updCautionNote = new UpdateCautionNote();
        // Schema and note are set before the checks run because the same updater instance performs
        // both the checks and the later exec.
        updCautionNote.setSchema(schema);

        // set caution-note
        String newCautionNote = paramSet.getParamValue(UpdateCautionNoteParamDefSet.CAUTIONNOTE);
        updCautionNote.setCautionNote(newCautionNote);

        // set logger exec UI
        updCautionNote.setLogger(new EngineBase.Logger() {
            // Engine errors go to the UI text area with their numeric code, and timed messages are
            // dropped.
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

        // Exec check command
        try {
            // 存在しないAccessionsチェック
            updCautionNote.checkHaveCautionNoteAll(con, accList);

            // 他者check_inされたaccessionsチェック
            updCautionNote.checkCheckInByAcc(con, accList);

            // 複数のCaution noteがあったときのチェック
            updCautionNote.checkSameCautionNote(con, accList);

            // The checks throw rather than return, so reaching this point means all three passed;
            // this dialog is then the last gate before exec.
            String uinotes =
                    "WARNING! Caution note will be replaced."
                    + "\nMust do  \"Check Caution Note\"  before Update."
                    + "\n\nReally execute?";

            int selectedNumber =
                    JOptionPane.showConfirmDialog(
                            null,
                            uinotes,
                            "Confirm Dialog",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);

            // Any answer other than Yes, including closing the dialog, ends act before exec runs.
            if (selectedNumber != JOptionPane.YES_OPTION) {
                return;
            }

        } catch (NotHaveCautionNoteException e) {

            // A missing caution note stops the run before any confirmation, using the same
            // "ERROR(code N): " text format as the engine logger.
            ui.addTextContents("ERROR(code 14): " + e.getMessage() + "\n");
            return;

        }  catch (AlreadyCheckInException e) {

            // This runs only after checkHaveCautionNoteAll has passed, so an accession reported
            // here as already checked in does have a note; the run stops with code 11.
            ui.addTextContents("ERROR(code 11): " + e.getMessage() + "\n");
            return;

        } catch (NotSameCautionNoteException e) {

            // Differing notes do not stop the run: the user is warned that the notes will be
            // merged and, on Yes, control falls through past the try to exec.
            String uinotes =
                    "WARNING! Caution note will be replaced."
                    + "\nMust do  \"Check Caution Note\"  before Update."
                    + "\n\n2 or more Caution Note was found. These Caution Note is merged."
                    + "\n\nReally execute?";

            int selectedNumber =
                    JOptionPane.showConfirmDialog(
                            null,
                            uinotes,
                            "Confirm Dialog",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);

            if (selectedNumber != JOptionPane.YES_OPTION) {
                return;
            }

        } catch (Exception ex) {

            // Any other exception from the checks or the dialog is reported without a code and
            // stops the run.
            ui.addTextContents("ERROR: " + ex.getMessage() + "\n");
            return;

        }


        // Execute
        int execNumber = updCautionNote.exec(con, accList);
        // A non-zero result from exec skips the follow-up check, so the table is refreshed only
        // after a zero result.
        if (execNumber != 0)
            return;

        // END Exec update

        // Exec check caution note
        CheckCautionNote checkCautionNote;

        // create caution note checker.
        checkCautionNote = new CheckCautionNote();
        // A separate CheckCautionNote with the same schema, connection and accession list reads
        // the notes again, so the table reflects the state after the update.
        checkCautionNote.setSchema(schema);

        // set logger exec UI
        checkCautionNote.setLogger(new EngineBase.Logger() {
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

        // 表示用
        String[] columnNamesWithEntryCount = null;

        // Exec Check
        Object[][] contactResult = checkCautionNote.exec(con, accList);

        // EntryCount追加
        Object[][] contactResultWithEntryCount = checkCautionNote.insertEntryCountColumnValue(contactResult);
        // The rows and the column names both get the entry-count column, so the header and the
        // data handed to setTableContents each carry it.
        columnNamesWithEntryCount = checkCautionNote.insertEntryCountColumnName(checkCautionNote.getColumnNames());

        // Table content
        ui.setTableContents(contactResultWithEntryCount, columnNamesWithEntryCount);
    }

}
