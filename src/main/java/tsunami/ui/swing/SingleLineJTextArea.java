/*
 * Text area whose document strips line breaks from every inserted string.
 */
package tsunami.ui.swing;

import javax.swing.JTextArea;

public class SingleLineJTextArea extends JTextArea {
    public SingleLineJTextArea() {
        super(new SingleLinePlainDocument());
    }
}
