/*
 * Carries the per-entry values that CrtnwDBRegister.insertManager copies into each manager row:
 * the sakura id, an added comment, the accept timestamp and the mass id. The constructor sets the
 * accept date to the construction time, and the sakura id starts as a placeholder string. Both are
 * therefore non-null unless a setter clears them.
 */
package ddbj.jcrtnw.data;

import java.sql.Timestamp;
import java.util.Calendar;

public class CrtnwEntryData {

    private String managerSakuraId      = "--";   //ヘッダのSUBID
    private Object managerAddComment    = null;
    private Timestamp managerAcceptDate = null;
    private String managerMassId        = null;

    public CrtnwEntryData(){

        Calendar cal = Calendar.getInstance();
        // The accept time is fixed when the object is created, not when the register later writes
        // the row.
        managerAcceptDate = new Timestamp( cal.getTime().getTime() );
    }

    public Timestamp getManagerAcceptDate() {
        return managerAcceptDate;
    }

    public String getManagerMassId() {
        return managerMassId;
    }

    public void setManagerAcceptDate(Timestamp managerAcceptDate) {
        this.managerAcceptDate = managerAcceptDate;
    }

    public void setManagerMassId(String managerMassId) {
        this.managerMassId = managerMassId;
    }

    public Object getManagerAddComment() {
        return managerAddComment;
    }

    public void setManagerAddComment(Object managerAddComment) {
        this.managerAddComment = managerAddComment;
    }

    public String getManagerSakuraId() {
        return managerSakuraId;
    }

    public void setManagerSakuraId(String managerSakuraId) {
        this.managerSakuraId = managerSakuraId;
    }

}
