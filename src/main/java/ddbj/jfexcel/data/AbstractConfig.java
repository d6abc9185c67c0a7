/*
 * Holds the run settings of a command-line program and fills them from its arguments. init hands
 * the argument array to parseArg, which expands -C contents and first looks for help or version
 * requests using a small option set. It then parses against the full set built by setupOptionSet,
 * and setArg copies the parsed values into the fields. Subclasses can override setupOptionSet,
 * setupOptionSetHelp and setArg to add options, and they supply the program name and version that
 * printHelp and printVersion show.
 */
package ddbj.jfexcel.data;

import java.io.IOException;
import java.io.PrintStream;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.ChoiceFacet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.IntegerFacet;
import jp.co.torratia.hskbio.commandline.NoArgumentRule2;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.StandardArgumentSupport;
import jp.co.torratia.hskbio.commandline.WritableDirectoryFacet;
import jp.co.torratia.hskbio.commandline.WritableFileFacet;

/**
 * コンフィグクラス
 *
 */
public abstract class AbstractConfig {

    /**プログラム名*/
    private String uapName;

    /**バージョン*/
    private String version;

    /**
     * Default row limit. setArg restores 100000 whenever -limit is absent, so a value set earlier
     * through setSqlLimit does not survive init.
     */
    private int sqlLimit = 100000;

    //////////////////////////////////////////////////////////////////////////
    //  データベース関連設定項目
    //////////////////////////////////////////////////////////////////////////

    /**接続DB*/
    private String host = null;

    /**
     * Kept as the text given with -P; nothing here converts it to a number or range-checks it.
     */
    private String port = null;
    /**データベース*/
    private String db = null;
    /**データベース*/
    private String dbname = null;

    /**ユーザ名*/
    private String user = null;

    /**パスワード*/
    private String pswd = null;

    //////////////////////////////////////////////////////////////////////////
    //  メッセージ出力設定項目
    //////////////////////////////////////////////////////////////////////////

    /**メッセージ出力レベル0(info)、1(warning)、2(error)、3(fatal)*/
    private int mesLevel = 0;

    /**LOGファイル名*/
    private String logFile = null;

    /**Messageファイル名*/
    private String messageFile = null;

    /**Errorファイル名*/
    private String errorFile = null;

    /**SQLファイル名*/
    private String sqlFile = "update.sql";

    /**SQLファイルのディレクトリ*/
    private String sqlDir = null;

    /**書き込み設定*/
    private boolean isWrite = true;

    /**デバッグモード*/
    private boolean isDebug = true;

    // メッセージレベル文字列
    public static final String MES_MESSAGE = "message";
    public static final String MES_WARNING = "warning";
    public static final String MES_ERROR = "error";
    public static final String MES_FATAL = "fatal";
    /**
     * The array order matches the numbers setArg assigns: message 0, warning 1, error 2, fatal 3.
     * The same array is the choice list for -M.
     */
    public static final String[] MES_LEVELS = {MES_MESSAGE, MES_WARNING,
                                               MES_ERROR, MES_FATAL};

    // 出力モード引数
    private static final String WRITE_ARG = "write";
    /**
     * The only two values -W accepts; setArg treats anything other than WRITE_ARG as not writing.
     */
    private static final String NOTWRITE_ARG = "notwrite";

    //////////////////////////////////////////////////////////////////////////
    //  method
    //////////////////////////////////////////////////////////////////////////

    /**
     * プログラム名を取得する。
     * @return String プログラム名
     */
    public String getUapName() {
        return uapName;
    }

    /**
     * プログラム名を設定する。
     * @param uapName
     */
    public final void setUapName(String uapName) {
        this.uapName = uapName;
    }

    /**
     * プログラムバージョンを取得する。
     * @return String プログラムバージョン
     */
    public String getVersion() {
        return version;
    }

    /**
     * プログラムバージョンを設定する。
     * @param version プログラムバージョン
     */
    public final void setVersion(String version) {
        this.version = version;
    }

    /**
     * 接続データベースを取得する。
     * @return String 接続データベース
     */
    public String getDb() {
        return db;
    }

