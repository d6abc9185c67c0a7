/*
 * Parses one MIME message from an input stream and offers its headers, text body and attachments
 * in forms ready for storing. The constructor reads the whole message and flattens every multipart
 * level into one list of body parts. The other methods all read that list. The header getters run
 * raw header text through MailTools, which decodes encoded words and drops control characters.
 * saveAttachedFiles writes the parts that carry a file name and records their names.
 * getMainBodyWithSomeHeaders reports those names on its "AF:" line, so it has to be called after
 * saveAttachedFiles. The zipped attachment bytes and the attachment count are only held here for
 * the application, which sets them itself.
 */
package tsunami.updtflow;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * MIME mail read from a stream, with its body parts and attached files.
 */
public class Mail {
    private MimeMessage message;
    /**
     * Holds what getContent returned: a String for a text body or a MimeMultipart for a multipart
     * body; getMainBody picks its branch from which of the two it is.
     */
    private Object messageBody;
    /**
     * Every body part in depth-first order, filled once by the constructor; a part that wraps a
     * nested multipart is stored, and so is each of its children.
     */
    private Vector partVec = new Vector();// body part
    /**
     * Decoded names of the attachments written by saveAttachedFiles, joined with ", "; it stays
     * empty until that method has run.
     */
    private StringBuffer attachmentFileList = new StringBuffer();// "file1, file2,...."

    /**
     * Framing line that getMainBody puts before and after each text part it collects.
     */
    private static final String partSeparater = "------------------------------------------------------------------------------\n";

    private Log log;

    //set and get by application
    private byte[] zippedAttachmentFiles;
    private int attachmentFileNum;

    /**
     * Parts whose content type contains this string are never written out by saveAttachedFiles.
     */
    private static final String appleFileTypeStr = "application/applefile";

    /**
     * constructor
     */
    public Mail(InputStream in, Log log)
        throws MessagingException, IOException {
        // InputStream → mime multi part で parse
        this.log = log;
        // The session is null and the whole message is parsed here, so the stream must hold one
        // complete message.
        message = new MimeMessage(null, in);
        messageBody = message.getContent();

        // Does nothing unless the content is multipart, in which case partVec is filled.
        parseMultiPart(messageBody);
    }

    /**
     * <p>添付ファイルを zip にして保持するbufferのファイル名からデータをbuffer（byte[]）に読み込み、保持する</p>
     *
     * <p>本classでの変数名 : zippedAttachmentFiles</p>
     */
    public void setZippedAttachmentFiles(String filename) throws FileNotFoundException, IOException {
        log("setZippedAttachmentFiles()");
        log("filename = " + filename);
        // The buffer is sized from the file length first, and the loop keeps reading because a
        // read may return fewer bytes than asked for. For an empty file, len is 0, so the first
        // read asks for 0 bytes and returns 0, offset already equals len, and the loop stops.
        int len = (int) new File(filename).length();
        zippedAttachmentFiles = new byte[len];
        BufferedInputStream bisZipFile
        	= new BufferedInputStream(new FileInputStream(filename));
        int offset = 0;
        int nread;
        while ((nread = bisZipFile.read(zippedAttachmentFiles, offset, len - offset)) != -1) {
            offset += nread;
            if (offset == len) {
                break;
            }
        }
        bisZipFile.close();
    }

    /**
     * <p>Applicationがこのclassから 添付ファイル（zip済）のbufferの保持しているbyte[]を受け取る</p>
     *
     * <p>本classでの変数名 : zippedAttachmentFiles</p>
     */
    public byte[] getZippedAttachmentFiles() {
        log("getZippedAttachmentFiles()");
        return zippedAttachmentFiles;
    }

    /**
     * <p>Applicationがこのclassに 添付ファイルの attachment file数（0 / 1 / 2 ...）を設定する</p>
     *
     * <p>本classでの変数名 : attachmentFileNum</p>
     */
    public void setAttachmentFileNum(int attachmentFileNum) {
        log("setAttachmentFileNum()");
        this.attachmentFileNum = attachmentFileNum;
    }

    /**
     * <p>Applicationがこのclassから 添付ファイルの attachment file数（0 / 1 / 2 ...）を受け取る</p>
     *
     * <p>本classでの変数名 : attachmentFileNum</p>
     */
    public int getAttachmentFileNum() {
        log("getAttachmentFileNum()");
        return attachmentFileNum;
    }

