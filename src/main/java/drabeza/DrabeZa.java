/*
 * Command-line job that reads a list of accession numbers from a PostgreSQL schema and writes
 * them, one per line, to a file. main masks the password for the log, takes a lock file so a
 * second concurrent run is refused, then parses the options and passes them to the constructor.
 * The constructor builds the query, fetches the rows through getTargetAccList and writes the
 * output file. Shared state lives in two statics: log, which main opens before anything writes to
 * it, and SQL, which the constructor must fill before getTargetAccList reads it.
 */
package drabeza;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.KnownOptionRule;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;
import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;
import jp.co.torratia.hskbio.util.StringReplacer;

import tsunami.makehupff.Log;

public class DrabeZa{
    /**
     * Both names are built from the class name, e.g. log.DrabeZa and lock.DrabeZa, and are
     * resolved against the working directory.
     */
    private static final String logFileName = "log."+DrabeZa.class.getSimpleName();
    private static final String lockFileName = "lock."+DrabeZa.class.getSimpleName();
    /**
     * Selects distinct accessions whose entry rows join manager and division on ac_id, with
     * manager status 1001 and a division other than GSS, EST or CON; %AUTH_ID_META is replaced by
     * the schema name. Ordering by accession keeps the offset/limit window stable, so a run
     * returns at most 1000 rows starting after the first 64000.
     */
    private static final String templateSQL =
        "select "+
        "  distinct e.accession "+
        "from "+
        "  %AUTH_ID_META.entry as e, "+
        "%AUTH_ID_META.manager as m, "+
        "%AUTH_ID_META.division as d "+
        "where "+
        "  e.ac_id = m.ac_id "+
        "and e.ac_id = d.ac_id "+
        "and m.status = 1001 "+
        "and d.division not in ('GSS', 'EST', 'CON') "+
        "order by e.accession "+
        "offset 64000 "+
        "limit 1000";

    /**
     * Empty until the constructor fills it from templateSQL; getTargetAccList runs whatever it
     * holds.
     */
    private static String SQL = "";

    /**
     * File writer object used for writing a statistic information log
     */
    private static Log log;


