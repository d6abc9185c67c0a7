/*
 * Shows multi-line text in a modal, read-only dialog with a scrolling text area, a word-wrap
 * checkbox and an OK button that hides the dialog. A caller sets the severity with setTitle(int)
 * and the text with setMessage, then calls show. show takes the size and position from a shared
 * static Properties table. On a separate thread, it forwards every non-empty line of the text to
 * AppBase at the level that matches the stored mode, which is the only state passed from setTitle
 * to show.
 */
package tsunami.ui.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import tsunami.util.base.AppBase;

public class MultiLineMessageDialog extends JDialog {

    public static final int MODE_MESSAGE = 0;
    public static final int MODE_WARNING = 1;
    public static final int MODE_ERROR = 2;
    public static final int MODE_FATAL = 3;

    /**
     * Indexed by the MODE_* constants, so MODE_FATAL (3) picks the last entry; setTitle depends on
     * this order.
     */
    private static final String[] TITLES = {
        "MESSAGE",
        "WARNING",
        "ERROR",
        "Please call Developer."};

    /**
     * Shared by all instances and filled once by the static block below; values are stored as
     * strings that show parses back with Integer.parseInt.
     */
    private static final Properties DIALOG_POSITION_PROPERTY = new Properties();
    private static final String PROP_LOCATION_X = "location_x";
    private static final String PROP_LOCATION_Y = "location_y";
    private static final String PROP_DIALOG_WIDTH  = "dialog_width";
    private static final String PROP_DIALOG_HEIGHT = "dialog_height";

    static {
        // Centers a 520x280 dialog on the screen. For a 1920x1080 screen, x = 1920/2 - 260 = 700
        // and y = 1080/2 - 125 = 415; the cast binds to getWidth, so the halving is integer
        // division.
        Dimension windowSize
                = Toolkit.getDefaultToolkit().getScreenSize();
        DIALOG_POSITION_PROPERTY.setProperty(
                PROP_LOCATION_X,
                Integer.toString(
                    (int) windowSize.getWidth()  / 2 - 260).toString());
        DIALOG_POSITION_PROPERTY.setProperty(
                PROP_LOCATION_Y,
                Integer.toString(
                    (int) windowSize.getHeight() / 2 - 125).toString());
        DIALOG_POSITION_PROPERTY.setProperty(
                PROP_DIALOG_WIDTH,  "520");
        DIALOG_POSITION_PROPERTY.setProperty(
                PROP_DIALOG_HEIGHT, "280");
    }

    /**
     * Last mode accepted by setTitle(int); show copies it into the logging thread to choose the
     * AppBase level.
     */
    private int mode;
    Border border1;
    JScrollPane scroll_Message     = new JScrollPane();
    JPanel     contentPane         = new JPanel();
    FlowLayout flowLayout1         = new FlowLayout();
    JPanel     pnlOperation        = new JPanel();
    JButton    butOK               = new JButton();
    JCheckBox  checkWordWrap       = new JCheckBox();
    BorderLayout borderLayout1     = new BorderLayout();
    JTextArea   txtMessage         = new JTextArea();

