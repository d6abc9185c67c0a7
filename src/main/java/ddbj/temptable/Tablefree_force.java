/*
 * Reads table names from standard input, connects to the database using the command-line options,
 * and asks a Temporarytablemanager built from that connection and a host string to force-free
 * those tables, then prints the rows it returns. main runs the steps in a fixed order: option
 * parsing, reading stdin to EOF, connecting, the freeTable_force call, disconnecting, then output.
 * Every failing step exits with the inherited status, which stays 1 until the last step sets it to
 * 0. getOption builds the option sets and returns one of three things: the parsed arguments, the
 * help-only parse after printing usage, or null after printing an error and usage.
 */
package ddbj.temptable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.KnownOptionRule;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;

/**
 *
 * テーブルフリーソフト
 *
 *
 */
public class Tablefree_force extends AbstractTableAppBase
{
    /**
     * Passed to getDBConnect as the application name when connecting.
     */
    private static final String APP_NAME = "Tablefreeforce";

    public static void main(String[] args)
    {
        // Start at failure, so every System.exit before the final assignment to 0 reports 1; the
        // help path sets 0 itself.
        status = 1;

        try
        {
        // コマンドラインオプション解析
        ArgumentSet aset = getOption(args);
        // getOption returns null only after an argument error it has already reported, so exit
        // with 1; an argument set holding h means usage was printed and the run ends successfully.
        if (null == aset)
        {
            System.exit(status);
        }
        else
        if (null != aset.getFirstOption("h"))
        {
            status = 0;
            System.exit(status);
        }

        // テーブル名取得
        List tableNameList = new ArrayList();
        BufferedReader stdin = null;
        InputStreamReader isr = null;
        try
        {
            isr = new InputStreamReader(System.in);
            stdin = new BufferedReader(isr);
            // Reads one table name per line until readLine returns null at EOF; each line is
            // trimmed, blank lines are skipped and repeats dropped, keeping first-seen order, so
            // input " t1 ", "", "t1", "t2" gives [t1, t2].
            for (boolean looper = true; looper == true;)
            {
                String table = stdin.readLine();
                if (null != table)
                {
                    table = table.trim();
                    if (0 < table.length())
                    {
                        if (false == tableNameList.contains(table))
                        {
                            tableNameList.add(table);
                        }
                    }
                }
                else
                {
                    // EOF
                    looper = false;
                }
            }
        }
        catch (IOException e)
        {
            exceptionError("Table Name read error", e);
            // A read failure exits with status still 1, before any connection is made.
            System.exit(status);
        }
        // Closes the readers wrapping System.in once EOF is reached; a failure here also ends the
        // run with status 1.
        try
        {
            if (null != isr)
            {
                isr.close();
            }
            if (null != stdin)
            {
                stdin.close();
            }
        }
        catch (IOException e)
        {
            exceptionError("Table Name read error", e);
            System.exit(status);
        }

        // Empty input, or input of only blank lines, leaves nothing to free, so stop before
        // connecting.
        if (1 > tableNameList.size())
        {
            System.err.println("Error: Table Name must be specified.");
            System.exit(status);
        }

        // DBに接続
        DBConnect dbCon = null;
        try
        {
            // Each connection failure is reported and ends the run with status 1, so past this
            // block dbCon is non-null.
            dbCon = getDBConnect(APP_NAME, aset);
        }
        catch (ClassNotFoundException e)
        {
            exceptionError("ClassNotFoundException", e);
            System.exit(status);
        }
        catch (SQLException e)
        {
            exceptionError("Connection error", e);
            System.exit(status);
        }
        Connection con = dbCon.getConnection();

        // テーブルを強制解放
        String dbHost = null;
        OptionArgument oa;
        // The host given to the manager is the S option's value when present, otherwise the U
        // option's value; this relies on U being supplied whenever S is not.
        if (null != (oa = aset.getFirstOption("S")))
        {
            dbHost = oa.getValue();
        }
        else
        {
            dbHost = aset.getFirstOption("U").getValue();
        }
        Temporarytablemanager mngtbl = new Temporarytablemanager(con, dbHost);
        // The returned list is treated as a list of rows, each itself a List of printable cells.
        List result = mngtbl.freeTable_force(tableNameList);

        // 切断
        try
        {
            // Disconnects before inspecting the result, so the connection is closed on both the
            // error and the success path; a disconnect failure exits with 1 without printing
            // anything.
            dbCon.disconnect();
        }
        catch (SQLException e)
        {
            exceptionError("Disconnect error", e);
            System.exit(status);
        }
        // A null result or one with one row or fewer counts as failure: the manager's collected
        // messages go to stderr and the run exits with 1.
        if ((null == result) || (1 >= result.size()))
        {
            // error
            System.err.println("Error: Table free error");
            // 警告メッセージを出力
            List msgList = mngtbl.getErrorMsgList();
            for (int i = 0; (null != msgList) && (i < msgList.size()); ++i)
            {
                System.err.println((String)msgList.get(i));
            }
            System.exit(status);
        }

        // 結果出力
        for (int i = 0; i < result.size(); i++)
        {
            // Each row prints its cells separated by tabs and ends with a newline, so a row [a, b,
            // c] prints as a, tab, b, tab, c, newline.
            List l = (List)result.get(i);
            for (int j = 0; j < l.size(); j++)
            {
                if (0 != j)
                {
                    System.out.print("\t");
                }
                System.out.print(l.get(j));
            }
            System.out.print("\n");
        }

        // 警告メッセージを出力
        List msgList = mngtbl.getErrorMsgList();
        // Messages the manager gathered are written to stderr even after a successful run,
        // following the rows on stdout.
        for (int i = 0; (null != msgList) && (i < msgList.size()); ++i)
        {
            System.err.println((String)msgList.get(i));
        }

        // Reached only when every step succeeded; the finally block then exits with 0.
        status = 0;
        }
        catch (RuntimeException e)
        {
            // Runtime exceptions and errors are reported and fall through to finally with status
            // still 1.
            exceptionError("RuntimeException", e);
        }
        catch (Error e)
        {
            exceptionError("Error", e);
        }
        finally
        {
            // Exits with the current status on every path that reaches here.
            System.exit(status);
        }
        System.exit(1);
    }


