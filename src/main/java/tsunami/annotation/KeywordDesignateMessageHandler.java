/*
 * Claims database error messages that concern the keyword column of the dict_keyword table and
 * turns each into a problem entry on the main frame, labelled as coming from KEYWORD Information.
 * Any other message is declined by returning false.
 */
package tsunami.annotation;

import java.util.Arrays;

import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.MessageHandlerAdapter;
import tsunami.main.DBErrorMessage_ProblemReport_Converter;
import tsunami.main.MainFrame;
import tsunami.problem.BasicProblem;
import tsunami.problem.Problem;
import tsunami.util.ILevelInfo;

public class KeywordDesignateMessageHandler extends MessageHandlerAdapter implements ILevelInfo {
    public KeywordDesignateMessageHandler() {
    }

    /**
     * Both names must match exactly, compared case-sensitively, for the message to be handled
     * here.
     */
    public boolean sendMessage(DBErrorMessage msg) {
        if ("dict_keyword".equals(msg.getTableName()) && "keyword".equals(msg.getColumnName())) {
            DBErrorMessage_ProblemReport_Converter conv =
                    new DBErrorMessage_ProblemReport_Converter("in KEYWORD Information");
            final BasicProblem problem =
                    new BasicProblem(conv.makeMessage(msg), Arrays.asList(new Object[] {conv.makeProblematicsRow(
                            msg),}), conv.makeToStringImage(msg));

            // The converter schedules the Runnable that adds the prepared problem to the main
            // frame; problem is final so the anonymous class can capture it.
            conv.startAddProblem(new Runnable() {

                public void run() {
                    ((MainFrame) MainFrame.getFrame()).addProblem((Problem) problem);
                }
            });

            // Returning true marks the message as handled by this handler.
            return true;
        }

        return false;
    }
}