    /**
     * 接続データベースを設定する。
     * @param db 接続データベース
     */
    public void setDb(String db) {
        this.db = db;
    }

    /**
     * dbname を取得する。
     *
     * @return dbname
     */
    public String getDbname() {
        return dbname;
    }

    /**
     * dbname を設定する。
     *
     * @param dbname dbname
     */
    public void setDbname(String dbname) {
        this.dbname = dbname;
    }


    /**
     * host を取得する。
     *
     * @return host
     */
    public String getHost() {
        return host;
    }

    /**
     * host を設定する。
     *
     * @param host host
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * port を取得する。
     *
     * @return port
     */
    public String getPort() {
        return port;
    }

    /**
     * port を設定する。
     *
     * @param port port
     */
    public void setPort(String port) {
        this.port = port;
    }


    /**
     * パスワードを取得する。
     * @return String パスワード
     */
    public String getPswd() {
        return pswd;
    }

    /**
     * パスワードを設定する。
     * @param pswd パスワード
     */
    public void setPswd(String pswd) {
        this.pswd = pswd;
    }

    /**
     * SQLリミットを取得する。
     * @return int SQLリミット
     */
    public int getSqlLimit() {
        return sqlLimit;
    }

    /**
     * SQLリミットを設定する。
     * @param sqlLimit SQLリミット
     */
    public void setSqlLimit(int sqlLimit) {
        this.sqlLimit = sqlLimit;
    }


    /**
     * ユーザを取得する。
     * @return String ユーザ
     */
    public String getUser() {
        return user;
    }

    /**
     * ユーザを設定する。
     * @param user ユーザ
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * ログファイル名を取得する。
     * @return String ログファイル名
     */
    public String getLogFile() {
        return logFile;
    }

    /**
     * ログファイル名を設定する。
     * @param logFile ログファイル名
     */
    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    /**
     * メッセージ出力レベルを取得する。
     * @return int メッセージ出力レベル 0(info)、1(warning)、2(error)、3(fatal)
     */
    public int getMesLevel() {
        return mesLevel;
    }

    /**
     * 出力レベルを設定する。
     * @param mesLevel メッセージ出力レベル 0(info)、1(warning)、2(error)、3(fatal)
     */
    public void setMesLevel(int mesLevel) {
        // Stores the value as given with no range check; setArg only ever passes 0 through 3.
        this.mesLevel = mesLevel;
    }

    /**
     * メッセージファイルを取得する。
     * @return messageFile メッセージファイル
     */
    public String getMessageFile() {
        return messageFile;
    }

    /**
     * メッセージファイルを設定する。
     * @param messageFile メッセージファイル
     */
    public void setMessageFile(String messageFile) {
        this.messageFile = messageFile;
    }

    /**
     * エラーファイルを取得する。
     * @return errorFile エラーファイル
     */
    public String getErrorFile() {
        return errorFile;
    }

    /**
     * エラーファイルを設定する。
     * @param errorFile エラーファイル
     */
    public void setErrorFile(String errorFile) {
        this.errorFile = errorFile;
    }

    /**
     * デバッグモードを取得する。
     * @return boolean デバッグモード true(デバッグモード)または、false(非デバッグモード)
     */
    public boolean getIsDebug() {
        return isDebug;
    }

    /**
     * デバッグモードを設定する。
     * @param isDebug true(デバッグモード)または、false(非デバッグモード)
     */
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * SQLファイルを取得する。
     * @return sqlFile SQLファイル
     */
    public String getSqlFile() {
        return sqlFile;
    }

    /**
     * SQLファイルを設定する。
     * @param sqlFile SQLファイル
     */
    public void setSqlFile(String sqlFile) {
        this.sqlFile = sqlFile;
    }

    /**
     * 書き込みモードを取得する。
     * @return boolean  true(書き込み結果を出力する)/false(書き込み結果を行わない、デバッグモード)
     */
    public boolean getIsWrite() {
        return this.isWrite;
    }

    /**
     * 書き込みモードを設定する。
     * @param isWrite  書き込みモード true(書き込み結果を出力する)/false(書き込み結果を行わない、デバッグモード)
     */
    public void setWrite(boolean isWrite) {
        this.isWrite = isWrite;
    }

