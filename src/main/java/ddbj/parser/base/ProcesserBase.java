/*
 * Base for processers that report messages. Each throw method looks up the message text by key in
 * a set of resource bundles shared by every instance, and can fill it in with MessageFormat
 * parameters. It attaches the ID found under the key plus ".ID" and passes the message at the
 * matching level to the message handler. Without a handler, messages are silently dropped and
 * getMaxLevel reports LV_NULL.
 */
package ddbj.parser.base;

import ddbj.util.MultiResourceBundle;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ProcesserBase implements IMessageHandledObject {
	protected IMessageHandler messageHandler = null;
	/**
	 * Static, so a bundle loaded or disposed through any instance changes message lookup for every
	 * processer.
	 */
	protected static MultiResourceBundle messageResource = new MultiResourceBundle();
	
	public void setMessageHandler(IMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}
	
    public IMessageHandler getMessageHandler() { return messageHandler; }

	/**
	 * ResourceBundle.getBundle throws MissingResourceException when no bundle with that base name
	 * is found, and then nothing is added.
	 */
	static public void loadMessageResource(String baseName) throws MissingResourceException {
		messageResource.addResourceBundle(baseName, ResourceBundle.getBundle(baseName));
	}
	
	static public void loadMessageResource(String baseName, Locale locale) {
		messageResource.addResourceBundle(baseName, ResourceBundle.getBundle(baseName, locale));
	}

	/**
	 * Though this is an instance method, it adds to the same static resource set as the static
	 * overloads.
	 */
	public void loadMessageResource(String baseName, Locale locale, ClassLoader loader) throws MissingResourceException {
		messageResource.addResourceBundle(baseName, ResourceBundle.getBundle(baseName, locale, loader));
	}

	public void disposeMessageResource(String baseName) {
		messageResource.removeResourceBundle(baseName);
	}

	public void addMessage(byte level, String message, String id) {
		if (null != messageHandler) {
			messageHandler.addMessage(level, message, id);
		}
	}
	
	public void addStackTrace(byte level, Throwable ex) {
		if (null != messageHandler) {
			messageHandler.addStackTrace(level, ex);
		}
	}
	
	public byte getMaxLevel() {
		return (null != messageHandler)? messageHandler.getMaxLevel(): IMessageHandler.LV_NULL;
	}

	public void throwMES(String format) {
		addMessage(IMessageHandler.LV_MES, messageResource.getString(format), this.getId(format));
	}
	
	public void throwMES(String format, Object[] params) {
		addMessage(
					 IMessageHandler.LV_MES
					,java.text.MessageFormat.format(messageResource.getString(format), params)
					,this.getId(format) 
				);
	}
	
	public void throwWAR(String format) {
		addMessage(IMessageHandler.LV_WAR, messageResource.getString(format),this. getId(format));
	}
	
	public void throwWAR(String format, Object[] params) {
		addMessage(
					 IMessageHandler.LV_WAR
					,java.text.MessageFormat.format(messageResource.getString(format), params)
					,this.getId(format) 
				);
	}
	
	public void throwER2(String format) {
		addMessage(IMessageHandler.LV_ER2, messageResource.getString(format), this.getId(format));
	}
	
	public void throwER2(String format, Object[] params) {
		addMessage(
					 IMessageHandler.LV_ER2
					,java.text.MessageFormat.format(messageResource.getString(format), params)
					,this.getId(format) 
				);
	}
	
	public void throwER1(String format) {
		addMessage(IMessageHandler.LV_ER1, messageResource.getString(format), this.getId(format));
	}
	
	public void throwER1(String format, Object[] params) {
		addMessage(
					 IMessageHandler.LV_ER1
					,java.text.MessageFormat.format(messageResource.getString(format), params)
					,this.getId(format)
					);
	}
	
	public void throwFAT(String format) {
		addMessage(IMessageHandler.LV_FAT, messageResource.getString(format), this.getId(format));
	}
	
	public void throwFAT(String format, Object[] params) {
		addMessage(
					 IMessageHandler.LV_FAT
					,java.text.MessageFormat.format(messageResource.getString(format), params)
					,this.getId(format)
					);
	}
	
	/**
	 * Without an explicit level, stack traces are reported as LV_FAT.
	 */
	public void addStackTrace(Throwable ex) {
		addStackTrace(IMessageHandler.LV_FAT, ex);
	}
	
	/**
	 * For the key "E01" the ID is read from "E01.ID"; a missing ID key gives an empty ID rather
	 * than an error.
	 */
	private String getId(String format) {
		String ret = "";
		try {
			ret = messageResource.getString(format + ".ID");
		} catch (MissingResourceException ex) { ; }
		return ret;
	}

}
