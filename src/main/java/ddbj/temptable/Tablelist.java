/*
 * Connects to the database using the command-line options and prints a table listing from
 * Temporarytablemanager.listTable, one tab-separated row per line. main parses the options,
 * connects, and picks a listing kind from the all and type options. It then builds the manager
 * from the connection and a host string, disconnects, and prints either the rows or, when none
 * come back, an error with the manager's messages. The inherited status stays 1 until every step
 * succeeds, and each failure exits with it. getOption defines the connection options, the listing
 * options and h, and returns the parsed arguments, the help-only parse after printing usage, or
 * null after an error.
 */
package ddbj.temptable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.ExclusiveRule;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.KnownOptionRule;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;

/**
 *
 * 自分のテーブル一覧表示を表示する
 *
 */
public class Tablelist extends AbstractTableAppBase
{
    /**
     * Passed to getDBConnect as the application name when connecting.
     */
    private static final String APP_NAME = "Tablelist";

    public static void main(String[] args)
    {
        // Start at failure; only the help path and full success replace this 1 with 0.
        status = 1;

        try
        {
        // コマンドラインオプション解析
        ArgumentSet aset = getOption(args);
        // A null set means getOption already reported an argument error, so exit with 1; a set
        // holding h means usage was printed, so exit with 0.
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

        // DBに接続
        DBConnect dbCon = null;
        try
        {
            // Connection failures are reported and end the run with status 1, so dbCon is non-null
            // afterwards.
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

        // テーブル一覧取得（一覧種別: all=0, type=2, それ以外=1）
        int listtype = 1;
        // all wins over type: all gives 0 and type alone gives 2, while useonly or no listing
        // option leaves 1, so useonly and the default ask listTable for the same kind.
        OptionArgument allop = aset.getFirstOption("all");
        OptionArgument useonlyop = aset.getFirstOption("type");
        if (null != allop)
        {
            listtype = 0;
        }
        else
        if (null != useonlyop)
        {
            listtype = 2;
        }
        OptionArgument oa;
        String dbHost = null;
        // The host string is the S option's value if given, else the U option's value, which must
        // then be present.
        if (null != (oa = aset.getFirstOption("S")))
        {
            dbHost = oa.getValue();
        }
        else
        {
            dbHost = aset.getFirstOption("U").getValue();
        }
        Temporarytablemanager mngtbl = new Temporarytablemanager(con, dbHost);
        // Rows come back as a List of Lists of printable cells.
        List info = mngtbl.listTable(listtype);

        // 切断
        try
        {
            // Disconnects before the result is checked, so the connection closes on both outcomes;
            // a disconnect failure exits with 1 and prints no rows.
            dbCon.disconnect();
        }
        catch (SQLException e)
        {
            exceptionError("Disconnect error", e);
            System.exit(status);
        }
        // Unlike Tablefree_force, a listing with at least one row counts as success; a null or
        // empty listing is reported with the manager's messages and exits 1.
        if ((null == info) || (0 >= info.size()))
        {
            // error
            System.err.println("Error: Table list error");
            // 警告メッセージを出力
            List msgList = mngtbl.getErrorMsgList();
            for (int i = 0; (null != msgList) && (i < msgList.size()); ++i)
            {
                System.err.println((String)msgList.get(i));
            }
            System.exit(status);
        }

        // 結果出力
        for (int i = 0; i < info.size(); i++)
        {
            // Cells of a row are joined by tabs and the row ends with a newline, so [name, owner]
            // prints as name, tab, owner, newline.
            List l = (List)info.get(i);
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
        // Any manager messages still go to stderr after the listing, even though the run
        // succeeded.
        for (int i = 0; (null != msgList) && (i < msgList.size()); ++i)
        {
            System.err.println((String)msgList.get(i));
        }

        // Set only after all output is written; the finally block exits with it.
        status = 0;
        }
        catch (RuntimeException e)
        {
            // A RuntimeException or Error is reported and leaves status at 1 for the finally exit.
            exceptionError("RuntimeException", e);
        }
        catch (Error e)
        {
            exceptionError("Error", e);
        }
        finally
        {
            // Every path that gets here exits with the current status.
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
        // Takes the connection options by position from getConnectOption, which must return at
        // least six.
        Option Soption = (Option)connectOptionList.get(0);
        Option Uoption = (Option)connectOptionList.get(1);
        Option Poption = (Option)connectOptionList.get(2);
        Option dbnameoption = (Option)connectOptionList.get(3);
        Option serveroption = (Option)connectOptionList.get(4);
        Option useroption = (Option)connectOptionList.get(5);

        // all / useonly / type
        Option allOption = new Option();
        {
            allOption.setName("all");
            allOption.setRequired(1);
            allOption.setValued(0);
            allOption.setDescription("output all");
        }
        Option useOnlyOption = new Option();
        {
            useOnlyOption.setName("useonly");
            useOnlyOption.setRequired(1);
            useOnlyOption.setValued(0);
            useOnlyOption.setDescription("output useonly");
        }
        Option typeOption = new Option();
        {
            typeOption.setName("type");
            typeOption.setRequired(1);
            typeOption.setValued(0);
            typeOption.setDescription("output table type");
        }

        // ヘルプ
        Option helpoption = new Option();
        {
            helpoption.setName("h");
            helpoption.setRequired(1);
            helpoption.setValued(0);
            helpoption.setDescription("help");
        }

        // ルール
        KnownOptionRule knownRule = new KnownOptionRule();
        // ExclusiveRule is built over the names all, useonly and type, matching the setName values
        // above, so renaming one of those options means updating this array too.
        ExclusiveRule exRule = new ExclusiveRule(new String[]{"all", "useonly", "type"});

        // オプションセット
        OptionSet optionSet = new OptionSet();
        {
            // Help output for -h and for argument errors is built from this full set.
            optionSet.addOption(Soption);
            optionSet.addOption(Uoption);
            optionSet.addOption(allOption);
            optionSet.addOption(useOnlyOption);
            optionSet.addOption(typeOption);
            optionSet.addOption(Poption);
            optionSet.addOption(dbnameoption);
            optionSet.addOption(serveroption);
            optionSet.addOption(useroption);
            optionSet.addOption(helpoption);
            optionSet.addRule(knownRule);
            optionSet.addRule(exRule);
        }
        // オプションセット（ヘルプのみ用）
        OptionSet helpOptionSet = new OptionSet();
        {
            // Only h and no rules, so the first parse can detect -h on its own.
            helpOptionSet.addOption(helpoption);
        }
        try
        {
            Parser parser = new Parser();
            // hオプション取得
            ArgumentSet hset = parser.parse(helpOptionSet, args);
            // On -h, usage for the full set goes to stdout and the help-only parse is returned,
            // which main treats as a successful exit before connecting.
            if (null != hset.getFirstOption("h"))
            {
                // -hオプション時には使用法を表示して終了
                Help help = new Help();
                String usage;
                usage = help.getUsage("java -jar Tablelist.jar", optionSet);
                String hoptions = help.getOptionHelp(optionSet);
                System.out.print(usage);
                System.out.print(hoptions);
                return hset;
            }
            // Otherwise the full set is parsed; an ArgumentException from either parse leaves aset
            // null.
            aset = parser.parse(optionSet, args);
        }
        catch (ArgumentException e)
        {
            // Errors print the parser message followed by the full usage on stderr, and the null
            // return makes main exit with 1.
            System.err.println("Error: " + e.getMessage());
            Help help = new Help();
            String usage;
            usage = help.getUsage("java -jar Tablelist.jar", optionSet);
            String hoptions = help.getOptionHelp(optionSet);
            System.err.print(usage);
            System.err.print(hoptions);
        }
        return aset;
    }


}
