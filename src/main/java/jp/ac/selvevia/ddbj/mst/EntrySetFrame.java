package jp.ac.selvevia.ddbj.mst;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Vector;

/**
 * This class is Window screen Class for Entry-Set Member.
 * This class set Panel to Window screen.
 */
public class EntrySetFrame extends Frame implements MSTGUIConfig, MSTMessage {

    /**
     list panel
     */
    private ListPanel lp;

    /**
     label panel
     */
    private LabelPanel laPanel;

    /**
     * Constructor
     */
    public EntrySetFrame(EntrySetElmManager entSetElmMan) {
        super("EntrySetViewer");

            // The window has a fixed position and a fixed size of 500 by 250 and cannot be
            // resized.
            this.setLocation(50, 50);
            this.setSize(500, 250);
            this.setResizable(false);

            this.setMenuBar(new EntrySetMenuBar(entSetElmMan));

            this.setLayout(new BorderLayout());
            // The empty panels at North and West, and in the first button row, only add spacing.
            this.add("North", new MSTPanel());

            MSTPanel palPanel = new MSTPanel();
                // There are six rows: one spacer and five buttons. Each command string must match
                // one that EntrySetElmManager.actionPerformed handles, or it falls through to the
                // "Unknown event" dialog.
                palPanel.setLayout(new GridLayout(6, 1));
                palPanel.add(new MSTPanel());
                palPanel.add(new ButtonPanel(entSetElmMan, "  Common  ", "CommonViewerOpen"));
                palPanel.add(new ButtonPanel(entSetElmMan, "Annotation", "OpenAnn"));
                palPanel.add(new ButtonPanel(entSetElmMan, " Sequence ", "OpenSeq"));
                palPanel.add(new ButtonPanel(entSetElmMan, "Data Clear", "ClearButtonPushed"));
                palPanel.add(new ButtonPanel(entSetElmMan, "   Quit   ", "QuitDialogOpen"));
            this.add("East", palPanel);

            this.add("West", new MSTPanel());
            this.laPanel = new LabelPanel("Copyright Sample Sequence Archive Since Jan. 1999");
                this.laPanel.setFont(new Font("Courier", Font.ITALIC, 10));
            this.add("South", this.laPanel);
            this.lp = new ListPanel(entSetElmMan, "Entry List (Annotation | Sequence)");
            this.add("Center", this.lp);

            // The manager receives the window and resize events, so the close button opens the
            // quit dialog and a resize triggers a repaint.
            this.addWindowListener(entSetElmMan);
            this.addComponentListener(entSetElmMan);
    }

    /**
     method for setting List.
     
     @param list Vector instance
     */
    protected void setListItems(Vector list) {
        this.lp.setItem(list);
        this.repaint();
    }

    /**
     overload method for setting List.
     
     @param itemNumber item number
     */
    protected void setListItems(int itemNumber) {
        // This overload only prints a message and leaves the list unchanged.
        System.err.println("Using EntrySetFrame.setListItems");
    }

    /**
     method for getting selected index.
     
     @return index of selected item
     */
    protected int getSelectedIndex() {
        return this.lp.getSelectedIndex();
    }

    /**
     method for getting selected item.
     
     @return selected item
     */
    protected String getSelectedItem() {
        return this.lp.getSelectedItem();
    }
}
