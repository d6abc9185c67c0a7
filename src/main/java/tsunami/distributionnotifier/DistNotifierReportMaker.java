package tsunami.distributionnotifier;

import ddbj.util.MetaConverter;
import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.Consolidater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tsunami.util.ConfigManager;

/**
 * Builds the plain-text report of one distribution run: the entries that got mail, the ones
 * skipped, the ones skipped by accept date, and the error reports. It fills the template given to
 * the constructor.
 */
public class DistNotifierReportMaker implements IDistributionNotifier_Info
{
	private static final Map META_MAP = new HashMap();
	private static final String TEMPLATE_FILE =
		"./emailTemplate/DistNotifier_Report.txt";

	/**
	 * The accession column is padded with these spaces up to 37 characters. An accession longer
	 * than 37 characters gives a negative length in append and throws.
	 */
	private static final char[] SPACES = new char[37];

	/**
	 * One shared consolidater groups the accessions into consolidated rows; every list in the
	 * report uses it.
	 */
	private static final Consolidater ACC_CONSOLIDATER =
		new Consolidater(new AlnumConsolidationModel(0, new int[0]));

	private MetaConverter converter;

	private StringBuffer successListBuffer;

	private StringBuffer skipListBuffer;

	private StringBuffer skippedByAcceptListBuffer;

	private StringBuffer errorReportBuffer;

	/** line separator */
	private String lineSeparator;

	/** total entry count */
	private int totalEntryCount;

	/** success entry account count */
	private int successEntryCount;

	/** sent mail count */
	private int sentMailCount;

	/** skip entry count */
	private int skipEntryCount;
	
	/** skip entry on Accept Date count */
	private int skippedByAcceptEntryCount;

	static
	{
		META_MAP.put("%%START_DATE%%", "string");
		META_MAP.put("%%START_TIME%%", "string");
		META_MAP.put("%%END_DATE%%"  , "string");
		META_MAP.put("%%END_TIME%%"  , "string");
		META_MAP.put("%%TARGET_DB%%" , "string");
		META_MAP.put("%%TOTAL_ENTRY_COUNT%%"   , "number");
		META_MAP.put("%%SUCCESS_LIST%%"        , "string");
		META_MAP.put("%%SKIP_LIST%%"           , "string");
		META_MAP.put("%%SKIP_ACCEPT_DATE_LIST%%", "string");
		META_MAP.put("%%ERROR_REPORT%%"        , "string");

		Arrays.fill(SPACES, ' ');
	}

	public DistNotifierReportMaker(String template, String lineSeparator)
	{
		this.lineSeparator = lineSeparator;

		successEntryCount = 0;
		skipEntryCount    = 0;
		sentMailCount     = 0;
		skippedByAcceptEntryCount = 0;

		// The placeholder names here must match the keys in META_MAP and the ones replaced in
		// makeReport.
		converter = new MetaConverter(template, META_MAP);

		successListBuffer =
			new StringBuffer(255);
		// The header spacing lines up with the 37-character padding done in addToSuccess.
		successListBuffer.append(" Accession                            sent e-mail address");
		successListBuffer.append(lineSeparator());
		successListBuffer.append("-----------------------------------  ");
		successListBuffer.append("-------------------------------------------");
		successListBuffer.append(lineSeparator());

		skipListBuffer = new StringBuffer(255);
		skipListBuffer.append(" Accession");
		skipListBuffer.append(lineSeparator());
		skipListBuffer.append("-----------------------------------");
		skipListBuffer.append(lineSeparator());

		errorReportBuffer =
			new StringBuffer(255);
			
		skippedByAcceptListBuffer = 
				new StringBuffer(255);
	}

