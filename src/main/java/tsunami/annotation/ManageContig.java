/*
 * Decides whether a database entry is a contig by comparing its manager's division status with the
 * key id that the status resource registers for "CON" under manager/div_status. When no connector
 * exists, the constructor logs a fatal message, flushes the message log and shows an error dialog,
 * but it still returns normally. isContig reports bad input (a null entry or a null manager) in
 * the same way and answers false instead of throwing.
 */
package tsunami.annotation;

import java.io.IOException;

import javax.swing.JOptionPane;

import tsunami.dblib.EntryElm;
import tsunami.dblib.IConnector;
import tsunami.dblib.ManagerElm;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.base.AppBase;

/**
 * 
 * Contigかどうかを判定するインスタンスです。<br>
 * 
 */
public class ManageContig implements IManageContig {
	/**
	 * Taken from the main frame when the field initializer runs, which happens before the
	 * constructor body checks it.
	 */
	IConnector connector = MainFrame.getConnector();
  
	/**
	 * コンストラクタです。
	 * 
	 */
	public ManageContig(){
		if(connector != null){
		}else{
      AppBase.throwFatal("[ManageContig Constructor] connection not exist.");
			try {
				AppBase.dumpMessage();
				AppBase.clear();
      }catch(IOException exp){
        exp.printStackTrace();
			}
			String[] msg = {
						"DataBase connection failed."
			};
			JOptionPane.showMessageDialog(MainFrame.getFrame(), msg,
		          "System Error Message", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Contigかどうかをboolean値にて返却します。
	 * 
	 * @param elm EntryElm
	 * @return
	 *    Contigの場合、true。
	 */
	public boolean isContig(EntryElm elm){
		if(elm == null){
			String[] msg = {
				"Database error(entry).\n" + "Please call developer."
			};
			JOptionPane.showMessageDialog(MainFrame.getFrame(), msg,
                                  "System Error Message", 
                                  JOptionPane.ERROR_MESSAGE);			
			 AppBase.throwError("[ManageContig.isContig] input paramater: EntryElm was null.");
			 try {
				 AppBase.dumpMessage();
				 AppBase.clear();
       }catch(IOException exp){
         exp.printStackTrace();
			 }
			 return false;
		}
		
    // Looked up on every call, so the key follows the status resource's current table.
    short con_key = TSUNAMIApplication.getDBStatusResource().get("manager", "div_status").getKeyId("CON");    
		ManagerElm manager = elm.getManager();
		if (manager != null){
			if (manager.getDivStatus() == con_key) {
				return true;
			}else{
				return false;
			}
		} else {
			String[] msg = {
					"Database error(manager).\n" + "Please call developer."
			  };
			JOptionPane.showMessageDialog(MainFrame.getFrame(), msg,
		                                    "System Error Message", 	
		                                    JOptionPane.ERROR_MESSAGE);		
			// The entry's ac_id goes into the log to show which entry lacks its manager; control
			// then falls through to return false.
			AppBase.throwError("[ManageContig.isContig] EntryElm.getManager(): ManagerElm was null. ac_id = "+elm.getAcId());
			try {
				 AppBase.dumpMessage();
				 AppBase.clear();
      }catch(IOException exp){
        exp.printStackTrace();
			}
		}		
	  return false;	
	}
		
}
