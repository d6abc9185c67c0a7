/*
 * Loads one of three tab-separated template lists, chosen by the kind given to the constructor,
 * mapping each status name to a template file path in the same directory and keeping the names in
 * file order. Callers list the statuses through getEmailTemplates or getEmailStatusList, then pass
 * one to getFileName for its path. A read failure is caught in the constructor, shown in an error
 * dialog over the main frame, and written to AppBase's error log, which is then dumped and
 * cleared.
 */
package tsunami.annotation;

import ddbj.utilJDK1_1.basic.TabTokenizer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

/**
 * System : TSUNAMI <BR>Title : TSUNAMI <BR>Description : Manage Property File of Email Template. </BR> <BR>FileName: EmailTempResource</BR>
 * 
 */
public class EmailTempResource {
	/**
	 * Only KIND_ACK and KIND_RES are compared in jbInit, so any other value, KIND_ANN included,
	 * loads the announce list.
	 */
	static final int KIND_ACK = 0;
	static final int KIND_RES = 1;
	static final int KIND_ANN = 2;

	private static final String valueFileAck = "AckEmailTemplate.list";
	private static final String valueFileRes = "ResEmailTemplate.list";
	private static final String valueFileAnn = "AnnEmailTemplate.list";
	private static final String path = "./resource/emailTemplate/";

	private Hashtable fileNameHash = null;
	private Vector statusList = null;
	private int kind;

	/**
	 * Create Constructor
	 * @param kind int
	 */
	public EmailTempResource(int kind) {
		this.kind = kind;
		try {
			jbInit();
		}catch (Exception exp) {
			String[] message = { exp.getMessage() + "\n" + "Please call developer."};
			JOptionPane.showMessageDialog(MainFrame.getFrame(), 
										  message, 
								  "System Error Message", 
								  JOptionPane.ERROR_MESSAGE);
			AppBase.throwError("[Annotation: Distribution/Dataflow/Email: Email Dialog: EmailTempResource Constructor] " + exp.getMessage());
			try {
				AppBase.dumpMessage();
				AppBase.clear();
			}catch(IOException exp2) {
				exp2.printStackTrace();
			}
		}
	}//EmailTempResource

	/**
	 * jbInit
	 * @return void
	 */
	private void jbInit() throws Exception {
		fileNameHash = new Hashtable();
		statusList = new Vector();
		BufferedReader br = null;
		// select properties file
		if( kind == KIND_ACK) {
			br = new BufferedReader(new FileReader(path + valueFileAck));
		}else if( kind == KIND_RES) {
			br = new BufferedReader(new FileReader(path + valueFileRes));
		}else {
			br = new BufferedReader(new FileReader(path + valueFileAnn));
		}//else
		// load file
		String str = br.readLine();
		while(str != null) {
			TabTokenizer st = new TabTokenizer(str);
			String key = st.nextToken();
			String value = st.nextToken();
			// The directory is prefixed to the stored value: a line "a<TAB>b.txt" maps "a" to
			// "./resource/emailTemplate/b.txt".
			fileNameHash.put(key,path + value);
			// statusList keeps every key in file order, duplicates included, while fileNameHash
			// holds only the last path per key, so a repeated status appears twice in the list but
			// resolves to one file.
			statusList.addElement(key);
			str = br.readLine();
		}//while
		br.close();
	}//jbInit()

	/**
	* @return Enumeration
	*/
	public Enumeration getEmailTemplates() {
		// The Enumeration walks the same Vector that getEmailStatusList returns.
		return statusList.elements();
	}//getEmailTemplates()

	/**
	* Get Email Status List
	* @return Vector EmailStatusList Status
	*/
	public Vector getEmailStatusList() {
		return statusList;
	}//getEmailStatusList()

	/**
	* @param status 
	* @return Object
	*/
	public Object getFileName(String status) {
		// Returns null for a status not read from the file.
		return fileNameHash.get(status);
	}//getFileName()
}//EmailTempResource
