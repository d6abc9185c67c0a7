package tsunami.distributionnotifier;

import ddbj.util.Datetime;
import ddbj.util.comparator.IAccessionNumberComparable;
import ddbj.util.comparator.IDatetimeComparable;
import ddbj.util.comparator.IEmailComparable;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Holds one entry's record together with the state of its notification in this run. The state
 * starts as UnProcess and may move only once, to Success, Error or SKIPPED_BY_ACCEPT_DATE.
 */
public class EntryContainer implements 	IAccessionNumberComparable, IEmailComparable, IDatetimeComparable
{
	public static final short UnProcess = 0;

	public static final short Success = 1;

	public static final short Error = 2;
	
	//ACCEPT DATEによるスキップ	
	public static final short SKIPPED_BY_ACCEPT_DATE = 3;

	/** accession number */
	private String accession;

	/** hold date */
	private Datetime hold_date;

	/** contact person email */
	private String cpEmail;

	/** contact person name */
	private String cpName;

	/** administrators in charge name */
	private String adName;

	/** sub contact person email (that represents multiple values) */
	private String scpEmail;

	/** status of the entry */
	private Integer entryStatus;

	/** status of last dataflow */
	private Integer lastDfStatus;

	/** consortium name */
	private String consrtm;

	/** flag that represents the process status of the entry */
	private short processFlag;
	
	/** accept days */
	private Integer acceptDays;

	/**
	 * Constructor
	 *
	 * @param accession String - accession number
	 * @param hold_date Datetime - hold date
	 * @param cpEmail String - contact person email
	 * @param cpName String - contact person name
	 * @param adName String - administrators in charge name
	 * @param scpEmail String - sub contact person email
	 * @param entryStatus Integer - status of the entry
	 * @param lastDfStatus Integer - status of last dataflow
	 * @param consrtm String - consortium name
	 * @param acceptDays Integer - accept days
	 */
	public EntryContainer(
		String accession, Datetime hold_date, String cpEmail, String cpName,
		String adName,    String scpEmail,    Integer entryStatus,
		Integer lastDfStatus, String consrtm, Integer acceptDays)
	{
		this.accession = accession;
		this.hold_date = hold_date;
		this.cpEmail = cpEmail;
		this.cpName = cpName;
		this.adName = adName;
		this.scpEmail = scpEmail;
		this.entryStatus = entryStatus;
		this.lastDfStatus = lastDfStatus;
		this.consrtm = consrtm;
		this.acceptDays = acceptDays;

		// Rejects null fields. It also rejects an entry that has neither a contact email nor a sub
		// contact email, and one that has neither a contact name nor a consortium name.
		if ((accession == null) || ("".equals(accession)) ||
			(hold_date == null) ||
			(cpEmail == null)   ||   (scpEmail == null) ||
			(("".equals(cpEmail)) && ("".equals(scpEmail))) ||
			(cpName == null)    ||   (adName == null) ||
			(entryStatus == null)
			|| (lastDfStatus == null) || (consrtm == null)
			|| (("".equals(cpName)) && ("".equals(consrtm))) || acceptDays == null)
		{
			throw new IllegalArgumentException("Illegal prameters: " +
				toString());
		}

		processFlag = UnProcess;
	}

	/**
	 * Constructor
	 *
	 * @param accession String - accession number
	 * @param holdDate Datetime - hold date 
	 * @param cpEmail String - contact person email
	 * @param cpName String - contact person name
	 * @param adName String - administrators in charge name
	 * @param scpEmail String - sub contact person email
	 * @param entryStatus Integer - status of the entry
	 * @param lastDfStatus Integer - status of last dataflow
	 * @param consrtm String - consortium name
	 */
	public EntryContainer(
		String accession, Datetime holdDate, String cpEmail, String cpName,
		String adName,    String scpEmail,    Integer entryStatus,
		Integer lastDfStatus, String consrtm)
	{
		// An accept days value of 0 is used when none is given.
		this(accession, holdDate, cpEmail, cpName, adName,
			scpEmail, entryStatus, lastDfStatus, consrtm, new Integer(0));
	}

	/**
	 * Constructor
	 *
	 * @param accession String - accession number
	 * @param holdDate Datetime - hold date 
	 * @param cpEmail String - contact person email
	 * @param cpName String - contact person name
	 * @param adName String - administrators in charge name
	 * @param scpEmail String - sub contact person email
	 * @param entryStatus Integer - status of the entry
	 * @param lastDfStatus Integer - status of last dataflow
	 */
	public EntryContainer(
		String accession, Datetime holdDate, String cpEmail, String cpName,
		String adName,    String scpEmail,    Integer entryStatus,
		Integer lastDfStatus)
	{
		// With no consortium given, "" is used, so cpName must then be non-empty to pass the
		// check.
		this(accession, holdDate, cpEmail, cpName, adName,
			scpEmail, entryStatus, lastDfStatus, "", new Integer(0));
	}

