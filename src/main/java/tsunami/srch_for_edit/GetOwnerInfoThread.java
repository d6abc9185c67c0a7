/*
 * Fetches owner information from an ICheckInUtility on its own thread and keeps it for later
 * pickup. After a successful call, the utility's error buffer is copied to the shared one. A
 * RemoteException is logged and leaves result null. Join the thread before calling getResult,
 * since null also means the call has not finished.
 */
package tsunami.srch_for_edit;

import java.rmi.RemoteException;
import java.util.Hashtable;

import tsunami.dblib.util.entryutility.ICheckInUtility;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

public final class GetOwnerInfoThread extends Thread implements ILevelInfo{
	private Hashtable[] result = null;
	private ICheckInUtility chkUtil = null;

    public GetOwnerInfoThread(ICheckInUtility iCKUtil){
      this.chkUtil = iCKUtil;
      result = null;
    }
  
    public final void run(){
    try {
        result = chkUtil.getOwnerInformation();
        AppBase.copyToSharedErrBuf(chkUtil.getErrorBuffer());
    } catch (RemoteException re) {
        AppBase.addStackTrace(re, ILevelInfo.LV_FATAL,
                          "[OwnerInfoGetThread#run]" + AppBase.lineSeparator());
        result = null;
    }
  }
  public final Hashtable[] getResult() {
    return result;
  }

}
