/*
 * Defines a fixed set of run outcomes as shared singleton instances. The private constructor
 * prevents any others, so instances can be compared by identity. getStatus gives the numeric code:
 * zero for normal, one for no data, and negative values for errors.
 */
package tsunami.distributionnotifier;

public class ProcessStatus
{
	public static final ProcessStatus UnknownError =
		new ProcessStatus((short)-999);

	public static final ProcessStatus Normal = new ProcessStatus((short)0);

	public static final ProcessStatus NoData = new ProcessStatus((short)1);

	public static final ProcessStatus DBAccessError = new ProcessStatus((short)-1);

	public static final ProcessStatus DataError = new ProcessStatus((short)-2);

	public static final ProcessStatus MailError = new ProcessStatus((short)-3);

	public static final ProcessStatus BootOptionError = new ProcessStatus((short)-4);
	
	public static final ProcessStatus IOError = new ProcessStatus((short)-5);

	private short status;

	private ProcessStatus(short status)
	{
		this.status = status;
	}

	public short getStatus()
	{
		return status;
	}

	public String toString()
	{
		return "[" + super.toString() + "]" + Short.toString(status);
	}

}