    /**Construct the dialog*/
    public MultiLineMessageDialog() {
        try {
            // Runs before jbInit, so a newly built dialog starts in MODE_MESSAGE with the matching
            // title.
            setTitle(MODE_MESSAGE);
            jbInit();
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**Component initialization*/
    private void jbInit() throws Exception  {
        border1 = BorderFactory.createEmptyBorder(5,5,5,5);
        // Both scroll bars are always shown, so the horizontal bar stays even while wrapping keeps
        // lines inside the width.
        scroll_Message.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scroll_Message.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        setModal(true);
        contentPane.setLayout(borderLayout1);
        contentPane.setBorder(border1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(10);
        pnlOperation.setLayout(flowLayout1);
        butOK.setFont(new java.awt.Font("Dialog", 1, 12));
        butOK.setText("OK");
        butOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butOK_actionPerformed(e);
            }
        });
        checkWordWrap.setFont(new java.awt.Font("Dialog", 1, 12));
        checkWordWrap.setSelected(true);
        checkWordWrap.setText("word wrap ON");
        checkWordWrap.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkWordWrap_actionPerformed(e);
            }
        });

        txtMessage.setEditable(false);
        txtMessage.setColumns(80);
        txtMessage.setLineWrap(true);
        txtMessage.setRows(10);
        // Word-boundary wrapping stays on for good; the checkbox only toggles line wrap itself.
        txtMessage.setWrapStyleWord(true);
        contentPane.add(scroll_Message, BorderLayout.CENTER);
        scroll_Message.getViewport().add(txtMessage, null);
        contentPane.add(pnlOperation, BorderLayout.SOUTH);
        pnlOperation.add(checkWordWrap, null);
        pnlOperation.add(butOK, null);
        this.getContentPane().add(contentPane, null);
    }

    private void checkWordWrap_actionPerformed(ActionEvent e) {
        // Reads the checkbox after the click has already flipped it, so the text area follows the
        // box's new state.
        txtMessage.setLineWrap(checkWordWrap.isSelected());
    }

    private void butOK_actionPerformed(ActionEvent e) {
        // Only hides the dialog; the text and mode are kept for a later show.
        hide();
    }

    /**show dialog*/
    public void show() {
        int locationX
            = Integer.parseInt(
                    DIALOG_POSITION_PROPERTY.getProperty(PROP_LOCATION_X));
        int locationY
            = Integer.parseInt(
                    DIALOG_POSITION_PROPERTY.getProperty(PROP_LOCATION_Y));
        int width
            = Integer.parseInt(
                    DIALOG_POSITION_PROPERTY.getProperty(PROP_DIALOG_WIDTH));
        int height
            = Integer.parseInt(
                    DIALOG_POSITION_PROPERTY.getProperty(PROP_DIALOG_HEIGHT));
        this.setLocation(locationX, locationY);
        this.setSize(width, height);

        // The anonymous thread's fields are initialized here on the calling thread, before start.
        // It therefore logs the text and mode as they were when show was called, even if
        // setMessage or setTitle run while the dialog is up.
        new Thread() {
            private final String text
                = txtMessage.getText();
            private final int errorLevel
                = mode;
            public void run() {
                StringTokenizer tokenizer
                    = new StringTokenizer(text, "\n");
                while (tokenizer.hasMoreTokens()) {
                    String message = tokenizer.nextToken();
                    if (0 >= message.length())
                        continue;
                    switch (errorLevel) {
                        case MODE_MESSAGE :
                            AppBase.throwMessage(message);
                            break;
                        case MODE_WARNING :
                            AppBase.throwWarning(message);
                            break;
                        case MODE_ERROR :
                            AppBase.throwError(message);
                            break;
                        case MODE_FATAL :
                            AppBase.throwFatal(message);
                            break;
                        default :
                            AppBase.throwFatal(message);
                    }
                }
            }
        }.start();
        // Because the dialog is always modal, this blocks the caller until the dialog is hidden
        // while the logging thread runs alongside.
        super.show();
    }

    /**set title depend on mode*/
    public void setTitle(int mode) {
        // Rejects anything outside 0..3 before storing it, which keeps TITLES[mode] in bounds.
        if (!(
                   mode == MODE_MESSAGE
                || mode == MODE_WARNING
                || mode == MODE_ERROR
                || mode == MODE_FATAL))
            throw new IllegalArgumentException(
                    "0 <= mode <= 3. Please use MODE_* defined on this class.");
        this.mode = mode;
        setTitle(TITLES[mode]);
    }

    public void setMessage(String messageArray) {
        txtMessage.setText(messageArray);
    }

    public void setModal(boolean modal) {
        // The argument is ignored and true is always passed, so every instance stays modal.
        super.setModal(true);
    }
}
