/*
 * Draws a gutter of right-aligned line numbers beside a JTextArea, in the text area's font.
 * Inserts and removals in the document trigger a relayout and repaint, so the gutter width follows
 * the digit count of the line count. Painting covers only the clipped region and assumes each line
 * is one font-height row starting below the text area's top inset.
 */
package tsunami.annotation.author;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Row header for a scrolled JTextArea that shows the number of each line beside it.
 */
public class LineNumberView extends JComponent {

    private static final int MARGIN = 5;

    private final JTextArea textArea;

    public LineNumberView(JTextArea textArea) {
        this.textArea = textArea;
        setFont(textArea.getFont());
        setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray));
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                update();
            }

            public void removeUpdate(DocumentEvent e) {
                update();
            }

            // Attribute changes leave the line count unchanged, so nothing needs updating.
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    private void update() {
        revalidate();
        repaint();
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        // The width fits at least three digits. For example, 1234 lines gives 4 digits, so the
        // width is 4 times the width of "0" plus 10.
        int digits = String.valueOf(Math.max(textArea.getLineCount(), 1)).length();
        int width = fm.stringWidth("0") * Math.max(digits, 3) + MARGIN * 2;
        // The height matches the text area, so the gutter scrolls in step with it.
        return new Dimension(width, textArea.getPreferredSize().height);
    }

    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        Rectangle clip = g.getClipBounds();
        g.fillRect(clip.x, clip.y, clip.width, clip.height);

        FontMetrics fm = getFontMetrics(getFont());
        int lineHeight = fm.getHeight();
        int top = textArea.getInsets().top;
        int first = Math.max((clip.y - top) / lineHeight, 0);
        int last = Math.min((clip.y + clip.height - top) / lineHeight + 1, textArea.getLineCount());
        g.setColor(Color.gray);
        for (int i = first; i < last; i++) {
            String text = String.valueOf(i + 1);
            // Right-aligns each number, leaving MARGIN before the border.
            int x = getWidth() - MARGIN - fm.stringWidth(text);
            int y = top + i * lineHeight + fm.getAscent();
            g.drawString(text, x, y);
        }
    }
}
