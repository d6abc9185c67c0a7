/*
 * Event object that carries only its source, for reporting how an execution ended.
 */
package tsunami.util.event;

import java.util.EventObject;

public class ExecutionEvent extends EventObject
{
    public ExecutionEvent(Object source) {
        super(source);
    }
}
