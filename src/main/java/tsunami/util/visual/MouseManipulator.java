/*
 * Routes AWT mouse events from each listened component to that same component when it implements
 * MouseInformable or MouseExecutable, and shows the returned messages in a text field and the
 * applet status bar. A press picks the object under the pointer into shared fields. A drag then
 * either moves a Draggable or calls traceObj each time the pointer crosses the pressed Clickable's
 * boundary. A release finishes the drag or, for a Clickable still under the pointer, opens the URL
 * it returns. Both listener objects share these fields, so one manipulator follows one gesture at
 * a time across all of its components.
 */
package tsunami.util.visual;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.net.URL;

import javax.swing.JTextField;

/** 
 *  マウス動作を扱うための補助クラス.<br>
 *  マウス動作を検知して,目的のオブジェクト(MouseExecutable) があ
 *  れば各種イベントを引き起こし,該オブジェクトにそのイベントを伝播するためのクラス.<br>
 *  MouseExecutable オブジェクトを持つAWT コンポーネントの listener として登録する.
 */
public class MouseManipulator
{
  private JTextField telop = null;			// ステータス表示用テキストフィールド
  private Applet applet = null;				// ステータス表示・文書表示に使うアプレット

  /**
   * Whether the pointer was over the pressed Clickable at the last check; mouseDragged flips it on
   * each boundary crossing.
   */
  private boolean inside = false;			// Clickable オブジェクト上にマウスがあるか
  /**
   * Set by mousePressed and cleared by mouseReleased, so the drag and release act on the pressed
   * object even after the pointer leaves it.
   */
  private Object operable = null;			// 操作対象
  private Point origPoint = null;			// ドラッグ操作のはじめ位置
  private Point currPoint = null;			// ドラッグ操作の経過の位置

  public MouseManipulator (Applet applet, JTextField telop)
  {
    this.applet = applet;
    this.telop = telop;
  }

  /**
   * Adds the same two listener instances each time, so all components share one gesture state, and
   * delisten removes exactly these instances.
   */
  public void enlisten (Component component)
  {
    component.addMouseMotionListener(tracker);
    component.addMouseListener(clicker);
  }

  public void delisten (Component component)
  {
    component.removeMouseMotionListener(tracker);
    component.removeMouseListener(clicker);
  }

  /* ステータスを出力するメソッド */
  public void showStatus (String msg)
  {
    // Either target may be null and is then skipped, so the class works with only an applet or
    // only a text field.
    if (telop != null) telop.setText(msg);
    if (applet != null) applet.showStatus(msg);
  }

  /* マウスがオブジェクトに重なっている場合、その情報を通知する. */
  MouseMotionListener tracker =
    new MouseMotionAdapter()
    {
      public void mouseMoved (MouseEvent e)
      {
        Object source = e.getSource();
        if (source instanceof MouseInformable) {
          MouseInformable element = (MouseInformable)source;
          // A null result means nothing is under the pointer, and the empty status then clears any
          // earlier message.
          Object object = element.mouseLocate(e.getPoint());
          if (object != null) {
            showStatus(element.mouseInfo(object, e.getPoint()));
          } else {
            showStatus("");
          }
        }
      }

      public void mouseDragged (MouseEvent e)
      {
        Object source = e.getSource();

        if (source instanceof MouseExecutable) {
          MouseExecutable element = (MouseExecutable)source;
          if (operable != null) {
            if (operable instanceof Draggable) {
              // Passes the press point, the previous point and the new point, then advances
              // currPoint, so each call sees one step of movement as well as the whole offset from
              // origPoint.
              element.dragObj((Draggable)operable, origPoint, currPoint, e.getPoint());
              currPoint = e.getPoint();
              showStatus(element.dragMsg((Draggable)operable, origPoint, currPoint));
            } else if ((operable instanceof Clickable) &&
              (inside ^ element.mouseInside((Clickable)operable, e.getPoint()))) {
                // The XOR is true only when the pointer's current inside state differs from the
                // stored one, for example stored true and now outside, so moving within the object
                // calls nothing.
                element.traceObj((Clickable)operable);
                inside = !inside;
            }
          }
        }
      }
    };

  /* マウスがClickble オブジェクトをクリックしたことを通知する. */
  MouseListener clicker =
    new MouseAdapter()
    {
      public void mousePressed (MouseEvent e)
      {
        Object source = e.getSource();

        if (source instanceof MouseExecutable) {
          MouseExecutable element = (MouseExecutable)source;

          // clickされたオブジェクトを取得
          operable = element.mouseLocate(e.getPoint());

          // A press on empty space calls clearObj and leaves operable null, so the drag and
          // release that follow do nothing.
          if (operable != null) {
            if (operable instanceof Draggable) {
              origPoint = currPoint = e.getPoint();
              element.dragObj((Draggable)operable, origPoint);
              showStatus(element.dragMsg((Draggable)operable, origPoint, currPoint));
            } else if (operable instanceof Clickable) {
              inside = true;
              element.traceObj((Clickable)operable);
            }
          } else {
            element.clearObj();
            showStatus("");
          }
        }
      }

      public void mouseReleased (MouseEvent e)
      {
        Object source = e.getSource();

        if (source instanceof MouseExecutable) {
          MouseExecutable element = (MouseExecutable)source;

          if (operable != null) {
            if (operable instanceof Draggable) {
              // The drop uses the last drag position from currPoint, not the release event's
              // point.
              element.dragObj((Draggable)operable, origPoint, currPoint);
            } else if ((operable instanceof Clickable) && inside) {
              element.traceObj((Clickable)operable);
              // Element 0 is parsed as the URL and element 1, when present, names the target
              // frame; a null or empty array opens nothing.
              String[] url = element.clickObj((Clickable)operable);
              if ( (url != null) && (applet != null) ) {
                try {
                  if (url.length > 0) {
                    if (url.length > 1) {	// ターゲットフレーム指定
                      applet.getAppletContext().showDocument(new URL(url[0]), url[1]);
                    } else {
                      applet.getAppletContext().showDocument(new URL(url[0]));
                    }
                    showStatus("Loading... "+ url[0]);
                  }
                } catch (Exception ex) {
                  // A malformed URL or a failing applet context lands here, and its text replaces
                  // the status line.
                  showStatus(ex.toString());
                }
              }
              inside = false;
            }
            // Cleared for every kind of object, so the next gesture must start with a new press.
            operable = null;
          }
        }
      }
    };
} // MouseManipulator