	/**
	 * Adds one group of entries, assumed to go to the same contact, to the report. Entries with
	 * Error status are only counted in the total; their lines come through addErrorReport.
	 */
	public void add(List entries)
	{
		try
		{
			Map sendMailTo = new HashMap();

			String submitterMail = null;
			List successEntries = new ArrayList(entries.size());
			List skipEntries = new ArrayList(entries.size());

			List skippedByAcceptEntries = new ArrayList(entries.size());
			
			for (int i = 0; i < entries.size(); i++)
			{
				EntryContainer entry = (EntryContainer)entries.get(i);

				switch (entry.getProcessStatus())
				{
					case EntryContainer.UnProcess:
						skipEntries.add(entry.getAccessionNumber());
						break;
					case EntryContainer.Success:
						successEntries.add(entry.getAccessionNumber());

						// Only the first successful entry sets the main contact address.
						if( submitterMail==null ) //1回だけ実行される
						{
							submitterMail = entry.getContactPersonEmail();
						}
						String[] email = entry.getSubContactPersonEmails();
						for( int j=0; j<email.length; j++ )
						{
							// The map is used as a set, so a sub contact address that appears in
							// several entries is listed once.
							sendMailTo.put( email[j], null );
						}

						break;
					case EntryContainer.Error:
						break;
					case EntryContainer.SKIPPED_BY_ACCEPT_DATE:
						skippedByAcceptEntries.add(entry.getAccessionNumber());
						break;
					// Any status outside the four EntryContainer constants is rejected.
					default :
						throw new IllegalArgumentException("Invalid process status: " +
							entry.getProcessStatus());
				}
			}

			if (successEntries.size() > 0)
			{
				// Taking the main contact out of the sub contacts stops it from being listed
				// twice, because it is put back at the front below.
				sendMailTo.remove(submitterMail);
				List subMailTo = new ArrayList(sendMailTo.keySet());

				//		CPのEmailが登録されていない場合への対応
				if( !"".equals(submitterMail) ) 
				{
					// The main contact is put first, so it heads the joined address line.
					subMailTo.add( 0,submitterMail );
				}

				String[][] keys = new String[successEntries.size()][1];
				for (int i = 0; i < successEntries.size(); i++)
				{
					keys[i][0] = (String)successEntries.get(i);
				}
				Object[][] accList = ACC_CONSOLIDATER.consolidate(keys);
				addToSuccess(accList,subMailTo,successEntries.size());
			}

			if (skipEntries.size() > 0)
			{
				String[][] keys = new String[skipEntries.size()][1];
				for (int i = 0; i < skipEntries.size(); i++)
				{
					keys[i][0] = (String)skipEntries.get(i);
				}
				Object[][] accList = ACC_CONSOLIDATER.consolidate(keys);
				addToUnProcess(accList,skipEntries.size());
			}
			
			//ACCEPT DATE によるスキップ
			if(skippedByAcceptEntries.size() > 0)
			{
				String[][] keys = new String[skippedByAcceptEntries.size()][1];
				for (int i = 0; i < skippedByAcceptEntries.size(); i++)
				{
					keys[i][0] = (String)skippedByAcceptEntries.get(i);
				}
				Object[][] accList = ACC_CONSOLIDATER.consolidate(keys);
				addToSkippedByAccept(accList,skippedByAcceptEntries.size());
				
			}

			// The total counts every entry passed in, including Error entries that add no line
			// here.
			totalEntryCount += entries.size();
		}
		catch (NullPointerException ne)
		{
			throw new IllegalArgumentException("entries=" + entries);
		}
		catch (ArrayIndexOutOfBoundsException ae)
		{
			throw new IllegalArgumentException("entries=" + entries);
		}
	}

	/**
	 * add entry account list and mail address
	 *
	 * @param successAccList Object[][] - add entry account list
	 * @param sendMailTo List - set mail address
	 */
	private void addToSuccess(Object[][] successAccList, List sendMailTo, int successEntryCount)
	{
		// Only the first consolidated accession shares a line with the address list. Any later
		// ones go on their own lines with no address.
		String firstAcc = (String)successAccList[0][0];

		//send contact information
		StringBuffer sendMailTo_JoinedString = new StringBuffer();
		// If the list is empty, "null" is written here.
		sendMailTo_JoinedString.append(sendMailTo.get(0));
		for (int i = 1; i < sendMailTo.size(); i++)
		{
			sendMailTo_JoinedString.append(", ").append(sendMailTo.get(i));
		}

		successListBuffer.append(firstAcc);
		successListBuffer.append(SPACES, 0, SPACES.length - firstAcc.length());
		successListBuffer.append(sendMailTo_JoinedString).append(lineSeparator());

		for (int i = 1; i < successAccList.length; i++)
		{
			String accession = (String)successAccList[i][0];

			successListBuffer.append(accession);

			successListBuffer.append(lineSeparator());
		}
		
		// Each call counts as one mail sent, whatever the number of recipients.
		sentMailCount ++;
		this.successEntryCount += successEntryCount;	
	}

