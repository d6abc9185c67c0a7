package tsunami.hupentrymonitor;

/**
 * application informations.
 */
public interface IHUPEntryMonitorInfo {
  /** error messages tag. */
  String ERR_OUTPUT_TAG = "ERR_OUTPUT";

  /** hold date. */
  String HOLD_DATE_LIMIT_TAG = "HOLD_DATE_LIMIT";

  /** WAITING_FOR_RELEASE_CODE. */
  String WAITING_FOR_RELEASE_CODE_TAG = "WAITING_FOR_RELEASE_CODE";

  /** warning of distribute tag. */
  String WARNING_OF_DIST_LIMIT_TAG = "WARNING_OF_DIST_LIMIT";

  /** default hold date. days. */
  String DEFAULT_HOLD_DATE_LIMIT = "10";

  /** default waiting-for-release code. */
  Short DEFAULT_WAITING_FOR_RELEASE_CODE = new Short((short) 1042);

  // mail.
  /** smtp host. */
  String MAIL_SMTP_TAG = "mail.smtp.host";

  /** admin address. */
  String MAIL_ADMIN_TAG = "mail.from";

  /** mail. */
  String MAIL_TO_TAG = "MAIL.to";

  /** NOSEND of mail. */
  String MAIL_NOSEND_TAG = "MAIL.nosend";
  
  /** boot option for server name. */
  String BOOTOPT_SERVER_NAME = "-S";

  /** boot option for database names. */
  String BOOTOPT_DB_NAME = "-D";

  /** boot option for user names. */
  String BOOTOPT_USER_NAME = "-U";
    
  /** boot option for passwords. */
  String BOOTOPT_PASSWORD = "-P";

  /** boot option for error messages. */
  String BOOTOPT_ERR_OUTPUT = "-e";

  /** boot option for resource config file. */
  String BOOTOPT_CONFIG = "-c";

  /** boot option for verbose. */
  String BOOTOPT_VERBOSE = "-v";

  /** ID characters. */
  char ID_CHARACTOR = '-';
  
  ///// exit codes //
  /** normal end. */
  int ERR_NORMAL_END = 0;

  /** connection failed. exit code 1. */
  int ERR_CONNECTION_FAILED = 1;

  /** disconnection failed. exit code 2. */
  int ERR_DISCONNECTION_FAILED = 2;

  /** illegal option. exit code 3. */
  int ERR_ILLEGAL_OPTION = 3;

  /** caused unexpected error. exit code 99. */
  int ERR_UNKNOWN = 99;
  ///// ----- exit codes //
} // #IHUPEntryMonitorInfo
