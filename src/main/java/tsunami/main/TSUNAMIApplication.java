/*
 * Starts the application. main fixes the locale and default time zone, shows a splash, sets up the
 * console window and a weekday log file, changes the default text fonts and initializes resources,
 * then builds and shows MainFrame before applying optional developer settings and hiding the
 * splash. The console is a static field shared by main, setLogFile and initDevSupport, so it has
 * to exist before either method runs. Three resource objects are built once when the class loads
 * and are handed out through static getters. Any Throwable during startup is logged as fatal and
 * ends the JVM with status 1.
 */
package tsunami.main;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import jp.co.torratia.hskbio.swing.ConsoleFrame;

import tsunami.dblib.QualifierElm;
import tsunami.resource.ResourceManager;
import tsunami.util.DBStatusResource;
import tsunami.util.FQResource;
import tsunami.util.ILevelInfo;
import tsunami.util.KqNoteResource;
import tsunami.util.UserProfile;
import tsunami.util.base.AppBase;

/**
 *    説明：    TSUNAMI Main Class
 */
public class TSUNAMIApplication {

    private static final FQResource fqResource = new FQResource();
    private static final DBStatusResource dbsResource = new DBStatusResource();
    private static final KqNoteResource kqResource =
        new KqNoteResource("./resource/FQ/kq_note.lst");

    /**
     * Both paths are relative to the working directory; setLogFile builds file paths from a
     * literal "./log/" rather than from logDirName, so the two have to agree.
     */
    private static final String  frameIconFileName = "./resource/wave.jpg";
    private static final String  logDirName        = "./log";

    /**
     * Assigned once in main and null until then, so getConsole and setLogFile depend on main
     * having reached that point.
     */
    private static ConsoleFrame console = null;

    public  final static FQResource     getFQResource() {return fqResource;}
    public  final static DBStatusResource getDBStatusResource() {return dbsResource;}
    public  final static KqNoteResource   getKqNoteResource()   {return kqResource;}

    public static void main(String[] args) {

        try {

            // Locale info
            Locale.setDefault(new Locale("en", "US"));     // fixed to en
            // The default time zone is fixed, so dates logged and the day used for the log file
            // name follow it rather than the host setting. The zone goes by its full ID: PostgreSQL's
            // JDBC driver passes the default zone's ID to the server, which rejects "JST".
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));

            // StartUpSplashScreen
            StartUpSplashScreen splash = new StartUpSplashScreen();
            splash.setVisible(true);

            // console
            console = new ConsoleFrame();
            console.setPopupMode(1);
            console.setTriggerMode(7);
            console.setConsoleEnabled(true);

            // Default Log file
            setLogFile();
            AppBase.throwMessage("TSUNAMI Started at " + new Date());
            AppBase.dumpMessage();
            AppBase.clear();

            // Default font
            initDefaultFonts();

            // ResourceManager
            ResourceManager.initialize();

            if (kqResource == null) {
                AppBase.throwError("kqResource == null");
            }

            // Handed to QualifierElm through a static setter, so that class gets the resource
            // without a reference to this one.
            QualifierElm.setKqNoteResource(kqResource);

            final UserProfile    user    = new UserProfile();
            if (user.getBrowser() != null) {              // WebBrowser 取得
                // Stored in the system properties under "browser"; skipped when the profile gives
                // none.
                System.getProperties().put("browser", user.getBrowser());
            }

            // IconImage 取得
            Image icn = null;
            // A missing icon file is not an error; the frame keeps its default icon.
            if (new File(frameIconFileName).exists()) {
              icn = Toolkit.getDefaultToolkit().getImage(frameIconFileName);
            }

            // MainFrame
            MainFrame frm = new MainFrame();
            if(icn!=null){
                frm.setIconImage(icn);      // IconImage を MainFrame にセット
            }
            // The frame is shown before initDevSupport, which may log in to a database and
            // recolour the desktop through it.
            frm.setVisible(true);

            // 開発モード用
            initDevSupport(frm);

