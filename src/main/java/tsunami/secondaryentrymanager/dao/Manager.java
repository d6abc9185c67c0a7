/*
 * Holds one manager record as private fields with plain getter and setter pairs and no validation.
 * The five Timestamp fields stay null until set, and the numeric fields start at 0.
 */
package tsunami.secondaryentrymanager.dao;

import java.sql.Timestamp;

public class Manager
{
     /**
      * Same long type as the ac_id column that BetweenCondition selects from the manager table.
      */
     private long acId;
     private long owId;
     /**
      * The hold, accept and open dates share names with the hold_date, accept_date and open_date
      * columns that BetweenSearchKey filters after casting them to date.
      */
     private Timestamp holdDate;
     private Timestamp acceptDate;
     private Timestamp openDate;
     private Timestamp distDate;
     private Timestamp ffDate;
     /**
      * status and hupRequest are shorts, and their setters take short, so an int value needs an
      * explicit cast.
      */
     private short status;
     private short hupRequest;

    public long getAcId() {
        return acId;
    }

    public void setAcId(long acId) {
        this.acId = acId;
    }

    public long getOwId() {
        return owId;
    }

    public void setOwId(long owId) {
        this.owId = owId;
    }

    public Timestamp getHoldDate() {
        return holdDate;
    }

    public void setHoldDate(Timestamp holdDate) {
        this.holdDate = holdDate;
    }

    public Timestamp getAcceptDate() {
        return acceptDate;
    }

    public void setAcceptDate(Timestamp acceptDate) {
        this.acceptDate = acceptDate;
    }

    public Timestamp getOpenDate() {
        return openDate;
    }

    public void setOpenDate(Timestamp openDate) {
        this.openDate = openDate;
    }

    public Timestamp getDistDate() {
        return distDate;
    }

    public void setDistDate(Timestamp distDate) {
        this.distDate = distDate;
    }

    public Timestamp getFfDate() {
        return ffDate;
    }

    public void setFfDate(Timestamp ffDate) {
        this.ffDate = ffDate;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public short getHupRequest() {
        return hupRequest;
    }

    public void setHupRequest(short hupRequest) {
        this.hupRequest = hupRequest;
    }
}
