/*
 * A Swing panel for editing a journal's type, abbreviation, ISSN, ESSN, JrId and full name, laid
 * out in a seven-row GridBagLayout. The constructor builds every widget, and the public setters
 * and getters depend on that having happened. Data moves in and out as a JnlInfoBean:
 * setJnlInfoBean copies a bean into the widgets, and getJnlInfoBean builds a new one from the
 * trimmed texts and the type combo's id. A second combo inserts placeholder tokens into the
 * full-name area at the caret. Callers can switch each widget's editable or enabled state and ask
 * whether the chosen type is Journal or Proceedings.
 */
package tsunami.annotation.journal.part;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultCaret;

/**
 * Journalの abbrev, issnなどの基本情報を入力するPanel
 */

public class SelectJnlInfoPanel extends JPanel {

   /**
    * Entry 0 is only a prompt; the listener skips it, so only the three @@ tokens are ever
    * inserted.
    */
   private final Object[] META_VAL = {
      "meta character",
      "@@[year]@@",
      "@@[start_page]@@",
      "@@[end_page]@@"
   };

   private JLabel lblJnlType = null;
   private JLabel lblJnlAbbrev = null;
   private JTextField tedJnlAbbrev = null;
   private JLabel lblJnlIssn = null;
   private JTextField tedJnlIssn = null;
   private JLabel lblJnlEssn = null;
   private JTextField tedJnlEssn = null;
   private JLabel lblJnlJrid = null;
   private JTextField tedJnlJrid = null;
   private JLabel lblJnlFullName = null;
   private JComboBox cmbMeta = null;
   private JTextArea tareaJnlFullName = null;
   /**
    * Created and filled only through getCmbJnlType, which also calls its initialize().
    */
   private CmbboxJnlType cmbJnlType = null;

   public SelectJnlInfoPanel() {
      super();
      initialize();
   }

   /**
    * Labels go in column 0 of rows 0–5 and their inputs in column 1. The meta combo sits at column
    * 2 of row 5, and the full-name area spans all three columns in row 6.
    */
   private void initialize() {
      GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
      gridBagConstraints26.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints26.gridy = 0;
      gridBagConstraints26.weightx = 0.0D;
      gridBagConstraints26.insets = new Insets(5, 5, 5, 5);
      gridBagConstraints26.ipadx = 0;
      gridBagConstraints26.ipady = 0;
      gridBagConstraints26.anchor = GridBagConstraints.WEST;
      gridBagConstraints26.gridx = 1;
      GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
      gridBagConstraints25.fill = GridBagConstraints.BOTH;
      gridBagConstraints25.gridy = 6;
      gridBagConstraints25.weightx = 100.0D;
      // Only this constraint sets weighty, so row 6 receives all extra vertical space when the
      // panel grows.
      gridBagConstraints25.weighty = 100.0D;
      gridBagConstraints25.gridwidth = 3;
      gridBagConstraints25.insets = new Insets(0, 5, 5, 5);
      gridBagConstraints25.gridx = 0;
      GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
      gridBagConstraints24.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints24.gridy = 5;
      gridBagConstraints24.gridheight = 1;
      gridBagConstraints24.insets = new Insets(0, 5, 5, 5);
      gridBagConstraints24.anchor = GridBagConstraints.EAST;
      gridBagConstraints24.gridx = 2;
      GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
      gridBagConstraints23.gridx = 0;
      gridBagConstraints23.insets = new Insets(0, 5, 2, 0);
      gridBagConstraints23.gridy = 5;
      lblJnlFullName = new JLabel();
      lblJnlFullName.setText("Journal Full Name");
      GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
      gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints22.gridy = 4;
      gridBagConstraints22.weightx = 1.0D;
      gridBagConstraints22.insets = new Insets(0, 5, 5, 5);
      gridBagConstraints22.gridx = 1;
      GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
      gridBagConstraints21.gridx = 0;
      gridBagConstraints21.insets = new Insets(0, 0, 2, 0);
      gridBagConstraints21.gridy = 4;
      lblJnlJrid = new JLabel();
      lblJnlJrid.setText("JrId");
      GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
      gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints20.gridy = 3;
      gridBagConstraints20.weightx = 1.0D;
      gridBagConstraints20.insets = new Insets(0, 5, 5, 5);
      gridBagConstraints20.gridx = 1;
      GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
      gridBagConstraints19.gridx = 0;
      gridBagConstraints19.insets = new Insets(0, 0, 2, 0);
      gridBagConstraints19.gridy = 3;
      lblJnlEssn = new JLabel();
      lblJnlEssn.setText("ESSN");
      GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
      gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints18.gridy = 2;
      gridBagConstraints18.weightx = 1.0D;
      gridBagConstraints18.insets = new Insets(0, 5, 5, 5);
      gridBagConstraints18.gridx = 1;
      GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
      gridBagConstraints17.gridx = 0;
      gridBagConstraints17.insets = new Insets(0, 0, 2, 0);
      gridBagConstraints17.gridy = 2;
      lblJnlIssn = new JLabel();
      lblJnlIssn.setText("ISSN");
      GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
      gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints16.gridy = 1;
      gridBagConstraints16.weightx = 1.0D;
      // Unlike the ISSN, ESSN and JrId fields, the abbreviation field spans columns 1 and 2.
      gridBagConstraints16.gridwidth = 2;
      gridBagConstraints16.insets = new Insets(0, 5, 5, 5);
      gridBagConstraints16.gridx = 1;
      GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
      gridBagConstraints44.gridx = 0;
      gridBagConstraints44.insets = new Insets(0, 0, 2, 0);
      gridBagConstraints44.gridy = 1;
      lblJnlAbbrev = new JLabel();
      lblJnlAbbrev.setText("Abbrev");
      GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
      gridBagConstraints43.gridx = 0;
      gridBagConstraints43.insets = new Insets(0, 0, 2, 0);
      gridBagConstraints43.gridy = 0;
      lblJnlType = new JLabel();
      lblJnlType.setText("Type");
      this.setSize(418, 272);
      this.setLayout(new GridBagLayout());
      this.add(lblJnlType,  gridBagConstraints43);
      this.add(lblJnlAbbrev,  gridBagConstraints44);
      this.add(getTedJnlAbbrev(),  gridBagConstraints16);
      this.add(lblJnlIssn,  gridBagConstraints17);
      this.add(getTedJnlIssn(),  gridBagConstraints18);
      this.add(lblJnlEssn,  gridBagConstraints19);
      this.add(getTedJnlEssn(),  gridBagConstraints20);
      this.add(lblJnlJrid,  gridBagConstraints21);
      this.add(getTedJnlJrid(),  gridBagConstraints22);
      this.add(lblJnlFullName,  gridBagConstraints23);
      this.add(getCmbMeta(),  gridBagConstraints24);
      this.add(getTareaJnlFullName(),  gridBagConstraints25);
      this.add(getCmbJnlType(),  gridBagConstraints26);
   }

