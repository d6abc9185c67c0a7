/*
 * Base for runnable functions: it holds the parameter set and an optional completion listener for
 * the subclasses' act to use. By default rollback is unsupported and setCommitMode throws
 * UnsupportedOperationException; BasicFunction overrides both.
 */
package dalbelio.function;

import jp.co.torratia.hskbio.parameters.ParamSet;

import dalbelio.action.LaunchableAction;
import dalbelio.ui.UIFacade;

public abstract class Function extends LaunchableAction {
    public static final int COMMIT_MODE=1;
    public static final int ROLLBACK_MODE=2;

    /**
     * Package-private so BasicFunction reads it directly; null means nobody is notified.
     */
    Listener listener=null;
    ParamSet params=null;
    
	public Function(UIFacade facade) {
		super(facade);
	}

    public void setParams(ParamSet params) {
        this.params=params;    
    }

    protected ParamSet getParams() {
        return params;
    }

    protected Listener getListener() {
        return listener;
    }

    public void setLitener(Listener listener) {
        this.listener=listener;
    }

    public boolean isRollbackSupported() {
        return false;
    }

    public void setCommitMode(int commitMode) {
        throw new UnsupportedOperationException(
            "setCommitMode() is not supported."
        );
    }

    public interface Listener {
        void finished(Function function);
    }
}
