/*
 * Collects the (ac_id, location) rows of a result set whose location contains ':', storing each as
 * an Object[] of Long and String. DistributeFunction uses it for SQL2A and checks an ac_id's
 * presence in the pool to choose the other-join priority.
 */
package dalbelio.function.distribute;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import dalbelio.sql.DefaultHandler;
import dalbelio.ui.UIFacade;

/**
 * ExtLocationHandler
 *
 */
public class ExtLocationHandler extends DefaultHandler {
    private ArrayList pool = new ArrayList();

    /**
     * Constructs a ExtLocationHandler.
     */
    public ExtLocationHandler(UIFacade ui) {
        super(ui);
    }

    /**
     * {@inheritDoc}
     */
    public void handleResultSet(String transaction, ResultSet result)
        throws SQLException, InterruptedException {
        long acid;
        Object[] buffer;

        while (result.next()) {
            acid = result.getLong(1);

            String location = result.getString(2);

            // A row without ':' is skipped, so an ac_id appears in the pool only if at least one
            // of its locations contains one.
            if (location.indexOf(':') >= 0) {
                buffer = new Object[] {
                        new Long(acid), location
                    };

                pool.add(buffer);
            }
        }
    }

    /**
     * Clear pooled data.
     */
    public void clearPool() {
        pool.clear();
    }

    /**
     * Returns pooled data.
     */
    public ArrayList getPool() {
        // Returns a shallow copy: callers can't alter the pool's list but do share its arrays. The
        // pool grows across result sets until clearPool is called.
        return (ArrayList)pool.clone();
    }
}