    public static void main(String[] args){
        String [] args_ ;
        args_ = new String[ args.length ];
        // ログ用にパスワードを伏せ字にした引数を作る
        String password = "";
        // Copies each argument for the log, but the value that follows -P is replaced by
        // asterisks. A trailing -P with no value after it is copied as is.
        for( int loop = 0; loop < args.length; loop++ ){
            if(args[loop].equals("-P")){
                args_[loop] = args[loop];
                // Steps past the password so the else branch does not copy it on the next pass.
                loop++;
                if(loop< args.length){
                    for( int loop2=0 ; loop2 < args[loop].length(); loop2++){
                        password +="*";
                    }
                    args_[loop] = password;
                }
            }else{
                args_[loop] = args[loop];
            }

        }
        //　ログ作成用のファイルをオープン
        log = new Log(logFileName, DrabeZa.class.getSimpleName(), args_);

        //　すでに起動している場合
        try {
            File lockFile = new File( lockFileName );
            // createNewFile returns false when the lock file already exists, e.g. because another
            // run is active or an earlier run left it behind. That case is passed to write_exit
            // with status 100.
            if( !lockFile.createNewFile() ){
                log.write_exit("Lock File of "+DrabeZa.class.getSimpleName()+" exists. Please check the status!", 100 );
            }
            // The lock is deleted when the JVM terminates normally, which includes the System.exit
            // calls below.
            lockFile.deleteOnExit();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Optionの取得
        ArgumentSet as = getOption(args);
        // A null result means parsing produced no argument set; the exit status 1 matches the
        // status getOption reports.
        if(null==as){
            System.exit(1);
        }
        String server = as.getFirstOption("S").getValue();
        String port = as.getFirstOption("p").getValue();
        String schema = as.getFirstOption("D").getValue();
        String database = as.getFirstOption("n").getValue();
        String userName = as.getFirstOption("U").getValue();
        String userPwd  = as.getFirstOption("P").getValue();
        String outFileName = as.getFirstOption("o").getValue();

        // All the work happens in the constructor, and the instance is not kept.
        new DrabeZa( server, schema, database, port, userName, userPwd, outFileName );
        System.exit(0);
    }

    // 対象のAC番号をPostgreSQLから取得しファイルに書き込む
    public DrabeZa( String server, String schema, String database, String port, String userName, String userPwd, String outFileName ){
        // Declared outside the try so that the catch block can close them.
        Connection connection = null;
        Statement statement = null;
        try{
            File outFile = new File( outFileName );
            // Any old output file is removed first, so a run that finds nothing leaves no file
            // behind.
            if(outFile.exists()){
                outFile.delete();
            }
            // A non-numeric port makes parseInt throw, which lands in the catch below and ends
            // with status 6.
            connection = connect( server, Integer.parseInt( port ), database, userName, userPwd );
            statement = connection.createStatement();
            StringReplacer sr = new StringReplacer( templateSQL );
            // The schema name replaces the placeholder, and the result is stored in SQL before
            // getTargetAccList, which reads it, is called.
            sr.gsub( "%AUTH_ID_META", schema );
            SQL = sr.toString();
            //更新対象のACを検索
            log.writeln( "Searching target entries!" );
            log.writeln( "SQL = " + SQL );
            ArrayList<String> accessionList = getTargetAccList( statement );
            log.writeln( "accessionList.length = "+accessionList.size() );
            // Both handles are closed before any output is written, so no database resources are
            // held while writing.
            statement.close();
            connection.close();
            // The file is created only when at least one accession was found; otherwise the log
            // records skip.
            if( accessionList.size() > 0 ){
                FileWriter oFW = new FileWriter( outFile );
                BufferedWriter oBW = new BufferedWriter( oFW );
                PrintWriter outPrintWriter = new PrintWriter( oBW );

                for ( String acc : accessionList ) {
                    outPrintWriter.println( acc );
                }
                // Closing the PrintWriter flushes and closes the buffered writer and the file
                // writer beneath it.
                outPrintWriter.close();
            }
            else{
                log.writeln( "skip" );
            }
            log.close();
        } catch( Exception e ){
            // Closes both handles before reporting. An error raised while closing is logged and
            // printed, and the original exception is still reported afterwards with status 6.
            try{
                statement.close();
                connection.close();
            }
            catch(Exception ex){
                log.writeln( ex.getMessage() );
                ex.printStackTrace();
            }
            e.printStackTrace();
            log.write_exit("[exception] "+e, 6);
        }

    }


    /**
     * PostgreSQLにコネクトする
     */
    protected static Connection connect( String host, int port, String database, String user, String passwd ) throws SQLException{
        PostgreSQLHandler handler = new PostgreSQLHandler();
        handler.setHost( host );
        handler.setPort( port );
        handler.setDatabase( database );
        Connection conn = DriverManager.getConnection( handler.getURL(), handler.getProperties(new Properties(), user, passwd) );
        // Auto-commit is turned off, and since this class only reads, no commit is ever issued.
        conn.setAutoCommit( false );
        return conn;
    }

    /**
     * 更新対象のACを取得する
     */
    private static ArrayList<String> getTargetAccList( Statement statement ) throws SQLException{
        ResultSet rs;
        // Runs the static SQL string and collects column 1 of each row, trimmed of surrounding
        // whitespace, in the order the query returns them.
        rs = statement.executeQuery( SQL );
        ArrayList<String> val = new ArrayList<String>();
        while( rs.next() ){
            val.add( rs.getString( 1 ).trim() );
        }
        rs.close();
        return val;
    }


    /**
     *  オプションの取得
     */
    private static ArgumentSet getOption(String[] args){

        // Stays null if the parser throws.
        ArgumentSet argSet = null;
        OptionSet opSet = new OptionSet();

        // All seven options are built the same way and differ only in name, value name and
        // description.
        Option optS = new Option();
        optS.setName("S");
        optS.setRequired(2);
        optS.setValued(2);
        optS.setValueName("server");
        optS.setDescription("Server");

        Option optDB = new Option();
        optDB.setName("D");
        optDB.setRequired(2);
        optDB.setValued(2);
        optDB.setValueName("schema");
        optDB.setDescription("schema");
        
        Option optDBName = new Option();
        optDBName.setName("n");
        optDBName.setRequired(2);
        optDBName.setValued(2);
        optDBName.setValueName("database");
        optDBName.setDescription("Database");

        Option optP = new Option();
        optP.setName("p");
        optP.setRequired(2);
        optP.setValued(2);
        optP.setValueName("port no");
        optP.setDescription("Port no.");

        Option optU = new Option();
        optU.setName("U");
        optU.setRequired(2);
        optU.setValued(2);
        optU.setValueName("user_name");
        optU.setDescription("Login user name of database");

        Option optPwd = new Option();
        optPwd.setName("P");
        optPwd.setRequired(2);
        optPwd.setValued(2);
        optPwd.setValueName("password");
        optPwd.setDescription("Login user password of database");

        Option optO = new Option();
        optO.setName("o");
        optO.setRequired(2);
        optO.setValued(2);
        optO.setValueName("out_file");
        optO.setDescription("output file");

        // The rule is registered on the option set together with the options, so the parser
        // applies it during parse.
        KnownOptionRule rule = new KnownOptionRule();

        opSet.addOption(optS);
        opSet.addOption(optP);
        opSet.addOption(optDB);
        opSet.addOption(optU);
        opSet.addOption(optPwd);
        opSet.addOption(optDBName);
        opSet.addOption(optO);
        opSet.addRule(rule);


        try {
            Parser parser = new Parser();
            argSet = parser.parse(opSet, args);
        }catch (ArgumentException e) {
            // On a parse error, the usage line and the option help go to the log, then the message
            // is passed to write_exit with status 1.
            Help help = new Help();

            //実行コマンドの表示
            String resUsage = help.getUsage("StoreUpdtInfo", opSet);

            //オプションの表示
            String resOption =  help.getOptionHelp(opSet);
            log.write(resUsage + resOption);
            log.write_exit("Error: "+e.getMessage(), 1);
        }

        return argSet;
    }
}
