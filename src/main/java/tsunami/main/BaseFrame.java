/*
 * Top-level window base that ignores the close button, fixes its size to 90% of the screen and
 * offers message and confirmation dialogs parented to itself. The constructor calls the size hook,
 * so subclasses can override it.
 */
package tsunami.main;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * フレームの基底クラス。
 * サイズ設定と各種ダイアログ表示の共通処理を持つ。
 */
public class BaseFrame extends JFrame implements WindowConstants {
    /**
     * <code>BaseFrame</code>を作成する。
     */
    public BaseFrame() {
        super();
        // With DO_NOTHING_ON_CLOSE the close button does nothing by itself; a subclass has to
        // handle closing, e.g. with a window listener.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialized.
        setPreferredSize();
    }

    /**
     * メインウィンドウフレームのサイズを設定する。 デフォルトでは画面解像度の９０％に設定される。<br>
     * このメソッド内で{@link #setSize}が呼び出されているので、派生クラス内で 更にメインウィンドウフレームサイズを変えたい場合は、
     * このメソッドをオーバーライドして{@link #setSize}を再度呼び出す事で可能となる。
     */
    protected void setPreferredSize() {
        // On a 1920x1080 screen this sets 1728x972; the int casts drop any fraction.
        final Dimension mySize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = (int) (mySize.width * 0.9);
        int height = (int) (mySize.height * 0.9);
        setSize(width, height);
    }

    /**
     * エラーダイアログを表示する。
     * 
     * @param comps
     *          メッセージ文字列群
     */
    protected void showErrorDialog(final String[] comps) {
        // Passing the array as the message makes JOptionPane show each string on its own line.
        JOptionPane.showMessageDialog(this, comps, "ERROR Message Dialog",
            JOptionPane.ERROR_MESSAGE);
    }

    /**
     * 警告ダイアログを表示する。
     * 
     * @param comps
     *          メッセージ文字列群
     */
    protected void showWarningDialog(final String[] comps) {
        JOptionPane.showMessageDialog(this, comps, "WARNING Message Dialog",
            JOptionPane.WARNING_MESSAGE);
    }

    /**
     * 通常のダイアログを表示する。
     * 
     * @param comps
     *          メッセージ文字列群
     */
    protected void showMessageDialog(final String[] comps) {
        JOptionPane.showMessageDialog(this, comps, "Message Dialog",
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
     * @return ユーザーの入力を受け付けて、ユーザー選択の情報を戻す。 関数呼び出し後、ユーザーのボタン操作によって
     *         <code>JOptionPane.CANCEL_OPTION</code>,
     *         <code>JOptionPane.YES_OPTION</code>,
     *         <code>JOptionPane.OK_OPTION</code>, <code>JOptionPane.NO_OPTION</code>
     *         が得られる。選択ボタンの定義は引数<code>option_type</code>によって決められる。
     */
    protected int showSimpleConfirmDialog(final String[] comps,
        final int option_type) {
        // Returns the JOptionPane constant of the pressed button, or CLOSED_OPTION if the dialog
        // is closed without a choice.
        return JOptionPane.showConfirmDialog(this, comps,
            "Confirmation Dialog", option_type);
    }
}