    /**
     * SQLファイルのディレクトリを取得する。
     * @return sqlDir SQLファイルのディレクトリ
     */
    public String getSqlDir() {
        return sqlDir;
    }

    /**
     * SQLファイルのディレクトリを設定する。
     * @param sqlDir SQLファイルのディレクトリ
     */
    public void setSqlDir(String sqlDir) {
        this.sqlDir = sqlDir;
    }

    /**
     * 設定を初期化する。
     * 引数構文を解析し、コンフィグ設定に反映する。
     *@param   args   引数
     */
    public void init(String[] args)
        throws ArgumentException, IOException {
        // Parsing must finish before setArg runs; if parseArg throws, including for a help or
        // version request, no field is changed.
        setArg(parseArg(args));
    }

    // override++

    //////////////////////////////////////////////////////////////////////////
    //  セットアップ処理
    //////////////////////////////////////////////////////////////////////////

    /**
     * OptionSet Help関係以外のオプションをセットアップする オーバーライドによって、オプションを追加することが
     * できる。
     *
     *@param   opts セットアップするOptionSet （呼び出し元で生成して渡す）。
     *@return セットアップされたOptionSet。
     */
    protected OptionSet setupOptionSet(OptionSet opts) {
        // JDBC系
        StandardArgumentSupport.setupJDBC(opts);
        // These five names must already be registered by setupJDBC, since getOption is called on
        // them here; setArg reads the same names back.
        opts.getOption("H").setRequired(2);
        opts.getOption("d").setRequired(2);
        opts.getOption("u").setRequired(2);
        opts.getOption("p").setRequired(2);
        opts.getOption("P").setRequired(2);

        // DB名に-D dbnameが使えない
        opts.removeOption("D");
        // 専用の -n databasenameを定義
        Option o = new Option("n");
        // -n replaces the removed -D for the database name, and setArg stores its value through
        // setDbname.
        o.setDescription("database name (ex. g-actual)");
        o.setRequired(2);
        o.setValued(2);
        o.setValueName("databasename");
        opts.addOption(o);

        // 出力ログファイル
        o = new Option("o");
        o.setDescription("Output file for message (default: stdout)");
        o.setValued(2);
        o.setValueName("filename");
        // -o, -e and -l each take a file name with the same WritableFileFacet, and setArg copies
        // each into its own field.
        o.setFacet(new WritableFileFacet());
        opts.addOption(o);

        o = new Option("e");
        o.setDescription("Output file for error (default: stderr)");
        o.setValued(2);
        o.setValueName("filename");
        o.setFacet(new WritableFileFacet());
        opts.addOption(o);

        // 出力メッセージレベル
        o = new Option("M");
        o.setDescription("Message level (default: message)");
        o.setValued(2);
        o.setValueName("level");
        // Values are limited to the four MES_LEVELS strings, which are exactly the strings setArg
        // compares to pick a numeric level.
        o.setFacet(new ChoiceFacet(MES_LEVELS));
        opts.addOption(o);

        // ログファイル
        o = new Option("l");
        o.setDescription("Log file (default: nothing)");
        o.setValued(2);
        o.setValueName("filename");
        o.setFacet(new WritableFileFacet());
        opts.addOption(o);

        // SQLリミット
        o = new Option("limit");
        o.setDescription("SQL limit (default: 100000)");
        o.setValueName("limit");
        o.setValued(2);
        // setArg converts this value to an int with Integer.parseInt.
        o.setFacet(new IntegerFacet());
        opts.addOption(o);

        // SQLファイルのディレクトリ
        o = new Option("dir");
        o.setDescription("SQL directory (default: nothing)");
        o.setValueName("dir");
        o.setFacet(new WritableDirectoryFacet());
        o.setValued(2);
        opts.addOption(o);

        // デバッグ用
        o = new Option("W");
        o.setDescription("write mode(for debug)");
        o.setValued(2);
        o.setValueName("type");
        // Limits -W to write or notwrite.
        o.setFacet(new ChoiceFacet(new String[]{WRITE_ARG, NOTWRITE_ARG}));
        opts.addOption(o);

        // Unlike the other options added here, -debug is given no value; setArg only checks
        // whether it appears.
        o = new Option("debug");
        o.setDescription("debug mode");
        opts.addOption(o);


        // CONFIG系
        StandardArgumentSupport.setupConfig(opts);
        // HELP系
        StandardArgumentSupport.setupHelp(opts);
        // VERSION系
        StandardArgumentSupport.setupVersion(opts);

        // オプション関係
        opts.addRule(new NoArgumentRule2());

        // Returned so an overriding subclass can call super and keep adding options to the same
        // set.
        return opts;
    }

