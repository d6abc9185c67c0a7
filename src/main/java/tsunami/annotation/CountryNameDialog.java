/*
 * Modal dialog for picking one of the "country" qualifier values from the application's
 * FQResource. Find filters the list by prefix, and clicking an entry copies it into the read-only
 * location area. OK returns that area's text when it is one of the values and "" otherwise; Cancel
 * returns null. The result passes through the static field value, which showDialog resets before
 * opening and reads once the modal setVisible returns.
 */
package tsunami.annotation;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.FQResource;

/**
 * Modal dialog for choosing a country name.
 */

public class CountryNameDialog extends JDialog {
	/**
	 * Static so the static showDialog can read what the instance's buttons set.
	 */
	private static String value = null;
	FQResource fqr = TSUNAMIApplication.getFQResource();
	/**
	 * These initializers run before the constructor body, so jbInit can already fill the list from
	 * them.
	 */
	String[] country_values = fqr.getQualValues("country");
	/**
	 * Fixed at the full list length; Find always filters the full list, never the last filtered
	 * one.
	 */
	int rowCnt = country_values.length;
	JLabel lblCountry = new JLabel();
	JTextField tedCountry = new JTextField();
	JTextArea tareaLocation = new JTextArea();
	JButton butCancel = new JButton();
	JButton butOK = new JButton();
	JButton butFind = new JButton();
	JButton butDecide = new JButton();
	JScrollPane spaneCountry = new JScrollPane();
	JList lstCountry = new JList();

	/**
	 * Blocks until the dialog closes because it is modal; returns null on Cancel, or on OK the
	 * country shown in the location area, which is empty when no country is shown there.
	 */
	public static String showDialog(){
		// Reset so that closing the window without OK or Cancel returns null, not a previous
		// result.
		value = null;
		CountryNameDialog selCoordinates = new CountryNameDialog();
		selCoordinates.setVisible(true);
		return value;
	}

