/*
 * Record for an ac_id and sb_id link row. It keeps ac_id, sb_id and t_order in the inherited field
 * map and turns each operation into SQL built from the link_ac_sb templates. Queries select by
 * both ids and read t_order from the first result row. Inserts need both ids and t_order to be
 * non-zero, and deletes select by both ids. Update is not supported and returns false, and the
 * file operations only report status.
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

public class SubEntRec extends AnonymRec implements Serializable {
  
  static final long serialVersionUID = 2473454828750787649L;
  
  private static final String DEL_TEMPLATE = "link_ac_sb.del";
  private static final String INS_TEMPLATE = "link_ac_sb.ins";
  private static final String QRY_TEMPLATE = "link_ac_sb.qry";
  private static final String UPD_TEMPLATE = "link_ac_sb.upd";
  
  /**
   * Copy of the sb_id last used by a query, insert or delete.
   */
  private Number sbId = null;
  
  public SubEntRec(IConnector connector) {
    super(connector);
  }
  
  /**
   * Three values are used by this record: ac_id, sb_id and t_order.
   */
  public int numberOfField() {return 3;}
  
  public synchronized boolean invokeFromDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker maker = controller.getSQLMaker();
      Object acId  = getValue(SubEntElm.KEY_AC_ID);
      sbId  = (Number)getValue(SubEntElm.KEY_SB_ID);
                             /*-- Check primary keys input by user or calling object --*/
      if (status && DBUtilities.isValidAcId(acId) &&
                    DBUtilities.isValidSbId(sbId)          )
      { /*-- Set SQL-template with parameters --*/
        if (setSQLTemplate(qry, QRY_TEMPLATE, maker)) {
          maker.qualify(SubEntElm.KEY_AC_ID, acId);
          maker.qualify(SubEntElm.KEY_SB_ID, sbId);
          String sql = maker.getSQL();
          status = maker.getStatus();
          searchBySQL(sql);
          // processResultSet starts with reset(), so the key values are written back after the
          // search.
          setValue(SubEntElm.KEY_AC_ID, acId);
          setValue(SubEntElm.KEY_SB_ID, sbId);
        }
      } else {
        status = false;
      }
    } catch (Exception e) {
      catchException(e);
    }
    return status;
  }
  
  public boolean invokeFromFile() {return status;}
  
  public boolean enrollToDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker maker = controller.getSQLMaker();
      String templateSql = null;
      Number acId = (Number)fields.get(SubEntElm.KEY_AC_ID);
      sbId = null;
      Integer tOrder = (Integer)fields.get("t_order");
      // Insert and delete both need their template table available before a template can be taken
      // from it.
      if (status = ins.getStatus()) { /*-- ins table must alive --*/
        templateSql = ins.getTemplate(INS_TEMPLATE);
      } else {
        status = false;
      }
      if (status) { /*-- Set SQL-template and parameters --*/
        maker.setTemplateSQL(templateSql);
        status = maker.getStatus();
        if (status && acId != null && acId.longValue() != 0) {
          maker.equip(SubEntElm.KEY_AC_ID, acId);
          status = maker.getStatus();
        } else {
          status = false;
        }
        sbId = (Number)fields.get(SubEntElm.KEY_SB_ID);
        if (status && sbId != null && sbId.longValue() != 0) {
          maker.equip(SubEntElm.KEY_SB_ID, sbId);
          status = maker.getStatus();
        } else {
          status = false;
        }
        // t_order must be non-zero as well. A link with t_order 0 or none fails the insert status,
        // just as an ac_id or sb_id of 0 does.
        if (status && tOrder != null && tOrder.intValue() != 0) {
          maker.equip("t_order", tOrder);
          status = maker.getStatus();
        } else {
          status = false;
        }
      }
      updateBySQL(maker.getSQL());
    } catch (Exception e) {
      catchException(e);
    }
    return status;
  }
  
  public boolean enrollToFile() {return status;}
  
  public boolean updateDB() {
    // Links are not updated in place; this always reports failure.
    status = false;
    return status;
  }
  
  public boolean deleteFromDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker maker = controller.getSQLMaker();
      String templateSql = null;
      Number acId = null;
      sbId = null;
      if (status = del.getStatus()) { /*-- del table must alive --*/
        templateSql = del.getTemplate(DEL_TEMPLATE);
      } else {
        status = false;
      }
      if (status) { /*-- Set SQL-template and parameters --*/
        maker.setTemplateSQL(templateSql);
        status = maker.getStatus();
        acId = (Number)fields.get(SubEntElm.KEY_AC_ID);
        if (status && acId != null && acId.longValue() != 0) {
          maker.qualify(SubEntElm.KEY_AC_ID, acId);
          status = maker.getStatus();
        } else {
          status = false;
        }
        sbId = (Number)fields.get(SubEntElm.KEY_SB_ID);
        if (status && sbId != null && sbId.longValue() != 0) {
          maker.qualify(SubEntElm.KEY_SB_ID, sbId);
          status = maker.getStatus();
        } else {
          status = false;
        }
      }
      updateBySQL(maker.getSQL());
      // The t_order value is dropped from the fields after the delete, leaving only the ids.
      fields.remove("t_order");
    } catch (Exception e) {
      catchException(e);
    }
    return status;
  }
  
  public boolean deleteFromFile() {return status;}
  
  public void processResultSet(ResultSet result, int codeOfSqlType) throws SQLException {
    reset();
    ResultSetUtility resultSet = new ResultSetUtility(result);
    if (resultSet.next()) { /*-- for dblib.util.ResultSetUtility --*/
      // Only t_order is read from the result row; when no row is returned, status is set false.
      setValue("t_order", resultSet.getIntegerField("t_order"));
    } else {
      status = false;
    }
  }
  
}
