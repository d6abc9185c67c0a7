package tsunami.hupentrymonitor;

import ddbj.util.Datetime;

import java.text.Format;
import java.util.List;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import tsunami.dblib.server.util.base.IJdbcAppBaseInfo;
import tsunami.util.ConfigManager;
import tsunami.util.simplemailer.SimpleMailer;

/**
 * report maker for HUPEntryMonitor.
 */
public class HUPEntryMonitor_ReportMaker implements IHUPEntryMonitorInfo, 
  IJdbcAppBaseInfo {
  /** format for construct file header. */
  private static final Format HEADER_FORMATTER = 
    new java.text.MessageFormat("            == Distribution Entry Stand-by Monitor System =={0}" +
    "Processed Date: {1, date, yyyy/MM/dd HH:mm:ss} start{0}" +
    "                {2, date, yyyy/MM/dd HH:mm:ss} end{0}" +
    "Server/Database: {3}/{4}{0}" +
    "Target:: {5, number, integer} entry.");

  /** format for attension. */
  private static final Format CAUTION_NOT_WFR_FORMATTER =
    new java.text.MessageFormat("This report includes the NOT WAITING FOR " +
    "RELEASE entry of {1, number, integer}{0}");

  /** format for attension. */
  private static final Format CAUTION_HAVE_CN_FORMATTER =
    new java.text.MessageFormat("This report includes the entry with CAUTION NOTE of {1, " +
    "number, integer}{0}");

  /** format for attension. */
  private static final Format CAUTION_MASS_DIST_FORMATTER =
    new java.text.MessageFormat("This report includes the MASS TODAY DISTRIBUTION entry of {1, " +
    "number, integer}{0}");

  /** format for data section. */
  private static final Format REPORT_ALL_ITEM_FORMATTER =
    new java.text.MessageFormat("{1, date, yyyy/MM/dd}\t{2} entry\t{3}\t{4}{0}");

  /** format for data section continue. */
  private static final Format REPORT_ACC_ITEM_FORMATTER =
    new java.text.MessageFormat("          \t                 \t{3}\t{0}");

  /** format for mail subject. */
  private static final Format SUBJECT_FORMATTER =
    new java.text.MessageFormat("HUPEntryMonitor {0,number,integer} entry ({1}:" +
      "{2,date,yyyy-MM-dd})");

  /** format for attachment file name. */
  private static final Format ATTACHMENTFILE_FORMATTER =
    new java.text.MessageFormat("{2,date,yyyyMMdd}_{0}_{1}.txt");
    
  /** formatter for number. */
  private static final Format NUMBER_FORMATTER =
    new java.text.DecimalFormat();
    
  /** attension of NOT RELEASE. */
  private static final String CAUTION_HEADER =
    "                           *** CAUTION! ***";
    
  /** distribution entry message. not ready. */
  private static final String DIST_NOT_WFR_MESSAGE =
    "The entry has past hold_date, but those are NOT WAITING FOR RELEASE.";

  /** distribution entry message. has CN. */
  private static final String DIST_HAS_CN_MESSAGE =
    "The entry has past hold_date, but those have Caution note.";

  /** will distribution entry message. not ready line 1. */
  private static final String WILLDIST_NOT_WFR_MESSAGE1 =
    "The entry will be distributed over the next a few days,";

  /** will distribution entry message. not ready line 2. */
  private static final String WILLDIST_NOT_WFR_MESSAGE2 =
    "but those are NOT WAITING FOR RELEASE.";

  /** will distribution entry message. has CN line 1. */
  private static final String WILLDIST_HAS_CN_MESSAGE1 =
    "The entry will be distributed over the next a few days,";

  /** will distribution entry message. has CN line 2. */
  private static final String WILLDIST_HAS_CN_MESSAGE2 =
    "but those have Caution note.";

  /** dist entry message. */
  private static final String DIST_MESSAGE =
    "The entry must be distributed today.";

  /** dist-able entry message. */
  private static final String WILLDIST_MESSAGE =
    "The entry will be distributed over the next a few days.";
    
  /** line for separate. */
  private static final String SEPARATOR =
    "======================================================================";

  /** message for an empty section. */
  private static final String NO_ENTRY_MESSAGE = " No entry exists.";

  /** field width. */
  private static final int ENTRY_COUNT_WIDTH = 10;

  /** field width. */
  private static final int ACCESSION_WIDTH = 17;
  
  /** line separator. */
  private String lineSeparator;

  /** entries to be distributed over the next few days. */
  private List willDistReadyList; 
  
  /** entries to be distributed over the next few days, but those are not ready. */
  private List willDistNotReadyList;

  /** entries to be distributed over the next few days, but have some CNs. */
  private List willDistCautionNoteList;

  /** distributable entries. */
  private List distributableList;

  /** distributable entries, but those are not ready. */
  private List distNotReadyList; 
  
  /** distributable entries, but have some CNs. */
  private List distCautionNoteList;

  /** total entry in message body. */
  private int totalEntryCount;

  /** buffer for attachment entry list. */
  private StringBuffer attachmentEntryList;

  /** warning of NOT WAITING FOR RELEASE entry count. */
  private int notWFREntryCount;

  /** warning of CAUTION NOTE entry count. */
  private int cautionNoteEntryCount;

  /** distributable entry count, checked against the mass distribution limit. */
  private int distributableEntryCount;

  /**
   * constructs with line separator.
   */
  public HUPEntryMonitor_ReportMaker(String lineSeparator) {
    super();

    // A line separator is required because every formatter and section uses it. A null value fails
    // here, before any list is allocated.
    if (lineSeparator != null) {
      this.lineSeparator = lineSeparator;
      
      willDistReadyList = new java.util.ArrayList();

      willDistNotReadyList = new java.util.ArrayList();
        
      willDistCautionNoteList = new java.util.ArrayList();

      distributableList = new java.util.ArrayList();
      
      distNotReadyList = new java.util.ArrayList();
      
      distCautionNoteList = new java.util.ArrayList();

      attachmentEntryList = new StringBuffer(80);

      totalEntryCount = 0;

      notWFREntryCount = 0;
      
      cautionNoteEntryCount = 0;

      distributableEntryCount = 0;
    }
    else {
      throw new NullPointerException("lineSeparator is null.");
    }
  } // #constructor(String)

  /**
   * adds not ready for distrbution entry.
   *
   * @param entryRange added entry.
   */
  public void addWillDistNotReady(EntryContainer entryRange) {
    // The not-waiting count feeds the caution line and is shared by both not-ready lists. It is
    // counted in accessions (range width), not in list elements.
    add(entryRange, willDistNotReadyList);
    notWFREntryCount += entryRange.getAccessionRangeWidth();
  } // #addWillDistNotReady(EntryContainer)

  /**
   * adds not ready for distrbution entry.
   *
   * @param entryRange added entry.
   */
  public void addDistNotReady(EntryContainer entryRange) {
    add(entryRange, distNotReadyList);
    notWFREntryCount += entryRange.getAccessionRangeWidth();
  } // #addDistNotReady(EntryContainer)

  /**
   * adds to-be-distributed entry with caution note.
   *
   * @param entryRange added entry.
   */
  public void addWillDistCautionNote(EntryContainer entryRange) {
    // The caution-note count is shared by both caution-note lists and is also counted in
    // accessions.
    add(entryRange, willDistCautionNoteList);
    cautionNoteEntryCount += entryRange.getAccessionRangeWidth();
  } // #addWillDistCautionNote(EntryContainer)

  /**
   * adds distributable entry with caution note.
   *
   * @param entryRange added entry.
   */
  public void addDistCautionNote(EntryContainer entryRange) {
    add(entryRange, distCautionNoteList);
    cautionNoteEntryCount += entryRange.getAccessionRangeWidth();
  } // #addDistCautionNote(EntryContainer)

  /**
   * adds distributable entry.
   *
   * @param entryRange added entry.
   */
  public void addDistributable(EntryContainer entryRange) {
    add(entryRange, distributableList);
    
    // Each accession is written on its own line into the attachment text. This is the only place
    // that fills the attachment, so ranges added through other methods never appear in it.
    java.util.List accessionList = entryRange.getConsolidatedAccession();
    
    for (int i = 0; i < accessionList.size(); ++i) {
      attachmentEntryList.append(accessionList.get(i));
      attachmentEntryList.append(lineSeparator());
    } // for of accessionList's loop

    distributableEntryCount += entryRange.getAccessionRangeWidth();
  } // #addDistributable(EntryContainer)

  /**
   * adds ready entry to be distributed over the next few days.
   *
   * @param entryRange added entry.
   */
  public void addWillDistReady(EntryContainer entryRange) {
    // Ready entries for the coming days are listed in the report only. They add to no counter and
    // do not go into the attachment.
    add(entryRange, willDistReadyList);
  } // #addWillDistReady(EntryContainer)

  /**
   * counts up total entry count.
   *
   * @param entryRange counting entry.
   */
  public void totalEntryCount(EntryContainer entryRange) {
    totalEntryCount += entryRange.getAccessionRangeWidth();
  } // #totalEntryCount(EntryContainer)

  /**
   * sends report. 
   *
   * @param startDate start date.
   * @param endDate end date.
   * @param serverName hostname
   * @param rc resource config.
   * @return the sent mail as a string.
   * @exception MessagingException failed to access smtp host.
   */
  public String sendReport(
    java.util.Date startDate,
    java.util.Date endDate,
    String serverName,
    ConfigManager rc
  )
    throws javax.mail.MessagingException
  {
    // The buffer is presized at about 80 characters per listed range, plus 30 lines of fixed text.
    // This only affects capacity, not the output.
    StringBuffer reportBuffer = new StringBuffer((willDistNotReadyList.size() +
      distributableList.size() + distNotReadyList.size() + willDistReadyList.size() +
      distCautionNoteList.size() + willDistCautionNoteList.size() + 30) * 80);

    // header -----
    Object [] headerArgs = {
      lineSeparator(),
      startDate,
      endDate,
      serverName,
      rc.getProperty("DBName"),
      new Integer(totalEntryCount)
    };

    reportBuffer.append(HEADER_FORMATTER.format(headerArgs));
    reportBuffer.append(lineSeparator());
    // ----- header

    if (totalEntryCount != 0) {
      // attensions ---------
      StringBuffer attensions = new StringBuffer(80);

      if (notWFREntryCount > 0) {
        Object [] cautionnotwaitforreleaseargs = {
          lineSeparator(),
          new Integer(notWFREntryCount)
        };

        attensions.append(CAUTION_NOT_WFR_FORMATTER.format(cautionnotwaitforreleaseargs));
      }

      if (cautionNoteEntryCount > 0) {
        Object [] cautionnotewaitforreleaseargs = {
          lineSeparator(),
          new Integer(cautionNoteEntryCount)
        };

        attensions.append(CAUTION_HAVE_CN_FORMATTER.format(cautionnotewaitforreleaseargs));
      }

      // The limit is read only when at least one entry was counted, and it must be an integer. A
      // missing or non-numeric WARNING_OF_DIST_LIMIT throws NumberFormatException here, and then
      // no mail is built or sent.
      int distributionwarning =
        Integer.parseInt(rc.getProperty(WARNING_OF_DIST_LIMIT_TAG));

      // The comparison is inclusive. With a limit of 50, exactly 50 distributable entries already
      // raise the mass distribution caution.
      if (distributionwarning <= distributableEntryCount) {
        Object [] cuationmassdistributionargs = {
          lineSeparator(),
          new Integer(distributableEntryCount)
        };

        attensions.append(CAUTION_MASS_DIST_FORMATTER.format(cuationmassdistributionargs));
      }

      if (attensions.length() > 0) {
        // not blank attention. insert caution.
        reportBuffer.append(CAUTION_HEADER);
        reportBuffer.append(lineSeparator());

        reportBuffer.append(attensions);

        reportBuffer.append(CAUTION_HEADER);
        reportBuffer.append(lineSeparator());
      }
      // ----- attensions

      // dist not ready ------
      reportBuffer.append(lineSeparator());
      reportBuffer.append(DIST_NOT_WFR_MESSAGE);
      reportBuffer.append(lineSeparator());
      reportBuffer.append(SEPARATOR);
      reportBuffer.append(lineSeparator());

      if (distNotReadyList.size() > 0) {
        // Rendering locks the list so a concurrent add() cannot change it while rows are written.
        // The add methods lock the same list object.
        synchronized (distNotReadyList) {
          makeReportPart(distNotReadyList, reportBuffer);
        }
      }
      else {
        reportBuffer.append(NO_ENTRY_MESSAGE);
        reportBuffer.append(lineSeparator());
      }

      // ----- dist not ready

      // will dist not ready ------
      reportBuffer.append(lineSeparator());
      reportBuffer.append(WILLDIST_NOT_WFR_MESSAGE1);
      reportBuffer.append(lineSeparator());
      reportBuffer.append(WILLDIST_NOT_WFR_MESSAGE2);
      reportBuffer.append(lineSeparator());
      reportBuffer.append(SEPARATOR);
      reportBuffer.append(lineSeparator());

      if (willDistNotReadyList.size() > 0) {
        synchronized (willDistNotReadyList) {
          makeReportPart(willDistNotReadyList, reportBuffer);
        }
      }
      else {
        reportBuffer.append(NO_ENTRY_MESSAGE);
        reportBuffer.append(lineSeparator());
      }
      // ----- will dist not ready 

      // dist cautionnote ------
      reportBuffer.append(lineSeparator());
      reportBuffer.append(DIST_HAS_CN_MESSAGE);
      reportBuffer.append(lineSeparator());
      reportBuffer.append(SEPARATOR);
      reportBuffer.append(lineSeparator());

      if (distCautionNoteList.size() > 0) {
        synchronized (distCautionNoteList) {
          makeReportPart(distCautionNoteList, reportBuffer);
        }
      }
      else {
        reportBuffer.append(NO_ENTRY_MESSAGE);
        reportBuffer.append(lineSeparator());
      }
      // ----- dist cautionnote

      // will dist cautionnote ------
      reportBuffer.append(lineSeparator());
      reportBuffer.append(WILLDIST_HAS_CN_MESSAGE1);
      reportBuffer.append(lineSeparator());
      reportBuffer.append(WILLDIST_HAS_CN_MESSAGE2);
      reportBuffer.append(lineSeparator());
      reportBuffer.append(SEPARATOR);
      reportBuffer.append(lineSeparator());

      if (willDistCautionNoteList.size() > 0) {
        synchronized (willDistCautionNoteList) {
          makeReportPart(willDistCautionNoteList, reportBuffer);
        }
      }
      else {
        reportBuffer.append(NO_ENTRY_MESSAGE);
        reportBuffer.append(lineSeparator());
      }
      // ----- will dist cautionnote

      // dist ------
      reportBuffer.append(lineSeparator());
      reportBuffer.append(DIST_MESSAGE);
      reportBuffer.append(lineSeparator());
      reportBuffer.append(SEPARATOR);
      reportBuffer.append(lineSeparator());

      if (distributableList.size() > 0) {
        synchronized (distributableList) {
          makeReportPart(distributableList, reportBuffer);
        }
      }
      else {
        reportBuffer.append(NO_ENTRY_MESSAGE);
        reportBuffer.append(lineSeparator());
      }

      // ----- dist

      // will distribute ready  ------
      reportBuffer.append(lineSeparator());
      reportBuffer.append(WILLDIST_MESSAGE);
      reportBuffer.append(lineSeparator());
      reportBuffer.append(SEPARATOR);
      reportBuffer.append(lineSeparator());

      if (willDistReadyList.size() > 0) {
        synchronized (willDistReadyList) {
          makeReportPart(willDistReadyList, reportBuffer);
        }
      }
      else {
        reportBuffer.append(NO_ENTRY_MESSAGE);
        reportBuffer.append(lineSeparator());
      }
      // ----- will distribute ready
      reportBuffer.append(lineSeparator());
    }
    
    // footer -----
    reportBuffer.append("            == Distribution Entry Stand-by Monitor System ==");
    reportBuffer.append(lineSeparator());
    // ----- footer

    String divsrv = null;

    // Only the host part before the first dot goes into the subject and the attachment name, so
    // "db1.example.org" becomes "db1". A null serverName leaves divsrv null, which MessageFormat
    // prints as "null".
    if (serverName != null) {
      int firstdot = serverName.indexOf('.');
      divsrv = firstdot == -1? serverName : serverName.substring(0, firstdot);
    }
    
    Object [] attachmentfileFormatterArgs = {
      divsrv,
      rc.getProperty("DBName"),
      startDate
    };

    Object [] subjectFormatterArgs = {
      new Integer(totalEntryCount),
      divsrv,
      startDate
    };

    // mail.
    Session mailsession = (new SimpleMailer()).getSession();

    MimeMessage mail = new MimeMessage(mailsession);

    // The Date header is set to the end of processing, not to the time of sending.
    mail.setSentDate(endDate);
    mail.setFrom(new InternetAddress(rc.getProperty(MAIL_ADMIN_TAG)));
    mail.setRecipients(Message.RecipientType.TO,
      rc.getProperty(MAIL_TO_TAG));
    // Replies go to the same recipient list as the To header. The list is parsed as
    // comma-separated addresses.
    mail.setReplyTo(InternetAddress.parse(rc.getProperty(MAIL_TO_TAG)));

    mail.setSubject(SUBJECT_FORMATTER.format(subjectFormatterArgs));

    // The mail is multipart only when addDistributable has added accessions. Otherwise a single
    // text body is sent with a closing note that no distributable entry exists.
    if (attachmentEntryList.length() > 0) {
      MimeBodyPart almightyBody = new MimeBodyPart();
      almightyBody.setText(reportBuffer.toString());

      MimeBodyPart attachedEntries = new MimeBodyPart();
      attachedEntries.setFileName(
        ATTACHMENTFILE_FORMATTER.format(attachmentfileFormatterArgs));
      // The attachment is declared as US-ASCII plain text.
      attachedEntries.setContent(attachmentEntryList.toString(),
        "text/plain; charset=us-ascii");

      MimeMultipart mails = new MimeMultipart();
      mails.addBodyPart(almightyBody);
      mails.addBodyPart(attachedEntries);
      
      mail.setContent(mails);
    }
    else {
      reportBuffer.append(lineSeparator());
      reportBuffer.append("Distributable entry doesn't exist");
      reportBuffer.append(lineSeparator());

      mail.setText(reportBuffer.toString());
    }
    // The message is always built. When MAIL.nosend is present, only the SMTP send is skipped, and
    // the rendered mail is still returned below.
    if (!rc.containsKey(MAIL_NOSEND_TAG)) {
      Transport.send(mail);
    }
    // ----- mail.

    String thismailimage = null;

    // Serializes the full MIME message, headers included, for the caller. Any IOException is
    // rethrown as a MessagingException subtype so the method keeps its single declared exception.
    try {
      java.io.ByteArrayOutputStream mailByteArray = new java.io.ByteArrayOutputStream(reportBuffer.length());

      mail.writeTo(mailByteArray);

      thismailimage = mailByteArray.toString();
    }
    catch (java.io.IOException e) {
      throw new javax.mail.SendFailedException("I cannot convert mail image to String.", e);
    }

    return thismailimage;
  } // #sendReport(Date, Date, String, ConfigManager)

  /**
   * return lineSeparator. 
   */
  private String lineSeparator() {
    return lineSeparator;
  } // #lineSeparator()

  /**
   * makes entry list.
   *
   * @param entryList list of entry.
   * @param buffer entry.
   */
  private void makeReportPart(List entryList, StringBuffer buffer) {
    Datetime currentDate = null;

    int thisDateEntryCount = 0;

    for (int i = 0; i < entryList.size(); ++i) {
      EntryContainer thisrange = (EntryContainer)
        entryList.get(i);

      java.util.List accessionList = thisrange.getConsolidatedAccession();

      // keep format.
      String entryCount =
        makeFixedItem(new Integer(thisrange.getAccessionRangeWidth()),
          ENTRY_COUNT_WIDTH);

      // Entries are grouped by hold date in list order, so only adjacent entries with the same
      // hold date share a subtotal. The lists are never sorted here; unsorted input gives several
      // subtotal rows for one date.
      if (currentDate == null) {
        currentDate = thisrange.getHoldDate();
        thisDateEntryCount = thisrange.getAccessionRangeWidth();
      }
      else if (!currentDate.toTimestamp().equals(thisrange.getHoldDate().toTimestamp())) {
        // Writes the subtotal row for the date group just finished before starting the next. The
        // accession column gets a dash line and the contact column is empty, so it lines up under
        // the entry rows.
        Object [] formatterArgs = {
          lineSeparator(),
          currentDate.toTimestamp(),
          makeFixedItem(new Integer(thisDateEntryCount),
            ENTRY_COUNT_WIDTH),
          "-----------------",
          "",
          " "
        };

        buffer.append(REPORT_ALL_ITEM_FORMATTER.format(formatterArgs));

        currentDate = thisrange.getHoldDate();
        thisDateEntryCount = thisrange.getAccessionRangeWidth();
      }
      else {
        thisDateEntryCount += thisrange.getAccessionRangeWidth();
      }
        
      // The first accession of a range prints the full row with date, count and contact. Later
      // accessions print only the accession column, so a range of three accessions gives one full
      // row and two continuation rows.
      for (int j = 0; j < accessionList.size(); ++j) {
        // keep format.
        String thisAccession =
          makeFixedItem(accessionList.get(j).toString(),
            ACCESSION_WIDTH);

        Object [] formatterArgs = {
          lineSeparator(),
          thisrange.getHoldDate().toTimestamp(),
          entryCount,
          thisAccession,
          thisrange.getContactPerson()
        };

        if (j == 0) {
          buffer.append(REPORT_ALL_ITEM_FORMATTER.format(formatterArgs));
        }
        else {
          buffer.append(REPORT_ACC_ITEM_FORMATTER.format(formatterArgs));
        }
      }
    }

    // Assumes the list had at least one entry: currentDate is still null for an empty list and
    // this line would throw. Every caller checks size() > 0 first, so keep that guard if a new
    // section is added.
    Object [] formatterArgs =  {
      lineSeparator(),
      currentDate.toTimestamp(),
      makeFixedItem(new Integer(thisDateEntryCount),
        ENTRY_COUNT_WIDTH),
      "-----------------",
      "",
      " "
    };

    buffer.append(REPORT_ALL_ITEM_FORMATTER.format(formatterArgs));
  } // #makeReportPart(List, StringBuffer)

  /**
   * adds entry. 
   *
   * @param entryRange added entry.
   * @param destList adding list.
   */
  private void add(EntryContainer entryRange, List destList) {
    // Locks the target list itself, the same monitor that sendReport holds while rendering that
    // list.
    synchronized (destList) {
      destList.add(entryRange);
    }
  } // #add(EntryContainer, List)

  /**
   * returns fixed field.
   *
   * @param origString origin string.
   * @param fixedWidth fixed width.
   * @return fixed string.
   */
  private String makeFixedItem(String origString, int fixedWidth) {
    String fixedItem = null;
    
    // Text is left-aligned by padding on the right. Values at or over the width are returned
    // unchanged, not cut, so long accessions push later columns out of line.
    if (fixedWidth > origString.length()) {
      char [] spaces = new char[fixedWidth - origString.length()];
      java.util.Arrays.fill(spaces, ' ');

      fixedItem = origString + new String(spaces);
    }
    else {
      // nothing to do.
      fixedItem = origString;
    }
    
    return fixedItem;
  } // #makeFixedItem(String, int)

  /**
   * returns fixed field integer.
   *
   * @param origNumber origin number.
   * @param fixedWidth fixed width.
   * @return fixed string.
   */
  private String makeFixedItem(Integer origNumber, int fixedWidth) {
    String fixedItem = null;
    
    String oriString = NUMBER_FORMATTER.format(origNumber);

    // Numbers are right-aligned by padding on the left. The DecimalFormat output can include
    // grouping separators, so 1234 becomes "1,234", which needs five columns out of ten.
    if (fixedWidth > oriString.length()) {
      char [] spaces = new char[fixedWidth - oriString.length()];
      java.util.Arrays.fill(spaces, ' ');

      fixedItem = new String(spaces) + oriString;
    }
    else {
      // nothing to do.
      fixedItem = oriString;
    }

    return fixedItem;  
  } // #makeFixedItem(Integer, int)

  
} // #HUPEntryMonitor_ReportMaker
