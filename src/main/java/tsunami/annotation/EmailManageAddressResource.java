/*
 * Reads every line of a fixed list file under ./resource/emailTemplate/ into a Vector once, at
 * construction, and hands that Vector to callers. Any exception while reading is caught in the
 * constructor, shown in an error dialog over the main frame, and written to AppBase's error log,
 * which is then dumped and cleared.
 */
package tsunami.annotation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

/**
 * System : TSUNAMI<BR>
 * Title : TSUNAMI<BR>
 * Description : The class that controls the management address file<BR>
 * FileName : EmailManageAddressResource<BR>
 * 
 */
class EmailManageAddressResource {
	private static final String valueFile = "EmailManageAddress.list";
	private static final String path = "./resource/emailTemplate/";

	/**
	 * Created first in jbInit, so it is non-null after construction; if reading fails partway it
	 * keeps the lines read so far, possibly none.
	 */
	private Vector addressList = null;

	/**
	 * Build an initial object 
	 */
	public EmailManageAddressResource() {
		try {
			jbInit();
		}catch (Exception exp) {
			String[] message = { exp.getMessage() + "\n" + "Please call developer."};
			JOptionPane.showMessageDialog(MainFrame.getFrame(), 
										  message, 
								  "System Error Message", 
								  JOptionPane.ERROR_MESSAGE);
			AppBase.throwError("[Annotation: Distribution/Dataflow/Email: Email Dialog: EmailManagerAddressResource Constructor] " + exp.getMessage());
			try {
				AppBase.dumpMessage();
				AppBase.clear();
			}catch(IOException exp2) {
				exp2.printStackTrace();
			}
		}
	}//constructor	

	/**
	 * jbInit
	 */
	private void jbInit() throws Exception {
		addressList = new Vector();
		BufferedReader br = new BufferedReader(new FileReader(path + valueFile));
		String str = br.readLine();
		while(str != null) {
			// Each line becomes one entry in file order, empty lines and duplicates included.
			addressList.addElement(str);
			str = br.readLine();
		}//while
		br.close();
	}//jbInit()
	/**
	 * Acquisition of a address list 
	 */
	public Vector getEmailManageAddressList() {
		// Returns the Vector itself, so a caller's changes show in later calls.
		return addressList;
	}
}
