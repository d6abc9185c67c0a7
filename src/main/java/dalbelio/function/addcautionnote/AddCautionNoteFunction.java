/*
 * Adds a caution note to a set of accessions after the user confirms, then shows the resulting
 * caution-note state as a table. act turns the Accessions parameter into a list and sets up an
 * AddCautionNote engine with the connected schema and the note text. It runs two pre-checks before
 * exec. Only when exec returns 0 does a CheckCautionNote engine read the same accessions on the
 * same connection. An entry-count column is then added and the table handed to the UI.
 */
package dalbelio.function.addcautionnote;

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
import dalbelio.util.cautionnote.AddCautionNote;
import dalbelio.util.cautionnote.CheckCautionNote;
import dalbelio.util.err.AlreadyCheckInException;
import dalbelio.util.err.HaveCautionNoteException;

public class AddCautionNoteFunction extends Function {

    public static final String SIGNITURE = "AddCautionNoteFunction";

    @Override
    public Object getSigniture() {
        return SIGNITURE;
    }

    public AddCautionNoteFunction(UIFacade ui) {
        super(ui);
    }


    @Override
    protected void act() throws Exception {
        // 実行前に再度ユーザー判断
        int answer = JOptionPane.showConfirmDialog(null,
                "New Caution Note will be created. Really execute?",
                "Confirm Dialog", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // Any answer other than Yes, including closing the dialog, ends the action before the
        // database is touched.
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }

        // get UI
        final UIFacade ui = getUI();

        // get processor
        SqlProcessor processor = ui.getProcessor();
        Connection con = processor.getConnection();
        final String s = processor.getConnectedSchema();

        // get ParamSet
        ParamSet ps = getParams();

        // Accessionsを分解
        String accessions = ps.getParamValue(AddCautionNoteParamDefSet.ACCESSIONS);
        // AccTools.normalize yields an array from the raw accession text; its fixed-size list view
        // goes unchanged to every engine call below.
        List<String> acclst = Arrays.asList(AccTools.normalize(accessions));

        // CautionNote set
        AddCautionNote aceng = new AddCautionNote();
        aceng.setSchema(s);
        aceng.setCautionNote(ps.getParamValue(AddCautionNoteParamDefSet.CAUTIONNOTE));
        // Timestamped messages are dropped; plain messages and errors are appended to the UI text
        // area, errors prefixed with their numeric code.
        EngineBase.Logger log = new EngineBase.Logger() {
            @Override
            public void throwMessageWithTime(String message) {
            }

            @Override
            public void throwMessage(String message) {
                ui.addTextContents(message + "\n");
            }

            @Override
            public void throwError(String message, int code) {
                ui.addTextContents("ERROR(code " + code + "): " + message + "\n");
            }

        };
        aceng.setLogger(log);

        // 注釈付与で止まる条件のチェック
        // 既に注釈が付与されていないか？
        // already checked-in ?
        try {
            // Either check failing stops the action before exec writes anything; the two known
            // exceptions are reported with fixed codes 13 and 11, and any other exception with a
            // bare ERROR prefix.
            aceng.checkNotHaveCautionNoteAll(con, acclst);
            aceng.checkCheckInByAcc(con, acclst);
        } catch (HaveCautionNoteException ex) {
            ui.addTextContents("ERROR(code 13): " + ex.getMessage() + "\n");
            return;
        } catch (AlreadyCheckInException ex) {
            ui.addTextContents("ERROR(code 11): " + ex.getMessage() + "\n");
            return;
        } catch (Exception ex) {
            ui.addTextContents("ERROR: " + ex.getMessage() + "\n");
            return;
        }

        // 実行
        int aceng_exec_res = aceng.exec(con, acclst);

        // Any non-zero result skips the result table; the engine has already reported its own
        // messages through the logger.
        if (!(aceng_exec_res == 0)) {
            return;
        }

        // 実行結果表示
        // check caution note engine
        CheckCautionNote cceng = new CheckCautionNote();
        cceng.setSchema(s);
        // The check engine gets its own logger with the same behaviour, so its output lands in the
        // same text area.
        EngineBase.Logger clog = new EngineBase.Logger() {
            @Override
            public void throwMessageWithTime(String message) {
            }

            @Override
            public void throwMessage(String message) {
                ui.addTextContents(message + "\n");
            }

            @Override
            public void throwError(String message, int code) {
                ui.addTextContents("ERROR(code " + code + "): " + message + "\n");
            }

        };
        cceng.setLogger(clog);
        String[][] rows = null;

        /* error発生時の例外処理は？ */

        // exec check caution note engine
        Object[][] ret = cceng.exec(con, acclst);

        // insert entry_count column
        Object[][] outrows = cceng.insertEntryCountColumnValue(ret);
        // The entry-count column is added to both the row values and the column names, so each
        // header stays aligned with its values.
        String[] cols = cceng.getColumnNames();
        String[] outcols = cceng.insertEntryCountColumnName(cols);

        // table表示
        ui.setTableContents(outrows, outcols);
    }

}
