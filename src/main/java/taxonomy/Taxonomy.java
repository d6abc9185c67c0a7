/*
 * Runs the command-line taxonomy update: init parses and validates options into fields, then run
 * prepares a Makedb and a DeleteMerge from the dump file names, opens one PostgreSQL connection,
 * locks the tables and has both helpers process the data in one transaction. An optional second
 * commit covers the UMSS step. After that, DeleteMerge writes the delete and merge reports from
 * names data gathered by Makedb. start maps each kind of failure to an error code and always ends
 * the process with that code as its exit status.
 */
package taxonomy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.HybridParser;
import jp.co.torratia.hskbio.commandline.NoArgumentRule2;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

/**
 * Taxonomy update system.
 */
public class Taxonomy extends Taxonomybase {
    
    /** Application name */
    private static final String APP_NAME = "Taxonomy";
    /** version */
    private static final String VERSION = "2.07";
    
    /** error numbers*/
    private final int ERR_NOTHING = 0;
    /**
     * Exit code 1 means the run finished but ThrowWarning was called at least once; 2 means the
     * report step returned an error.
     */
    private final int ERR_WARNING = 1;
    private final int ERR_MAKEREPORT = 2;
    private final int ERR_ARGUMENT = 3;
    private final int ERR_FILENOTFOUND = 4;
    private final int ERR_IO = 5;
    private final int ERR_SQL = 6;
    private final int ERR_CLASSNOTFOUND = 7;
    /**
     * Used for any exception that no more specific catch in start matches.
     */
    private final int ERR_UNEXPECTED = 20;
    
    /** error code*/
    private int errCode = ERR_NOTHING;
    
    /** PostgreSQL接続時のユーザ名 */
    private String username = null;
    /** PostgreSQL接続時のパスワード */
    private String passwd = null;
    /** 作成するデータベースのあるホスト名 (デフォルトはLocalhost) */
    private String serverName = "localhost";
    /** 作成するデータベースのデータベース名 */
    private String dbName = null;
    /** 動作モードの選択 (差分型(true)または作り直し型(false)) */
    private boolean diff_flag = true;
    /** UMSS実行の有無の選択 (UMSS実行あり(true)または UMSS実行なし(false)) */
    private boolean isExecUmss = true;
    /** portnumber */
    private int port = 22200;
    /** 最新のutax_nodesのdmpファイル名 */
    private String newNodesDmpName = null;
    /** 最新のutax_namesのdmpファイル名 */
    private String newNamesDmpName = null;
    /** 一週間前のutax_nodesのdmpファイル名 */
    private String oldNodesDmpName = null;
    /** 一週間前のutax_namesのdmpファイル名 */
    private String oldNamesDmpName = null;
    /** 最新のdelnodesのdmpファイル名  */
    private String newDeleteDmpName = null;
    /** 最新のmergedのdmpファイル名 */
    private String newMergeDmpName = null;
    /** 一週間前のdelnodesのdmpファイル名 */
    private String oldDeleteDmpName = null;
    /** 一週間前のmergedのdmpファイル名 */
    private String oldMergeDmpName = null;
    /** delete log FileName*/
    private String deleteLogFileName = null;
    /** merge log File Name */
    private String mergeLogFileName = null;

    /** データベースのConnection */
    private Connection connection = null;
    
    /** SQL文 beginwork */
    private final String BEGINWORK = "BEGIN WORK";
    /** SQL文 commitwork */
    private final String COMMITWORK = "COMMIT WORK";
    /** SQL文 rollbackwork */
    private final String ROLLBACKWORK = "ROLLBACK WORK";
    
    /** SQL文 排他ロックをかけるテーブル名 */
    private final String LOCKTABLES = "lock table %AUTH_ID_META.utax_nodes, %AUTH_ID_META.utax_names, %AUTH_ID_META.source, %AUTH_ID_META.entry in exclusive mode";


