/*
 * Gathers the constants shared by the notifier: resource and template paths, default codes and day
 * counts, and the key names under which boot options are looked up. The keys fall into groups for
 * database connection, run limits and output, mail sending, and processing modes. Fields of an
 * interface are implicitly public, static and final, so implementing classes can read them
 * unqualified.
 */
package tsunami.distributionnotifier;

public interface IDistributionNotifier_Info
{
	String RESOURCE_PATH                  = "./resource";
	String AP_SERVER_LIST                 = "/dblib/sybdbserver.lst";
	String DEFAULT_NOTICE_TO_SUBMITTER_CODE = "1055";
	String REPORT_TEMPLATE_FILE           = "./resource/emailTemplate/DistNotifier_Report.txt";

	//"1042"(=WaitingForRelease)
	public final static Short DF_WAITING_FOR_RELEASE_CODE   = new Short((short)1042);
	
	/**
	 * Held as a String rather than a number, so code that uses it as a day count must parse it.
	 */
	public final static String DEFAULT_ACCEPT_DAYS = "10";

	String OPT_USER                    = "USER";
	String OPT_PASSWORD                = "PASSWORD";
	String OPT_ServerName              = "ServerName";
	String OPT_DBName                  = "DBName";

	String OPT_ERR_OUTPUT              = "ERR_OUTPUT";
	String OPT_VERBOSE                 = "VERBOSE";
	String OPT_PROCESS_TIME_LIMIT      = "PROCESS_TIME_LIMIT";
	String OPT_ENTRY_COUNT_LIMIT       = "ENTRY_COUNT_LIMIT";

	/**
	 * Keys are exact, case-sensitive strings, and these mail keys mix lower-case and upper-case
	 * prefixes, so each lookup must match its spelling.
	 */
	String OPT_MAIL_SMTP_HOST          = "mail.smtp.host";
	String OPT_MAIL_FROM               = "mail.from";
	String OPT_MAIL_TO                 = "MAIL.to";
	String OPT_MAIL_SUBJECT_NOTICE     = "MAIL.subject_notice";
	String OPT_MAIL_CC_NOTICE          = "MAIL.cc_notice";
	String OPT_MAIL_NOSEND             = "MAIL.nosend";
	String OPT_MAIL_STORE              = "MAIL.store";
	String OPT_NOTICE_MAIL_TEMPLATE    = "NOTICE_MAIL_TEMPLATE";
	String OPT_NOTICE_TO_SUBMITTER_CODE = "NOTICE_TO_SUBMITTER_CODE";

	String OPT_READONLY                = "READONLY";
	String OPT_NODETAIL                = "NODETAIL";
	String OPT_HOLD_DAYS               = "HOLD_DAYS";
	String OPT_HOLD_DATE_RANGE         = "HOLD_DATE_RANGE";
	String OPT_MAXRECORD_IN_THE_LUMP   = "MAXRECORD_IN_THE_LUMP";
	String OPT_ACCEPT_DAYS             = "ACCEPT_DAYS";
	String OPT_OUTPUT_FILE             = "OUTPUT_FILE";
	String OPT_INPUT_FILE              = "INPUT_FILE";
	String OPT_MAIL_OVERRIDE_TO		   = "MAIL.override.to";
	String OPT_SAFEMODE                = "SAFEMODE";
}
