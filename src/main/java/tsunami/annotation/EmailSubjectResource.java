/*
 * Reads a tab-separated file of key and subject pairs into a Hashtable at construction, then looks
 * subjects up by key. A read failure is caught in the constructor, shown in an error dialog over
 * the main frame, and written to AppBase's error log, which is then dumped and cleared.
 */
package tsunami.annotation;

import ddbj.utilJDK1_1.basic.TabTokenizer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

/**
 * System : TSUNAMI<BR>
 * Title : TSUNAMI<BR>
 * Description : Class which manages the subject line<BR>
 * FileName : EmailSubjectResource<BR>
 * 
 */
class EmailSubjectResource {
	final String MAIL_ACKNOWLEDGE = "Acknowledge";
	final String MAIL_RESPONSE    = "Response";
	final String MAIL_ANNOUNCE    = "Announce";

	private static final String valueFile = "EmailSubject.list";
	private static final String path = "./resource/emailTemplate/";

	/**
	 * Created before the file is opened, so it is non-null after construction and holds only the
	 * pairs read before any failure.
	 */
	private Hashtable subjectHash = null;
	/**
	 * Build an initial object 
	 */
	public EmailSubjectResource() {
		try {
			jbInit();
		}catch (Exception exp) {
			String[] message = { exp.getMessage() + "\n" + "Please call developer."};
			JOptionPane.showMessageDialog(MainFrame.getFrame(), 
										  message, 
								  "System Error Message", 
								  JOptionPane.ERROR_MESSAGE);
			AppBase.throwError("[Annotation: Distribution/Dataflow/Email: Email Dialog: EmailSubjectResource Constructor] " + exp.getMessage());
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
		subjectHash = new Hashtable();
		BufferedReader br = new BufferedReader(new FileReader(path + valueFile));
		String str = br.readLine();
		while(str != null) {
			TabTokenizer st = new TabTokenizer(str);
			// Only the first two tokens of each line are used. A later line with the same key
			// replaces the earlier subject.
			String key = st.nextToken();
			String value = st.nextToken();
			subjectHash.put(key, value);
			str = br.readLine();
		}//while
		br.close();
	}//jbInit()

	/**
	 * Acquisition of the subject for the given kind
	 */
	public Object getSubject(String p_kind) {
		// Returns null for a key not read from the file; Hashtable throws NullPointerException if
		// p_kind is null.
		return subjectHash.get(p_kind);
	}
}
