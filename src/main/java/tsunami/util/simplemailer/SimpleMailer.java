package tsunami.util.simplemailer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import tsunami.dblib.IClientHandler;
import tsunami.dblib.util.base.HandledAppBase;
import tsunami.util.ILevelInfo;

/**
 * SimpleMailer is a class which provides functionality for sending mails from
 * applications.
 */
public final class SimpleMailer extends HandledAppBase  {
	/**
	 * single session
	 */
	private static Session session = null;

	/**
	 * Creates default object. The constructor simply calls a superclass constructor.
	 */
	public SimpleMailer() {
		super();
	}

	/**
	 * Creates object with an IClientHandler facility. If you can get IClientHandler from
	 * a client application and send the IClientHandler to this constructor, all
	 * messages thrown by the SimpleMailer object will be handled with
	 * the IClientHandler facility. On the other hand, If you pass a null to the
	 * constructor, the messages will be handled as same as normal java exception
	 * handling.
	 * The constructor simply calls a superclass constructor.
	 */
	public SimpleMailer(IClientHandler handler) {
		super(handler);
	}


	/**
	 * @param prop property for MIME session.
	 */
	public SimpleMailer(Properties prop) {
		this(prop, null);
	}

	/**
	 * @param prop property for MIME session.
	 */
	public SimpleMailer(Properties prop, IClientHandler handler) {
		super(handler);
		try	{
			// make session
			if ( prop != null )	{
				// The session field is static, so every instance shares it and constructing
				// another mailer replaces the session used by all of them.
				session = Session.getInstance(prop);
				// A mailer whose status was false becomes usable again once a valid property set
				// arrives.
				if (!status) {
					this.throwMessage("I was initialized now! and change to normally status.");
					this.status = true;
				}
				StringBuffer sb = new StringBuffer();
				sb.append("Maier setting changed.");
				sb.append(this.lineSeparator());
				sb.append("----- New setting below -----");
				sb.append(this.lineSeparator());
				// errTemplate is locked for the whole add, save and clear sequence so another
				// thread cannot interleave entries or clear the buffer before it is saved.
				synchronized(this.errTemplate) {
					this.errTemplate.addPropertyList(
						session.getProperties(), ILevelInfo.LV_MESSAGE, sb.toString());
					this.handler.saveMessageBuffer(this.errTemplate);
					this.errTemplate.clear();
				}
			}
			else {
				// A null property set leaves the mailer disabled, so every later sendMail returns
				// false without trying to send.
				this.throwFatal("[SimpleMailer#SimpleMailer] property is null.");
				this.status = false;
			}

		} catch (Exception e) {
			// Any failure while building the session or logging it also disables the mailer.
			this.addStackTrace(e, ILevelInfo.LV_ERROR, "[SimpleMailer#SimpleMailer]" + this.lineSeparator());
			this.status = false;
		}
	}

	/**
	 * Send mail. subject, sender, to and content require <code>not@null</code>.
	 *
	 * @param subject subject of mail.
	 * @param sender sender address.
	 * @param to addressee address.
	 * @param cc Carbon Copy addresses, or null.
	 * @param bcc Blind Carbon Copy addresses, or null.
	 * @param content main contents of mail.
	 * @return true when success sending mails.
	 */
	public final boolean sendMail(String subject, String sender,
        String to, String cc, String bcc, String content) {
		// The call starts from the mailer status, so a mailer disabled by its constructor returns
		// false without throwing.
		boolean bool = this.status;
		if ( subject == null || sender == null || to == null || content == null ) {
			bool = false;
		}

		try	{
			if ( bool )	{
				// The session is static and set only by a constructor given non-null properties,
				// so it can still be null here.
				if ( session == null ) {
					throw new IllegalStateException("Session isn't initialized.");
				}
				MimeMessage msg = new MimeMessage(session);
				// set timestamps
				msg.setSentDate(new Date());
				// set sender and addressee
				InternetAddress from = new InternetAddress(sender);
				msg.setFrom(from);
				// This form takes a comma-separated address list; cc and bcc below are parsed the
				// same way.
				msg.setRecipients(Message.RecipientType.TO, to);
				// set subject and Reply-To
				msg.setSubject(subject);
				// Replies go to the sender address.
				msg.setReplyTo(new Address[]{ from });
				// set CC, BCC
				if (cc != null)	msg.setRecipients(Message.RecipientType.CC, cc);
				if (bcc != null) msg.setRecipients(Message.RecipientType.BCC, bcc);
				// set text
				msg.setText(content);

				// save
				msg.saveChanges();

				Properties prop = session.getProperties();
				// With MAIL.nosend present, the message is written under the MAIL.store directory
				// instead of being sent.
				if ( prop.containsKey("MAIL.nosend") ) {
					bool = this.writeToFile(msg, prop.getProperty("MAIL.store"));
				}
				else {
					// The returned transport is not used; Transport.send obtains its own.
					session.getTransport("smtp");
					Transport.send(msg);
					bool = true;
				}
			}
		} catch (Exception e) {
			this.addStackTrace(e, ILevelInfo.LV_ERROR, "[SimpleMailer#sendMail]" + this.lineSeparator());
			bool = false;
		}

		return bool;
	}

	public final Session getSession() { return session; }

	/**
	 * The file is named after the sender, then the Message-ID without its angle brackets, then
	 * ".txt". An existing file with that name is replaced.
	 */
	private boolean writeToFile(final MimeMessage msg, final String dir) {
		boolean bool = false;
		try	{
			String msgID = msg.getMessageID();
			if ( msgID != null ) {
				if ( msgID.startsWith("<") && msgID.endsWith(">") ) {
					msgID = msgID.substring(1, msgID.length()-1);
				}
			}
			else {
				msgID = "unknownID";
			}
			String sender = msg.getFrom()[0].toString();

			File dirObj = new File(dir);
			File file = new File(dirObj, sender + msgID + ".txt");
			if ( dirObj.exists() ) {
				if ( file.exists() )	{
					if ( file.delete() )	{
						this.throwMessage("[SimpleMailer#writeToFile]I delete old file; "+file.getAbsolutePath());
					}
					else {
						this.throwError("[SimpleMailer#writeToFile]I cannot delete file; "+file.getAbsolutePath());
						// Failing to delete or create does not stop the write; bool is set to true
						// after a successful write anyway.
						bool = false;
					}
				}
			}
			else {
				// mkdir creates only the last level of the path, so a missing parent directory
				// makes this fail.
				if ( dirObj.mkdir() ) {
					this.throwMessage("[SimpleMailer#writeToFile]I make new directory; "+dirObj.getAbsolutePath());
				}
				else {
					this.throwError("[SimpleMailer#writeToFile]I cannot make directory; "+dirObj.getAbsolutePath());
					bool = false;
				}
			}
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			msg.writeTo(out);
			// The stream is not closed if writeTo throws.
			out.close();
			bool = true;
			this.throwMessage("[SimpleMailer#writeToFile]I store mail image as "+file.getAbsolutePath());

		} catch(IOException e) {
			this.addStackTrace(e, ILevelInfo.LV_ERROR, "[SimpleMailer#writeToFile]" + this.lineSeparator());
			bool = false;
		} catch(MessagingException e) {
			this.addStackTrace(e, ILevelInfo.LV_ERROR, "[SimpleMailer#writeToFile]" + this.lineSeparator());
			bool = false;
		}

		return bool;
	}

} // end of SimpleMailer
