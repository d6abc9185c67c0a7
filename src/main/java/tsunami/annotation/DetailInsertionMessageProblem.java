/*
 * Problem whose message appends the source IRemoteData text after the base message. If reading
 * that data throws, the error is recorded at error level and a note that the original data is lost
 * is appended instead.
 */
package tsunami.annotation;

import java.util.List;

import tsunami.dblib.message.IRemoteData;
import tsunami.problem.BasicProblem;
import tsunami.util.ILevelInfo;

/**
 * A problem whose message also shows the original data.
 */
class DetailInsertionMessageProblem extends BasicProblem {
    /**
     * IRemoteData instance. (editable data)
     */
    private IRemoteData sourceData = null;
    
    public DetailInsertionMessageProblem(String message, List problematicRows, String consequence, IRemoteData source) {
        super(message, problematicRows, consequence);
        sourceData=source;
    }

    @Override
    public String getMessage() {
        String msg=""; 
        try {
            // The data is read on each call, so the message shows the data as it is at that
            // moment.
            msg=super.getMessage()+"\nOriginal data:\n"+sourceData.getData();
        }
        catch(Exception e) {
            addStackTrace (e, ILevelInfo.LV_ERROR, null);
            msg=super.getMessage()+"\nOriginal data is lost.";
        }
        return msg;
    }
}
