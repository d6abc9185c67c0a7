/*
 * A command-line tool that reads entry IDs from a list file and writes each entry's sequence as
 * FASTA, to stdout, to one file, or to one file per entry in a directory. main calls init, which
 * parses the options into the three path fields, then run, and exits with the static rc, which
 * becomes 0 only when run returns without throwing. run fetches each sequence through a
 * PrimarySequencer backed by a SmartSequenceRetrieverFactory, lowercases it and hands it to the
 * chosen FastaWriter. IDs starting with SRR, repeated IDs and failed lookups are reported on
 * stderr, and the run goes on.
 */
package ddbj.fastamaker;

import ddbj.tpa.SmartSequenceRetrieverFactory;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.ExclusiveRule;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.NoArgumentRule2;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;

/**
 * EntryIDのfile（list）からFASTAファイルを作成する
 */
public class FastaMaker {

    // メンバ
    // * アプリ情報（静的 例：app名）
    private static final String APPNAME = "fastaMaker";
    /**
     * Printed by the -v option.
     */
    private static final String VERSION = "1.05";

    // * リターンコード
    private static final int RC_NORMAL = 0;
    private static final int RC_ERROR = 2;
    /**
     * rc starts as RC_ERROR, so every exception path in main exits with 2.
     */
    private static int rc = RC_ERROR;

    // * ファイルパス
    private String in_list_path;
    private String out_fasta_path;
    /**
     * The exclusive rule on -o and -d lets at most one of out_fasta_path and out_dir_path be set;
     * with neither set the output goes to stdout.
     */
    private String out_dir_path;

    /**
     * 実行メソッド。
     * 
     * @param なし
     * @return なし
     * @exception Exception 入出力エラー等
     */
    protected void run() throws Exception {
        BufferedReader br = null;
        FastaWriter fp = null;
        try {
            // 入力ファイルオープン
            br = new BufferedReader(new FileReader(in_list_path));

            // 出力ファイル設定
            if (out_fasta_path == null) {
                if (out_dir_path == null) {
                    fp = new FastaWriterToOneFile();
                } else {
                    fp = new FastaWriterToMultiFile(out_dir_path);
                }
            } else {
                fp = new FastaWriterToOneFile(out_fasta_path);
            }

            // PrimarySequencerを初期化
            PrimarySequencer ps = new PrimarySequencer(new SmartSequenceRetrieverFactory());

            // 処理済みのエントリ名を格納するVector（重複チェック用）
            Vector tmpStore = new Vector();

            // リスト読込ループ
            String line = null;
            // Empty lines are skipped and do not count toward duplicate detection.
            while ((line = br.readLine()) != null) {
                if (line != null && !line.equals("")) {
                    // SRR lines get only a warning, but they are still recorded below, so a repeat
                    // of one is reported as a duplicate.
                    if (line.startsWith("SRR")) {
                        System.err.println("[WARNING] SRA ID [" + line + "] is not supported.");
                    } else {
                        // The lookup runs before the duplicate check, so getVersionName reflects
                        // this line even when the line is then skipped.
                        String seq = ps.seqNormal(line);
                        String versionname = ps.getVersionName();

                        // The check matches both raw lines and stored version names: if line "A"
                        // resolves to version name "A.1", a later line "A.1" is skipped.
                        if (tmpStore.contains(line) || (versionname != null && tmpStore.contains(versionname))) {
                            System.err.println("[WARNING] Entry [" + line
                                               + "] is duplicated. Sequence get is skipped.");
                        } else if (seq != null) {
                            if (versionname != null) {
                                // The version name, when there is one, becomes the FASTA header in
                                // place of the raw ID.
                                fp.writeOneEntry(versionname, seq.toLowerCase());
                                tmpStore.add(versionname);
                            } else {
                                fp.writeOneEntry(line, seq.toLowerCase());
                            }
                        } else {
                            // A null sequence means the retrieval failed or the retriever's name
                            // did not equal the ID.
                            System.err.println("[ERROR] Entry [" + line + "] get sequence failed.");
                        }
                    }
                    // Each non-empty line is recorded, including failed ones, so a repeated failed
                    // ID is reported as a duplicate and not retried.
                    tmpStore.add(line);
                }
            }
        } catch (Exception e) {
            // Rethrowing lets main map each exception type to its own [FATAL] message.
            throw e;
        } finally {
            // リソース開放
            if (br != null) br.close();
            // For stdout the PrintWriter has no autoflush, so this close is what flushes the
            // output.
            if (fp != null) fp.close();
        }
        return;
    }

