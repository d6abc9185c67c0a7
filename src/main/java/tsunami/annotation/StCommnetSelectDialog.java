/*
 * Reuses the comment designate dialog as a read-only viewer: after the parent constructor builds
 * it, jbInit disables editing controls, drag and drop, and cell editing.
 */
package tsunami.annotation;

public class StCommnetSelectDialog extends StCommentDesignateDialog{
  public StCommnetSelectDialog(){
    jbInit();
  }

  private void jbInit(){
    buttonPaste.setEnabled(false);
    buttonInsert.setEnabled(false);
    buttonDelete.setEnabled(false);
    buttonWrite.setEnabled(false);
    buttonCancel.setText("Close");
    txtFieldTagsetID.setEditable(false);
    cmbPanelID.setEnabled(false);
    cmbStatus.setEnabled(false);
    // A null default editor for Object cells stops in-table editing of those columns.
    dndtable.setDefaultEditor(Object.class, null);
    dndtable.setEnabledDragDrop(false);
    jPanel7.setVisible(false);
  }
}
