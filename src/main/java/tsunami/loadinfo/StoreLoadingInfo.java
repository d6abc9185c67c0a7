/*
 * Command-line job that reads one mail message from standard input and stores its report in a
 * database. The subject gives the outcome ("Success" or "Error") and the body gives the path of a
 * data file, which is parsed into LoadingData. main first serializes runs through a lock file,
 * builds a Log whose argument record has the password masked, and parses the connection options.
 * The constructor then does all the mail, file and database work. Each failure stage passes its
 * own status to log.write_exit: 1 for arguments, 2 for a bad -m value, 3 for the subject, 4 for
 * the body type and 5 for any exception in the constructor.
 */
package tsunami.loadinfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.KnownOptionRule;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;

import tsunami.util.base.AppBase;

/**
 * DB に情報を保存する
 */
class StoreLoadingInfo {
  /**
   * Both names are relative, so they resolve against the working directory; runs started from the
   * same directory share one lock.
   */
  private static final String logFileName = "log.StoreLoadingInfo";
  private static final String lockFileName = "lock.StoreLoadingInfo";

  /**
   * The decoded subject must equal one of these exactly, case and spacing included.
   */
  private static final String subjectSuccess = "Success";
  private static final String subjectError = "Error";

  /**
   * java StoreLoadingInfo
   */
  public static void main(final String[] args) {
    // 先着優先で lock ファイルを作成する
    long waittime = 0;
    try {
      final File f = new File(lockFileName);
      // createNewFile creates the file only if it does not exist yet and reports which happened.
      // The first process to create it proceeds, and the others poll every second until it is
      // gone; waittime records that wait in milliseconds.
      if (!f.createNewFile()) {
        final Date date = new Date();
        final long tme = date.getTime();
        // 1 秒空けてリトライ
        while (!f.createNewFile()) {
          Thread.sleep(1000);
        }
        waittime = new Date().getTime() - tme;
      }
      // The lock is removed when the JVM exits normally, which is what lets a waiting process's
      // createNewFile succeed.
      f.deleteOnExit();
    } catch (final IOException ex) {
      ex.printStackTrace();
    } catch (final InterruptedException ex) {
      ex.printStackTrace();
    }

    // ログ出力用にパスワードを伏せた引数配列を作る
    final String[] converted_args = new String[args.length];
    String converted_string = "";
    // A "-P" entry is copied as is, and the value after it becomes one '*' per character, e.g. "-P
    // abc" logs as "-P ***". The unmasked args still go to getOption.
    for (int idx = 0; idx < args.length; idx++) {
      if (args[idx].equals("-P")) {
        converted_args[idx] = args[idx];
        ++idx;
        if (idx < args.length) {
          for (int idx2 = 0; idx2 < args[idx].length(); idx2++) {
            converted_string = converted_string + "*";
          }
          converted_args[idx] = converted_string;
        }
      } else {
        converted_args[idx] = args[idx];
      }
    }

    final Log log = new Log(logFileName, "StoreLoadingInfo", converted_args);

    // lock 待ちが発生した場合は log に出力する
    if (waittime != 0) {
      log.writeln("waited " + waittime + " ms");
    }

    final ArgumentSet argSet = getOption(args, log);
    if (null == argSet) {
      log.write_exit("argSet == null", 1);
    }

    String m_option = "";
    // -m may be absent; when present its only accepted value is "simple", which suppresses the
    // from/date and per-id logging and uses the DBAccess built without a log.
    final OptionArgument oam = argSet.getFirstOption("m");
    if (null != oam) {
      if (oam.getValue().compareTo("simple") == 0) {
        m_option = "simple";
      } else {
        log.write_exit("bad option argument at command line", 2);
      }
    }

    // These getFirstOption calls rely on the parser having enforced these options; the port value
    // must parse as an int or parseInt throws NumberFormatException.
    final String server = argSet.getFirstOption("S").getValue();
    final int port = Integer.parseInt(argSet.getFirstOption("p").getValue());
    final String database = argSet.getFirstOption("D").getValue();
    final String loginuser = argSet.getFirstOption("U").getValue();
    final String password = argSet.getFirstOption("P").getValue();

    // All processing happens inside the constructor; the instance itself is not kept.
    new StoreLoadingInfo(server, port, database, loginuser, password, log,
        m_option);

    byte lvl = 0;
    // The exit status is 0 unless AppBase's highest recorded level exceeds 1, in which case it is
    // that level plus 4, e.g. level 3 exits with 7.
    if (AppBase.getMaxLevel() > 1) {
      lvl = (byte) (AppBase.getMaxLevel() + 4);
    }
    AppBase.dumpSharedBuf();
    System.exit(lvl);
  }

