/*
 * Shows a modal dialog that collects one date, typed as YYYY-MM-DD or as the word null, and
 * returns it from showDialog once the dialog closes. Each constructor stores the title and
 * message, switches on the checks it wants, then calls jbInit to lay out the widgets. The OK
 * handler reads the field and runs the format and range checks plus the past-date or one-year
 * checks the constructor enabled. It then asks for confirmation, stores the result in newDate and
 * disposes the dialog. Cancel sets newDate to null, so a caller gets null, the string "null", or
 * the accepted date text.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import tsunami.main.MainFrame;
import tsunami.util.DateChecker;
import tsunami.util.base.AppBase;

public class UpdDateDialog extends JDialog {
	private String			title = "";
	private String			message = "";
	/**
	 * Result read by showDialog. It stays null unless OK succeeds, holds "null" when the user
	 * confirms clearing the date, and otherwise holds the entered date.
	 */
	private String			newDate = null;
	/**
	 * Set only by the five-argument constructor. A date that DateChecker.isProperAfter rejects
	 * then raises a yes/no warning instead of a refusal.
	 */
	private boolean			warningPastDate = false;
	/**
	 * Set only by the three-string constructor. A date earlier than today is then refused
	 * outright.
	 */
	private boolean			errorPastDate = false;
	private boolean			arrowNoneDate = false;
	/**
	 * First space-separated token of the accept date given to the constructor, quoted in the
	 * past-date warning; empty means no hint is added.
	 */
	private String			recentAcceptDate = "";
	/**
	 * Only values above 1 are stored. It chooses between the single and the "most recent" wording
	 * of the accept-date hint.
	 */
	private int				selectedRowCount = 1;
	/**
	 * Set with errorPastDate. A date later than today plus one year is then refused.
	 */
	private boolean			errorOneYear = false;

	/**
	 * Requires exactly four, two and two digits joined by hyphens, so a one-digit month or day, or
	 * any surrounding text, fails to match. The three groups feed year, month and day.
	 */
	private static Pattern			dateformat = Pattern.compile("^(\\d\\d\\d\\d)-(\\d\\d)-(\\d\\d)$");

	JLabel lblMessage = new JLabel();
	JLabel lblYear = new JLabel();
	JTextField tedDate = new JTextField();
	JButton butOk = new JButton();
	JButton butCancel = new JButton();

	/**
	 * Produces zero-padded year-month-day text, so today's date and the entered text can be
	 * compared as plain strings.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Inclusive year range enforced by checkDateFormat.
	 */
	private final int			MIN_YEAR = 1900;
	private final int			MAX_YEAR = 2100;
	private int					max_year;

	public UpdDateDialog(String title, String message){
		super(MainFrame.getFrame());
		try {
			this.title = title;
			this.message = message;
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables the past-date warning. When DistributionPanel.CheckDateReach returns 0 for
	 * acceptDate, the value is treated as empty; otherwise only the text before its first space is
	 * kept.
	 */
	public UpdDateDialog(String title, String message, String acceptDate, int selectedRowCount,
							boolean arrowNoneDate){
		super(MainFrame.getFrame());
		try {
			this.title = title;
			this.message = message;
			this.arrowNoneDate = arrowNoneDate;
			warningPastDate = true;

			if ( DistributionPanel.CheckDateReach(acceptDate) == 0 )
				acceptDate = "";
			if ( !acceptDate.equals("") ){
				StringTokenizer st = new StringTokenizer(acceptDate, " ");
				recentAcceptDate = st.nextToken();
			}

			if ( selectedRowCount > 1 )
				this.selectedRowCount = selectedRowCount;
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prefills the field with date and enables both hard limits. The text field is replaced before
	 * jbInit so that jbInit positions and adds the prefilled field rather than the default empty
	 * one.
	 */
	public UpdDateDialog(String title, String message, String date){
		super(MainFrame.getFrame());
		try {
			this.title = title;
			this.message = message;
			tedDate = new JTextField(date);
			errorPastDate = true;
			errorOneYear = true;
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a null layout, so every component needs explicit bounds. Making the dialog modal lets
	 * showDialog block in setVisible until a button handler calls dispose.
	 */
	private void jbInit() throws Exception {
		this.setBounds(0, 0, 267, 200);
		this.setTitle(title);
		lblYear.setFont(new java.awt.Font("Dialog", 1, 12));
		lblYear.setText("YYYY-MM-DD or null");
		lblYear.setBounds(new Rectangle(79, 51, 140, 23));
		this.getContentPane().setLayout(null);
		tedDate.setDoubleBuffered(true);
		tedDate.setHorizontalAlignment(SwingConstants.CENTER);
		tedDate.setBounds(new Rectangle(30, 75, 199, 26));
		butOk.setFont(new java.awt.Font("Dialog", 1, 12));
		butOk.setToolTipText("UpdDateDialogUpdDateDialog");
		butOk.setText("OK");
		butOk.setBounds(new Rectangle(28, 126, 102, 30));
		butOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butOk_actionPerformed(e);
			}
		});
		butCancel.setBounds(new Rectangle(137, 126, 102, 30));
		butCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butCancel_actionPerformed(e);
			}
		});
		butCancel.setText("Cancel");
		butCancel.setFont(new java.awt.Font("Dialog", 1, 12));
		butCancel.setToolTipText("UpdDateDialogUpdDateDialog");
		this.setResizable(false);
		this.getContentPane().setBackground(Color.lightGray);
		this.setModal(true);
		lblMessage.setFont(new java.awt.Font("Dialog", 1, 12));
		lblMessage.setBounds(new Rectangle(24, 19, 220, 17));
		lblMessage.setText(message);

		this.getContentPane().add(butCancel, null);
		this.getContentPane().add(butOk, null);
		this.getContentPane().add(lblMessage, null);
		this.getContentPane().add(lblYear, null);
		this.getContentPane().add(tedDate, null);		
	}

	/**
	 * Clearing newDate makes showDialog return null. An IOException from the AppBase calls is only
	 * printed and does not prevent the dispose.
	 */
	void butCancel_actionPerformed(ActionEvent e) {
		AppBase.throwMessage("<UpdDateDialog("+title+")> dialog Cancel close.");
		try {
			AppBase.dumpMessage();
			AppBase.clear();
		}
		catch(IOException ie) {
			ie.printStackTrace();
		}

		newDate = null;
		this.dispose();
	}

	void butOk_actionPerformed(ActionEvent e) {
		int result = 0;

		String date = tedDate.getText().trim();
		// The word null is matched case-insensitively after trimming. Answering Yes (OK_OPTION and
		// YES_OPTION share the value 0) closes with the string "null"; No leaves the dialog open.
		if ( date.toLowerCase().equals("null") ){
			result = javax.swing.JOptionPane.showConfirmDialog(this,
					"Really update with null?\n","Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if ( result == JOptionPane.OK_OPTION ){
				newDate = "null";
				this.dispose();
				return;
			}
			else
				return;
		}

		String year = "";
		String month = "";
		String day = "";

		// A mismatch reports the expected format and keeps the dialog open.
		Matcher m = dateformat.matcher(date);
		if ( !m.matches() ){
			JOptionPane.showMessageDialog(this, "Invalid date format : YYYY-MM-DD", "", JOptionPane.ERROR_MESSAGE );
			return;
		}
		year = m.group(1);
		month = m.group(2);
		day = m.group(3);

		boolean	blank = false;
		if ( "".equals(year) && "".equals(month) && "".equals(day) ){
			blank = true;
            newDate = "";
      }

        // a blank date is accepted without validation only when allowed
        if ( arrowNoneDate && blank )
        	;
        else if ( !this.checkDateFormat(year, month, day) ){
        	return;
        }

			// Warning only, so the user may still proceed. The answer lands in result: Yes (0)
			// leads on to the final confirmation, and No ends the handler without closing.
			if ( warningPastDate && !blank && !DateChecker.isProperAfter(year, month, day) ){
				String msg = "";
				// The hint is added only when an accept date was kept; selectedRowCount picks its
				// wording.
				if ( !recentAcceptDate.equals("") ){
					if ( selectedRowCount == 1 )
						msg = "FYI: Accept date is "+recentAcceptDate+".";
					else
						msg = "FYI: The most recent Accept Date is "+ recentAcceptDate+".";
				}

				result = javax.swing.JOptionPane.showConfirmDialog(this,
										"The specified date is not future. Are you sure?\n"
											+ msg ,
										"Warning Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			}
			else if ( errorPastDate && (date.compareTo(this.getCurrentDate()) < 0) ){
				// Today's text is compared as a string, which orders correctly because both sides
				// are four-digit year, then two-digit month and day. A date equal to today passes.
				// Setting result to 1 skips the final confirmation, so the handler returns with
				// the dialog still open.
				result = 1;
				JOptionPane.showMessageDialog(this, "The specified date is not future. \n"+ date, "Error Dialog", JOptionPane.ERROR_MESSAGE );
			}
			// Anything after today plus one year is refused with the same result of 1. Together
			// with the check above, the accepted window runs from today to exactly one year ahead,
			// both ends included.
			if ( errorOneYear ){
				String oneYear = this.getOneYear();
				if ( date.compareTo(oneYear) > 0 ){
					result = 1;
					JOptionPane.showMessageDialog(this, "Please enter between "+this.getCurrentDate()+" and "+oneYear+".", "Error Dialog", JOptionPane.ERROR_MESSAGE );
				}
			}

			// Reached with result 0 only when no check refused the date and any warning was
			// answered Yes, so every accepted date gets one last confirmation.
			if ( result == 0 )
				result = javax.swing.JOptionPane.showConfirmDialog(this,
										"Are you sure?",
										"Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Any answer but Yes returns, leaving the dialog open for another try.
			if ( result == JOptionPane.OK_OPTION ){
				if ( !blank ){
            		if ( day.length() == 1 )
                		day = "0" + day;
            		if ( month.length() == 1 )
                		month = "0" + month;
            		newDate = year +"-"+month+"-"+day;
            	}
			}
			else
				return;

		// On success, logs the close and disposes the dialog, which lets showDialog return
		// newDate.
		AppBase.throwMessage("<UpdDateDialog("+title+")> dialog Ok close.");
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
   * Shows the first failing rule in a message box and returns false. Checks run in this order:
   * presence, length, digits, year range, month range, then day within the month.
   */
  private boolean checkDateFormat(String year, String month, String day){

        if (year == null || "".equals(year)) {
            JOptionPane.showMessageDialog(this, "ERROR : Type Year.", "", JOptionPane.ERROR_MESSAGE );
            return false;
        }
        if (month == null || "".equals(month)) {
            JOptionPane.showMessageDialog(this, "ERROR : Type Month.", "", JOptionPane.ERROR_MESSAGE );
            return false;
        }
        if (day == null || "".equals(day)) {
            JOptionPane.showMessageDialog(this, "ERROR : Type Day.", "", JOptionPane.ERROR_MESSAGE );
            return false;
        }

        if ( year.length()!=4 ){
        	JOptionPane.showMessageDialog(this, "Year is 4 digit.", "", JOptionPane.ERROR_MESSAGE );
            return false;
        }
        if ( month.length() > 2 ){
        	JOptionPane.showMessageDialog(this, "Month is 2 digit.", "", JOptionPane.ERROR_MESSAGE );
            return false;
        }
        if ( day.length() > 2 ){
        	JOptionPane.showMessageDialog(this, "Day is 2 digit.", "", JOptionPane.ERROR_MESSAGE );
            return false;
        }

        if ( !checkNumeric(year) ){
        	JOptionPane.showMessageDialog(this, "Year is non numeric format.", "", JOptionPane.ERROR_MESSAGE );
            return false;
        }
        if ( !checkNumeric(month) ){
        	JOptionPane.showMessageDialog(this, "Month is non numeric format.", "", JOptionPane.ERROR_MESSAGE );
            return false;
        }
        if ( !checkNumeric(day) ){
        	JOptionPane.showMessageDialog(this, "Day is non numeric format.", "", JOptionPane.ERROR_MESSAGE );
            return false;
        }

        int nyear = Integer.parseInt(year);
        int month_i = Integer.parseInt(month);
        int nday = Integer.parseInt(day);
     		
        if ( nyear < MIN_YEAR || nyear > MAX_YEAR ){
        	JOptionPane.showMessageDialog(this, "Illegal Year data. Please enter between "+MIN_YEAR+" and "+MAX_YEAR+".", "", JOptionPane.ERROR_MESSAGE );
            return false;
        }

        if ( month_i < 1 || month_i > 12 ){
        	JOptionPane.showMessageDialog(this, "Illegal Month data.", "", JOptionPane.ERROR_MESSAGE );
            return false;
        }
		// Days per month for a common year, indexed by month minus one; the month was already
		// limited to 1..12.
		final int max_mday[] = {31,28,31,30,31,30,31,31,30,31,30,31};
		int max_month = max_mday[month_i-1];

		// Gregorian leap rule: February gets 29 days when the year divides by 4 but not by 100, or
		// divides by 400. Year 1900 fails the 400 test and keeps 28; year 2000 gets 29.
		if (month_i == 2){if ( (nyear % 4) == 0 ){
            	if( (nyear % 100) == 0 ){
                	if( (nyear % 400) == 0 )
                    	max_month = 29;
            	} else
                	max_month = 29;
        		}
			}

		if (nday < 1 || nday > max_month ){
			JOptionPane.showMessageDialog(this, "Illegal Day data.", "", JOptionPane.ERROR_MESSAGE );
			return false;
		}

        return true;
  }

    /**
     * Returns true when every character is an ASCII digit. count is reset for each character and
     * stays 0 when nothing matches. An empty string has no characters to reject and returns true,
     * so callers test for empty text first.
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
	 * Logs the opening, then blocks in setVisible because the dialog is modal. It returns only
	 * after a handler disposes the dialog or the window is closed, yielding whatever newDate holds
	 * then.
	 */
	public String showDialog(){
		AppBase.throwMessage("<UpdDateDialog("+title+")> dialog open.");
		try {
			AppBase.dumpMessage();
			AppBase.clear();
		}
		catch(IOException ie) {
			ie.printStackTrace();
		}

		this.setVisible(true);
		return newDate;
	}
	/**
	 * Today's date as yyyy-MM-dd text in the default time zone.
	 */
	private String  getCurrentDate(){
		Calendar cal = Calendar.getInstance();
		return formater.format(cal.getTime());
	}
	/**
	 * Today plus one calendar year; Calendar.add moves February 29 back to February 28 when the
	 * next year is not a leap year.
	 */
	private String  getOneYear(){
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, 1);
		return formater.format(cal.getTime());
	}

}