   /**
    * These lazy getters are called only from initialize(), so each field is created exactly once,
    * during construction.
    */
   private JTextField getTedJnlAbbrev() {
      if (tedJnlAbbrev == null) {
         tedJnlAbbrev = new JTextField();
      }
      return tedJnlAbbrev;
   }

   private JTextField getTedJnlIssn() {
      if (tedJnlIssn == null) {
         tedJnlIssn = new JTextField();
      }
      return tedJnlIssn;
   }

   private JTextField getTedJnlEssn() {
      if (tedJnlEssn == null) {
         tedJnlEssn = new JTextField();
      }
      return tedJnlEssn;
   }

   private JTextField getTedJnlJrid() {
      if (tedJnlJrid == null) {
         tedJnlJrid = new JTextField();
      }
      return tedJnlJrid;
   }

   /**
    * Adds the META_VAL entries before attaching the listener, so filling the combo triggers no
    * insertion.
    */
   private JComboBox getCmbMeta() {
      if (cmbMeta == null) {
         cmbMeta = new JComboBox();
         for (int i = 0; i < META_VAL.length; i++) {
            cmbMeta.addItem(META_VAL[i]);
         }
         cmbMeta.addItemListener(new ItemListener() {
               @Override
               public void itemStateChanged(ItemEvent ie) {
                  cmbMeta_itemStateChanged(ie);
               }
            });
      }

      return cmbMeta;
   }

   // Inserts the selected meta character at the caret position of the full name area
   private void cmbMeta_itemStateChanged(ItemEvent ie) {
      // A change of selection fires both DESELECTED for the old item and SELECTED for the new one.
      // Only the SELECTED event acts, and only when the new item is not the prompt.
      if (ie.getStateChange() == ItemEvent.SELECTED
          && !((String)cmbMeta.getSelectedItem()).equals(META_VAL[0])) {
         DefaultCaret caret = (DefaultCaret)tareaJnlFullName.getCaret();
         caret.setVisible(true);
         String item = (String)cmbMeta.getSelectedItem();
         String text = tareaJnlFullName.getText();
         // The caret's dot is the insertion offset. For example, with text "Acta " and dot 5,
         // inserting "@@[year]@@" (10 chars) gives "Acta @@[year]@@".
         int start = caret.getDot();
         {
            StringBuffer sb = new StringBuffer();
            sb.append(text.substring(0, start));
            sb.append(item);
            sb.append(text.substring(start, text.length()));
            tareaJnlFullName.setText("");
            tareaJnlFullName.setText(sb.toString());
         }
         // Puts the caret right after the inserted token (15 in the example above), so typing
         // continues from there.
         caret.setDot(start + item.length());
         tareaJnlFullName.requestFocus();
      }
   }

   private JTextArea getTareaJnlFullName() {
      if (tareaJnlFullName == null) {
         tareaJnlFullName = new JTextArea();
         tareaJnlFullName.setBorder(
               new EtchedBorder(EtchedBorder.LOWERED));
         // A fixed preferred size keeps the wrapped area at about three lines high when the layout
         // computes its size.
         tareaJnlFullName.setPreferredSize(
               new Dimension(408, 60));
         tareaJnlFullName.setLineWrap(true);
      }
      return tareaJnlFullName;
   }

