/*
 * Holds the ll_id values of load_log rows as elements, each wrapping a LoadLogElm keyed by that
 * id. The set covers either the whole table or one entry_id and entry_count pair. Construction
 * sets the table name and asks the connector to build the set; the connector's result becomes
 * rowCount. makeTemporaryTable builds the id query and passes this set to the controller along
 * with it. processResultSet turns each returned row into an element in query order. A rowCount of
 * -1 marks a set that was not built.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class LoadLogSet extends AnonymSet
    implements Externalizable
{
    public static final String KEY_ENTRY_ID = "entry_id";
    public static final String KEY_ENTRY_COUNT = "entry_count";
    
    public LoadLogSet(){
        super();
    }
    
    /**
     * Covers every row: keys is null, so makeTemporaryTable adds no conditions to the query.
     */
    public LoadLogSet(IConnector connector){
        super(connector);
        keys = null;
        
        if(status){
            tableName = makeTableName("load_log");
            rowCount = connector.makeSet(this);
            makeElementContainer();
        }
        else{
            rowCount = -1;
        }
    }
    
    /**
     * Restricts the set to rows with the given entry_id and entry_count. A null or empty id or a
     * count below 1 sets status to false, leaves rowCount at -1 and makes no element container.
     */
    public LoadLogSet(IConnector connector, String entryID, int entryCount){
        super(connector);
        if(status && entryID != null && entryID.length() > 0
           && entryCount > 0)
        {
            keys = new PrimaryKey();
            keys.put(KEY_ENTRY_ID, entryID);
            keys.put(KEY_ENTRY_COUNT, new Integer(entryCount));
        }
        else{
            status = false;
        }
        
        if(status){
            tableName = makeTableName("load_log");
            rowCount = connector.makeSet(this);
            makeElementContainer();
        }
        else{
            rowCount = -1;
        }
    }
    
    public boolean makeTemporaryTable(){
        try{
            IJdbcController controller = SybDBRMIManager.getController(connector.getName());
            ISQLMaker sqlMaker = controller.getSQLMaker();
            
            if(status){
                // Rows are ordered by ll_id, which fixes the element order and the index numbers
                // that processResultSet assigns.
                sqlMaker.setTemplateSQL("select load_l.ll_id from %AUTH_ID_META.load_log as load_l"
                                      + " order by load_l.ll_id");
                if(keys != null){
                    sqlMaker.qualify(KEY_ENTRY_ID, keys.get(KEY_ENTRY_ID));
                    sqlMaker.qualify(KEY_ENTRY_COUNT, keys.get(KEY_ENTRY_COUNT));
                }
            }
            
            if(status){
                BasicSQLIterater iterator
                    = new BasicSQLIterater(new String[] { sqlMaker.getSQL() });
                
                // The query runs only if the maker reports success, and this set is passed to
                // execSQL along with it.
                if(sqlMaker.getStatus())
                    controller.execSQL(iterator, this);
                else
                    status = false;
            }
        }
        catch(Exception e){
            catchException(e);
        }
        
        return status;
    }
    
    /**
     * Reads the ll_id at the given cursor position and returns it under the key ll_id as an
     * Integer. When no row is found or SQL fails, status becomes false and the returned key is
     * empty.
     */
    public PrimaryKey getPrimaryKeyFromDB(int cursor){
        PrimaryKey primaryKey = new PrimaryKey();
        Object keyValue = null;
        ResultSet resultSet = getPrimaryFields("ll_id", cursor);
        
        if(status){
            try{
                if(resultSet.next()){
                    int key = resultSet.getInt("ll_id");
                    
                    keyValue = new Integer(key);
                    primaryKey.put("ll_id", keyValue);
                }
                else
                    status = false;
            }
            catch(SQLException exception){
                status = false;
                StringBuffer message = new StringBuffer("SQL exception occuarred.");
                
                message.append("\n(");
                message.append(exception.getMessage());
                message.append(")\nSQL: Executed by getPrimaryFields method.");
                
                err.throwError(message.toString());
            }
        }
        
        return primaryKey;
    }
    
    public final boolean isMyElement(AnonymElm element){
        boolean result = false;
        
        if(element != null && element instanceof LoadLogElm)
            result = true;
        
        return result;
    }
    
    protected final AnonymElm makeElement(IConnector connector, PrimaryKey key){
        return new LoadLogElm(connector, key);
    }
    
    /**
     * Replaces the elements with one per returned row, numbered from 0 in result order. For three
     * rows the indexes are 0, 1 and 2, and rowCount becomes 3. rowCount stays -1 while the rows
     * are read.
     */
    public void processResultSet(ResultSet resultSet, int resultNumber) throws SQLException {
        SQLWarning warning = resultSet.getWarnings();
        catchSQLWarning(warning);
        
        reset();
        rowCount = -1;
        ResultSetUtility rsu = new ResultSetUtility(resultSet);
        int count = 0;
        
        while(rsu.next()){
            Long keyValue = rsu.getIDField("ll_id");
            PrimaryKey primaryKey = new PrimaryKey();
            primaryKey.put("ll_id", keyValue);
            elms.add(new AnonymElmContainer(new LoadLogElm(connector
                                                         , primaryKey), new Integer(count)));
            count++;
        }
        
        rowCount = elms.size();
        rsu.close();
    }
    
    private static final long serialVersionUID = -7268151569117671647L;
}