    /**
     * Expects init to have filled the fields first; each stage is marked on standard output
     * through ThrowMessage.
     */
    public void run() throws SQLException, IOException, Exception, ClassNotFoundException {
        String modestr = null;

        // Diff mode is the default; only -R turns it off.
        if(diff_flag) {
            modestr = "diff";
        } else {
            modestr = "remake";
        }
        ThrowMessage(APP_NAME + " update System start with " + modestr + " mode.");
        
        Makedb makedb = new Makedb(schema,
                diff_flag, newNodesDmpName, newNamesDmpName,
                oldNodesDmpName, oldNamesDmpName);

        // DeleteMerge also gets the two log file names that processArgSet has already checked can
        // be created.
        DeleteMerge deleteMerge = new DeleteMerge(schema,
                diff_flag,
                newDeleteDmpName, newMergeDmpName,
                oldDeleteDmpName, oldMergeDmpName,
                deleteLogFileName, mergeLogFileName);

        // Both helpers prepare before any connection is opened, so a failure here leaves the
        // database untouched.
        makedb.prepare();
        ThrowMessage("makedb prepare end.");
        deleteMerge.prepare();
        ThrowMessage("delmerge prepare end.");

        /** PostgreSQLに接続準備 */
        PostgreSQLHandler handler = new PostgreSQLHandler();
        handler.setHost(serverName);

        handler.setPort(port);
        handler.setDatabase(dbName);
        // The handler supplies the URL and the login properties built from -U and -P; the host
        // defaults to localhost and the port to 22200.
        connection = DriverManager.getConnection(handler.getURL(),handler
                .getProperties(new Properties(), username, passwd));
        Statement stat = connection.createStatement();


        /* beginworkの実行 */
        stat.execute(BEGINWORK);
        // The schema placeholder in the lock statement is rewritten first. PostgreSQL EXCLUSIVE
        // mode still lets other sessions read the four tables but blocks their writes until this
        // transaction ends.
        stat.execute(replaceAuthIdMeta(LOCKTABLES));
        connection.setAutoCommit(false);
        // Both helpers get this same connection, so their work shares one transaction.
        makedb.setConnection(connection);
        deleteMerge.setConnection(connection);

        // Makedb must finish before DeleteMerge runs. A failure in either undoes both, closes the
        // connection and rethrows, so start turns it into an exit code.
        try {
            makedb.process();
            ThrowMessage("makedb process end.");
            deleteMerge.process();
            ThrowMessage("delmerge process end.");
            stat.execute(COMMITWORK);
            connection.commit();
            ThrowMessage("commit transaction end.");

        } catch(Exception e) {
            stat.execute(ROLLBACKWORK);
            connection.rollback();
            connection.close();

            System.err.println("Unexpected Error happened when updating database.");
            System.err.println("This transaction was rollbacked.");

            throw e;
        }

        // The UMSS step runs only without -I, in a second transaction after the main update is
        // committed. The finally closes the connection whether or not this step ran.
        try {
            if(isExecUmss) {
                //UMSSの登録
                deleteMerge.process4umss();

                // UMSS entryにdeleteのtax_idがある時のwarning.
                if(deleteMerge.isExistDeleteUmssEntries()) {
                    // ThrowMessage does not add to the warning count, so these notices alone leave
                    // the exit code at 0.
                    ThrowMessage("taxonomy delete target exists in UMSS entry.");
                }

                // UMSS entryにmergeのtax_idがある時のwarning.
                if(deleteMerge.isExistMergeUmssEntries()) {
                    ThrowMessage("taxonomy merge target exists in UMSS entry.");
                }
                ThrowMessage("delmerge/linker(UMSS) process end.");
                ThrowMessage("commit transaction end.");
                connection.commit();

            }

        } catch(Exception e) {

            // Only the UMSS work is undone here; the main update was already committed above.
            connection.rollback();

            System.err.println("Unexpected Error happened when updating database. (UMSS)");
            System.err.println("This transaction was rollbacked.");

            throw e;
        } finally {
            connection.close();
        }

        // The report is built after the connection is closed, from the name lists and per-tax-id
        // scientific names that Makedb gathered. A true result means the report found an
        // inconsistency.
        boolean isError = deleteMerge.makeLog(makedb.getNewSciNamesOfTaxId(), makedb.getOldSciNamesOfTaxId(),
                makedb.getNewNamesList(), makedb.getOldNamesList());

        ThrowMessage("delete/merge report making end");

        if(!isError) {
            ThrowMessage(APP_NAME + " update system finished successfully.");
            // A successful run still exits with 1 when any warning was counted.
            if(getWarningCount() > 0) {
                errCode = ERR_WARNING;
            }

        } else {
            errCode = ERR_MAKEREPORT;
            System.err.println("Error occured in making delete/merge report.");
            System.err.println("delete/merge report has inconsistency. So please check and modify manually.");

        }
    }