    /**
     * OptionSet Help関係のオプションをセットアップする オーバーライドによって、オプションを追加することが
     * できる。
     *
     *@param   opts セットアップするOptionSet （呼び出し元で生成して渡す）。
     *@return セットアップされたOptionSet。
     */
    protected OptionSet setupOptionSetHelp(OptionSet opts) {
        // HELP系
        StandardArgumentSupport.setupHelp(opts);
        // VERSION系
        StandardArgumentSupport.setupVersion(opts);

        // Builds the reduced set for parseArg's first pass, in which only -h and -v are looked up.
        return opts;
    }

    // override--

    //////////////////////////////////////////////////////////////////////////
    //  引数解析処理 privateメソット
    //////////////////////////////////////////////////////////////////////////

    /**
     * paramの設定処理
     * parseArgで解析した結果をコンフィグ<br>
     * オブジェクトに変換する。<br>
     */
    protected void setArg(ArgumentSet args)
        throws ArgumentException {
        // OptionArgument オブジェクト
        OptionArgument arg = null;
        // 出力メッセージレベル
        String level = null;

        // 接続DB
        arg = args.getLastOption("H");
        // Each block reads one option with getLastOption and leaves the field untouched when the
        // option is absent. The exceptions are -limit, -W and -debug, which also set a value when
        // absent.
        if (null != arg) {
            host = arg.getValue();
        }

        // 接続DB
        arg = args.getLastOption("P");
        if (null != arg) {
            port = arg.getValue();
        }

        // 接続DB
        arg = args.getLastOption("d");
        if (null != arg) {
            db = arg.getValue();
        }

        // ユーザ名
        arg = args.getLastOption("u");
        if (null != arg) {
            user = arg.getValue();
        }

        // パスワード
        arg = args.getLastOption("p");
        if (null != arg) {
            pswd = arg.getValue();
        }

        // データベース
        arg = args.getLastOption("n");
        if (null != arg) {
            // Stored through the overridable setter rather than the field, so a subclass
            // overriding setDbname receives the value.
            setDbname(arg.getValue());

        }

        // ログファイル
        arg = args.getLastOption("l");
        if (null != arg) {
            setLogFile(arg.getValue());
        }

        // メッセージファイル
        arg = args.getLastOption("o");
        if (null != arg) {
            setMessageFile(arg.getValue());
        }

        // エラーファイル
        arg = args.getLastOption("e");
        if (null != arg) {
            setErrorFile(arg.getValue());
        }

        // 出力メッセージレベル
        arg = args.getLastOption("M");
        if (null != arg) {
            // Example: -M warning sets level 1. A string outside the four names throws
            // ArgumentException.
            level = arg.getValue();
            if (MES_MESSAGE.equals(level)) {
                setMesLevel(0); // 出力レベル info
            } else if (MES_WARNING.equals(level)) {
                setMesLevel(1); // 出力レベル warning
            } else if (MES_ERROR.equals(level)) {
                setMesLevel(2); // 出力レベル error
            } else if (MES_FATAL.equals(level)) {
                setMesLevel(3); // 出力レベル fatal
            } else {
                //引数エラー
                throw new ArgumentException("Unknown level specification: " + level);
            }
        }

        // SQLリミット
        arg = args.getLastOption("limit");
        if (null != arg) {
            // A value parseInt cannot read throws NumberFormatException, which is unchecked and
            // not an ArgumentException.
            sqlLimit = Integer.parseInt(arg.getValue());
        } else {
            sqlLimit = 100000;
        }

        // SQLファイルのディレクトリ
        arg = args.getLastOption("dir");
        if (null != arg) {
            sqlDir = arg.getValue();
        }

        // 書き出しモード
        arg = args.getLastOption("W");
        if (null != arg) {
            // Any value other than write turns writing off, and an absent -W turns it back on.
            if (WRITE_ARG.equals(arg.getValue()))
                setWrite(true);
            else
                setWrite(false);
        } else
            setWrite(true);

        // デバッグモード
        arg = args.getLastOption("debug");
        if (null != arg) {
            // Presence alone decides: -debug gives true and absence gives false, so the field's
            // initial true is always replaced once setArg runs.
            isDebug = true;
        } else {
            isDebug = false;
        }
    }

