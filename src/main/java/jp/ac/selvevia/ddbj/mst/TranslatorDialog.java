/*
 * Non-modal dialog that shows translation output: the result panel above the error panel in the
 * centre, an OK button at the bottom whose DialogClose command goes to the manager, and empty
 * panels as padding on three sides.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Vector;

public class TranslatorDialog extends MSTDialog {

    private static final String WINDOW_TITLE = "CDS Translation";

    private TextAreaPanel aminoPanel;
    private TextAreaPanel errorPanel;

    public TranslatorDialog(MSTManager manager, Frame f, String title) {
        super(f,WINDOW_TITLE,false);
        {
            setLayout(new BorderLayout());
            setSize(450,400);
            setLayout(new BorderLayout());
            add("North", new MSTPanel());
            add("East", new MSTPanel());
            add("West", new MSTPanel());

            MSTPanel p = new MSTPanel(new FlowLayout());

            ButtonPanel okBtnPnl = new ButtonPanel(manager, "OK","DialogClose");

            p.add(okBtnPnl);
            add("South", p);

	        MSTPanel cp = new MSTPanel(new GridLayout(2, 1));
            aminoPanel = new TextAreaPanel("Result of Translation : ");
            aminoPanel.setBackground(Color.white);
            cp.add(aminoPanel);
            errorPanel = new TextAreaPanel("Error Messages : ");
            errorPanel.setBackground(Color.white);
            cp.add(errorPanel);

            add("Center", cp);
        }
    }

    /**
     * Writes one block per result to each panel: a header with the quoted location, plus the
     * residue count on the amino side, one line per stored string, then a "//" terminator. Text is
     * appended, so earlier results stay visible.
     */
    protected void dumpResult(TranslationResult tres) {
        aminoPanel.append(">\"" + tres.getLocation() + "\"  " + tres.getResSeqLength() + "aa.\n");

        Vector v = tres.getResSeq();
        for(int i=0;i<v.size();i++){
            aminoPanel.append((String)v.elementAt(i) + "\n");
        }
        aminoPanel.append("//\n");

        errorPanel.append(">\"" + tres.getLocation() + "\"\n");
        Vector w = tres.getResErr();
        for(int j=0;j<w.size();j++){
            errorPanel.append((String)w.elementAt(j) + "\n");
        }
        errorPanel.append("//\n");
    }

    /**
     * Dumps each TranslationResult in the Vector, in order.
     */
    protected void dumpResult(Vector tres) {
        for(int i=0; i < tres.size(); i++) {
            dumpResult((TranslationResult) tres.elementAt(i));
        }
    }
}