   public CmbboxJnlType getCmbJnlType() {
      if (cmbJnlType == null) {
         // The base constructor leaves the combo empty, so initialize() must follow it before any
         // selection is read.
         cmbJnlType = new CmbboxJnlType();
         cmbJnlType.initialize();
      }
      return cmbJnlType;
   }

   /**
    * Only the text widgets are cleared; both combos keep their current selection.
    */
   public void clearPanel() {
      this.tedJnlAbbrev.setText("");
      this.tedJnlIssn.setText("");
      this.tedJnlEssn.setText("");
      this.tedJnlJrid.setText("");
      this.tareaJnlFullName.setText("");
   } // end clearPanel

   /**
    * Empty fields come back as "" rather than null. The type comes from getSelectedStatusId, which
    * throws if nothing is selected.
    */
   public JnlInfoBean getJnlInfoBean() {
      JnlInfoBean bean = new JnlInfoBean();
      bean.setAbbrev(tedJnlAbbrev.getText().trim());
      bean.setIssn(tedJnlIssn.getText().trim());
      bean.setEssn(tedJnlEssn.getText().trim());
      // Uses the String overload, so the JrId text is kept exactly as entered (after trimming) and
      // is not parsed as a number.
      bean.setJrid(tedJnlJrid.getText().trim());
      bean.setFullname(tareaJnlFullName.getText().trim());
      bean.setType(cmbJnlType.getSelectedStatusId());
      return bean;
   } // end getJnlInfoBean

   public void setJnlInfoBean(JnlInfoBean bean) {
      tedJnlAbbrev.setText(bean.getAbbrev());
      tedJnlIssn.setText(bean.getIssn());
      tedJnlEssn.setText(bean.getEssn());
      tedJnlJrid.setText(bean.getJrid());
      tareaJnlFullName.setText(bean.getFullname());
      // A bean whose type is null, such as one filled by setEntrezElm, throws here when the Short
      // is unboxed to short.
      cmbJnlType.setDefault(bean.getType());
   } // end setJnlInfoBean

   /**
    * Compares the selected label text against the constants, so this works only if the DBStatus
    * labels match "Journal" or "Proceedings" exactly.
    */
   public boolean isUnLock4Make() {
      boolean isFlag = false;
      String status = cmbJnlType.getSelectedStatus();
      if (status.equals(CmbboxJnlType.TYPE_JOURNAL)
          || status.equals(CmbboxJnlType.TYPE_PROCEEDINGS)) {
         isFlag = true;
      }
      return isFlag;
   } // end isUnLock4Make
   
    
   /**
    * True only when the label equals "Journal"; "Proceedings" gives false here, unlike in
    * isUnLock4Make.
    */
   public boolean isJnlType() {
      boolean isFlag = false;
      String status = cmbJnlType.getSelectedStatus();
      if (status.equals(CmbboxJnlType.TYPE_JOURNAL)) {
         isFlag = true;
      } 
      return isFlag;
   } // end isJnlType

   
   public void setEnabledCmbType(boolean when) {
      cmbJnlType.setEnabled(when);
   } // end setEnabledCmbType

   /**
    * Editable false still lets the user select and copy the text; the setEnabled variants below
    * also grey the field out and block focus.
    */
   public void setEditableTedAbbrev(boolean when) {
      tedJnlAbbrev.setEditable(when);
   } // end setEditableTedAbbrev

   public void setEditableTedIssn(boolean when) {
      tedJnlIssn.setEditable(when);
   } // end setEditableTedIssn

   public void setEditableTedEssn(boolean when) {
      tedJnlEssn.setEditable(when);
   } // end setEditableTedEssn

   public void setEditableTedJrid(boolean when) {
      tedJnlJrid.setEditable(when);
   } // end setEditableTedJrid

   /**
    * Making the area non-editable also makes it transparent, so the parent's background shows
    * through as a read-only cue.
    */
   public void setEditableTareaFullName(boolean when) {
      tareaJnlFullName.setEditable(when);
      tareaJnlFullName.setOpaque(when);
   } // end setEditableTareaFullName

   public void setEnabledCmbMeta(boolean when) {
      cmbMeta.setEnabled(when);
   } // end setEnabledCmbMeta

   public void setEnabledTedAbbrev(boolean when) {
      tedJnlAbbrev.setEnabled(when);
   } // end setEnabledTedAbbrev

   public void setEnabledTedIssn(boolean when) {
      tedJnlIssn.setEnabled(when);
   } // end setEnabledTedIssn

   public void setEnabledTedEssn(boolean when) {
      tedJnlEssn.setEnabled(when);
   } // end setEnabledTedEssn

   public void setEnabledTedJrid(boolean when) {
      tedJnlJrid.setEnabled(when);
   } // end setEnabledTedJrid
} // end class
