/*
 * Cuts, copies and pastes between an AWT text component and the system clipboard. Copy puts the
 * selected text on the clipboard. Cut does the same and then rebuilds the text without the
 * selection. Paste splices the clipboard string in place of the selection. Both edits replace the
 * whole text and then restore the caret position captured before the edit.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.TextComponent;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class MSTDataTransfer implements ClipboardOwner {

  TextComponent tc;
  Clipboard clipboard;

  public MSTDataTransfer(TextComponent tc) {
    this.tc = tc;
    this.clipboard = tc.getToolkit().getSystemClipboard();
  }

  /**
   * Losing clipboard ownership needs no cleanup here.
   */
  public void lostOwnership(Clipboard clip, Transferable cont) {}

  public void cutSelectedText() {
    StringSelection ss 
      = new StringSelection(tc.getSelectedText());
    clipboard.setContents(ss, this);

    int caret = tc.getCaretPosition();
    String tempText = tc.getText();
    // Example: text "abcdef" with selection 2..4 gives "ab" + "ef" = "abef".
    String tempBeforeText = tempText.substring(0, tc.getSelectionStart());
    String tempAfterText = tempText.substring(tc.getSelectionEnd(),
					      tempText.length());
    String tempResult = tempBeforeText + tempAfterText;
    tc.setText(tempResult);
    // Restores the caret captured before setText replaced the text.
    tc.setCaretPosition(caret);
  }

  public void copySelectedText() {
    StringSelection ss 
      = new StringSelection(tc.getSelectedText());
    clipboard.setContents(ss, this);
  }

  public void pasteSelectedText() {
    Transferable clipboardContent = clipboard.getContents(this);

    try {
      // Reading as stringFlavor throws if the clipboard holds no text. The catch below prints the
      // error and leaves the component unchanged.
      String value = (String)clipboardContent.getTransferData
	(DataFlavor.stringFlavor);
      StringSelection ss 
        = new StringSelection(tc.getSelectedText());
      int caret = tc.getCaretPosition();

      if (ss == null) {
	StringBuffer sb = new StringBuffer(tc.getText());
	sb.insert(caret, value);
	tc.setText(sb.toString());
      } else {
        String tempText = tc.getText();
        String tempBeforeText = tempText.substring(0, tc.getSelectionStart());
        String tempAfterText = tempText.substring(tc.getSelectionEnd(),
						  tempText.length());
        // With an empty selection, start equals end, so the value is simply inserted at that
        // point.
        String tempResult = tempBeforeText + value + tempAfterText;
        tc.setText(tempResult);
      }
      tc.setCaretPosition(caret);

    } catch(Exception e) {
      e.printStackTrace();
    }

  }


}
