/*
 * Removes carriage returns and line feeds from each inserted string before storing it, so typed or
 * pasted text stays on one line.
 */
package tsunami.ui.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class SingleLinePlainDocument extends PlainDocument {
    public SingleLinePlainDocument() {
        super();
    }

    public void insertString(
                    int offset
                    , String str
                    , AttributeSet a)
        throws BadLocationException {
        // For example, "a\r\nb" is stored as "ab".
        StringBuffer buffer = new StringBuffer(str.length());
        char c = 0;

        // drop line breaks so the document stays on one line
        for (int index = 0; index < str.length(); index++) {
            c = str.charAt(index);
            if (c != '\n' && c != '\r') {
                buffer.append(c);
            }
        }
        super.insertString(offset, buffer.toString(), a);
    }
}
