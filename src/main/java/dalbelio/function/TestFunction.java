/*
 * Sample function that runs a fixed status lookup over two hard-coded accession ranges. It shows
 * the tab-separated accession and status name pairs in the text view and on standard error. It
 * ignores the supplied parameters and, through BasicFunction, commits after the query.
 */
package dalbelio.function;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

import jp.co.torratia.hskbio.parameters.ParamSet;
import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;

import dalbelio.sql.SqlTask;
import dalbelio.ui.UIFacade;

public class TestFunction extends BasicFunction {
	public static final String SIGNITURE="TestFunction";
	public static final String NAME="Test";

    public TestFunction(UIFacade facade) {
        super(facade);
    }

    public Object getSigniture(){
		return SIGNITURE;
    } 

	public String getName() {
		return NAME;
	}

	protected SqlTask createTask(ParamSet paramSet) {
        // Each inner array holds the two bounds for the between clause, e.g. AB000001 and AB000010
        // for the first range.
        Object[][] params=new Object[][] {
            new Object[] {
                "AB000001",
                "AB000010",
            },
            new Object[] {
                "AB000101",
                "AB000110",
            },
        };
        
        final SQLResultHandler handler=new SQLResultHandler() {
            // There is one buffer per task, so rows from every result set handed to this handler
            // accumulate into a single text.
            private StringBuffer buffer=new StringBuffer();
            public void handleWarning(SQLWarning warning) {
            }
            public void handleResultSet(String name,ResultSet results)
                throws SQLException,InterruptedException {
                
                // Each row becomes the trimmed accession, a tab, the trimmed status name and a
                // newline; the result set is closed here once it has been read.
                while (results.next()) {
                    buffer.append(results.getString(1).trim());
                    buffer.append("\t");
                    buffer.append(results.getString(2).trim());
                    buffer.append("\n");
                }
                results.close();
            }
            public void handleUpdateCount(String name,int n) {
            }
            // Publishes whatever has accumulated, which may be empty, to both the text view and
            // standard error.
            public void finished() { 
            	TestFunction.this.getUI().setTextContents(buffer.toString());
                System.err.println(buffer.toString());
            }
            public void cancelled() {
            }
        };
        
        return new SqlTask() {
            public int getType() {
                // Type 2 matches the tasks BasicCheckFunction builds; the getters close over
                // params and handler.
                return 2;
            }
            public String[] getTransaction() {
                return null;
            }
            public String getPreparedTemplate() {
                return 
                    "select accession, st_name from entry e, manager m, status s " +
                    " where accession between ? and ? " +
                    "  and e.ac_id = m.ac_id " +
                    "  and m.status = s.st_id " +
                    "  and s.ddbj_table = 'manager' " +
                    "  and s.ddbj_field = 'status' order by accession";
            }
            public Object[][] getPreparedParams() {
                return params;
            }
            public SQLResultHandler getHandler() {
                return handler;
            }
        };
	}
}