    /**
     * Runs init then run and turns the exception type into errCode. FileNotFoundException is
     * caught before IOException because it is a subclass. A bad -p value throws
     * NumberFormatException, which is an IllegalArgumentException, so it is reported like a bad
     * option, with the help text. The finally always calls System.exit, so the status is 0 only
     * when nothing was thrown and no warning or report error was recorded.
     */
    public void start(String argv[]) {
        try {
            init(argv);
            run();
        } catch(IllegalArgumentException e) {
            errCode = ERR_ARGUMENT;
            System.err.println("Invalid argument: " + e.getMessage());
            help();
        } catch (FileNotFoundException e) {
            errCode = ERR_FILENOTFOUND;
            System.err.println(e.getMessage());
        } catch (IOException e) {
            errCode = ERR_IO;
            System.err.println(e.getMessage());
        } catch (SQLException e) {
            errCode = ERR_SQL;
            System.err.println(e.getMessage());
        } catch (ClassNotFoundException e) {
            errCode = ERR_CLASSNOTFOUND;
            System.err.println(e.getMessage());
        } catch (Exception e) {
            errCode = ERR_UNEXPECTED;
            System.err.println(e.getMessage());
        } finally {
            System.exit(errCode);
        }

    }
    /**
     * 受け取った引数を解析して変数に格納する。
     * @param argv プログラム実行時の引数
     */