	/**
	 * add skip entry account list
	 *
	 * @param skipAccList Object[][] - skip entry account list
	 */
	private void addToUnProcess(Object[][] skipAccList, int skipEntryCount)
	{
		for (int i = 0; i < skipAccList.length; i++)
		{
			Object accession = skipAccList[i][0];

			skipListBuffer.append(accession);

			skipListBuffer.append(lineSeparator());
		}
		
		this.skipEntryCount += skipEntryCount;

	}
	
	//ACCEPT DATE Skip
	private void addToSkippedByAccept(Object[][] skipAccList, int skippedByAcceptEntryCount1)
	{
		for (int i = 0; i < skipAccList.length; i++)
		{
			Object accession = skipAccList[i][0];

			skippedByAcceptListBuffer.append(accession);

			skippedByAcceptListBuffer.append(lineSeparator());
		}
		
		this.skippedByAcceptEntryCount += skippedByAcceptEntryCount1;

	}


	/**
	 * add error report
	 *
	 * @param errorEntries List - error report entry list
	 * @param errorReport String - error report
	 */
	public void addErrorReport(List errorEntries, String errorReport)
	{
		// errorEntries must not be empty, or accList[0] below will throw.
		String[][] keys = new String[errorEntries.size()][1];
		for (int i = 0; i < errorEntries.size(); i++)
		{
			EntryContainer entry = (EntryContainer)errorEntries.get(i);

			keys[i][0] = entry.getAccessionNumber();
		}

		Object[][] accList = ACC_CONSOLIDATER.consolidate(keys);

		String firstAcc = (String)accList[0][0];

		errorReportBuffer.append(firstAcc);
		errorReportBuffer.append(SPACES, 0, SPACES.length - firstAcc.length());
		errorReportBuffer.append(errorReport);
		errorReportBuffer.append(lineSeparator());

		for (int i = 1; i < accList.length; i++)
		{
			Object accession = accList[i][0];

			errorReportBuffer.append(accession);

			errorReportBuffer.append(lineSeparator());
		}
	}

	public String makeReport(Date startDate, ConfigManager config)
	{
		// These lines add the closing count lines to the buffers. Calling makeReport twice would
		// add them twice.
		successListBuffer.append(lineSeparator());
		// Example output: "(3 entry was procesed.1 mail was sent.)". No space is written between
		// the two sentences.
		successListBuffer.append("(").append(successEntryCount);
		successListBuffer.append(" entry was procesed.");
		successListBuffer.append(sentMailCount).append(" mail was sent.)");

		skipListBuffer.append(lineSeparator());
		skipListBuffer.append("(").append(skipEntryCount);
		skipListBuffer.append(" entry was not processed.)");

		skippedByAcceptListBuffer.append(lineSeparator());
		skippedByAcceptListBuffer.append("(").append(skippedByAcceptEntryCount);
		skippedByAcceptListBuffer.append(" entry was not processed.)");

		Date endDate = new Date();
		String targetDB = makeTargetDBString(config);

		// The end time is taken when the report is built, so the run duration covers everything up
		// to this point.
		converter.replace("%%START_DATE%%", makeDate(startDate));
		converter.replace("%%START_TIME%%", makeTime(startDate));
		converter.replace("%%END_DATE%%"  , makeDate(endDate));
		converter.replace("%%END_TIME%%"  , makeTime(endDate));
		converter.replace("%%TARGET_DB%%" , targetDB);
		converter.replace("%%TOTAL_ENTRY_COUNT%%", totalEntryCount);
		converter.replace("%%SUCCESS_LIST%%", successListBuffer.toString());
		converter.replace("%%SKIP_LIST%%", skipListBuffer.toString());
		converter.replace("%%SKIP_ACCEPT_DATE_LIST%%", skippedByAcceptListBuffer.toString());
		converter.replace("%%ERROR_REPORT%%", errorReportBuffer.toString());

		return converter.getResult();
	}

	/**
	 * make string of target database information
	 *
	 * @return String - "server name/database name"
	 */
	private String makeTargetDBString(ConfigManager config)
	{
		String serverName = config.getProperty(OPT_ServerName);

		String dbName = config.getProperty(OPT_DBName);

		return serverName + "/" + dbName;
	}

	private String makeDate(Date date)
	{
		return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date);
	}

	private String makeTime(Date date)
	{
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(date);
	}

	private String lineSeparator()
	{
		return lineSeparator;
	}

	public int getTotalEntryCount()
	{
		return totalEntryCount;
	}

	public int getSentMailCount()
	{
		return sentMailCount;
	}

}
