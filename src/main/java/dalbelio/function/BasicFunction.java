/*
 * Adds transaction control to Function: act builds a SqlTask from the parameters and executes it
 * on the UI's processor. It then commits or rolls back according to the commit mode, which
 * defaults to commit.
 */
package dalbelio.function;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.sql.SqlProcessor;
import dalbelio.sql.SqlTask;
import dalbelio.ui.UIFacade;

public abstract class BasicFunction extends Function {
    private int commitMode=COMMIT_MODE;

    public BasicFunction(UIFacade facade) {
        super(facade);
    }
	
	protected void act() 
		throws Exception {
        
        SqlProcessor processor=getUI().getProcessor();
        SqlTask task=createTask(getParams());
        
        // A null task skips execution and the commit step, but the listener is still told the run
        // finished; exceptions skip both and reach LaunchableAction.run.
        if (task!=null) {
            processor.execute(task);
            
            if (commitMode==COMMIT_MODE) {
                processor.commit();
            } else {
                processor.rollback();
            }
        }
        
        if (listener!=null) {
            listener.finished(this);
        }
    }

    protected abstract SqlTask createTask(ParamSet params);

    public boolean isRollbackSupported() {
        return true;
    }

    public void setCommitMode(int commitMode) {
        this.commitMode=commitMode;
    }

    protected int getCommitMode() {
        return commitMode;
    }
}