  /**
   * Reads the message, checks subject and body, loads the named file and writes its contents to
   * the database. On any exception it disconnects, if a DBAccess was created, and passes status 5
   * to write_exit.
   */
  public StoreLoadingInfo(final String server, final int port,
      final String database, final String loginuser, final String password,
      final Log log, final String m_option) {
    DBAccess access = null;
    try {
      // The whole message, headers and body, is parsed from standard input without a mail session.
      final MimeMessage msg = new MimeMessage(null /* session */, System.in);

      if (m_option.compareTo("simple") != 0) {
        log.writeln("from: "
            + MailTools.decodePartialMime(InternetAddress.toString(msg
                .getFrom())));
        log.writeln("date: " + msg.getSentDate().toString());
      }

      // The subject goes through decodePartialMime, so an encoded-word subject is compared in
      // decoded form.
      final String subject = MailTools.decodePartialMime(msg.getSubject());
      log.writeln("subject: " + subject);
      LoadingData.Type type = null;
      if (subject.compareTo(subjectSuccess) == 0) {
        type = LoadingData.SUCCESS;
      } else if (subject.compareTo(subjectError) == 0) {
        type = LoadingData.ERROR;
      } else {
        log.write_exit("bad subject", 3);
      }

      // Only a body that JavaMail returns as a String is accepted, e.g. a text/plain part; a
      // multipart body leads to status 4.
      final Object msgContent = msg.getContent();
      if (msgContent instanceof String == false) {
        log.write("body type = " + msgContent.getClass().getName());
        log.write_exit("bad body type", 4);
      }
      // The trimmed body text is the file path, so a trailing newline in the mail does not end up
      // in the path.
      final String filename = ((String) msgContent).trim();
      log.writeln("file: " + filename);

      final String stringBuffer = readfile(filename);

      final LoadingData data = new LoadingData(type, stringBuffer);

      if (m_option.compareTo("simple") != 0) {
        final String[] allId = data.getAllId();
        for (int idx = 0; idx < allId.length; idx++) {
          log.writeln(allId[idx] + " = " + data.getValue(allId[idx]));
        }
      }

      if (m_option.compareTo("simple") == 0) {
        access = new DBAccess();
      } else {
        access = new DBAccess(log);
      }

      access.connect(server, port, database, loginuser, password);
      log.writeln("connect() succeeded");

      // success の場合
      if (type == LoadingData.SUCCESS) {
        access.deleteLoadLogRecord(data);
      }

      access.store(data);
      log.writeln("store() succeeded");

      // This disconnect runs only on the normal path; the catch block does its own.
      access.disconnect();

      log.close();
    } catch (final Exception ex) {
      ex.printStackTrace();
      AppBase.dumpSharedBuf();
      if (access != null) {
        access.disconnect();
      }
      log.write_exit("[exception] " + ex.toString(), 5);
    }
  }

  /**
   * Reads the whole file into one string in chunks of up to 10000 chars, with FileReader's
   * platform default charset.
   */
  private static String readfile(final String filename)
      throws FileNotFoundException, IOException {
    final BufferedReader reader = new BufferedReader(new FileReader(filename));
    final char[] cbuffer = new char[10000];
    final StringBuffer stringBuffer = new StringBuffer();
    int byte_c = 0;
    while ((byte_c = reader.read(cbuffer, 0, cbuffer.length)) != -1) {
      stringBuffer.append(cbuffer, 0, byte_c);
    }
    return stringBuffer.toString();
  }

  /**
   * Declares the accepted options and parses args against them. On a parse error it writes the
   * usage and per-option help to the log and passes status 1 to write_exit; otherwise it returns
   * the parsed set.
   */
  private static ArgumentSet getOption(final String[] option_argument, // コマンドライン引数
      final Log log) {
    ArgumentSet argSet = null;

    final Option server = new Option();
    server.setName("S");
    server.setRequired(2);
    server.setValued(2);
    server.setValueName("server");
    server.setDescription("Server");

    final Option port = new Option();
    port.setName("p");
    port.setRequired(2);
    port.setValued(2);
    port.setValueName("port");
    port.setDescription("Port");

    final Option dbName = new Option();
    dbName.setName("D");
    dbName.setRequired(2);
    dbName.setValued(2);
    dbName.setValueName("database");
    dbName.setDescription("Database");

    final Option dbUser = new Option();
    dbUser.setName("U");
    dbUser.setRequired(2);
    dbUser.setValued(2);
    dbUser.setValueName("user_name");
    dbUser.setDescription("Login user name of database");

    final Option dbPassword = new Option();
    dbPassword.setName("P");
    dbPassword.setRequired(2);
    dbPassword.setValued(2);
    dbPassword.setValueName("password");
    dbPassword.setDescription("Login user password of database");

    final Option mailTag = new Option();
    mailTag.setName("t");
    mailTag.setRequired(2);
    mailTag.setValued(2);
    mailTag.setValueName("mail_tag");
    mailTag.setDescription("Mail tag");

    // Unlike the other options, -m is set up with setRequired(1), and main treats it as possibly
    // absent.
    final Option option_mode = new Option();
    option_mode.setName("m");
    option_mode.setRequired(1);
    option_mode.setValued(2);
    option_mode.setValueName("option_mode");
    option_mode.setDescription("\"simple\"");

    final KnownOptionRule rule = new KnownOptionRule();
    final OptionSet option_set = new OptionSet();
    option_set.addOption(server);
    option_set.addOption(port);
    option_set.addOption(dbName);
    option_set.addOption(dbUser);
    option_set.addOption(dbPassword);
    option_set.addOption(mailTag);
    option_set.addOption(option_mode);
    option_set.addRule(rule);

    try {
      final Parser parser = new Parser();
      argSet = parser.parse(option_set, option_argument);
    } catch (final ArgumentException ex) {
      final Help help = new Help();
      final String usage = help.getUsage("StoreLoadingInfo", option_set);
      final String optionHelp = help.getOptionHelp(option_set);
      log.write(usage + optionHelp);
      log.write_exit("Error: " + ex.getMessage(), 1);
    }
    return argSet;
  }

}
