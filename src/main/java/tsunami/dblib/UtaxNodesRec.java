/*
 * Loads one utax_nodes row by ut_id into the record's field map; its insert, update and delete
 * methods return false. invokeFromDB checks the id, qualifies the query template with it, runs the
 * search and writes the id back. processResultSet copies the first row's columns into fourteen
 * named values.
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

//<<HOME>>/tsunami/dblib/UtaxNodesRec.java

/**
 *   something for the table.<br>
 *
 *
 * File Name    :  UtaxNodesRec.java
 *
 */


public class UtaxNodesRec extends AnonymRec implements Serializable {

    static final long serialVersionUID = -2973102517784934079L;


    public UtaxNodesRec(IConnector con)
    {
        super(con);
    }


    /**
     * Holds the id read by invokeFromDB so it can be written back to the record after the search.
     */
    private Object ut_id = null;


    private static final String
        QRY_TEMPLATE = "utaxnodes.qry";
        // local template.


    @Override
    public int numberOfField()
    {
        // Fifteen values: ut_id plus the fourteen columns set in processResultSet.
        return 15;
    }



    /**
     *    引数に基づき, データを問い合わせてくる.
     */
    @Override
    public synchronized boolean invokeFromDB()
    {
        try {

            IJdbcController local = SybDBRMIManager.getController(connector.getName());
            ISQLMaker maker = local.getSQLMaker();

            ut_id = getValue("ut_id");
            // The query is built only if status is already true and the id is valid; otherwise
            // status becomes false and no SQL is made.
            if (status && DBUtilities.isValidUtId(ut_id)) {

                if (this.setSQLTemplate(qry, QRY_TEMPLATE, maker)) {
                    maker.qualify("ut_id", ut_id);

                    String temp_sql = maker.getSQL();

                    // maker's status after building the SQL becomes the result, and the search
                    // then runs with that SQL.
                    status = maker.getStatus();

                    searchBySQL(temp_sql);
                    setValue("ut_id", ut_id);
                }

            } else {
                status = false;
            }

        } catch (Exception excpt) {
            catchException(excpt);
        }

        return status;
    }


    @Override
    public boolean invokeFromFile()
    {
        return false;
    }


    @Override
    public boolean enrollToDB()
    {
        return false;
    }

    @Override
    public boolean enrollToFile()
    {
        return false;
    }



    @Override
    public boolean updateDB()
    {
        return false;
    }

    @Override
    public boolean deleteFromDB()
    {
        return false;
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
        // Clears the record before reading; an empty result sets status false and leaves the
        // record cleared.
        reset();

        ResultSetUtility rs_util = new ResultSetUtility(rs);
        // check a row exists or not
        if (rs_util.next()) {
            this.setValue("p_ut_id", rs_util.getIDField("p_ut_id"));
            this.setValue("lineage1", rs_util.getStringField("lineage1"));
            this.setValue("lineage2", rs_util.getStringField("lineage2"));
            this.setValue("ut_rank", rs_util.getStringField("ut_rank"));
            this.setValue("embl_code", rs_util.getStringField("embl_code"));
            // The division_cde column is stored under the key division, which is the key
            // UtaxNodesElm reads.
            this.setValue("division", rs_util.getStringField("division_cde"));
            this.setValue("inh_div_flag", rs_util.getShortField("inh_div_flag"));
            this.setValue("gen_code_id", rs_util.getIntegerField("gen_code_id"));
            this.setValue("inh_GC_flag", rs_util.getShortField("inh_GC_flag"));
            this.setValue("mi_gen_code_id", rs_util.getIntegerField("mi_gen_code_id"));
            this.setValue("inh_MGC_flag", rs_util.getShortField("inh_MGC_flag"));
            this.setValue("GB_hidden_flag", rs_util.getShortField("GB_hidden_flag"));
            this.setValue("hid_subtree_flag", rs_util.getShortField("hid_subtree_flag"));
            this.setValue("comments", rs_util.getStringField("comments"));
        } else {
            status = false;
        }
    }
}