    public String getDate() throws MessagingException {
        log("getDate()");
        // With no Date header the current time is used, so the result is never null;
        // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f" text.
        Date date = message.getSentDate();
        if (date == null) {
            date = new Date();
        }
        long t = date.getTime();
        return new Timestamp(t).toString();
    }

    public String getFrom() throws MessagingException {
        log("getFrom()");
        // catTrimmedAddrStr returns null when there is no From header, and that case becomes "".
        // Otherwise encoded words are decoded first and control characters are stripped
        // afterwards.
        String from = MailTools.catTrimmedAddrStr(message.getFrom());
        if (from != null) {
            String from1 = MailTools.decodePartialMime(from);
            String from2 = MailTools.removeControlCode(from1);
            return from2;
        } else {
            return "";
        }
    }

    public String getSubject() throws MessagingException {
        log("getSubject()");
        // With an empty delimiter, repeated Subject headers are joined with nothing, and the
        // result is null when there is none. Both MailTools calls pass null through, which is why
        // the null check comes after them. Line breaks left by header folding are removed by
        // removeControlCode.
        String subject = message.getHeader("Subject", "");
        subject = MailTools.decodePartialMime(subject);
        subject = MailTools.removeControlCode(subject);
        if (subject == null) {
            subject = new String("");
        }
        return subject;
    }

    /**
     * @param type Message.RecipientType.TO, Message.RecipientType.CC, etc..
     */
    public String getRecipients(Message.RecipientType type)
        throws MessagingException {
        log("getRecipients()");
        String s
            = MailTools.catTrimmedAddrStr(message.getRecipients(type));
        // If no recipients of this type exist, the chain yields null, which becomes "".
        // getMainBodyWithSomeHeaders then leaves out the To or Cc line.
        s = MailTools.decodePartialMime(s);
        s = MailTools.removeControlCode(s);
        if (s == null) {
            s = new String("");
        }
        return s;
    }

    //
    // multipart mail
    //
    private void parseMultiPart(Object object) throws MessagingException, IOException {
        log("parseMultiPart()");
        if (!(object instanceof MimeMultipart)) {
            return;
        }
        MimeMultipart multiPart = (MimeMultipart) object;
        log("multi: ");
        // Example: for a message of [text, multipart[text, html]], partVec ends up as [text,
        // container, text, html], with each container added before its children.
        for (int i = 0; i < multiPart.getCount(); i++) {
            log("<" + i + "> ");
            BodyPart part = multiPart.getBodyPart(i);
            partVec.addElement(part);
            Object content = part.getContent();
            if (content instanceof MimeMultipart) {
                log("nest ");
                parseMultiPart(content);
            }
        }
    }

    /**
     * return main text with some headers
     */
    public String getMainBodyWithSomeHeaders()
    	throws IOException, MessagingException, UnsupportedEncodingException {
        log("getMainBodyWithSomeHeaders()");
        String s;
        final String newline = "\n";

        StringBuffer sb = new StringBuffer();
        sb.append("Subject: " + getSubject() + newline);
        sb.append("Date:    " + message.getHeader("Date", "") + newline);
        sb.append("From:    " + getFrom() + newline);
        s = getRecipients(Message.RecipientType.TO);
        if (s != null && s.length() > 0) {
            sb.append("To:      " + s + newline);
        }
        s = getRecipients(Message.RecipientType.CC);
        if (s != null && s.length() > 0) {
            sb.append("Cc:      " + s + newline);
        }
        // The AF line appears only when saveAttachedFiles has already recorded at least one file.
        s = attachmentFileList.toString();
        if (s.length() > 0) {
            sb.append("AF:      " + s + newline);// attached file
        }
        // An empty line separates the header block from the body text.
        sb.append(newline);
        sb.append(getMainBody());
        return sb.toString();
    }

