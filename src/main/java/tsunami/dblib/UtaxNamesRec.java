/*
 * Maps one utax_names row, keyed by ut_id together with ut_order, onto the record's field map and
 * builds query, insert, update and delete SQL for it from four named templates. Each database
 * method gets an ISQLMaker from the controller registered under the connector's name and loads its
 * template. It then adds key conditions with qualify and column values with equip, and passes the
 * finished SQL to searchBySQL or updateBySQL. The shared status flag carries a failure forward:
 * once a check sets it false, later checks keep it false and the write methods skip running their
 * statement. processResultSet fills the three name columns from the first row of a query result.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

//<<HOME>>/tsunami/dblib/UtaxNamesRec.java

/**
 *   そのテーブルのコラムだけを集める.<br>
 *   さらに様々な操作をまとめ、状況に応じたsqlを構築する.<br>
 *
 *
 * File Name    :  UtaxNamesRec.java
 *
 */


public class UtaxNamesRec extends AnonymRec implements Serializable {

    static final long serialVersionUID = -4278429377576521340L;


    public UtaxNamesRec(IConnector con)
    {
        super(con);
    }


    /**
     * Template names given to setSQLTemplate or to getTemplate on the qry, ins, upd and del
     * objects; each one selects the SQL skeleton for one operation.
     */
    private static final String
        QRY_TEMPLATE = "utaxnames.qry",
        UPD_TEMPLATE = "utaxnames.upd",
        DEL_TEMPLATE = "utaxnames.del",
        INS_TEMPLATE = "utaxnames.ins";
        // local template.


    @Override
    public int numberOfField()
    {
        // Five values are handled: ut_id, ut_order, ut_name, ut_subname and ut_type.
        return 5;
    }

    /**
     *    引数に基づき, データを問い合わせてくる.
     */
    @Override
    public boolean invokeFromDB()
    {
        // Both key parts are required: ut_id must pass DBUtilities.isValidUtId, and ut_order must
        // be non-null and non-zero. A record whose ut_order is 0 therefore ends with status false.
        try {
            IJdbcController local = SybDBRMIManager.getController(connector.getName());
            ISQLMaker maker = local.getSQLMaker();

            Number ut_id = null;
            Short ut_order = null;

            // When setSQLTemplate returns false, the key checks are skipped, and maker's own
            // status decides the result below.
            if (this.setSQLTemplate(qry, QRY_TEMPLATE, maker)) {
                ut_id = (Number)getValue("ut_id");
                if (DBUtilities.isValidUtId(ut_id)) {
                    maker.qualify("ut_id", ut_id);
                } else {
                    status = false;
                }

                // status is tested first, so an invalid ut_id also leaves ut_order unqualified and
                // keeps status false.
                ut_order = (Short)getValue("ut_order");
                if (status && ut_order != null &&
                    ut_order.intValue() != 0)
                {
                    maker.qualify("ut_order", ut_order);
                } else {
                    status = false;
                }
                // req: ut_id AND ut_order
            }

            String temp_sql = maker.getSQL();

            // The status set by the key checks above is kept, so a missing ut_id or ut_order
            // stops the search from running.
            status = status && maker.getStatus();

            this.searchBySQL(temp_sql);

            // processResultSet begins with reset() and refills only the three name columns.
            // Writing the two keys back after the search keeps the record identified by them.
            this.setValue("ut_id", ut_id);
            this.setValue("ut_order", ut_order);

        } catch (Exception excpt) {
            catchException(excpt);
        }

        return status;
    }

    @Override
    public boolean invokeFromFile()
    {
        // Nothing is read from a file; the current status is returned unchanged. enrollToFile and
        // deleteFromFile behave the same way.
        return status;
    }


