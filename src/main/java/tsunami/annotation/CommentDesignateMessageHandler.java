/*
 * Turns a database error about the "line" column of the "dict_comment" table into a problem entry
 * for the main frame and returns true. Any other message is left alone and returns false. The
 * converter builds the problem's message, a one-row list of the offending row and its text image.
 */
package tsunami.annotation;

import java.util.Arrays;

import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.MessageHandlerAdapter;
import tsunami.main.DBErrorMessage_ProblemReport_Converter;
import tsunami.main.MainFrame;
import tsunami.problem.BasicProblem;
import tsunami.util.ILevelInfo;

/**
 * CommentDesignateMessageHandler mediates between the internal error and the problem information.
 */

public class CommentDesignateMessageHandler extends MessageHandlerAdapter implements ILevelInfo{
	public boolean sendMessage(DBErrorMessage dbmsg) {
		int errorLevel = 0;

		if("dict_comment".equals(dbmsg.getTableName()) && "line".equals(dbmsg.getColumnName())){
			DBErrorMessage_ProblemReport_Converter conv=new DBErrorMessage_ProblemReport_Converter("in COMMENT Information");
			// p is final so the anonymous Runnable below can capture it.
			final BasicProblem p=new BasicProblem(conv.makeMessage(dbmsg),
								  Arrays.asList(new Object[]{conv.makeProblematicsRow(dbmsg)}),
								  conv.makeToStringImage(dbmsg)
								  );
			// The converter is handed the step that adds the problem to the main frame rather than
			// the problem itself.
			conv.startAddProblem( new Runnable(){
						public void run(){ ((MainFrame)MainFrame.getFrame()).addProblem(p); }
			});
			return true;
		}
		return false;
	}
}
