/*
 * Collects the utax_names rows that match either a ut_id or a mix of name, subname and type, as
 * UtaxNamesElm elements keyed by ut_id and ut_order. Each constructor that takes a connector fills
 * keys and calls execSearch. execSearch refuses to search when none of the four keys is present;
 * otherwise it hands the set to connector.makeSet. makeTemporaryTable builds and runs the
 * selection SQL through the controller, and processResultSet turns each returned row into an
 * element wrapped with its position. The no-argument constructor runs no search.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

//<<HOME>>/tsunami/dblib/UtaxNamesSet.java

/**
 *   something for the set data.<br>
 *   private instance variable represents each table respectively.<br>
 *
 *
 * File Name    :  UtaxNamesSet.java
 *
 */


public class UtaxNamesSet extends AnonymSet implements Externalizable {

    static final long serialVersionUID = -820824327648186565L;

    /**
     * Key names the constructors accept as search criteria. ut_order is not among them; it appears
     * only in each element's key.
     */
    public static final String KEY_UT_ID = "ut_id";
    public static final String KEY_UT_NAME = "ut_name";
    public static final String KEY_UT_SUBNAME = "ut_subname";
    public static final String KEY_UT_TYPE = "ut_type";

    public UtaxNamesSet() {}

    public UtaxNamesSet(IConnector con, PrimaryKey key)
    {
        super(con);
        keys = key;

        execSearch();

    }


    /**
     * Only non-null arguments become search keys. With all three null, execSearch finds no key and
     * leaves the set with status false and rowCount -1.
     */
    public UtaxNamesSet(IConnector con, String name, String subname, String type)
    {
        super(con);
        keys = new PrimaryKey();
        // ut_id is primary key.
        if (name != null) {
            keys.put("ut_name", name);
        }
        if (subname != null) {
            keys.put("ut_subname", subname);
        }
        if (type != null) {
            keys.put("ut_type", type);
        }
        execSearch();
    }

    public UtaxNamesSet(IConnector con, Long id)
    {
        super(con);
        keys = new PrimaryKey();
        // ut_id is primary key.
        if (id != null) {
            keys.put("ut_id", id);
        }

        execSearch();

    }


    private void execSearch()
    {
        // rowCount -1 is used here, and at the start of processResultSet, for a set with no
        // counted rows.
        if (keys.containsKey("ut_id") == false &&
            keys.containsKey("ut_name") == false &&
            keys.containsKey("ut_subname") == false &&
            keys.containsKey("ut_type") == false)
        {
            status = false;
            rowCount = -1;
            return;
        }

            tableName = makeTableName("utax_names");

            // The count returned by makeSet is kept in rowCount, and makeElementContainer runs
            // whether or not rows were found.
            rowCount = connector.makeSet(this);

        makeElementContainer();

    }


    @Override
    public boolean makeTemporaryTable()
    {
        try {
            IJdbcController local_ctrlr = SybDBRMIManager.getController(
                connector.getName());
            ISQLMaker sql_maker = local_ctrlr.getSQLMaker();

            if (status == true) {

                sql_maker.setTemplateSQL("select utax.ut_id, utax.ut_order from %AUTH_ID_META.utax_names as utax");

                // A ut_id key takes precedence: when it is present, the name, subname and type
                // keys are not used even if set.
                if (keys.containsKey("ut_id")) {
                    sql_maker.qualify("ut_id", keys.get("ut_id"));
                } else {
                    sql_maker.qualify("ut_name", keys.get("ut_name"));
                    sql_maker.qualify("ut_subname", keys.get("ut_subname"));
                    sql_maker.qualify("ut_type", keys.get("ut_type"));
                }

                // Rows are ordered by ut_order and then ut_name, and this order fixes the
                // positions assigned in processResultSet.
                sql_maker.order("utax.ut_order");
                sql_maker.order("utax.ut_name");

            }

            if (status == true) {

                BasicSQLIterater sql_iterater = new BasicSQLIterater(new String[] {
                                                                         sql_maker.getSQL()});

                // The SQL runs only if maker reports success after building it; this set is passed
                // to execSQL along with the statement.
                if (sql_maker.getStatus() == true) {
                    local_ctrlr.execSQL(sql_iterater, this);
                } else {
                    status = false;
                }
            }

        } catch (Exception excpt) {
            catchException(excpt);
        }
        return status;
    }


    @Override
    public final boolean isMyElement(AnonymElm elm)
    {
        // Only a non-null UtaxNamesElm counts as an element of this set.
        return (elm == null ||
                (elm instanceof UtaxNamesElm) == false)? false: true;
    }


    @Override
    protected final AnonymElm makeElement(IConnector con, PrimaryKey key)
    {
        return new UtaxNamesElm(con, key);
    }

    @Override
    public PrimaryKey getPrimaryKeyFromDB(int count)
    {
        PrimaryKey temp_keys = new PrimaryKey();
        ResultSet rs = null;

        // Reads ut_id and ut_order for row number count. A missing row or an SQLException sets
        // status false and returns an empty key.
        rs = this.getPrimaryFields("ut_id, ut_order", count);

        if (status) {
            try {
                if (rs.next()) {

                    int elm_id = rs.getInt("ut_id");
                    temp_keys.put("ut_id", new Integer(elm_id));

                    short elm_order = rs.getShort("ut_order");
                    temp_keys.put("ut_order", new Short(elm_order));

                } else {
                    status = false;
                }
            } catch (SQLException excpt) {
                status = false;
                StringBuffer temp_buf = new StringBuffer("SQL exception occuarred.\n");
                temp_buf.append("(").append(excpt.getMessage()).append(")\n");
                temp_buf.append("SQL: Executed by getPrimaryFields method.");
                err.throwError(temp_buf.toString());
            }
        }

        return temp_keys;
    }



    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
    }



    /**
     *    ResultSetのデコードと出力.
     *
     * @param rs DBから取りだしたResultSet
     * @param count
     * @throws SQLException ResultSetのサーチに関するException
     */
    @Override
    public void processResultSet(ResultSet rs, int count)
        throws SQLException
    {
        catchSQLWarning(rs.getWarnings()); // for generating warning.

        reset();
        // Elements are numbered from 0 in row order. For example, three rows give containers
        // numbered 0, 1 and 2, and rowCount ends at 3.
        rowCount = -1;

        ResultSetUtility rs_utility = new ResultSetUtility(rs);
        int element_id = 0;

        while (rs_utility.next()) {

            Long ut_id = rs_utility.getIDField("ut_id");

            Short ut_order = rs_utility.getShortField("ut_order");

            PrimaryKey map = new PrimaryKey();
            map.put("ut_id", ut_id);
            map.put("ut_order", ut_order);

            elms.add(

                new AnonymElmContainer(

                    new UtaxNamesElm(connector, map), new Integer(element_id)));

            element_id++;
        }

        rowCount = elms.size();

        rs_utility.close();
    }
}
