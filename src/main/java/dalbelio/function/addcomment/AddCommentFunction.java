/*
 * Inserts an existing comment id into each given accession after the user confirms, then lists the
 * accessions' comments as a table. act builds an InsertCommentEngine from the schema, the parsed
 * cm_id and a fixed torder, and runs it over the normalized accession list. Only when exec returns
 * 0 does a CheckCommentEngine query the same accessions and connection, add an entry-count column,
 * and show the result. Both engines report through anonymous loggers that write to the UI text
 * area.
 */
package dalbelio.function.addcomment;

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
import dalbelio.util.comment.InsertCommentEngine;

public class AddCommentFunction extends Function {

    public static final String SIGNITURE = "AddCommentFunction";

    @Override
    public Object getSigniture() {
        return SIGNITURE;
    }

    public AddCommentFunction(UIFacade ui) {
        super(ui);
    }


    @Override
    protected void act() throws Exception {
        // 実行前に再度ユーザー判断
        int answer = JOptionPane.showConfirmDialog(null,"Really execute this AddCommentFunction ?",
                "Confirm Dialog",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Anything but Yes ends the action before any database access.
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }

        // get UI
        final UIFacade ui = getUI();

        // get processor
        SqlProcessor processor = ui.getProcessor();
        Connection con = processor.getConnection();
        final String u = processor.getConnectedUser();
        final String s = processor.getConnectedSchema();

        // get ParamSet
        ParamSet ps = getParams();

        // Accessionsを分解
        String accessions = ps.getParamValue(AddCommentParamDefSet.ACCESSIONS);
        List<String> acclst = Arrays.asList(AccTools.normalize(accessions));

        // Long.parseLong throws NumberFormatException on an absent or non-numeric added cm_id;
        // nothing has been written at that point.
        long newcmid = Long.parseLong(ps.getParamValue(AddCommentParamDefSet.NEWCMID));

        // InsertComment engine
        InsertCommentEngine aceng = new InsertCommentEngine();
        aceng.setSchema(s);
        aceng.setNewCmid(newcmid);
        aceng.setTorder((short)0);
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

        int aceng_exec_res = aceng.exec(con, acclst);

        // A non-zero result means no table is shown; the engine's own messages have already gone
        // to the UI.
        if (!(aceng_exec_res == 0)) {
            return;
        }

        // error非発生時のみ表示
        Object [][] rows = null;
        String [] cols = null;

        // check comment engine
        CheckCommentEngine cceng = new CheckCommentEngine();
        cceng.setSchema(s);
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
        // The permission dictionary comes from CheckCommentParamDefSet's static accessor, not from
        // this function's parameters.
        cceng.setCommentPermissionDictionary(CheckCommentParamDefSet.getCommentDictionary());
        boolean withcid = true;
        // Any non-null value for without cm_id, whatever its text, turns the cm_id column off;
        // when the value is absent the column is included.
        if (ps.getParamValue("without cm_id") != null) {
            withcid = false;
        }
        // Header names and the engine flag come from the same withcid value, so the column list
        // matches the rows exec returns.
        cols = cceng.getColumnNames(withcid);
        cceng.setWithCmid(withcid);


        Object[][] ret = cceng.exec(con, acclst);

        // insert entry_count column
        rows = cceng.insertEntryCountColumnValue(ret);
        // Both the values and the names gain the entry-count column, keeping rows and header the
        // same width.
        cols = cceng.insertEntryCountColumnName(cols);

        // table表示
        ui.setTableContents(rows, cols);
    }

}