            // StartUpSplashScreen Dispose
            splash.setVisible(false);
            // The splash is disposed only after the frame and the developer settings; if an
            // exception occurs first, the process exits with the splash still up.
            splash.dispose();

        } catch(Throwable e) {
            // Catching Throwable also covers Errors; the trace goes to AppBase at fatal level, the
            // shared buffer is dumped and the process exits with status 1.
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, null);
            AppBase.dumpSharedBuf();
            System.exit(1);
        }
    }

    /**
     * 開発用プロパティファイルによる設定 (デスクトップの色、自動ログイン、コンソールのポップアップ)
     * @param frm メインフレーム(このクラスが各動作の引数になるので先にMainFrameを作る必要あり)
     */
    static void initDevSupport(MainFrame frm) {
        // With no file at the profile path nothing changes; any exception is swallowed, and the
        // finally block always restores the default cursor.
        try {
            // 待ち状態のカーソルを出す
            frm.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            ///////////////////////////////////////////////////////
            // 開発用プロパティ設定ファイル読み込み
            String swicthPropFileName = System.getProperty("DEV_PROFILE", "./tsunamidev.properties");
            // The DEV_PROFILE system property, when set, replaces the default path.
            File switchPropFile = new File(swicthPropFileName);
            if (switchPropFile.exists() == true) {
                Properties prop = new Properties();
                InputStream is = new FileInputStream(switchPropFile);
                prop.load(is);
                is.close();
                String red   = prop.getProperty("desktop_red"  );
                String green = prop.getProperty("desktop_green");
                String blue  = prop.getProperty("desktop_blue" );
                // All three parts are required. A non-numeric part is dropped by the
                // NumberFormatException handler, but a value outside 0 to 255 makes Color throw
                // IllegalArgumentException, which reaches the outer catch, so the login and
                // console settings below are then not applied.
                if (red != null && green != null && blue != null) {
                    try {
                        int red_num   = Integer.parseInt(red);
                        int green_num = Integer.parseInt(green);
                        int blue_num  = Integer.parseInt(blue);
                        Color c = new Color(red_num, green_num, blue_num);
                        // デスクトップの色を変更
                        frm.setDesktopColor(c);
                    } catch (NumberFormatException nfe) {
                    }
                }

                // 自動ログイン機能
                String host   = prop.getProperty("login_host");
                String dbname = prop.getProperty("login_db"  );
                String user   = prop.getProperty("login_user");
                String passwd = prop.getProperty("login_password");
                // Auto login runs only when all four keys are present; a partial set does nothing.
                if (host != null && dbname != null && user != null && passwd != null) {
                    frm.dbLogin(host, dbname, user, passwd);
            	}

                // ポップアップコンソールの設定
                // popup対象条件）デフォルト(未設定時): err/out共にtrue）
                boolean out = Boolean.valueOf(prop.getProperty("console.popup.out", "true")).booleanValue();
                // Missing keys default to "true", and Boolean.valueOf reads any value other than a
                // case-insensitive "true" as false. For example, out=true and err=false select
                // setTriggerMode(8); with both false only setPopupMode(3) is called and the
                // trigger mode set in main stays.
                boolean err = Boolean.valueOf(prop.getProperty("console.popup.err", "true")).booleanValue();
                if (out == true && err == true) {
                    console.setTriggerMode(7);
                } else if (out == true) {
                    console.setTriggerMode(8);
                } else if (err == true) {
                    console.setTriggerMode(9);
                } else {
                    console.setPopupMode(3);
                }
            }
            
        } catch (Exception e) {
        } finally {
            // 待ち状態解除
            frm.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Opens ./log/ plus the weekday file name and points the AppBase error stream and both extra
     * console streams at that one FileOutputStream. An existing file is appended to when it was
     * last modified on the same month and day of month as today, and truncated otherwise; a
     * missing file is created. For example, a Log_Mon.txt written a week ago differs in day, so
     * this Monday's run starts it over.
     */
    private final static void setLogFile() {

        File Dir = new File(logDirName);
        if (!Dir.exists()) Dir.mkdir();

        File fOut = new File("./log/" + getLogFileName());
        AppBase.throwMessage("Setting log file : " + fOut.getName());

        if (fOut.exists()) {
            Date curDate = (Calendar.getInstance()).getTime();
            Date updDate = new Date(fOut.lastModified());

            // Only month and day of month are compared, not the year; both Dates are read in the
            // default zone that main fixed.
            if (curDate.getMonth() == updDate.getMonth() && curDate.getDate() == updDate.getDate()) {
                try {
                    FileOutputStream exist = new FileOutputStream("./log/" + getLogFileName(), true);
                    // AppBase
                    AppBase.setErrorStream(exist);
                    // console
                    console.setExtraSystemOutStream(exist);
                    console.setExtraSystemErrStream(exist);
                } catch (Exception e) {
                	e.printStackTrace(); 
                }
            } else {
                // create new file
                try {
                    FileOutputStream renew = new FileOutputStream("./log/" + getLogFileName(), false);
                    // AppBase
                    AppBase.setErrorStream(renew);
                    // console
                    console.setExtraSystemOutStream(renew);
                    console.setExtraSystemErrStream(renew);
                } catch (Exception e) {
                	e.printStackTrace(); 
                }
            }
        } else {   // new file
            try {
                FileOutputStream new_file = new FileOutputStream("./log/" + getLogFileName());
                // AppBase
                AppBase.setErrorStream(new_file);
                // console
                console.setExtraSystemOutStream(new_file);
                console.setExtraSystemErrStream(new_file);
            } catch (Exception e) {
            	e.printStackTrace(); 
            }
        }
    }

    /**
     * 実行日時の曜日を元にLog ファイル名を決定する
     * @return String
     */
   private final static String getLogFileName() {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, in the default time zone,
        // so each run writes to one of seven files that are reused week after week; the default
        // branch covers only values outside that range.
        String ret = "";

        Calendar c = Calendar.getInstance();
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:  ret = "Log_Sun.txt";
                     break;
            case 2:  ret = "Log_Mon.txt";
                     break;
            case 3:  ret = "Log_Tue.txt";
                     break;
            case 4:  ret = "Log_Wed.txt";
                     break;
            case 5:  ret = "Log_Thu.txt";
                     break;
            case 6:  ret = "Log_Fri.txt";
                     break;
            case 7:  ret = "Log_Sat.txt";
                     break;
            default: ret = "Log_Other.txt";
                     break;
        }

        return ret;
    }

    /**
     * デフォルトのフォントを設定する。
     * コンポーネント作成前に行わないと設定が反映されないので注意すること。
     */
    private static void initDefaultFonts() {
        // Only the family changes; each key keeps the style and size of its current look-and-feel
        // font, so a plain 12-point Table.font becomes a plain 12-point monospaced font.
        String face = "monospaced";

        // すべてのフォントを設定する (sizeはデフォルトサイズが使われる)
        String[] keys = {"TextArea.font",
                         "TextField.font",
                         "TextPane.font",
                         "EditorPane.font",
                         "Table.font",
                         "List.font",
                         "Tree.font"};

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            Font font = UIManager.getFont(key);
            if (font != null) {
                int style = font.getStyle();
                int size  = font.getSize();
                // A FontUIResource marks the value as a look-and-feel default, so it is applied to
                // components that take their font from UIManager, not to fonts set directly on a
                // component.
                UIManager.put(key, new FontUIResource(face, style, size));
            } else {
                // A key with no font in the current look and feel is left unchanged and only
                // reported; if dumping that warning fails, the message goes to standard error
                // instead.
                try {
                    AppBase.throwWarning("Failed to change default font setting: " + key);
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException ee) {
                    System.err.println("Failed to change default font setting: " + key);
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * console
     * @return jp.co.torratia.hskbio.swing.ConsoleFrame
     */
    public static ConsoleFrame getConsole() {
        // Returns null if main has not yet created the console.
        return console;
    }
}