	public Datetime getHoldDate()
	{
		return hold_date;
	}

	public String getContactPersonEmail()
	{
		return cpEmail;
	}

	public String getContactPersonName()
	{
		return cpName;
	}

	public String getAdName()
	{
		return adName;
	}

	public String getSubContactPersonEmail()
	{
		return scpEmail;
	}

	/**
	 * this method acquire an array with sub_contact_person.email as elements.
	 * <BR> Multiple E-mail address is registered in sub_contact_person_email in
	 * a comma delimiter format.
	 *
	 * @return String array
	 */
	public String[] getSubContactPersonEmails()
	{
		List email = new ArrayList();
		String[] returnType = null;

		if(scpEmail != null)
		{
			StringTokenizer stk = new StringTokenizer(scpEmail, ",");
			while(stk.hasMoreTokens())
			{
				email.add(stk.nextToken().trim());
			}
			returnType = new String[email.size()];
			email.toArray(returnType);
		}
		else
		{
			returnType = new String[0];
		}

		return returnType;
	}	

	public Integer getEntryStatus()
	{
		return entryStatus;
	}

	public Integer getLastDfStatus()
	{
		return lastDfStatus;
	}

	public String getConsrtm()
	{
		return consrtm;
	}

	/**
	 * These transitions are one-shot. A second change of state throws IllegalStateException.
	 */
	public void processSuccess()
	{
		if (processFlag == UnProcess)
		{
			processFlag = Success;
		}
		else
		{
			throw new IllegalStateException("processFlag=" + processFlag);
		}
	}

	public void processFailure()
	{
		if (processFlag == UnProcess)
		{
			processFlag = Error;
		}
		else
		{
			throw new IllegalStateException("processFlag=" + processFlag);
		}
	}
	
	//ACCEPT DATEによるスキップ
	public void processSkippedByAcceptDate()
	{
		if(processFlag == UnProcess)
		{
			processFlag = SKIPPED_BY_ACCEPT_DATE;
		}
		else
		{
			throw new IllegalStateException("processFlag=" + processFlag);
		}
	}

	public short getProcessStatus()
	{
		return processFlag;
	}

	public String toString()
	{
		return new StringBuffer(80).
			append("[").append(super.toString()).append("]").
			append("accession=").append(accession).
			append(", hold_date=").append(hold_date).
			append(", cpEmail=").append(cpEmail).
			append(", cpName=").append(cpName).
			append(", adName=").append(adName).
			append(", scpEmail=").append(scpEmail).
			append(", entry stauts=").append(entryStatus).
			append(", last dataflow status=").append(lastDfStatus).
			append(", consrtm=").append(consrtm).
			append(", accept_days=").append(acceptDays).
			toString();
	}

	public String getAccessionNumber()
	{
		return accession;
	}

	/**
	 * method of IEmailComparable
	 *
	 * @return String - representative of contact person
	 */
	public String getEmail()
	{
		StringBuffer buffer = new StringBuffer();
		if (!isEmpty(cpEmail))
		{
			buffer.append(cpEmail);

			if (!isEmpty(scpEmail))
			{
				buffer.append(", ").append(scpEmail);
			}
		}
		else
		{
			if (!isEmpty(scpEmail))
			{
				buffer.append(scpEmail);
			}
		}
		return (buffer.length() > 0) ? buffer.toString() : null;
	}

	private boolean isEmpty(String s)
	{
		return (s == null || "".equals(s));
	}

	/**
	 * method of IDatetimeComparable
	 *
	 * @return Datetime - hold date
	 */
	public Datetime getDatetime()
	{
		return hold_date;
	}
	
	public Integer getAcceptDays()
	{
		return acceptDays;
	}

	/**
	 * Writes one tab-separated line of ten fields in the order of the constructor. The writer is
	 * flushed but the stream is not closed, so the caller still owns it.
	 */
	public void writeTo(OutputStream os)
		throws IOException
	{
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));

		writer.write(accession);
		writer.write('\t');

		writer.write(hold_date.toString());
		writer.write('\t');

		writer.write(cpEmail);
		writer.write('\t');

		writer.write(cpName);
		writer.write('\t');

		writer.write(adName);
		writer.write('\t');

		writer.write(scpEmail);
		writer.write('\t');

		writer.write(entryStatus.toString());
		writer.write('\t');

		writer.write(lastDfStatus.toString());
		writer.write('\t');

		if (consrtm != null)
		{
			writer.write(consrtm);
		}
		writer.write('\t');
		
		writer.write(acceptDays.toString());

		writer.newLine();

		writer.flush();
	}

}
