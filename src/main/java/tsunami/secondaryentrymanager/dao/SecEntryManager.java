/*
 * Holds one record that pairs two accession strings with creation and processing timestamps, a
 * worker string and an int form code. All of these sit behind plain getters and setters with no
 * checks.
 */
package tsunami.secondaryentrymanager.dao;

import java.sql.Timestamp;

public class SecEntryManager
{
	private long seId;
	/**
	 * The accessors keep the lowercase prefix letter, as getpAccession and setsAccession, not
	 * getPAccession.
	 */
	private String pAccession;
	private String sAccession;
	private Timestamp createDate;
	/**
	 * processedDate stays null until set.
	 */
	private Timestamp processedDate;
	private String worker;
	/**
	 * processForm starts at 0, and this class defines no meaning for its values.
	 */
	private int processForm;

    public long getSeId() {
        return seId;
    }

    public void setSeId(long seId) {
        this.seId = seId;
    }

    public String getpAccession() {
        return pAccession;
    }

    public void setpAccession(String pAccession) {
        this.pAccession = pAccession;
    }

    public String getsAccession() {
        return sAccession;
    }

    public void setsAccession(String sAccession) {
        this.sAccession = sAccession;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public Timestamp getProcessedDate() {
        return processedDate;
    }

    public void setProcessedDate(Timestamp processedDate) {
        this.processedDate = processedDate;
    }

    public String getWorker() {
        return worker;
    }

    public void setWorker(String worker) {
        this.worker = worker;
    }

    public int getProcessForm() {
        return processForm;
    }

    public void setProcessForm(int processForm) {
        this.processForm = processForm;
    }
}
