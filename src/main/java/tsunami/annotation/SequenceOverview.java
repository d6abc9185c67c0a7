/*
 * Builds a fixed-size dialog that places a title, an accession selector, a scale-bar selector, two
 * stacked scroll panes and a row of four buttons at absolute pixel positions. The constructor runs
 * jbInit once. jbInit sizes every component, wires each button to its own package-level handler
 * method and then adds everything to the content pane. Any exception during setup is only printed,
 * so the dialog can then show a partial layout.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class SequenceOverview extends JDialog{

  JLabel lblTitle = new JLabel();
  JLabel lblACC = new JLabel();
  JComboBox cmbACC = new JComboBox();
  JComboBox cmbScale = new JComboBox();
  JLabel lblScale = new JLabel();
  JButton butORF = new JButton();
  JButton butGENE = new JButton();
  JButton butAlignment = new JButton();
  JButton butAlignment1 = new JButton();
  JScrollPane spaneUp = new JScrollPane();
  JScrollPane spaneDown = new JScrollPane();
  /**
   * Catching here keeps construction from failing, but a failure inside jbInit leaves only the
   * components added before it on screen.
   */
  public SequenceOverview() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    lblTitle.setBounds(new Rectangle(20,3,158,31));
    lblTitle.setText("Sequence Overview");
    lblTitle.setForeground(Color.blue);
    lblTitle.setName("");
    // Style 3 is Font.BOLD plus Font.ITALIC; the other labels and buttons use style 1, bold only.
    lblTitle.setFont(new java.awt.Font("Dialog", 3, 14));
    // With no layout manager the setBounds rectangles are the final pixel positions and sizes; the
    // layout is cleared before any component is added.
    this.getContentPane().setLayout(null);
    lblACC.setFont(new java.awt.Font("Dialog", 1, 12));
    lblACC.setName("");
    lblACC.setToolTipText("");
    lblACC.setText("ACC#");
    lblACC.setBounds(new Rectangle(27,37,36,22));
    cmbACC.setBounds(new Rectangle(68,37,128,23));
    cmbScale.setBounds(new Rectangle(366,38,78,23));
    lblScale.setBounds(new Rectangle(281,38,87,22));
    lblScale.setText("Scale bar size");
    lblScale.setToolTipText("");
    lblScale.setName("");
    lblScale.setFont(new java.awt.Font("Dialog", 1, 12));
    // Each listener only forwards the event to a package-private method, so a subclass in the same
    // package can override that method to react to the click.
    butORF.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butORF_actionPerformed(e);
      }
    });
    butORF.setBounds(new Rectangle(21,558,87,26));
    butORF.setText("ORF finding");
    butORF.setMargin(new Insets(2, 5, 2, 5));
    butORF.setFont(new java.awt.Font("Dialog", 1, 12));
    butORF.setName("");
    butGENE.setName("");
    butGENE.setFont(new java.awt.Font("Dialog", 1, 12));
    butGENE.setMargin(new Insets(2, 5, 2, 5));
    butGENE.setText("gene finding");
    butGENE.setBounds(new Rectangle(117,559,87,26));
    butGENE.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butGENE_actionPerformed(e);
      }
    });
    butAlignment.setName("");
    butAlignment.setFont(new java.awt.Font("Dialog", 1, 12));
    butAlignment.setMargin(new Insets(2, 5, 2, 5));
    butAlignment.setText("Alignment");
    butAlignment.setBounds(new Rectangle(214,559,87,26));
    butAlignment.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butAlignment_actionPerformed(e);
      }
    });
    butAlignment1.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butAlignment1_actionPerformed(e);
      }
    });
    // This wider button ends at x 311+133=444, the same right edge as the scale combo box (366+78)
    // and both scroll panes (20+424).
    butAlignment1.setBounds(new Rectangle(311,559,133,26));
    butAlignment1.setText("Alignment with Entry");
    butAlignment1.setMargin(new Insets(2, 5, 2, 5));
    butAlignment1.setFont(new java.awt.Font("Dialog", 1, 12));
    butAlignment1.setName("");
    // No horizontal scroll bar is ever shown, so only vertical scrolling is offered.
    spaneUp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    spaneUp.setBounds(new Rectangle(20,74,424,73));
    // The lower pane starts at y 150, three pixels below the upper one (74+73=147), and ends at
    // 545, just above the button row at 558.
    spaneDown.setBounds(new Rectangle(20,150,424,395));
    spaneDown.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.getContentPane().add(lblTitle, null);
    this.getContentPane().add(lblACC, null);
    this.getContentPane().add(cmbACC, null);
    this.getContentPane().add(lblScale, null);
    this.getContentPane().add(cmbScale, null);
    this.getContentPane().add(butAlignment1, null);
    this.getContentPane().add(butAlignment, null);
    this.getContentPane().add(butGENE, null);
    this.getContentPane().add(butORF, null);
    this.getContentPane().add(spaneUp, null);
    this.getContentPane().add(spaneDown, null);
  }
  void butORF_actionPerformed(ActionEvent e) {

  }
  void butGENE_actionPerformed(ActionEvent e) {

  }
  void butAlignment_actionPerformed(ActionEvent e) {

  }
  void butAlignment1_actionPerformed(ActionEvent e) {

  }
}
