/*
 * Records a dataflow status for each given accession through PelvafenEngine after the user
 * confirms. act maps the chosen status label to its Short code via DataflowStatusParamDef's shared
 * dictionary and sets the schema, status text, connected user and optional detail on the engine.
 * It then runs execByAccession on the normalized list. Unlike the comment and caution-note
 * functions, it shows no table and instead notifies its listener on completion.
 */
package dalbelio.function.adddataflow;

import pelvafen.PelvafenEngine;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.function.Function;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;

public class AddDataflowFunction extends Function {

    public static final String SIGNITURE = "AddDataflowFunction";

    @Override
    public Object getSigniture() {
        return SIGNITURE;
    }

    public AddDataflowFunction(UIFacade ui) {
        super(ui);
    }


    @Override
    protected void act() throws Exception {
        // 実行前に再度ユーザー判断
        int answer = JOptionPane.showConfirmDialog(null,"Really execute this AddDataflowFunction ?",
                "Confirm Dialog",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Anything but Yes ends the action before any database access.
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }

        //  get UI
        final UIFacade ui = getUI();

        // get processor
        SqlProcessor processor = ui.getProcessor();
        Connection con = processor.getConnection();
        String u = processor.getConnectedUser();
        String s = processor.getConnectedSchema();

        // get ParamSet
        ParamSet ps = getParams();

        // Accessionsを分解
        String accessions = ps.getParamValue(AddDataflowParamDefSet.ACCESSIONS);
        List<String> acclst = Arrays.asList(AccTools.normalize(accessions));

        // status
        Short status = DataflowStatusParamDef.getValue(ps.getParamValue(AddDataflowParamDefSet.STATUS));

        // detail
        String dtl = ps.getParamValue(AddDataflowParamDefSet.DETAIL);

        // PelvafenEngine引数セット
        PelvafenEngine dfEng = new PelvafenEngine();
        dfEng.setSchema(s);
        // getValue returns null for a label absent from the dictionary, and toString on it would
        // then throw NullPointerException before any update.
        dfEng.setStatus(status.toString());
        // The connected database user is passed as the worker.
        dfEng.setWorker(u);
        dfEng.setLogger(new PelvafenEngine.Logger() {
            public void throwMessageWithTime(String message) {
            }

            public void throwMessage(String message) {
                ui.addTextContents(message + "\n");
            }

            public void throwError(String message, int code) {
                ui.addTextContents("ERROR(code " + code + "): " + message + "\n");
            }
        });
        // An absent or empty Detail leaves the engine's detail unset rather than passing an empty
        // string.
        if(dtl != null && dtl.length() > 0) {
            dfEng.setDetail(dtl);
        }

        // engineのexec(DB更新処理本体)
        dfEng.execByAccession(con, acclst);

        // The listener is notified only when execByAccession returns normally; an exception from
        // it skips the notification.
        if (getListener() != null) {
            getListener().finished(this);
        }
    }

}