    @Override
    public boolean enrollToDB()
    {
        try {

            IJdbcController local = SybDBRMIManager.getController(connector.getName());
            ISQLMaker maker = local.getSQLMaker();

            Number ut_id = null;
            Short ut_order = null;
            String ut_name = null,
                ut_subname = null,
                ut_type = null;

            String temp_sql = null;

            // The insert template is fetched only while ins reports a good status, and that status
            // then becomes the method's starting status.
            if (ins.getStatus()) {
                temp_sql = ins.getTemplate(INS_TEMPLATE);
            }

            status = ins.getStatus();

            if (status) {

                maker.setTemplateSQL (temp_sql);

                status = maker.getStatus();

                // Every column is required for an insert: ut_id and ut_order must be non-zero, and
                // the three strings must be non-null and non-empty. For example, a ut_subname of
                // "" sets status false and the insert is skipped.
                ut_id = (Number)fields.get("ut_id");
                if (status && ut_id != null && ut_id.longValue() != 0L) {
                    maker.equip("ut_id", ut_id);
                    status = maker.getStatus();
                } else {
                    status = false;
                }

                ut_name = (String)fields.get("ut_name");
                if (status && ut_name != null && ut_name.length() != 0) {
                    maker.equip("ut_name", ut_name);
                    status = maker.getStatus();
                } else {
                    status = false;
                }

                ut_subname = (String)fields.get("ut_subname");
                if (status && ut_subname != null && ut_subname.length() != 0) {
                    maker.equip("ut_subname", ut_subname);
                    status = maker.getStatus();
                } else {
                    status = false;
                }

                ut_type = (String)fields.get("ut_type");
                if (status && ut_type != null && ut_type.length() != 0) {
                    maker.equip("ut_type", ut_type);
                    status = maker.getStatus();
                } else {
                    status = false;
                }

                ut_order = (Short)fields.get("ut_order");
                if (status && ut_order != null && ut_order.intValue() != 0) {
                    maker.equip("ut_order", ut_order);
                    status = maker.getStatus();
                } else {
                    status = false;
                }
            }

            // The statement runs only when every check passed and maker still reports success
            // after building the SQL.
            if (status) {
                temp_sql = maker.getSQL();
                if (maker.getStatus()) {
                    this.updateBySQL(temp_sql);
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
    public boolean enrollToFile()
    {
        return status;
    }



    @Override
    public boolean updateDB()
    {
        try {

            IJdbcController local = SybDBRMIManager.getController(connector.getName());
            ISQLMaker maker = local.getSQLMaker();

            Number ut_id = null;
            Short ut_order = null;
            String ut_name = null,
                ut_subname = null,
                ut_type = null;

            String temp_sql = null;

            // Follows the same template flow as enrollToDB. Here ut_id and ut_order become key
            // conditions through qualify, while the three names are equipped as the new values.
            if (upd.getStatus()) {
                temp_sql = upd.getTemplate(UPD_TEMPLATE);
            }

            status = upd.getStatus();

            if (status) {

                maker.setTemplateSQL (temp_sql);

                status = maker.getStatus();

                ut_id = (Number)fields.get("ut_id");
                if (status && ut_id != null && ut_id.longValue() != 0L) {
                    maker.qualify("ut_id", ut_id);
                    status = maker.getStatus();
                } else {
                    status = false;
                }

                ut_order = (Short)fields.get("ut_order");
                if (status && ut_order != null && ut_order.intValue() != 0) {
                    maker.qualify("ut_order", ut_order);
                    status = maker.getStatus();
                } else {
                    status = false;
                }

                // Unlike enrollToDB, an empty string is accepted; only a null name, subname or
                // type stops the update.
                ut_name = (String)fields.get("ut_name");
                if (status && ut_name != null) {
                    maker.equip("ut_name", ut_name);
                    status = maker.getStatus();
                } else {
                    status = false;
                }

                ut_subname = (String)fields.get("ut_subname");
                if (status && ut_subname != null) {
                    maker.equip("ut_subname", ut_subname);
                    status = maker.getStatus();
                } else {
                    status = false;
                }

                ut_type = (String)fields.get("ut_type");
                if (status && ut_type != null) {
                    maker.equip("ut_type", ut_type);
                    status = maker.getStatus();
                } else {
                    status = false;
                }
            }

            if (status) {
                temp_sql = maker.getSQL();
                if (maker.getStatus()) {
                    this.updateBySQL(temp_sql);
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
    public boolean deleteFromDB()
    {
        try {

            IJdbcController local = SybDBRMIManager.getController(connector.getName());
            ISQLMaker maker = local.getSQLMaker();

            Number ut_id = null;
            Short ut_order = null;

            String temp_sql = null;

            // Deletion needs only the two key parts, and each must be non-null and non-zero.
            if (del.getStatus()) {
                temp_sql = del.getTemplate(DEL_TEMPLATE);
            }

            status = del.getStatus();

            if (status) {

                maker.setTemplateSQL (temp_sql);

                status = maker.getStatus();

                ut_id = (Number)fields.get("ut_id");
                if (status && ut_id != null && ut_id.longValue() != 0L) {
                    maker.qualify("ut_id", ut_id);
                    status = maker.getStatus();
                } else {
                    status = false;
                }

                ut_order = (Short)fields.get("ut_order");
                if (status && ut_order != null && ut_order.intValue() != 0) {
                    maker.qualify("ut_order", ut_order);
                    status = maker.getStatus();
                } else {
                    status = false;
                }
            }

            if (status) {
                temp_sql = maker.getSQL();
                if (maker.getStatus()) {
                    this.updateBySQL(temp_sql);
                } else {
                    status = false;
                }
            }


            // Unless an exception was thrown earlier, ut_order is dropped from the field map after
            // the attempt, whether or not the delete ran. ut_id stays.
            fields.remove("ut_order");

        } catch (Exception excpt) {
            catchException(excpt);
        }

        return status;
    }

    @Override
    public boolean deleteFromFile()
    {
        return status;
    }


    @Override
    public void processResultSet(ResultSet rs, int count)
        throws SQLException
    {
        // reset() clears the record before the result is read. Only the first row is used, and an
        // empty result sets status false.
        reset();
        ResultSetUtility rs_util = new ResultSetUtility(rs);

        // check a row exists or not
        if (rs_util.next()) {
            this.setValue("ut_name", rs_util.getStringField("ut_name"));
            this.setValue("ut_subname", rs_util.getStringField("ut_subname"));
            this.setValue("ut_type", rs_util.getStringField("ut_type"));
        } else {
            status = false;
        }
    }
}