	public CountryNameDialog() {
		super(MainFrame.getFrame());
		try	{
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void setValue(String countryinfo){
		CountryNameDialog.value = countryinfo;

	}

	private void jbInit() throws Exception {
		System.out.println("length = " + country_values.length);
		lstCountry.setListData(country_values);
		this.setModal(true);
		// Together with the null layout below, every component is placed at fixed pixel bounds.
		this.setBounds(new Rectangle(700, 400, 280, 300));
		lblCountry.setBounds(new Rectangle(25, 10, 103, 17));
		lblCountry.setVerticalAlignment(SwingConstants.BOTTOM);
		lblCountry.setText("Country Name");
		lblCountry.setHorizontalAlignment(SwingConstants.LEFT);
		lblCountry.setFont(new java.awt.Font("Dialog", 1, 12));
		this.getContentPane().setLayout(null);
		tedCountry.setMargin(new Insets(0, 5, 0, 5));
		tedCountry.setBounds(new Rectangle(20, 33, 146, 22));
		tareaLocation.setMargin(new Insets(5, 5, 5, 5));
		tareaLocation.setBorder(BorderFactory.createLoweredBevelBorder());
		tareaLocation.setEditable(false);
		tareaLocation.setBounds(new Rectangle(20, 157, 232, 55));
		butCancel.setFont(new java.awt.Font("Dialog", 1, 12));
		butCancel.setText("Cancel");
		butCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				butCancel_actionPerformed(e);
			}
		});
		butCancel.setBounds(new Rectangle(173, 224, 79, 25));
		butOK.setBounds(new Rectangle(21, 224, 79, 25));
		butOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				butOK_actionPerformed(e);
			}
		});
		butOK.setText("OK");
		butOK.setFont(new java.awt.Font("Dialog", 1, 12));
		butFind.setFont(new java.awt.Font("Dialog", 1, 12));
		butFind.setText("Find");
		butFind.setBounds(new Rectangle(173, 32, 79, 25));
		butFind.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				butFind_actionPerformed(e);
			}
		});
		butDecide.setBounds(new Rectangle(173, 68, 79, 25));
		butDecide.setText("Decide");
		butDecide.setFont(new java.awt.Font("Dialog", 1, 12));
		spaneCountry.setBounds(new Rectangle(20, 66, 147, 83));
		lstCountry.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e){
				lstCountry_mouseClicked(e);
			}
		});
		getContentPane().add(tedCountry, null);
		getContentPane().add(lblCountry, null);
		getContentPane().add(tareaLocation, null);
		getContentPane().add(butFind, null);
		getContentPane().add(butDecide, null);
		getContentPane().add(butOK, null);
		getContentPane().add(butCancel, null);
		getContentPane().add(spaneCountry, null);
		spaneCountry.getViewport().add(lstCountry, null);
		lstCountry.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// The first entry is highlighted, but the location area stays empty until an entry is
		// clicked.
		lstCountry.setSelectedIndex(0);
	}

	void butCancel_actionPerformed(ActionEvent e) {
		setValue(null);
		dispose();
	}

	void butOK_actionPerformed(ActionEvent e) {
		// OK returns the country shown in the location area by the last click, not the list
		// selection; a message left there by Find is no country, so OK then returns "".
		String shown = tareaLocation.getText();
		// Example: clicking a listed country shows it in the area, and OK returns it. After Find
		// leaves "No matched data" there, OK returns "".
		setValue(Arrays.asList(country_values).contains(shown) ? shown : "");
		dispose();
	}

    /**
     * Handle listeners on mouse clicks
     *
     */
    void lstCountry_mouseClicked(MouseEvent e){
        // Whatever ends up selected after the click is shown; the list holds the full values or
        // the last Find result.
        String selected_value = (String)lstCountry.getSelectedValue();
        tareaLocation.setText(selected_value);
    }

	/**
	 * Filters the list by a case-insensitive prefix; a single '*' is allowed.
	 */
	void butFind_actionPerformed(ActionEvent e){
		Vector countryName = new Vector<String>();
		  String string;
		  String sendCoordinates = "";
		  string = tedCountry.getText();

		  // number of non-'*' characters, used as the prefix length
		  int len =0;
                int maxstr = 0;
		  // Clears any previously clicked country, so one must be clicked again after Find.
		  tareaLocation.setText(" ");


		  // Empty input restores the full list and clears the location area.
		  if(string == null || "".equals(string)){
			  lstCountry.setListData(country_values);
			  lstCountry.setSelectedIndex(0);
			  tareaLocation.setText("");
			  return;
		  }

                // Example: for "ja*", len is 2 and maxstr is 1, so the prefix is "ja".
                for(int j=0; j<string.length(); j++){
                    char str = string.charAt(j);
                    if(str != '*'){
			len++;
                    } else{
			maxstr++;
                    }
                    // A second '*' resets the input and shows the usage text. For "a**", len ends
                    // at 0, so the empty prefix then matches every value and the full list comes
                    // back under the usage text.
                    if(maxstr > 1){
			len = 0;
			tedCountry.setText("");
			lstCountry.setListData(country_values);
			tareaLocation.setText("usage : String to search + * ");
                    }
                }

		  String subStr = string.substring(0, len);

		  for(int changeArray =0; changeArray<rowCnt;changeArray++){
			  String curString = country_values[changeArray];
			  // Values shorter than the prefix are skipped, which also keeps substring within
			  // bounds.
			  if(subStr.length()<= curString.length()){
				  if(subStr.equalsIgnoreCase(curString.substring(0,len))){
					  countryName.addElement(curString);
				  }
			  }
		  }

		// With no match the full list returns and the message replaces any shown country.
		if(countryName.isEmpty()){
			lstCountry.setListData(country_values);
			tareaLocation.setText("No matched data");
			return;
		}
		else{//reset the listbox with newly found values
			// The list now shows only the matches, with the first one highlighted.
			lstCountry.setListData(countryName);
			lstCountry.setSelectedIndex(0);
		}

	}
}
