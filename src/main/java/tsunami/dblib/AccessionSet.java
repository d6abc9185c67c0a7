/*
 * Set of accession elements selected either by ac_id or by accession string, but not by both. Each
 * constructor stores the key and calls execSearch, which asks the connector to build the set and
 * records the row count it returns. makeTemporaryTable builds the select and runs it through the
 * controller with this set as the result handler. processResultSet turns each row into an
 * AccessionElm with its position. makeHashedAccessionList loads each element and maps accession
 * strings to elements.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;
import tsunami.util.base.AppBase;

public class AccessionSet extends AnonymSet implements Externalizable {
    static final long serialVersionUID = -4451949962141059325L;

    public static final String KEY_AC_ID = "ac_id";
    public static final String KEY_ACCESSION = "accession";

    public AccessionSet() {
        super();
    }

    public AccessionSet(IConnector c, PrimaryKey pKey) {
        super(c);
        // pKey must not be null, since execSearch reads it at once.
        keys = pKey;
        execSearch();
    }

    public AccessionSet(IConnector c, Long l) {
        super(c);
        keys = new PrimaryKey();
        if (l != null) {
            keys.put(KEY_AC_ID, l);
        }
        execSearch();
    }

    public AccessionSet(IConnector c, String s) {
        super(c);
        keys = new PrimaryKey();
        if (s != null) {
            keys.put(KEY_ACCESSION, s);
        }
        execSearch();
    }

    private void execSearch() {
        // With neither key present the set fails at once with rowCount -1, and the connector is
        // not asked for anything.
        if (!keys.containsKey(KEY_AC_ID) && !keys.containsKey(KEY_ACCESSION)) {
            status = false;
            rowCount = -1;
        } else {
            tableName = makeTableName("accession");
            rowCount = connector.makeSet(this);
            makeElementContainer();
        }
    }

    @Override
    public boolean makeTemporaryTable() {
        try {
            IJdbcController con = SybDBRMIManager.getController(connector.getName());
            ISQLMaker sqlMaker = con.getSQLMaker();
            if (status) {
                sqlMaker.setTemplateSQL(
                    "select acce.ac_id, acce.accession "
                        + "from %AUTH_ID_META.accession as acce");
                // Exactly one key must be present. ac_id alone gives the rows with that ac_id
                // ordered by t_order; accession alone gives the rows with that accession ordered
                // by accession; both together set status false.
                if (keys.containsKey(KEY_AC_ID)
                    && !keys.containsKey(KEY_ACCESSION)) {
                    sqlMaker.qualify(
                        KEY_AC_ID,
                        keys.get(KEY_AC_ID));
                    sqlMaker.order("acce." + AccessionRec.KEY_TORDER);
                } else if (
                    keys.containsKey(KEY_ACCESSION)
                        && !keys.containsKey(KEY_AC_ID)) {
                    sqlMaker.qualify(
                        KEY_ACCESSION,
                        keys.get(KEY_ACCESSION));
                    sqlMaker.order("acce." + KEY_ACCESSION);
                } else {
                    status = false;
                }
            }
            if (status) {
                // The SQL is generated before getStatus is checked, so an error raised while
                // building it stops the execution.
                BasicSQLIterater bas =
                    new BasicSQLIterater(new String[] { sqlMaker.getSQL()});
                if (sqlMaker.getStatus()) {
                    con.execSQL(bas, this);
                } else {
                    status = false;
                }
            }
        } catch (Exception e) {
            catchException(e);
        }
        return status;
    }

    @Override
    public PrimaryKey getPrimaryKeyFromDB(int row) {
        PrimaryKey result = new PrimaryKey();
        Object flipper = null;
        // Reads the ac_id and accession columns of the given row and trims padding from the
        // accession. A missing row or an SQL error sets status false, and an SQL error is also
        // reported to the error buffer.
        String primaryKeys = AccessionElm.KEY_AC_ID + ", " + AccessionElm.KEY_ACCESSION;
        ResultSet rs = getPrimaryFields(primaryKeys, row);
        if (status) {
            try {
                if (rs.next()) {
                    result.put(
                        AccessionElm.KEY_AC_ID,
                        (Integer) rs.getObject(AccessionElm.KEY_AC_ID));
                    result.put(
                        AccessionElm.KEY_ACCESSION,
                        ((String) rs
                        .getObject(AccessionElm.KEY_ACCESSION))
                        .trim());
                } else {
                    status = false;
                }
            } catch (SQLException e) {
                status = false;
                StringBuffer errMsg = new StringBuffer();
                errMsg.append("SQL exception occuarred.\n");
                errMsg.append("(" + e.getMessage() + ")\n");
                errMsg.append(
                    "SQL: Executed by getPrimaryFields method.");
                err.throwError(errMsg.toString());
            }
        }
        return result;
    }

    @Override
    public final boolean isMyElement(AnonymElm arg) {
        return (arg != null && arg instanceof AccessionElm) ? true : false;
    }

    @Override
    protected final AnonymElm makeElement(IConnector c, PrimaryKey p) {
        return new AccessionElm(c, p);
    }

    /**
     * Each element is invoked before being stored, so the table holds loaded elements keyed by
     * accession, and a duplicate accession keeps the last element. The loop stops once the set's
     * status turns false; that case ends in throwFatal with the result set to null.
     */
    public final static Hashtable makeHashedAccessionList(AccessionSet as) {
        Hashtable result = new Hashtable();
        for (int i = 0; as.getStatus() && i < as.noe(); i++) {
            AccessionElm ae = (AccessionElm) as.getElement(i);
            if (ae.invoke()) {
                result.put(ae.getAccession(), ae);
            } else {
                AppBase.throwFatal(
                    "[AccessionSet#makeHashedAccessionList]"
                        + "an accession record cannot read from datasource.");
            }
        }
        if (!as.getStatus()) {
            AppBase.throwFatal(
                "[AccessionSet#makeHashedAccessionList]"
                    + "Some errors occurred in reading accession records.");
            result = null;
        }
        return result;
    }

    @Override
    public void processResultSet(ResultSet rs, int rsNumber) throws SQLException
    {
        catchSQLWarning(rs.getWarnings());
        reset();
        // rowCount stays -1 while rows are read and then equals the number of elements built.
        rowCount = -1;
        ResultSetUtility rsu = new ResultSetUtility(rs);
        // cc counts rows from 0, so each container records the element's position in the result;
        // for example, the third row gets index 2.
        for (int cc = 0; rsu.next(); ++cc) {
            Long l =
                rsu.getIDField(KEY_AC_ID);
            String s =
                rsu.getStringField(KEY_ACCESSION);
            PrimaryKey pk = new PrimaryKey();
            pk.put(KEY_AC_ID, l);
            pk.put(KEY_ACCESSION, s);
            elms.add(
                new AnonymElmContainer(
                    new AccessionElm(connector, pk),
                    new Integer(cc)));
        }
        rowCount = elms.size();
        rsu.close();
    }
}
