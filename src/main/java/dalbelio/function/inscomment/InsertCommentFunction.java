/*
 * Inserts a given cm_id at a t_order position for a list of accessions, then shows the resulting
 * comment rows. After a Yes answer it parses both numbers and runs InsertCommentEngine on the
 * normalised accessions. Only when that returns zero does CheckCommentEngine query the same
 * accessions again, using the shared comment-permission dictionary. The refreshed rows and header
 * each gain an entry-count column before they replace the UI table.
 */
package dalbelio.function.inscomment;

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

public class InsertCommentFunction extends Function{
    public Object getSigniture(){
        return SIGNITURE;
    }
    public static final String SIGNITURE = "InsertCommentFunction";

    public InsertCommentFunction(
        UIFacade ui
    ){
        super(ui);
    }

    protected void act() throws Exception {

		Object[][] table  = null;
		String [] header = null;
		Object[][] newTable = null;
    String [] newHeader = null;

    // Declining or closing the dialog returns before any database work.
    if(
      JOptionPane.showConfirmDialog(null, "Really execute this InsertCommentFunction ?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
      != JOptionPane.YES_OPTION
    )return ;

		UIFacade ui = getUI();
		SqlProcessor processor = ui.getProcessor();
		Connection con = processor.getConnection();
		processor.getConnectedUser();
		String schema =  processor.getConnectedSchema();

		ParamSet param = getParams();

		// get AccNo. list
		List<String> accNos = Arrays.asList(
      AccTools.normalize(param.getParamValue(InsertCommentParamDefSet.ACCESSIONS))
    );

		String cm_id = param.getParamValue(InsertCommentParamDefSet.NEWCMID);
		String torder = param.getParamValue(InsertCommentParamDefSet.TORDERPOS);

		// Both values must be plain integers: a non-numeric cm_id, or a position outside the short
		// range such as 40000, throws NumberFormatException and ends the action.
		long cId = Long.parseLong(cm_id);
		short tId = Short.parseShort(torder);

		// exec

		InsertCommentEngine engine = new InsertCommentEngine();
		engine.setSchema(schema);
		engine.setNewCmid(cId);
		engine.setTorder(tId);

		// Timestamped messages are discarded; plain messages and coded errors go to the UI text
		// area.
		engine.setLogger(new EngineBase.Logger(){
      public void throwMessageWithTime(String s) {}
      public void throwMessage(String s){
        ui.addTextContents(s + "\n");
      }
      public void throwError(String s, int errcode){
        ui.addTextContents("ERROR(code " + errcode + "): " + s + "\n");
      }
    });

		// A nonzero result ends the action and leaves the displayed table unchanged.
		int er = engine.exec(con, accNos);

		// update
    if(er != 0) return ;

    table = null;
    header = null;

    CheckCommentEngine checkEngine = new CheckCommentEngine();
    checkEngine.setSchema(schema);

    checkEngine.setLogger(new EngineBase.Logger(){
      public void throwMessageWithTime(String s) {}
      public void throwMessage(String s){
        ui.addTextContents(s + "\n");
      }
      public void throwError(String s, int errcode){
        ui.addTextContents("ERROR(code " + errcode + "): " + s + "\n");
      }
    });

    checkEngine.setCommentPermissionDictionary(
      CheckCommentParamDefSet.getCommentDictionary()
    );

    // Any non-null value under this key drops the cm_id column, and the same flag goes to both
    // header and engine so columns match the row values.
    boolean withcmid = true;
    if(param.getParamValue("without cm_id") != null)
      withcmid = false;
    header = checkEngine.getColumnNames(withcmid);
    checkEngine.setWithCmid(withcmid);
    table = checkEngine.exec(con, accNos);
    // The entry-count column is added to rows and header alike so both keep the same width.
    newTable = checkEngine.insertEntryCountColumnValue(table);
    newHeader = checkEngine.insertEntryCountColumnName(header);

		ui.setTableContents(newTable, newHeader);
	}
}
