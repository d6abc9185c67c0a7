/*
 * Base for check functions that look up a list of accessions. The Accessions parameter is
 * normalized and turned into prepared-statement rows, the subclass supplies the SQL, and a
 * consolidating handler fills the UI table when the run ends. Subclasses override getSql and may
 * override getIdColumn; BasicFunction then executes the task and commits or rolls back.
 */
package dalbelio.function;

import jp.co.torratia.hskbio.parameters.ParamSet;
import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;

import dalbelio.function.common.AccessionsTool;
import dalbelio.sql.ConsolidateHandler;
import dalbelio.sql.SqlTask;
import dalbelio.ui.UIFacade;

public abstract class BasicCheckFunction extends BasicFunction {
    protected static final String S="%SCHEMA";

    public BasicCheckFunction(UIFacade facade) {
        super(facade);
    }

    protected SqlTask createTask(ParamSet paramSet) {
        String accessions=paramSet.getParamValue("Accessions");
        Object[][] params=AccessionsTool.prepareAccessionsParam(
            AccessionsTool.normalizeAccessions(getUI(),accessions));
        
        return createTask(
            2,
            null,
            getSql(),
            params,
            createHandler(getIdColumn())            
        );
    }

    /**
     * The idColumn is handed to ConsolidateHandler; finished calls the parent first, so its
     * finishing step runs before the table is filled.
     */
    protected SQLResultHandler createHandler(int idColumn) {
        return new ConsolidateHandler(getUI(),idColumn) {
             public void finished() {
                super.finished();
                getUI().setTableContents(getResult(),getColumnNames());
            }
        };
    }

    /**
     * Wraps the given values in an anonymous SqlTask whose getters return them as passed;
     * transaction may be null.
     */
    protected SqlTask createTask(
        final int type,
        final String[] transaction,
        final String prepared,
        final Object[][] params,
        final SQLResultHandler handler
    ) {
        return new SqlTask() {
            public int getType() {
                return type;
            }
            public String[] getTransaction() {
                return transaction;
            }
            public String getPreparedTemplate() {
                return prepared;
            }
            public Object[][] getPreparedParams() {
                return params;
            }
            public SQLResultHandler getHandler() {
                return handler;
            }
        };
    }

    protected abstract String getSql();

    protected int getIdColumn() {
        return 0;
    }
}
