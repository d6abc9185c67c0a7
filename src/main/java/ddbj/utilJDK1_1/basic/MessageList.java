package ddbj.utilJDK1_1.basic;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The message catalogue: one MessageFormat text per numeric id, read from
 * resource/basic/MessageList.properties (the classpath first, then the working directory).
 */
public class MessageList {
  public static final String RESOURCE = "resource/basic/MessageList.properties";

  private static Properties messages;

  public MessageList(){
    // The catalogue is static and shared by all instances. The lock keeps two first constructors
    // from loading it twice.
    synchronized(MessageList.class){
      if(messages == null) messages = load();
    }
  }

  private static Properties load(){
    Properties prop = new Properties();
    try{
      InputStream in = MessageList.class.getResourceAsStream("/" + RESOURCE);
      if(in == null) in = new FileInputStream(RESOURCE);
      try{
        // Read as UTF-8, not the ISO-8859-1 that Properties.load(InputStream) assumes.
        prop.load(new InputStreamReader(in, "UTF-8"));
      }finally{
        in.close();
      }
    }catch(IOException e){
      // The empty catalogue is kept and not loaded again, so every getMessage then returns null.
      System.err.println("[MessageList] " + RESOURCE + " cannot be read: " + e);
    }
    return prop;
  }

  /**
   * The text of id with args filled in (numbers as plain digits, as line numbers are); null for
   * an id the catalogue does not hold.
   */
  public String getMessage(int id, Object[] args){
    String text = messages.getProperty(String.valueOf(id));
    if(text == null) return null;
    if(args == null) args = new Object[0];
    Object[] plain = new Object[args.length];
    for(int i = 0; i < args.length; i++){
      // MessageFormat would format numbers by locale, e.g. 1234 as "1,234". As strings they print
      // as "1234".
      plain[i] = (args[i] instanceof Number ? String.valueOf(args[i]) : args[i]);
    }
    return MessageFormat.format(text, plain);
  }

  /** "JP" and the id in four digits, then ":". */
  public static String paddingJPID(int id){
    // Ids are padded but never cut: 7 gives "JP0007:", 12345 gives "JP12345:".
    String num = String.valueOf(id);
    while(num.length() < 4) num = "0" + num;
    return "JP" + num + ":";
  }

  /**
   * Strips a leading "JPnnnn:LEV:" header (and what stands before the next ":") from a
   * formatted message; text without one comes back as it is.
   */
  public static String cutHeader(String message){
    // (?s) lets the dot match line breaks, so messages over several lines are still recognised.
    if(message == null || !message.matches("(?s)JP\\d{4}:\\w{3}.*?:.*")) return message;
    // This is the second colon. Example: "JP0012:ERR: bad value" gives "bad value".
    int idx = message.indexOf(':', message.indexOf(':') + 1);
    return message.substring(idx + 1).trim();
  }
}