    /**
     * コマンドラインオプション解析
     *  -Sサーバ -Uユーザ -Pパスワード
     * @param args コマンドライン引数
     * @return ArgumentSet 引数セット
     */
    private static ArgumentSet getOption(String[] args)
    {
        ArgumentSet aset = null;

        // サーバ／ユーザ／パスワード
        List connectOptionList = getConnectOption();
        // Relies on getConnectOption returning at least six Options and picks them by position;
        // the local names record which slot each is taken as.
        Option Soption = (Option) connectOptionList.get(0);
        Option Uoption = (Option) connectOptionList.get(1);
        Option Poption = (Option) connectOptionList.get(2);
        Option dbnameoption = (Option) connectOptionList.get(3);
        Option serveroption = (Option) connectOptionList.get(4);
        Option useroption = (Option) connectOptionList.get(5);

        // ヘルプ
        Option helpoption = new Option();
        {
            // The same h option object goes into both option sets, so the help-only parse and the
            // full parse recognise the same name.
            helpoption.setName("h");
            helpoption.setRequired(1);
            helpoption.setValued(0);
            helpoption.setDescription("help");
        }

        // ルール
        KnownOptionRule knownRule = new KnownOptionRule();

        // オプションセット
        OptionSet optionSet = new OptionSet();
        {
            // The full set also carries a KnownOptionRule, added after all options.
            optionSet.addOption(Soption);
            optionSet.addOption(Uoption);
            optionSet.addOption(Poption);
            optionSet.addOption(dbnameoption);
            optionSet.addOption(serveroption);
            optionSet.addOption(useroption);
            optionSet.addOption(helpoption);
            optionSet.addRule(knownRule);
        }

        // オプションセット（ヘルプのみ用）
        OptionSet helpOptionSet = new OptionSet();
        {
            // Holds only h and no rule, so the first parse can find -h apart from the full set and
            // its rule.
            helpOptionSet.addOption(helpoption);
        }
        try
        {
            Parser parser = new Parser();
            // hオプション取得
            ArgumentSet hset = parser.parse(helpOptionSet, args);
            // With -h, usage and option help for the full set are printed to stdout and the
            // help-only result is returned; main then sees h and exits 0 without reading input or
            // connecting.
            if (null != hset.getFirstOption("h"))
            {
                // -hオプション時には使用法を表示して終了
                Help help = new Help();

                String usage;
                usage = help.getUsage("java -jar Tablefree_force.jar", optionSet);
                String hoptions = help.getOptionHelp(optionSet);

                System.out.print(usage);
                System.out.print(hoptions);
                return hset;
            }

            // Without -h the arguments are parsed against the full set; an ArgumentException from
            // either parse leaves aset null.
            aset = parser.parse(optionSet, args);
        }
        catch (ArgumentException e)
        {
            // A parse error prints its message and then the full usage to stderr, and the null
            // return makes main exit with 1.
            System.err.println("Error: " + e.getMessage());
            Help help = new Help();
            String usage;
            usage = help.getUsage("java -jar Tablefree_force.jar", optionSet);
            String hoptions = help.getOptionHelp(optionSet);
            System.err.print(usage);
            System.err.print(hoptions);
        }

        return aset;
    }


}