    /**
     * 引数解析
     * 引数を解析し、ArgumentSetを返す
     * 引数解析のあと、上の setArg(ArgumentSet args) へ渡す。
     *@param   args   解析対象引数
     *@throws  ArgumentException    解析時エラー
     *@throws  IOException   入出力エラー
     */
    protected ArgumentSet parseArg(String[] args)
        throws ArgumentException, IOException {
        // ArgumentException捕捉時ヘルプメッセージ/使用法を出力する
        boolean argOk = false;
        // argOk marks the help and version exits, so the catch below prints usage only for real
        // parse errors and not a second time.
        try {
            // -C指定の内容をコマンドラインに展開
            String[] cl = StandardArgumentSupport.flattenCl("-C", args);
            // The first pass uses only the help and version options, so -h or -v is handled before
            // the full option set is parsed.
            OptionSet optionsHelp = setupOptionSetHelp(new OptionSet());
            ArgumentSet hArgs = StandardArgumentSupport.parse(optionsHelp, cl);
            OptionArgument oa = hArgs.getLastOption("h");
            if (oa != null) {
                // HELPモード
                printHelp(System.err);
                argOk = true;
                // Throwing keeps init from going on to setArg; argOk, set just above, keeps the
                // catch from printing again.
                throw new ArgumentException("help");
            }
            oa = hArgs.getLastOption("v");
            if (oa != null) {
                // VERSIONモード
                printVersion(System.err);
                argOk = true;
                throw new ArgumentException("version");
            }

            OptionSet options = setupOptionSet(new OptionSet());
            // The second pass runs over the same expanded arguments, now with every option from
            // setupOptionSet, including any a subclass adds.
            ArgumentSet oArgs = StandardArgumentSupport.parse(options, cl);
            return oArgs;
        } catch (ArgumentException ae) {
            // For real parse errors this prints the version line, full help and the error message
            // to stderr. The exception is rethrown in every case.
            if (!argOk) {
                printVersion(System.err);
                // Helpのエラー時は出力
                printHelp(System.err);
                System.err.println(ae.getMessage());
            }
            throw ae;
        }
    }

    // override++

    //////////////////////////////////////////////////////////////////////////
    //  ヘルプメッセージ出力
    //////////////////////////////////////////////////////////////////////////

    /**
     * ヘルプメッセージ(OPTION)を指定ストリームに出力する。
     */
    public void printHelp(PrintStream out) {
        // A fresh option set is built on each call, so the help text lists whatever setupOptionSet
        // defines, subclass additions included.
        OptionSet options = setupOptionSet(new OptionSet());
        Help help = new Help();
        // The usage line starts with java -jar and the program name; a null name prints as the
        // text null.
        String usage = help.getUsage("java -jar " + getUapName(), options);
        String optionLine = help.getOptionHelp(options);
        out.println(usage);
        out.println(optionLine);
    }
    
    // override--

    //////////////////////////////////////////////////////////////////////////
    //  バージョン出力
    //////////////////////////////////////////////////////////////////////////

    /**
     * バージョンを指定ストリームに出力する。
     */
    public void printVersion(PrintStream out) {
        // Prints a single line; a null name or version appears as the text null.
        out.println(getUapName() + " ver. " + getVersion());
    }

}
