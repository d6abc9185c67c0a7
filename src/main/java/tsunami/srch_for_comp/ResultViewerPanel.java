/*
 * Swing panel that shows comparison output in two scrollable text areas: results above, and the
 * area labelled FF error/warning below. Each area has its own save button, and one more button
 * clears both. Callers push text in through setResult and setError and can toggle buttons with
 * setEnableForAllButtons. The listeners wired up in jbInit call the handler methods at the end of
 * the class, which save through TextFileUtility with this panel and the chosen text area.
 */
package tsunami.srch_for_comp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import tsunami.main.ICleanup;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;

public class ResultViewerPanel extends ComparisonPagePanel implements ICleanup {
	JPanel pnlResultViewer = new JPanel();
	JScrollPane spnResult = new JScrollPane();
    JScrollPane spnError = new JScrollPane();
	JTextArea tareaResult = new JTextArea();
    JTextArea tareaError = new JTextArea();
	JButton butSave = new JButton();
	JButton butClear = new JButton();
    JLabel lblResult = new JLabel();
    JLabel lblFFError = new JLabel();
    JButton butErrSave = new JButton();

	/**
	 * If building the components throws, the message goes to AppBase as fatal and the message
	 * queue is dumped and cleared. An IOException from the dump is only printed.
	 */
	public ResultViewerPanel() {
		try {
			jbInit();
		}
		catch(Exception e) {
			AppBase.throwFatal(e.getMessage());
			try {
				AppBase.dumpMessage();
				AppBase.clear();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	/**
	 * Lays out pnlResultViewer on a two-column grid: column 0 holds the labels and the two scroll
	 * panes, column 1 the buttons. The result pane sits in row 1 beside the save button. The error
	 * pane spans rows 3 to 5, with the clear button at its top and the error-save button at its
	 * bottom. Both panes have weighty 50, so extra height is split evenly between them.
	 */
	private void jbInit() throws Exception {
		this.setBackground(Color.lightGray);
		this.setLayout(new GridBagLayout());
		pnlResultViewer.setBackground(Color.lightGray);
		pnlResultViewer.setBorder(BorderFactory.createEtchedBorder());
		pnlResultViewer.setMinimumSize(new Dimension(879, 550));
		pnlResultViewer.setPreferredSize(new Dimension(879, 550));
		pnlResultViewer.setLayout(new GridBagLayout());
		spnResult.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		spnResult.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		spnResult.setMinimumSize(new Dimension(660, 360));
		spnResult.setPreferredSize(new Dimension(660, 360));
        spnError.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        spnError.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        spnError.setMinimumSize(new Dimension(660, 140));
        spnError.setPreferredSize(new Dimension(660, 140));
		butSave.setFont(new java.awt.Font("Dialog", 1, 12));
		butSave.setText("Save Result");
		butSave.setMinimumSize(new Dimension(140, 31));
		butSave.setPreferredSize(new Dimension(140, 31));
		butSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butSave_actionPerformed(e);
			}
		});
        butErrSave.setFont(new java.awt.Font("Dialog", 1, 11));
        butErrSave.setText("Save Error/Warning");
        butErrSave.setMinimumSize(new Dimension(140, 31));
        butErrSave.setPreferredSize(new Dimension(140, 31));
        butErrSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butErrSave_actionPerformed(e);
            }
        });
		butClear.setFont(new java.awt.Font("Dialog", 1, 12));
		butClear.setText("All Clear");
		butClear.setMinimumSize(new Dimension(140, 31));
		butClear.setPreferredSize(new Dimension(140, 31));
		butClear.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butClear_actionPerformed(e);
			}
		});

		tareaResult.setDoubleBuffered(true);
        tareaError.setDoubleBuffered(true);
        // On Windows both areas use DialogInput; elsewhere only the result area is set to
        // Monospaced and the error area keeps its default font.
        if (System.getProperty("os.name").indexOf("Windows") != -1) {
            tareaResult.setFont(new java.awt.Font("DialogInput", 1, 12));
            tareaError.setFont(new java.awt.Font("DialogInput", 1, 12));
        }else {
            tareaResult.setFont(new java.awt.Font("Monospaced", 1, 12));
        }

        lblResult.setFont(new java.awt.Font("Dialog", 1, 12));
        lblResult.setText("result");
        lblResult.setMinimumSize(new Dimension(40, 20));
        lblResult.setPreferredSize(new Dimension(40, 20));
        lblFFError.setFont(new java.awt.Font("Dialog", 1, 12));
        lblFFError.setText("FF error/warning");
        lblFFError.setMinimumSize(new Dimension(660, 20));
        lblFFError.setPreferredSize(new Dimension(660, 20));

		this.add(pnlResultViewer, new GridBagConstraints(0,0,1,1,100,100,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
			pnlResultViewer.add(this.lblResult, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(3,28,0,0),0,0));
			pnlResultViewer.add(spnResult, new GridBagConstraints(0,1,1,1,100,50,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,28,3,0),0,0));
			pnlResultViewer.add(butSave, new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,new Insets(0,10,0,10),0,0));
            pnlResultViewer.add(this.lblFFError, new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,28,0,0),0,0));
			pnlResultViewer.add(spnError, new GridBagConstraints(0,3,1,3,100,50,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,28,3,0),0,0));
			pnlResultViewer.add(butClear, new GridBagConstraints(1,3,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(0,10,3,10),0,0));
			pnlResultViewer.add(butErrSave, new GridBagConstraints(1,5,1,1,0,0,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,new Insets(0,10,3,10),0,0));
		spnResult.getViewport().add(tareaResult, null);
        spnError.getViewport().add(tareaError, null);
	}

	/**
	 * Covers only the result-save and clear buttons; the error-save button keeps whatever state it
	 * has.
	 */
	public final void setEnableForAllButtons(boolean bl) {
        this.butSave.setEnabled(bl);
        this.butClear.setEnabled(bl);
		repaint();
	}

	/**
	 * column sets the result area's preferred width in characters, which decides how far the
	 * always-shown horizontal scroll bar reaches. Moving the caret to 0 makes the view start at
	 * the top of the new text.
	 */
	public final void setResult(String result, int column) {
        this.tareaResult.setText(result);
        this.tareaResult.setColumns(column);
        this.tareaResult.setCaretPosition(0);
		repaint();
	}

    public final void setError(String error, int column) {
        this.tareaError.setText(error);
    }

    void butSave_actionPerformed(ActionEvent e) {
        new TextFileUtility(this).saveText(tareaResult);
    }

    void butErrSave_actionPerformed(ActionEvent e) {
        new TextFileUtility(this).saveText(tareaError);
    }

	/**
	 * Empties both areas and repaints; the buttons' enabled state is left as it is.
	 */
	void butClear_actionPerformed(ActionEvent e) {
        this.tareaResult.setText("");
        this.tareaError.setText("");
		repaint();
	}
    public void cleanup() {
    }

}
