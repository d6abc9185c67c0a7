/*
 * Builds a labelled drop-down: a bold label and a choice list of the given items sit left-aligned
 * in the centre, with empty panels east and west acting as margins. Callers read the selection and
 * register item listeners through this panel rather than touching the Choice.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ItemListener;

public class ChoicePanel extends MSTPanel {
    private static final int TEXT_FIELD_LENGTH = 30;
    private static final Font LABEL_FONT = new Font("Courier",Font.BOLD,12);
    private static final Color TEXT_BACKGROUND = Color.white;

    private Choice choice;
    private Label title;

	public ChoicePanel(String title, String items[]) {
	   super(new BorderLayout());

       // The two bare panels fill the east and west regions of the border layout, padding the
       // content.
       MSTPanel panel = new MSTPanel();
       add("East", panel);
       panel = new MSTPanel();
       add("West", panel);

       panel = new MSTPanel(new FlowLayout(FlowLayout.LEFT));

       this.title = new Label(title);
       this.title.setFont(LABEL_FONT);
       panel.add(this.title);

       choice = new Choice();
       for (int i = 0; i < items.length; i++) {
           choice.add(items[i]);
       }
       choice.setBackground(TEXT_BACKGROUND);
       panel.add(choice);
       add("Center", panel);
    }

    /**
     * Returns null when the items array was empty, since the Choice then has no item.
     */
    public String getSelectedItem() {
       return choice.getSelectedItem();
    }


    public void addItemListener(ItemListener listener) {
       choice.addItemListener(listener);
    }
}
