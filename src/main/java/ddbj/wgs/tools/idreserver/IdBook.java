/*
 * Keeps per-prefix serial ID counters in a properties file and hands out or takes back ranges of
 * IDs. For each prefix the file holds the last issued number and the digit width. Construction
 * creates the file if absent and copies it to a backup. reserve and cancelreserve each lock the
 * file, read it into memory, update it and write it back. Afterwards close discards the backup to
 * keep the changes, or restore puts the backup back in place, undoing everything done since
 * construction.
 */
package ddbj.wgs.tools.idreserver;

import ddbj.wgs.io.BasicFileAccess;
import ddbj.wgs.io.LockFailureException;
import ddbj.wgs.io.LockedFileAccess;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * IDを採番・管理します。
 */
public class IdBook {

  /**
   * Suffixes appended to a prefix to form its property keys, e.g. "BAAA.lastid" and "BAAA.digits".
   */
  protected static final String KEY_LASTID = ".lastid";
  protected static final String KEY_DIGITS = ".digits";
  
  protected static final int DEFAULT_DIGITS = 6;
  protected LockedFileAccess access;
  protected File bookfile; // 管理ファイルのパス
  protected File tempfile; // テンポラリファイルのパス

  /**
   * Width the caller expects; a prefix already stored with a different width is rejected instead
   * of being reissued.
   */
  protected int idDigits;

  /** コンストラクタ */
  public IdBook(File bookfile) throws IOException {
    this(bookfile, DEFAULT_DIGITS);
  }
  
  /** コンストラクタ */
  public IdBook(File bookfile, int idDigits) throws IOException {
    this.bookfile = bookfile;
    // 管理ファイルがなければ空の管理ファイルを作ります
    bookfile.createNewFile();
    // The backup copy is made at construction; an existing .tmp is never overwritten, and .tmp.2,
    // .tmp.3 and so on are tried instead.
    this.tempfile = createBackup(bookfile, ".tmp");

    access = new LockedFileAccess(new BasicFileAccess());
    // reserve and cancelreserve lock the book explicitly around each whole read, update and write.
    access.setAutoLockEnabled(false);
    
    this.idDigits = idDigits;
  }

  // 管理ファイルを読み込みます。
  protected void readBook(Properties book) throws IOException {
    // Reads the whole file into memory through the access layer before parsing; if the file is
    // missing, the properties stay empty.
    if (bookfile.exists()) {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      access.read(bookfile.getAbsolutePath(), byteOut);
      book.load(new ByteArrayInputStream(byteOut.toByteArray()));
    }
  }

  // 管理ファイルを書き込みます。
  protected void writeBook(Properties book) throws IOException {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    // store writes a header comment holding the current time.
    book.store(byteOut, "Last update: " + (new Date()));

    ByteArrayInputStream byteIn
      = new ByteArrayInputStream(byteOut.toByteArray());
    access.write(bookfile.getAbsolutePath(), byteIn);
  }

  /**
   * IDを採番します。
   *
   */
  public Voucher reserve(String idPrefix, int required)
      throws IOException, LockFailureException {
    Voucher voucher = null;
    // If the lock is not obtained, nothing is read or written and LockFailureException is thrown.
    if (access.lock(bookfile)) {
      try {
    	Properties book = new Properties();
        readBook(book);

        try {
          voucher = reserve(book, idPrefix, required);
        } catch (NumberFormatException e) {
          // A malformed number or a width mismatch surfaces as an IOException, the book is not
          // written, and the finally block still releases the lock.
          throw new IOException("Invalid ID file content: " + e.getMessage());
        }

        writeBook(book);
      } finally {
        access.unlock(bookfile);
      }
    } else {
      throw new LockFailureException("Failed to lock " + bookfile);
    }

    return voucher;
  }

  protected int getInt(Properties book, String key, int defaultValue)
          throws NumberFormatException {
    // Returns defaultValue when the key is absent; a present but non-numeric value throws
    // NumberFormatException.
    int value = defaultValue;
  
    String data = book.getProperty(key);
    if (data != null) {
      value = Integer.parseInt(data);
    }
    return value;
  }
  
  protected void setInt(Properties book, String key, int value) {
	book.setProperty(key, Integer.toString(value));
  }
  
  // 文字列のIDを作ります。
  protected String id(String idPrefix, int digits, int number) {
    // Zero-pads the number to the width, e.g. id("BAAA", 6, 42) gives "BAAA000042". A number wider
    // than digits is appended in full.
    StringBuffer id = new StringBuffer(idPrefix.length() + digits);
    id.append(idPrefix);

    String number1 = Integer.toString(number);
    for (int pad = digits - number1.length(); pad > 0; pad--) {
      id.append("0");
    }
    id.append(number1);

    return id.toString();
  }
                  
