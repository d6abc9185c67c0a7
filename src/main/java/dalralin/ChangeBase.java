/*
 * Base for change operations: doProcess uses the shared connection and accList, leaving its result
 * in message.
 */
package dalralin;

import java.sql.Connection;
import java.util.List;

public abstract class ChangeBase {

    public abstract void doProcess() throws Exception;

    protected List accList;
    protected String message = "";
    protected Connection connection;
    protected final String DDBJ_SCHEMA="public"; 

    public String getMessage() {
        return message;
    }

}
