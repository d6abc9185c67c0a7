/*
 * Accepts only DB error messages for column project_id of table project, turning each into a
 * BasicProblem built by a converter labelled "in DBLINK Information". Every other message returns
 * false, so it stays unprocessed here.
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

/**
 * It processes DBLINK problem only.
 */
public class DblinkDesignateMessageHandler extends MessageHandlerAdapter implements ILevelInfo {
    /**
     * Process the DBErrorMessage.
     *
     * @param dMsg DBErrorMessage
     * @return boolean If process success is true.
     */
    @Override
    public boolean sendMessage(final DBErrorMessage dMsg) {
        boolean isProcessed = false;
        Problem problem;
        if ("project".equals(dMsg.getTableName())
                && "project_id".equals(dMsg.getColumnName())) {

            DBErrorMessage_ProblemReport_Converter converter=new DBErrorMessage_ProblemReport_Converter("in DBLINK Information");
            problem=new BasicProblem(converter.makeMessage(dMsg),
                    Arrays.asList(new Object[]{converter.makeProblematicsRow(dMsg)}),
                    converter.makeToStringImage(dMsg)
                    );
            // The problem is added inside a Runnable, so the converter decides when addProblem
            // runs on the main frame.
            converter.startAddProblem(new Runnable(){public void run(){
            ((MainFrame)MainFrame.getFrame()).addProblem(problem);  
            }});
            isProcessed = true;
        }
        return isProcessed;
    }
}