    //
    // get text without attached files
    //
    public String getMainBody()
    	throws IOException, MessagingException, UnsupportedEncodingException {
        log("getMainBody()");
        final String newline = "\n";

        String bodyText = ""; // text/plain
        // A multipart body is read from partVec rather than from messageBody, so nested levels are
        // included too.
        if (messageBody instanceof String) {
            bodyText = (String) messageBody;
       	}
        else if (messageBody instanceof MimeMultipart) {
            for (int i = 0; i < partVec.size(); i++) {
                String fileName
                    = ((Part) partVec.elementAt(i)).getFileName();
                // Parts that carry a file name are attachments and are left to saveAttachedFiles.
                // A nested container part has no file name, but its content is neither a String
                // nor a MimeMessage, so only its children add text.
                if (fileName == null) {
                    Object content = ((Part) partVec.elementAt(i)).getContent();
                    if (content instanceof String
                        && ((String) content).length() > 0) {
                        bodyText += partSeparater;
                        bodyText += (String) content;
                        bodyText += partSeparater;
                        bodyText += newline;
                    }
                    else if (content instanceof MimeMessage) {
                        // message/rfc822
                        ByteArrayOutputStream bsos = new ByteArrayOutputStream();
                       	((MimeMessage) content).writeTo(bsos);
                       	// An embedded message is written out as raw bytes, headers included, and
                       	// decoded with the charset named "JIS".
                       	bodyText += partSeparater;
                        bodyText += bsos.toString("JIS");
                        bodyText += partSeparater;
                        bodyText += newline;
                    }
                }
    		}
        }

    	// Covers a body that is neither a String nor a multipart, and a multipart whose parts gave
    	// no text. The message's content stream is read whole and decoded as JIS.
    	if (bodyText.length() == 0) {   // if no text part found
            InputStream inputStream = message.getInputStream();
            bodyText = readStream(inputStream, "JIS");
    	}
        return bodyText;
    }

    /**
     * Copies the stream byte by byte until end of stream, closes it, and decodes all the bytes at
     * once with enc.
     */
    public static String readStream(InputStream inputStream, String enc)
    	throws IOException, MessagingException, UnsupportedEncodingException {
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        ByteArrayOutputStream bsos = new ByteArrayOutputStream();
        int c;
        while ((c = bis.read()) != -1)
            bsos.write(c);
        bis.close();
        bsos.close();
        
        return bsos.toString(enc);
    }

    //
    // save attached files to work directory
    //
    // returns number of saved attachment files
    public int saveAttachedFiles(String workDir)
    	throws MessagingException, IOException {
        log("saveAttachedFiles()");

        int count = 0;
        for (int i = 0; i < partVec.size(); i++) {
            String fileName
                = ((Part) partVec.elementAt(i)).getFileName();
            String fileType
                = ((Part) partVec.elementAt(i)).getContentType();
            // A part is written only when it has a file name and its content type does not contain
            // the apple file type string.
            if (fileName != null && fileType.indexOf(appleFileTypeStr) == -1) {
                fileName = MailTools.decodePartialMime(fileName);

                // 同名ファイル処理
                String candFileName = workDir + "/" + baseFileName(fileName);
                // Name clashes are solved by appending ".samename" until the path is free.
                // Example: if a.txt exists the file becomes a.txt.samename, and if that exists too
                // it becomes a.txt.samename.samename.
                while ((new File(candFileName).exists())) {
                    candFileName += ".samename";
                }

                log("<" + i + "> file = " + candFileName + " type = " + fileType);
                saveToFile(((Part) partVec.elementAt(i)).getInputStream(),
                       	   candFileName);
                if (count > 0) {
                    attachmentFileList.append(", ");
                }

                // The decoded name as sent is recorded here, not the path the file was actually
                // written to.
                attachmentFileList.append(fileName);
                count++;
            }
        }
        return count;
    }

    private static String baseFileName(String name) {
        // Cuts at the last '/' or '\', whichever comes later. "C:\dir/x\a.txt" gives "a.txt", and
        // a name with neither separator has k = -1 and is kept whole.
        int k = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(k + 1);
    }

    public void saveToFile(InputStream inputStream, String fileName)
    	throws FileNotFoundException, IOException {
        log("saveToFile()");
        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
        byte[] buf = new byte[50*1024];
        int readSize;
        // Copies in 50 KiB blocks until read returns -1. The input stream is left open, and only
        // the output file is closed.
        while ((readSize = inputStream.read(buf)) >= 0) {
            fileOutputStream.write(buf, 0, readSize);
        }
        fileOutputStream.close();
    }

    private void log(String s) {
        // In simple mode the log is null and every log call here does nothing.
        if (log != null) {
            log.writeln("Mail: " + s);
        }
    }
}
