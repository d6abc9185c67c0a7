/*
 * Callback interface for receiving column-aware table selection changes.
 */
package tsunami.annotation;

import java.util.EventListener;

public interface TableSelectionListener extends EventListener {
  public void valueChanged(TableSelectionEvent e);
}
