package tsunami.util;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

public class ActionPoster
{
  /**
   * ActionEvent を SystemEventQueue にポストする。
   * @param source ActionEvent の発生源となる Component または MenuComponent
   * @param command ActionEvent 発生のコマンド
   * @see java.awt.event.ActionEvent
   */
  public static void postActionEvent ( Object source, String command )
  {
    // A null source fails both instanceof checks and reaches the else branch, where
    // source.getClass() throws NullPointerException instead of IllegalArgumentException.
    if( (source instanceof Component) || (source instanceof MenuComponent) ) {
      ActionEvent event = new ActionEvent( source, ActionEvent.ACTION_PERFORMED, command );
      // This queue is a system-wide common resource.
      post( event );
    } else {
      throw new IllegalArgumentException( "Source of ActionEvent should be a Component or a MenuComponent: "+source.getClass() );
    }
  }

  protected static void post ( ActionEvent event )
  {
    // postEvent only queues the event. Listeners run later on the event dispatch thread, not
    // before this method returns.
    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    queue.postEvent( event );
  }
}
