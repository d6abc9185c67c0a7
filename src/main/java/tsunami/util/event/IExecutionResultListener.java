/*
 * Callback interface that is told whether an execution succeeded or failed.
 */
package tsunami.util.event;

import java.util.EventListener;

public interface IExecutionResultListener extends EventListener
{
    public void succeeded(ExecutionEvent evt);
    public void failed(ExecutionEvent evt);
}