    public void init(String argv[]) throws IllegalArgumentException, FileNotFoundException, IOException {
        // Parser errors become IllegalArgumentException, so start reports them with the usage text
        // and exit code 3.
        try {
            OptionSet os = createOptionSet();
            HybridParser parser = new HybridParser();
            ArgumentSet argSet = parser.parse(os, argv);
            processArgSet(argSet);
        } catch (ArgumentException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * {@link Option}の集合を生成して返す。
     * @return Optionの集合
     */
    private OptionSet createOptionSet() {

        // Options that carry a value use setValued(2); the flags -v, -h, -R and -I use 0 and are
        // only tested for presence. help builds its text from this same set, so an option added
        // here also shows in the usage.
        Option optUserName = new Option("U");
        optUserName.setValueName("user name");
        optUserName.setDescription("specify user name");
        optUserName.setValued(2);

        //passwd
        Option optPasswd = new Option("P");
        optPasswd.setValueName("password");
        optPasswd.setDescription("specify password");
        optPasswd.setValued(2);

        //portnumber
        Option optPortNumber = new Option("p");
        optPortNumber.setValueName("port");
        optPortNumber.setDescription("specify port number");
        optPortNumber.setValued(2);

        //pserverName
        Option optServerName = new Option("s");
        optServerName.setValueName("server name");
        optServerName.setDescription("specify server name");
        optServerName.setValued(2);

        Option optVersion = new Option("v");
        optVersion.setDescription("print version number");
        optVersion.setValued(0);

        //help
        Option optHelp = new Option("h");
        optHelp.setDescription("print help message");
        optHelp.setValued(0);

        //newNodesName
        Option optNewNodesName = new Option("o");
        optNewNodesName.setValueName("new nodes file");
        optNewNodesName.setDescription("specify new utax_nodes dmp file which Genbank sent.");
        optNewNodesName.setValued(2);

        //newNamesName
        Option optNewNamesName = new Option("a");
        optNewNamesName.setValueName("new names file");
        optNewNamesName.setDescription("specify new utax_names dmp file which Genbank sent.");
        optNewNamesName.setValued(2);


        //for diff mode
        //oldNodesName
        Option optOldNodesName = new Option("O");
        optOldNodesName.setValueName("old nodes file");
        optOldNodesName.setDescription("specify old utax_nodes dmp file which Genbank sent.");
        optOldNodesName.setValued(2);

        //oldNamesName
        Option optOldNamesName = new Option("A");
        optOldNamesName.setValueName("old names file");
        optOldNamesName.setDescription("specify old utax_names dmp file which Genbank sent.");
        optOldNamesName.setValued(2);

        // newDeleteFile 
        Option optNewDeleteName = new Option("d");
        optNewDeleteName.setValueName("new delete file");
        optNewDeleteName.setDescription("specify new delnodes.dmp file which Genbank sent.");
        optNewDeleteName.setValued(2);

        // newMergeFile
        Option optNewMergeName = new Option("m");
        optNewMergeName.setValueName("new merge file");
        optNewMergeName.setDescription("specify new merged.dmp file which Genbank sent.");
        optNewMergeName.setValued(2);

        // deleteLogFile
        Option optDeleteLogName = new Option("f");
        optDeleteLogName.setValueName("delete log file");
        optDeleteLogName.setDescription("specify delete log file name.");
        optDeleteLogName.setValued(2);

        // mergeLogFile
        Option optMergeLogName = new Option("F");
        optMergeLogName.setValueName("merge log file");
        optMergeLogName.setDescription("specify merge log file name.");
        optMergeLogName.setValued(2);


        // oldDeleteFile
        Option optOldDeleteName = new Option("D");
        optOldDeleteName.setValueName("old delete file");
        optOldDeleteName.setDescription("specify old delnodes.dmp file which Genbank sent.");
        optOldDeleteName.setValued(2);

        // oldMergeFile
        Option optOldMergeName = new Option("M");
        optOldMergeName.setValueName("old merge file");
        optOldMergeName.setDescription("specify old merged.dmp file which Genbank sent.");
        optOldMergeName.setValued(2);

        //schema
        Option optSchema = new Option("n");
        optSchema.setValueName("schema");
        optSchema.setDescription("specify schema (Default: none)");
        optSchema.setValued(2);

        //database name
        Option optDbName = new Option("N");
        optDbName.setValueName("database name");
        optDbName.setDescription("specify database name");
        optDbName.setValued(2);


        // remake mode
        Option optRemakeMode = new Option("R");
        optRemakeMode.setValueName("remake flag");
        optRemakeMode.setDescription("set remake mode on (Default: diff mode)");
        optRemakeMode.setValued(0);

        // execute UMSS
        Option optUMSSMode = new Option("I");
        optUMSSMode.setValueName("umss execute mode");
        optUMSSMode.setDescription("set umss execute mode off (Default: run)");
        optUMSSMode.setValued(0);


        OptionSet os = new OptionSet();
        os.addRule(new NoArgumentRule2());
        os.addOption(optUserName);
        os.addOption(optPasswd);
        os.addOption(optServerName);
        os.addOption(optPortNumber);
        os.addOption(optVersion);
        os.addOption(optHelp);
        os.addOption(optNewNodesName);
        os.addOption(optNewNamesName);
        os.addOption(optOldNodesName);
        os.addOption(optOldNamesName);
        os.addOption(optNewDeleteName);
        os.addOption(optNewMergeName);
        os.addOption(optOldDeleteName);
        os.addOption(optOldMergeName);
        os.addOption(optSchema);
        os.addOption(optRemakeMode);
        os.addOption(optUMSSMode);
        os.addOption(optDeleteLogName);
        os.addOption(optMergeLogName);
        os.addOption(optDbName);

        return os;

    }

    /**
     * ArgumentSetの中身を解析して変数に格納する。
     * @param argSet コマンドライン引数を格納したArgumentSet
     */
    private void processArgSet(ArgumentSet argSet) throws FileNotFoundException, IOException {
        // -h is checked before -v, and both exit with 0 before any required option is checked, so
        // either works on its own.
        if (argSet.getFirstOption("h") != null) {
            help();
            System.exit(ERR_NOTHING);
        }
        if (argSet.getFirstOption("v") != null) {
            System.out.println(getVersion());
            System.exit(ERR_NOTHING);
        }

        OptionArgument optArgUserName = argSet.getFirstOption("U");
        OptionArgument optArgPassword = argSet.getFirstOption("P");

        //for Remake mode switch
        if(argSet.getFirstOption("R") != null) {
            // Remake mode. diff_flag decides below whether -O, -D and -M are required or
            // forbidden, so it must be set before those checks.
            diff_flag = false;
        }
        if(argSet.getFirstOption("I") != null) {
            isExecUmss = false;
        }


        //for files of new dump from genbank
        OptionArgument optArgNewNodesName = argSet.getFirstOption("o");
        OptionArgument optArgNewNamesName = argSet.getFirstOption("a");

        // for old dump made last week
        OptionArgument optArgOldNodesName = argSet.getFirstOption("O");
        OptionArgument optArgOldNamesName = argSet.getFirstOption("A");


        //for files of delete list
        OptionArgument optArgNewDeleteName = argSet.getFirstOption("d");
        OptionArgument optArgNewMergeName = argSet.getFirstOption("m");

        //for files of old delete list
        OptionArgument optArgOldDeleteName = argSet.getFirstOption("D");
        OptionArgument optArgOldMergeName = argSet.getFirstOption("M");

        //for delete/merge log
        OptionArgument optArgDeleteLogName = argSet.getFirstOption("f");
        OptionArgument optArgMergeLogName = argSet.getFirstOption("F");
        

        // -U, -P, -a, -o, -d, -m, -A, -f and -F are required in both modes; the first missing one,
        // in this order, is the one reported.
        if(optArgUserName == null) {
            throw new IllegalArgumentException("Option '-U' must be specified.");
        }
        if(optArgPassword == null) {
            throw new IllegalArgumentException("Option '-P' must be specified.");
        }

        //new dump files
        if(optArgNewNamesName == null) {
            throw new IllegalArgumentException("Option '-a' must be specified.");
        }
        if(optArgNewNodesName == null) {
            throw new IllegalArgumentException("Option '-o' must be specified.");
        }
        if(optArgNewDeleteName == null) {
            throw new IllegalArgumentException("Option '-d' must be specified.");
        }
        if(optArgNewMergeName == null) {
            throw new IllegalArgumentException("Option '-m' must be specified.");
        }

        //old dump files (made 1 week ago)
        if(optArgOldNamesName == null) {
            throw new IllegalArgumentException("Option '-A' must be specified.");
        }
        // -O, -D and -M must all be present in diff mode and all absent in remake mode, while -A
        // is required in both.
        if(diff_flag && optArgOldNodesName == null) {
            throw new IllegalArgumentException("Option '-O' must be specified when diff mode.");
        }
        if(!diff_flag && optArgOldNodesName != null) {
            throw new IllegalArgumentException("Option '-O' must not be specified when remake mode.");
        }

        if(diff_flag && optArgOldDeleteName == null) {
            throw new IllegalArgumentException("Option '-D' must be specified when diff mode.");
        }
        if(diff_flag && optArgOldMergeName == null) {
            throw new IllegalArgumentException("Option '-M' must be specified when diff mode.");
        }
        if(!diff_flag && optArgOldDeleteName != null) {
            throw new IllegalArgumentException("Option '-D' must not be specified when remake mode.");
        }
        if(!diff_flag && optArgOldMergeName != null) {
            throw new IllegalArgumentException("Option '-M' must not be specified when remake mode.");
        }

        if(optArgDeleteLogName == null) throw new IllegalArgumentException("Option '-f' must be specified.");
        if(optArgMergeLogName == null) throw new IllegalArgumentException("Option '-F' must be specified.");

        username = optArgUserName.getValue();
        passwd = optArgPassword.getValue();

        // Each named input dump must exist now, before any database work. Files not given, such as
        // the old ones in remake mode, keep their null field.
        if(optArgNewNodesName != null) {
            newNodesDmpName = optArgNewNodesName.getValue();
            if(!(new File(newNodesDmpName)).exists()) throw new FileNotFoundException(newNodesDmpName + " is not found.");
        }
        if(optArgNewNamesName != null) {
            newNamesDmpName = optArgNewNamesName.getValue();
            if(!(new File(newNamesDmpName)).exists()) throw new FileNotFoundException(newNamesDmpName + " is not found.");
        }
        if(optArgOldNodesName != null) {
            oldNodesDmpName = optArgOldNodesName.getValue();
            if(!(new File(oldNodesDmpName)).exists()) throw new FileNotFoundException(oldNodesDmpName + " is not found.");
        }
        if(optArgOldNamesName != null) {
            oldNamesDmpName = optArgOldNamesName.getValue();
            if(!(new File(oldNamesDmpName)).exists()) throw new FileNotFoundException(oldNamesDmpName + " is not found.");
        }
        if(optArgNewDeleteName != null) {
            newDeleteDmpName = optArgNewDeleteName.getValue();
            if(!(new File(newDeleteDmpName)).exists()) throw new FileNotFoundException(newDeleteDmpName + " is not found.");
        }
        if(optArgNewMergeName != null) {
            newMergeDmpName = optArgNewMergeName.getValue();
            if(!(new File(newMergeDmpName)).exists()) throw new FileNotFoundException(newMergeDmpName + " is not found.");
        }
        if(optArgOldDeleteName != null) {
            oldDeleteDmpName = optArgOldDeleteName.getValue();
            if(!(new File(oldDeleteDmpName)).exists()) throw new FileNotFoundException(oldDeleteDmpName + " is not found.");
        }
        if(optArgOldMergeName != null) {
            oldMergeDmpName = optArgOldMergeName.getValue();
            if(!(new File(oldMergeDmpName)).exists()) throw new FileNotFoundException(oldMergeDmpName + " is not found.");
        }

        // ログファイルが作成可能かを確認する
        if(optArgDeleteLogName != null) {
            // Creating and then deleting the file checks early that the log path can be created.
            // An IOException is rethrown with the file name added.
            deleteLogFileName = optArgDeleteLogName.getValue();
            try {
                File file = new File(deleteLogFileName);
                file.createNewFile();
                file.delete();
            } catch(IOException e) {
                throw new IOException("cannot make delete log file : " + deleteLogFileName + LINESEPARATOR + e.getMessage());
            }
        }
        if(optArgMergeLogName != null) {
            mergeLogFileName = optArgMergeLogName.getValue();
            try {
                File file = new File(mergeLogFileName);
                file.createNewFile();
                file.delete();
            } catch(IOException e) {
                throw new IOException("cannot make merge log file : " + mergeLogFileName + LINESEPARATOR + e.getMessage());
            }
        }

        //optional arguments
        OptionArgument optArgServerName = argSet.getFirstOption("s");

        // Server, port, schema and database name are optional; when absent they keep localhost,
        // 22200, null and null.
        if(optArgServerName != null) {
            serverName = optArgServerName.getValue();
        }


        OptionArgument optArgPortNumber = argSet.getFirstOption("p");

        if(optArgPortNumber != null) {
            // A non-numeric value throws NumberFormatException, which start treats as an argument
            // error.
            port = Integer.parseInt(optArgPortNumber.getValue());
        }

        // schema
        OptionArgument optArgSchema = argSet.getFirstOption("n");
        if(optArgSchema != null) {
            // The schema field lives in the base class: replaceAuthIdMeta uses it to rewrite table
            // names, and run passes it to Makedb and DeleteMerge.
            schema = optArgSchema.getValue();
        }

        //database name
        OptionArgument optArgDbName = argSet.getFirstOption("N");
        if(optArgDbName != null) {
            dbName = optArgDbName.getValue();
        }

    }


    /**
     * プログラムの使い方を標準出力に出力する。
     */
    private void help() {
        // Builds a fresh option set, so the help text matches what init parses.
        OptionSet os = createOptionSet();
        Help help = new Help();
        System.out.println(help.getOptionUsage(os));
        System.out.print(help.getOptionHelp(os));
    }

    /**
     * プログラムのバージョンを返す。
     * @return プログラムのバージョン
     */

    private String getVersion() {
        return APP_NAME + " version " + VERSION;
    }

    /**
     * @param args コマンドライン引数
     */

    public static void main(String[] args) {
        Taxonomy app = new Taxonomy();
        // start never returns normally, because it always ends in System.exit.
        app.start(args);
    }
}