  // 指定された要求数のIDを採番します。
  protected Voucher reserve(Properties book, String idPrefix, int required)
      throws NumberFormatException {

	Voucher voucher = new Voucher();
    
    // -1 marks a prefix not yet in the book, which takes this book's width; a stored width must
    // match it exactly.
    int digits = getInt(book, idPrefix + KEY_DIGITS, -1);
    if (digits == -1) {
      // 桁数が未登録の場合は既定の桁数を用います
      digits = idDigits;
    } else if (digits != idDigits) {
      throw new NumberFormatException("The present digits of ID ("+idDigits+")"+
    		                          " differs from old one ("+digits+").");	
    }
    
    // Largest number the width allows, e.g. 999999 for six digits.
    final int digitsMaxId = (int)Math.pow(10d, digits) - 1;
    final int lastId = getInt(book, idPrefix + KEY_LASTID, 0);
                                                   
    // Clamps the request to what is left: lastId 999990 and required 20 give newCount 9, covering
    // 999991 through 999999. A full prefix gives 0.
    final int newCount
      = (lastId + required <= digitsMaxId) ? required : digitsMaxId - lastId;
    
    // When nothing can be issued, the voucher keeps null start and end and count 0, which
    // reserveIds uses to move on to the next prefix.
    if (newCount > 0) {
      // データが発行できる場合のみ
      voucher.start = id(idPrefix, digits, lastId + 1);
      voucher.end = id(idPrefix, digits, lastId + newCount);
      voucher.count = newCount;
    }    
    
    // データ書き込み / 更新
    setInt(book, idPrefix + KEY_LASTID, lastId + newCount);
    // Storing the width makes the first reservation for a new prefix fix that prefix's width for
    // later runs.
    setInt(book, idPrefix + KEY_DIGITS, digits);
    return voucher;
  }  
  
   
  /**
   * IDの採番を取り消します。
   * 管理ファイルの.lastid値を減少させるのが役割です。
   */
  public Voucher cancelreserve(String idPrefix, int required)
      throws IOException, LockFailureException {
    Voucher voucher = null;
    // Unlike reserve, a failed lock here throws nothing and returns null.
    if (access.lock(bookfile)) {
      try {
    	Properties book = new Properties();
        readBook(book);

        try {
          voucher = cancelreserve(book, idPrefix, required);
        } catch (NumberFormatException e) {
          throw new IOException("Invalid ID file content: " + e.getMessage());
        }

        writeBook(book);
      } finally {
        access.unlock(bookfile);
      }
    }

    return voucher;
  }
  
  // 指定された数だけIDの採番を取り消します。
  protected Voucher cancelreserve(
    Properties book, String idPrefix, int required)
      throws NumberFormatException {
    
	Voucher voucher = new Voucher();
    
    // Only a prefix already in the book can be cancelled, and only with the same width.
    final int digits = getInt(book, idPrefix + KEY_DIGITS, -1);
    if (digits == -1) {
      // 未登録のprefixは取り消せません
      throw new NumberFormatException(
    	"The present String of prefix ("+idPrefix+") is not found.");
    } else if (digits != idDigits) {
      throw new NumberFormatException(
        "The present digits of ID ("+idDigits+") differs from old one "+
        "("+digits+").");	
    }
    
    final int lastId = getInt(book, idPrefix + KEY_LASTID, 0);
    final int limitId = 0; // 0未満に落ちないようにする   
    final int digitsMaxId = (int)Math.pow(10d, digits) - 1;  
                                                   
    // Clamps so lastId never drops below zero, e.g. lastId 5 and required 8 give newCount 5 and
    // leave lastId at 0.
    final int newCount
      = (lastId - required >= limitId) ? required : lastId - limitId;
    
    if (newCount > 0) {
      // 取り消しできる場合のみ
      voucher.start = id(idPrefix, digits, lastId);
      voucher.end = id(idPrefix, digits, lastId - newCount + 1);
      voucher.count = newCount;
    }
    
    // データ書き込み / 更新
    setInt(book, idPrefix + KEY_LASTID, lastId - newCount);
    setInt(book, idPrefix + KEY_DIGITS, digits);
    return voucher;
  }

  /** バックアップファイルを作成します。*/
  private File createBackup(File file, String suffix) throws IOException {
    String basepath = file.getAbsolutePath();

    File backup = new File(basepath + suffix);
    for (int i = 2; backup.exists(); i++) {
      backup = new File(basepath + suffix + "." + (i));
    }

    if (!fileCopy(file, backup)) {
      throw new IOException("Failed to copy " + file + " to " + backup);
    }

    return backup;
  }

  /** ファイル複製をします。*/
  private boolean fileCopy(File from, File to) throws IOException {
    // Copies byte by byte through buffered streams; returns true whenever no exception is thrown.
    BufferedInputStream input = new BufferedInputStream(new FileInputStream(from));
    BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(to));
    int b;
    while ((b = input.read()) != -1) output.write(b);
    input.close();
    output.close();

    return true;
  }

  /**
   * ID採番処理の変更をキャンセルし、システムを復旧するメソッド
   */
  public boolean restore() throws IOException {
    // Deleting the current book and renaming the backup into its place returns the file to its
    // content at construction. A missing backup, or a failed delete or rename, throws IOException.
    boolean restored = false;

    if (tempfile.exists()) {
      if (bookfile.exists()) {
        // 指定されたパスのファイルが存在すれば一旦削除
        if (!bookfile.delete()) {
          throw new IOException("Failed to delete " + bookfile);
        }
      }
      
      // バックアップファイルを指定されたパスにリネーム
      if (!tempfile.renameTo(bookfile)) {
        throw new IOException(
            "Failed to rename " + tempfile + " to " + bookfile);
      }
    	
      restored = true;
    } else {
      throw new IOException("Failed to restore. " + tempfile + " is not exist.");
    }

    return restored;
  }

  /**
   * 処理を完了し、IDの採番処理を確定するメソッド
   */
  public boolean close() throws IOException {
	  
    // Keeping the changes only requires dropping the backup; after restore has renamed the backup
    // away, this does nothing.
    if (tempfile.exists()) {
      // バックアップファイルを削除
      if (!tempfile.delete()) {
        throw new IOException("Failed to delete " + tempfile);
      }
    }      

    return true;
  }
  
  /**
   *  IDのstart and endを格納します。
   */
  public static class Voucher {
    /**
     * Filled by IdBook and read by IdReserverBase; count 0 with null start and end means nothing
     * was issued or cancelled.
     */
    String start;
    String end;
    int count;
  }   
}
