/*
 * Builds a set of NewDfDetailViewElm entries from a query result. Each row's ac_id becomes the
 * primary key of a new element, tagged with its zero-based row position. Elements carry only the
 * key and load their own detail record when their getters run.
 */
package tsunami.dblib.new_dataflow;

import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.GroupEntSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.util.ResultSetUtility;

public final class NewDfDetailViewSet
extends
    GroupEntSet
{

    /**
     * 推奨される serialVersionID
     */
    private static final long serialVersionUID = -8952256703802882655L;


    public NewDfDetailViewSet()
    {
        super();
    }

    public NewDfDetailViewSet(IConnector jdbcConnector, Long fileId)
    {
        super(jdbcConnector, fileId);
    }

    public boolean isMyElement(AnonymElm elm)
    {
        return (elm != null && (elm instanceof NewDfDetailViewElm));
    }

    @Override
    protected AnonymElm makeElement(IConnector connector, PrimaryKey primaryKey)
    {
        return new NewDfDetailViewElm(connector, primaryKey);
    }

    @Override
    public void processResultSet(
        ResultSet resultSet, int indexOfSQL) throws SQLException
    {
        catchSQLWarning(resultSet.getWarnings());
        reset();
        // rowCount stays -1 while rows are read, so an exception inside the loop leaves -1 rather
        // than a partial count.
        rowCount = -1;
        ResultSetUtility extractor = new ResultSetUtility(resultSet);

        int eachIndex = 0;
        while (extractor.next())
        {
            Long LoginAcid = extractor.getIDField(
            		NewDfDetailViewElm.KEY_AC_ID);
            PrimaryKey keys = new PrimaryKey();
            keys.put(NewDfDetailViewElm.KEY_AC_ID,LoginAcid);
            // eachIndex keeps the row order: 0 for the first row, 1 for the second, and so on.
            elms.add(new AnonymElmContainer(
                new NewDfDetailViewElm(connector, keys),
                new Integer(eachIndex)
            ));
            eachIndex++;
        }
        rowCount = elms.size();
        extractor.close();
    }
}