    /**
     * 初期処理 引数解析。
     * 
     * @param String[] 引数
     * @return なし
     * @exception IllegalArgumentException 引数エラー
     */
    private void init(String[] args) throws IllegalArgumentException {

        // jp.co.torratia.hskbio.commandline.ArgumentExceptionを呼び出し側に渡すことをしない
        try {
            // 1. 受付可能なオプションを定義（setValued: 2=値必須, 0=値なし）
            Option oInputfile = new Option("i");
            oInputfile.setValueName("input file");
            oInputfile.setDescription("specify input file name");
            oInputfile.setValued(2);

            Option oOutputfile = new Option("o");
            oOutputfile.setValueName("output file");
            oOutputfile.setDescription("specify output file name (default stdout)");
            oOutputfile.setValued(2);

            Option oOutdir = new Option("d");
            oOutdir.setValueName("output directory");
            oOutdir.setDescription("specify output directory name and divide output file into each entry");
            oOutdir.setValued(2);

            Option oHelp = new Option("h");
            oHelp.setDescription("print help message");
            oHelp.setValued(0);

            Option oVersion = new Option("v");
            oVersion.setDescription("print version number");
            oVersion.setValued(0);

            // 2. OptionSetに登録
            OptionSet optionSet = new OptionSet();
            optionSet.addOption(oInputfile);
            optionSet.addOption(oOutputfile);
            optionSet.addOption(oOutdir);
            optionSet.addOption(oHelp);
            optionSet.addOption(oVersion);
            optionSet.addRule(new NoArgumentRule2());
            // Giving both -o and -d makes the parser throw ArgumentException, which becomes an
            // IllegalArgumentException.
            optionSet.addRule(new ExclusiveRule(new String[] {"o", "d"}));

            // 3. パースと結果の取得
            ArgumentSet as = new Parser().parse(optionSet, args);

            // 4. ヘルプ・バージョン指定時は表示して終了
            // ヘルプ
            if (as.getFirstOption("h") != null) {
                // Help is handled before -i is checked and exits with 0 at once, so -h works
                // without an input file and wins over -v.
                showHelp(optionSet);
                System.exit(RC_NORMAL);
            }
            // バージョン
            if (as.getFirstOption("v") != null) {
                showVersion();
                System.exit(RC_NORMAL);
            }
            // 5. 値の取得

            // 5.1. commandline.OptionArgumentを取得
            OptionArgument oaTmp;

            // 5.2. in_list_pathをメンバに保存
            oaTmp = as.getFirstOption("i");
            if (oaTmp == null) {
                // Reported by main as a [FATAL] message with exit code 2.
                throw new IllegalArgumentException("Option '-i' must be specified.");
            }
            this.in_list_path = oaTmp.getValue();

            // 5.3. out_fasta_pathをメンバに保存
            oaTmp = as.getFirstOption("o");
            if (oaTmp != null) {
                this.out_fasta_path = oaTmp.getValue();
            }

            // 5.4. out_dir_pathをメンバに保存
            oaTmp = as.getFirstOption("d");
            if (oaTmp != null) {
                this.out_dir_path = oaTmp.getValue();
            }

            // 6. return
            return;

        } catch (ArgumentException e) {

            // Only the message is kept, so main prints it as [FATAL] without a stack trace.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * バージョンを表示する
     * 
     * @param なし
     * @return なし
     * @exception なし
     */
    private void showVersion() {
        System.out.println(APPNAME + " version " + VERSION);
    }

    /**
     * Usageを表示する
     * 
     * @param @OptionSet
     * @return なし
     * @exception なし
     */
    private void showHelp(OptionSet OPSET) {
        Help h = new Help();

        // ヘルプテキストを出力
        System.out.println(
        "Usage : FastaMaker.sh "
        +
        h.getOptionUsage(OPSET)
        );
        System.out.println("Options : ");
        System.out.print(h.getOptionHelp(OPSET));
    }

    /**
     * 引数に従って、処理を実施し、結果を表示する
     * 
     * @param @String 引数
     * @return なし
     * @exception なし
     */
    public static void main(String[] args) {

        FastaMaker fm = new FastaMaker();

        try {
            // 引数処理
            fm.init(args);
            // 実行
            fm.run();
            // Reached only when init and run both finish without throwing.
            rc = RC_NORMAL;

        } catch (IllegalArgumentException e) {
            System.err.println("[FATAL] " + e.getMessage());
        } catch (FileNotFoundException e) {
            // This catch must come before IOException because FileNotFoundException is a subclass
            // of it.
            System.err.println("[FATAL] input file is not found or is not a file. " + e.getMessage());
        } catch (IOException e) {
            System.err.println("[FATAL] file access error occured. " + e.getMessage());
        } catch (Exception e) {
            System.err.println("[FATAL] Unexpected Error Occurred.");
            e.printStackTrace();
        }

        // Exits with 0 on success and 2 on any failure; help and version exit earlier with 0.
        System.exit(rc);
    }
}
