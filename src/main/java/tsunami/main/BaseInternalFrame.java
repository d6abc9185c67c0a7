/*
 * Base internal frame that wraps one content component in either a scroll pane or a BorderLayout
 * panel, chosen once at construction. It routes the close button through an OK/Cancel
 * confirmation. Closing hides the frame and, unless turned off with setCloseIsDispose, disposes
 * it. dispose first calls cleanup, which subclasses must override since the base version throws,
 * and then defers the real JInternalFrame disposal to the event dispatch thread.
 */
package tsunami.main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import tsunami.util.base.AppBase;

/**
 * TSUNAMIの全てのInternalFrameアプリケーションに共通する基底クラス。
 * InternalFrameに共通である処理を一纏めにしている。
 */
public class BaseInternalFrame extends JInternalFrame
    implements WindowConstants, ICleanup {
    private GridLayout gridLayout1 = new GridLayout();
    /**
     * Field initializers run after the super constructor returns and before isScrollable is
     * assigned and jbInit runs, so the content pane is ready for jbInit.
     */
    private Container contentPane = this.getContentPane();
    /**
     * Set by jbInit to a JScrollPane or a JPanel according to isScrollable; setComponent casts it
     * by the same flag, so the two must stay in step.
     */
    private JComponent base = null;
    private boolean flagCloseIsDispose = true;
    private boolean isScrollable = true;

    private static final int MAX_LOCATION = 100;

    /**
     * 空のタイトルを持つスクロール可能な<code>BaseInternalFrame</code>を作成する。
     */
    public BaseInternalFrame() {
        // Defaults: resizable, closable, iconifiable and scrollable, but not maximizable.
        this("", true,  // resizable
            true,  // closable
            false,  // maximizable
            true,  // iconifiable
            true);
    }

    /**
     * リソースタイトルとリサイズ、クローズ、マキシマイズ、アイコナイズ可否が指定出来る<code>BaseInternalFrame</code>を作成する。
     * <br>
     * 作成時にエラーが発生した場合、Exception情報を表示する。
     * @param title InternalFrameのタイトル
     * @param resizable フレームのリサイズ可否
     * @param closable フレームのクローズ可否
     * @param maximizable フレームのマキシマイズ可否
     * @param iconifiable フレームのアイコナイズ可否
     * @param isScrollable Scrollableかどうか
     */
    public BaseInternalFrame(String title,
        boolean resizable,
        boolean closable,
        boolean maximizable,
        boolean iconifiable,
        boolean isScrollable) {
        super(title, resizable, closable, maximizable, iconifiable);
        // Must be assigned before jbInit, which reads it to pick the container type.
        this.isScrollable = isScrollable;
        try {
            jbInit();
        } catch (Exception ex) {
            // A setup error is reported through AppBase, whose message buffer is then dumped and
            // cleared; the frame is still constructed.
            AppBase.throwFatal(ex.getMessage());
            try {
                AppBase.dumpMessage();
                AppBase.clear();
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * このInternalFrameが持つ実体（<code>JScrollPane</code>または<code>JPanel</code>）の中に
     * 指定された<code>JComponent</code>をセットする。
     * @param comp セットする<code>JComponent</code>オブジェクト
     */
    protected void setComponent(JComponent comp) {
        // In scroll mode the component replaces the current viewport view; in panel mode it goes
        // to CENTER, which in BorderLayout replaces any earlier center component.
        if (isScrollable) {
            ((JScrollPane) base).setViewportView(comp);
        } else {
            ((JPanel) base).add(comp, BorderLayout.CENTER);
        }
    }

    /**
     * このInternalFrameの表示座標を、デスクトップ上の指定された座標にセットし
     * 、 次に呼ばれるオフセットをインクリメントする。座標は<code>MAX_LOCATION</code>
     * によって限定され、<code>MAX_LOCATION</code>以上になる値は０にリセットされる。
     * @param offset 表示座標（X,Y軸共通のオフセット）
     * @return 次にオフセットとなる値
     */
    protected int setDesktop(int offset) {
        // Offsets step by 20 and wrap: 0, 20, 40, 60, 80, then 80+20=100 reaches MAX_LOCATION, so
        // the next value is 0.
        this.setLocation(offset, offset);
        return ((offset + 20) >= MAX_LOCATION) ? 0 : (offset + 20);
    }

    /**
     * エラーダイアログを表示する。
     * @param comps メッセージ文字列群
     */
    public void showErrorDialog(String[] comps) {
        JOptionPane.showMessageDialog(this,
            comps,
            "ERROR Message Dialog",
            JOptionPane.ERROR_MESSAGE);
    }

    /**
     * 警告ダイアログを表示する。
     * @param comps メッセージ文字列群
     */
    public void showWarningDialog(String[] comps) {
        JOptionPane.showMessageDialog(this,
            comps,
            "WARNING Message Dialog",
            JOptionPane.WARNING_MESSAGE);
    }

    /**
     * 通常のダイアログを表示する。
     * @param comps メッセージ文字列群
     */
    public void showMessageDialog(String[] comps) {
        JOptionPane.showMessageDialog(this,
            comps,
            "Message Dialog",
            JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * OK,Cancel,Yes,Noなどの入力用ダイアログを表示する。
     * 
     * @param comps
     *          メッセージ文字列群
     * @param option_type
     *          選択ボタンの定義.
     *          <code>JOptionPane.YES_NO_CANCEL_OPTION</code>,
     *          <code>JOptionPane.YES_NO_OPTION</code>,
     *          <code>JOptionPane.OK_CANCEL_OPTION</code>,
     *          <code>JOptionPane.DEFAULT_OPTION</code>の4種類から選択可能.
     * @return ユーザーの入力を受け付けて、ユーザー選択の情報を戻す。
     *          関数呼び出し後、ユーザーのボタン操作によって
     *          <code>JOptionPane.CANCEL_OPTION</code>,
     *          <code>JOptionPane.YES_OPTION</code>,
     *          <code>JOptionPane.OK_OPTION</code>,
     *          <code>JOptionPane.NO_OPTION</code> が得られる。
     *          選択ボタンの定義は引数<code>option_type</code>によって決められる。
     */
    public int showSimpleConfirmDialog(String[] comps, int option_type) {
        return JOptionPane.showConfirmDialog(this, comps,
            "Confirmation Dialog", option_type);
    }

    private void jbInit() throws Exception {
        // setSelected can be vetoed with a PropertyVetoException, one reason jbInit declares
        // Exception.
        this.setSelected(true);
        contentPane.setBackground(Color.lightGray);
        // The close button itself does nothing; the listener below decides whether to close.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addInternalFrameListener(new InternalFrameAdapter() {

            public void internalFrameClosing(InternalFrameEvent e) {
                this_internalFrameClosing(e);
            }
        });
        // A default GridLayout gives its single child, base, the whole content area.
        contentPane.setLayout(gridLayout1);
        if (isScrollable) {
            base = new JScrollPane();
        } else {
            base = new JPanel();
            ((JPanel) base).setLayout(new BorderLayout());
        }
        contentPane.add(base, null);
    }

    void this_internalFrameClosing(InternalFrameEvent e) {
        // Only OK closes the frame; Cancel or dismissing the dialog keeps it open.
        int y = showSimpleConfirmDialog(new String[] { "Will you close this \"" + (this.getTitle() + "\" window ?") }, JOptionPane.OK_CANCEL_OPTION);
        if (y == JOptionPane.OK_OPTION)
            closeFrame();
    }

    /**
     * このInternalFrameのクローズ時に破棄（dispose）まで行うかを指定する。
     * @param flg trueの場合、クローズ時にフレームを破棄する
     *      （初期値はtrue)
     */
    public void setCloseIsDispose(boolean flg) {
        // false makes closeFrame only hide the frame, so it can be shown again.
        flagCloseIsDispose = flg;
    }

    /**
     * このフレームを実質的に閉じる。
     * <br>
     * このメソッドは<code>InternalFrameClosing</code>のイベントに従って実行される。
     */
    protected void closeFrame() {
        this.setVisible(false);
        if (flagCloseIsDispose) {
            // gc is only a request to the JVM, made after dispose so the released frame may be
            // collected.
            dispose();
            System.gc();
        }
    }

    /**
     * このフレームを終了する。
     * <br>
     * {@link #cleanup()}を呼び出した後、イベントディスパッチスレッド上でフレームを破棄する。
     */
    public void dispose() {
        // cleanup runs on the calling thread before the real dispose is queued; if it throws,
        // nothing is queued.
        cleanup();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The outer class's super.dispose is needed here, since a plain dispose() call
                // would reenter this override.
                BaseInternalFrame.super.dispose();
            }
        });
    }

    /**
     * 後始末に専念するメソッド。
     * <br>
     * {@link #dispose()}以外で呼び出すべきでない。
     */
    public void cleanup() {
        // Throws in the base class, so any subclass that may be disposed must override it.
        throw new UnsupportedOperationException(
            "This method is defined in extended class.");
    }
}
