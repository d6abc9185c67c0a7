/*
 * Runs one import from start to finish. main builds the configuration from the command line,
 * starts the shared log and calls exec. exec initializes resources, parses the sequence file, then
 * parses the annotation file with the sequence parser as input. It optionally checks protein IDs
 * and finally registers the resulting data in the database. main maps the exception type to an
 * exit code: 1 for argument errors, 2 for parse, execution or initialization failures, and 3 for
 * anything else.
 */
package ddbj.jfexcel;

import ddbj.jfexcel.data.FxConfig;
import ddbj.jfexcel.data.FxDataManager;
import ddbj.jfexcel.dbaccess.ExecuteException;
import ddbj.jfexcel.dbaccess.FxChecker;
import ddbj.jfexcel.dbaccess.FxDBRegister;
import ddbj.jfexcel.parse.AnnotationParser;
import ddbj.jfexcel.parse.CONTIGLineFastaParser;
import ddbj.jfexcel.parse.FastaParser;
import ddbj.jfexcel.parse.ParseDataException;
import ddbj.jfexcel.util.FxLog;
import ddbj.jfexcel.util.InitializeException;
import ddbj.jfexcel.util.ResourceManager;

import jp.co.torratia.hskbio.commandline.ArgumentException;

/**
 * 機能：メイン処理
 *
 */
public class jFexcel2 {

    /**ログインスタンス*/
    private static FxLog logger = null;

    /**
     * メイン処理
     *  配列ファイルとアノテーションファイルを解析し、データベースに登録する。
     * @param   config        コンフィグオブジェクト
     * @exception   ParseDataException    :入力ファイルに対して、正常な解析ができなかった場合。<br>
     * @exception   ExecuteException      :仕様に基づいた処理ができなかった場合。<br>
     * @exception   ArgumentException     :入力が想定のものと異なる場合。<br>
     */
    public void exec(FxConfig config)
        throws ParseDataException, ExecuteException, ArgumentException {
        try {
            // 初期設定↓
            logger.writeMessage((short) 0, this, "initializing resources...");
            ResourceManager.initialize(config);
            logger.writeMessage((short) 0, this, "...initialized.");

            // seqfileロード↓
            logger.writeMessage((short) 0, this, "parsing sequence file...");
            // Picks either the CONTIG-line parser or the plain FastaParser from the config; see
            // selectFastaParser.
            FastaParser fastaParser = selectFastaParser(config);
            fastaParser.parse();
            logger.writeMessage((short) 0, this, "...parsed.");

            // annotationロード↓
            logger.writeMessage((short) 0, this, "parsing annotation file...");
            // The sequence parser is passed in, so its parse() above must already have run. The
            // check below rejects a CONTIG-line parser when the division is anything other than
            // CON.
            FxDataManager data = new AnnotationParser(config).parse(fastaParser);
            // CON以外のときに-bオプションが指定されたら、エラーにする。
            if (null != data.getCommon() && !"CON".equals(data.getCommon().getDivision())
             && fastaParser instanceof CONTIGLineFastaParser) {
                // Thrown inside the try, so the catch below prints the version and help before
                // rethrowing.
                throw new ArgumentException(
                                "Option [-b] is invalid, this option is specific to CONTIG.");
            }
            logger.writeMessage((short) 0, this, "...parsed.");

            //chkproteinオプション指定時のみだけchkproteinを実施して一致が合わなければ終了↓
            if (config.getIsCheckProteinId()) {
                logger.writeMessage((short) 0, this, "checking proteinId...");
                FxChecker fxChecker = new FxChecker(config);
                // Runs only when protein checking is enabled; a failed check stops the run before
                // anything is written to the database.
                if (!fxChecker.checkProteinId(data)) {
                    logger.writeMessage((short) 2, this, "protein check error.");
                    // main maps ExecuteException to exit code 2.
                    throw new ExecuteException(2);
                }
                logger.writeMessage((short) 0, this, "...protein check OK.");
            }

            //登録処理↓
            logger.writeMessage((short) 0, this, "writing data into database...");
            FxDBRegister fxDBRegister = new FxDBRegister(config);
            // Registration runs last and only after every earlier step has succeeded.
            fxDBRegister.execute(data);
            logger.writeMessage((short) 0, this, "...wrote.");
        } catch (ArgumentException e) {
            // ヘルプ出力↓
            config.printVersion(System.err);
            // Any ArgumentException raised inside exec, including the -b check, gets version and
            // usage printed to stderr and then goes up to main, which exits with 1.
            config.printHelp(System.err);
            System.err.println(e.getMessage());
            throw e;
        }
    }

    /**
     * @param   argv
     */
    public static void main(String[] argv) {
        // 初期化
        FxConfig config = null;

        // メイン処理クラスのインスタンス
        jFexcel2 fexcel = new jFexcel2();
        //終了コード
        int exitCode = 0;

        try {
            // The inner try maps exceptions to exit codes, and the outer finally closes the log
            // whatever happened.
            try {
                // コンフィグオブジェクトを生成する。
                config = new FxConfig();
                // 引数をコンフィグオブジェクトにセットする。
                config.init(argv);
                //ログ初期化
                FxLog.initialize(config);
                // logger is static and exec writes through it, so it must be set here before exec.
                // If init or FxLog.initialize throws, logger stays null.
                logger = FxLog.getInstance();

                // LOG::開始ログ出力↓
                logger.writeMessage((short) 0, fexcel, config.getUapName() +
                                        "(Ver. " + config.getVersion() + ") process start.");
                // 取り込み実行
                fexcel.exec(config);
                // LOG::終了ログ出力↑
                logger.writeMessage((short) 0, fexcel, config.getUapName() +
                                        "(Ver. " + config.getVersion() + ") process end.");

            } catch (ArgumentException e) {
                // 引数エラー
                exitCode = 1;
            } catch (ParseDataException e) {
                exitCode = 2;
            } catch (ExecuteException e) {
                exitCode = 2;
            } catch (InitializeException e) {
                // 初期化処理に失敗した場合
                exitCode = 2;
            } catch (Throwable e) {
                // Anything not caught above, including runtime errors, gets code 3 and a stack
                // trace.
                exitCode = 3;
                e.printStackTrace();
            }
        } finally {
            if (null != logger) {
                // The null check covers runs that failed before the log was initialized.
                logger.close();
            }
        }
        // Only codes 2 and 3 add this line; argument errors exit with 1 without it.
        if (1 < exitCode) {
            System.err.println("command failed.");
        }
        // System.exit is called even on success, so code 0 also ends the JVM explicitly.
        System.exit(exitCode);
    }

    /**
     * FastaParserを選択する。
     * CONTIGかそれ以外かで選択する
     * @return parser FastaParserオブジェクト
     */
    private FastaParser selectFastaParser(FxConfig config) {
        FastaParser parser = null;
        // The CONTIG-line parser is chosen only when an AGP file is set and no sequence file is;
        // with both set, the plain FastaParser is used.
        if ((null != config.getAGPfile() && null == config.getSeqfile())) {
            parser = new CONTIGLineFastaParser(config);
        } else {
            parser = new FastaParser(config);
        }
        return parser;
    }
}
