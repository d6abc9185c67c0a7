/*
 * Shows a modal dialog that collects the start and end positions of a span within a sequence whose
 * length is given at construction. It returns them from showDialog as a RefSpanElm built on the
 * supplied connector. The OK handler checks both fields for presence, digits, size, range and
 * order, and at the first failure shows a message box and leaves the dialog open. Only when every
 * check passes does it create the element, copy the positions into it and dispose the dialog.
 * showDialog therefore returns null after Cancel or a window close.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import tsunami.dblib.IConnector;
import tsunami.dblib.RefSpanElm;
import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

public class UpdSpanDialog extends JDialog {
	private IConnector connector = null;
	/**
	 * Inclusive upper bound for SPAN End.
	 */
	private int sqnlngth = 0;
	/**
	 * Assigned only on a successful OK, right before dispose, so it stays null on every other way
	 * out.
	 */
	private RefSpanElm retSpanElm = null;

    JButton butCancel = new JButton();
    JButton butOk = new JButton();
    JLabel lblSpnStart = new JLabel();
	JLabel lblSpnEnd = new JLabel();
	JLabel lblseparater = new JLabel();
	JTextField tedSpnStart = new JTextField();
    JTextField tedSpnEnd = new JTextField();

	/**
	 * connector is kept for the RefSpanElm created on OK; sqnlngth bounds the end position.
	 */
	public UpdSpanDialog(IConnector connector, int sqnlngth) {
		super(MainFrame.getFrame());
		try {
			this.connector = connector;
			this.sqnlngth = sqnlngth;
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Null layout with explicit bounds. Modality makes setVisible in showDialog block until
	 * dispose.
	 */
	private void jbInit() throws Exception {
		this.setBounds(0, 0, 267, 165);
		tedSpnStart.setBounds(new Rectangle(16, 42, 101, 26));
		this.setResizable(false);
		this.getContentPane().setBackground(Color.lightGray);
		this.setModal(true);
		this.getContentPane().setLayout(null);
		tedSpnEnd.setBounds(new Rectangle(144, 42, 101, 26));
		butCancel.setBounds(new Rectangle(140, 90, 108, 30));
		butCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butCancel_actionPerformed(e);
			}
		});
		butCancel.setText("Cancel");
		butCancel.setFont(new java.awt.Font("Dialog", 1, 12));
		butCancel.setToolTipText("UpdDateDialogUpdDateDialog");
		butOk.setFont(new java.awt.Font("Dialog", 1, 12));
		butOk.setToolTipText("UpdDateDialogUpdDateDialog");
		butOk.setText("OK");
		butOk.setBounds(new Rectangle(17, 90, 108, 30));
		butOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butOk_actionPerformed(e);
			}
		});
		lblSpnStart.setFont(new java.awt.Font("Dialog", 1, 12));
		lblSpnStart.setText("SPAN Start");
		lblSpnStart.setBounds(new Rectangle(16, 11, 116, 23));
		lblSpnEnd.setBounds(new Rectangle(144, 11, 120, 23));
		lblSpnEnd.setText("SPAN End");
		lblSpnEnd.setFont(new java.awt.Font("Dialog", 1, 12));
		lblseparater.setFont(new java.awt.Font("Dialog", 1, 12));
		lblseparater.setText(" --");
		lblseparater.setBounds(new Rectangle(124, 43, 15, 23));
		
		this.getContentPane().add(lblSpnStart, null);
		this.getContentPane().add(tedSpnStart, null);
		this.getContentPane().add(butOk, null);
		this.getContentPane().add(lblSpnEnd, null);
		this.getContentPane().add(tedSpnEnd, null);
		this.getContentPane().add(lblseparater, null);			
		this.getContentPane().add(butCancel, null);			
		
	}
	/**
	 * Leaves retSpanElm untouched. It is still null here, because a successful OK would already
	 * have closed the dialog.
	 */
	void butCancel_actionPerformed(ActionEvent e) {
		AppBase.throwMessage("<UpdSpanDialog> dialog Cancel close.");
		try {
			AppBase.dumpMessage();
			AppBase.clear();
		}
		catch(IOException ie) {
			ie.printStackTrace();
		}
		
		dispose();
	}
	void butOk_actionPerformed(ActionEvent e) {
		
		// Field text is not trimmed, so leading or trailing spaces fail the digit check below.
		String start = tedSpnStart.getText();
		String end = tedSpnEnd.getText();
		if ( start==null || "".equals(start) ){
			JOptionPane.showMessageDialog(this, "ERROR : Type SPAN Start.", "", JOptionPane.ERROR_MESSAGE );
			return;
		}
		if ( end==null || "".equals(end) ){
			JOptionPane.showMessageDialog(this, "ERROR : Type SPAN End.", "", JOptionPane.ERROR_MESSAGE );
			return;
		}		

        if ( !checkNumeric(start) ){
        	JOptionPane.showMessageDialog(this, "SPAN Start is non numeric format.", "", JOptionPane.ERROR_MESSAGE );
            return;
        }
        if ( !checkNumeric(end) ){
        	JOptionPane.showMessageDialog(this, "SPAN End is non numeric format.", "", JOptionPane.ERROR_MESSAGE );
            return;
        }
		
        // At most 10 digits keeps Long.parseLong in range: the largest such value, 9999999999,
        // fits a long but not an int.
        if ( start.length() > 10 ){
        	JOptionPane.showMessageDialog(this, "Illegal Value SPAN Start.", "", JOptionPane.ERROR_MESSAGE );
            return;
        }
        if ( end.length() > 10 ){
        	JOptionPane.showMessageDialog(this, "Illegal Value SPAN End.", "", JOptionPane.ERROR_MESSAGE );
            return;
        }
        long start_i = Long.parseLong(start);
        long end_i = Long.parseLong(end);
        
		// Both values must lie in 1..Integer.MAX_VALUE so the Integer.parseInt calls below cannot
		// fail. For example, 0 or 3000000000 is refused here.
		if (start_i < 1 || start_i > Integer.MAX_VALUE ){
			JOptionPane.showMessageDialog(this, "Illegal Value SPAN Start.", "", JOptionPane.ERROR_MESSAGE );
			return;
		}
		if (end_i < 1 || end_i > Integer.MAX_VALUE ){
			JOptionPane.showMessageDialog(this, "Illegal Value SPAN End.", "", JOptionPane.ERROR_MESSAGE );
			return;
		}
		// End must not pass the sequence length. With sqnlngth 1000, an end of 1200 is refused,
		// while 1000 itself is accepted.
		if (end_i > sqnlngth ){
			JOptionPane.showMessageDialog(this, "Illegal Value SPAN End.\nSequence Lenght is "+Integer.toString(sqnlngth), "", JOptionPane.ERROR_MESSAGE );
			return;
		}
		
        int int_start = Integer.parseInt(start);
        int int_end = Integer.parseInt(end);
        // Start equal to end is allowed and gives a one-position span; only a start greater than
        // the end is refused.
        if ( int_start > int_end ){
        	JOptionPane.showMessageDialog(this, "SPAN End is Larger than SPAN Start.", "", JOptionPane.ERROR_MESSAGE );
            return;
        }
        // The positions are set only when getStatus reports true; otherwise the element is still
        // returned, without them.
        retSpanElm = new RefSpanElm(connector);
		if (retSpanElm.getStatus()) {
			retSpanElm.setSpanStart(int_start);
			retSpanElm.setSpanEnd(int_end);
		}
		
		AppBase.throwMessage("<UpdSpanDialog> dialog Ok close.");
		try {
			AppBase.dumpMessage();
			AppBase.clear();
		}
		catch(IOException ie) {
			ie.printStackTrace();
		}
		this.dispose();		
	}
	
    /**
     * Every character must be an ASCII digit. An empty string returns true, which is why the
     * emptiness checks run first.
     */
    public boolean checkNumeric(String value) {
		char[] intchars = {'0','1','2','3','4','5','6','7','8','9'};
        int count = 0;
        for (int i = 0; i < value.length(); i++)
        {
            count = 0;
            char chr = value.charAt(i);
            for (int x = 0; x < intchars.length; x++)
            {
                if (chr == intchars[x])
                    count++;
            }
            if (count == 0)
                return false;
        }
        return true;
    }
	
	/**
	 * Logs the opening, blocks in setVisible until the dialog is disposed or closed, then returns
	 * retSpanElm.
	 */
	public RefSpanElm showDialog(){
		AppBase.throwMessage("<UpdSpanDialog> dialog open.");
		try {
			AppBase.dumpMessage();
			AppBase.clear();
		}
		catch(IOException ie) {
			ie.printStackTrace();
		}
				
		this.setVisible(true);
		return retSpanElm;
    }
}
