package ddbj.parser.agp;

import ddbj.parser.base.ConsoleMessageHandler;
import ddbj.parser.base.IMessageHandler;
import ddbj.parser.base.ProcesserBase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import jp.co.torratia.hskbio.commandline.Argument;
import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;
import jp.co.torratia.hskbio.commandline.Rule;

import tsunami.util.SystemX;

/**
 * AGP file & Annotation file to Annotation file application.<BR>
 * <BR>
 * AGPを読み込み、注釈ファイルのAGP情報を書き換えるアプリケーションです。<BR>
 * 
 */
public class AGP2AnnApplication implements IAGPParserInformation {

	/**
	 * Shared by the processor (through setup) and by main, which reads its highest message level
	 * to decide whether to run and to build the exit code.
	 */
	private static IMessageHandler messageHandler = new ConsoleMessageHandler();

	/**
	 * Kept static so main can close the readers and writer after the run and before renaming any
	 * files.
	 */
	private static BufferedReader annReader = null;
	private static BufferedReader agpReader = null;
	private static BufferedWriter resultWriter = null;
	private static File annFile = null;
	private static File tmpResultFile = null;
	private static File bkAnnFile = null;

	/**
	 * Main method.<BR>
	 * プログラム起動時のエントリポイントです。
	 * 
	 * @param args
	 *            command line arguments.
	 */
	public static void main(String[] args) {

		try {

			// create processer. インスタンスの生成
			AGP2Ann processer = new AGP2Ann();

			// check arguments. 引数、ファイルの指定の妥当性チェック
			ArgumentSet argSet = checkConfig(args);

			// set reader and writer. リーダとライタのセット
			setup(processer, argSet);

			// do process. バリデーション実施
			if (18 > messageHandler.getMaxLevel()) {
				processer.run();

				// 後処理
				// 入力用リーダのクローズ
				if (null != annReader) {
					annReader.close();
					annReader = null;
				}
				if (null != agpReader) {
					agpReader.close();
					agpReader = null;
				}

				// 出力用ライタのクローズ
				if (null != resultWriter) {
					// The writer must be closed before the renames so its buffered output reaches
					// the .tmp file.
					resultWriter.close();
					resultWriter = null;
				}

				// 成果ファイルの名称変更（元のに".bak"拡張子付与、結果出力用は結果名に正式名称変更）
				if (!annFile.renameTo(bkAnnFile)) {
					// ファイル名変更失敗
					processer.throwER1("FILE_RENAME_FAILURE", new Object[] { annFile.getPath(), bkAnnFile.getPath() });
				} else {
					// Reached only after the original file has been moved to its backup name,
					// which frees the annotation path. If this rename fails, the original stays
					// under the backup name.
					if (!tmpResultFile.renameTo(annFile)) {
						// ファイル名変更失敗
						processer.throwER1("FILE_RENAME_FAILURE", new Object[] { tmpResultFile.getPath(),
								annFile.getPath() });
					}
				}

			}

			// 一時ファイルの削除
			if (null != tmpResultFile) {
				// This also runs when processing was skipped or a rename failed. After a
				// successful rename the .tmp name no longer exists, so nothing is deleted.
				if (tmpResultFile.exists()) {
					tmpResultFile.delete();
				}
			}

			messageHandler.close();

			// The exit code keeps only the low four bits of the highest level; for example, 18
			// (0x12) exits with 2.
			SystemX.exit(messageHandler.getMaxLevel() & 0x0f);
			messageHandler = null;

		} catch (ArgumentException ae) {
			// when argument errors are occurred.
			System.err.println(ae.getMessage());
			SystemX.exit(-1);
		} catch (Exception e) {
			// when unknown unexpected error occurs......
			e.printStackTrace();
			SystemX.exit(-999);
		} finally {
			// finalize the process. 終了処理
			if (null != messageHandler) {
				try {
					messageHandler.close();
				} catch (IOException ioE) {
					ioE.printStackTrace();
				}
			}
			SystemX.exit(-999);
		}

	}

	/**
	 * Arguments checker method.<BR>
	 * <BR>
	 * 引数チェックメソッドです。
	 * 
	 * @param args
	 *            user specified arguments.
	 * @return argument set object.
	 * @throws ArgumentException
	 */
	private static ArgumentSet checkConfig(String[] args) throws ArgumentException {

		// -b names the AGP file and -x the annotation file. The annotation file is replaced in
		// place, and its previous content is kept under a backup name.
		OptionSet classifier = new OptionSet();

		// オプションチェック用のルールの生成
		classifier.addRule(new UnknownOptionRule());

		Option agpOption = new Option("b");
		agpOption.setDescription("AGP file for check target.");
		agpOption.setRequired(2);
		agpOption.setValued(2);
		agpOption.setValueName("agp file");
		classifier.addOption(agpOption);

		Option annOption = new Option("x");
		annOption.setDescription("Annotation file.");
		annOption.setRequired(2);
		annOption.setValued(2);
		annOption.setValueName("Annotation file");
		classifier.addOption(annOption);

		// return the result of the arguments parser. 引数の解析結果を返す
		Parser p = new Parser();
		return p.parse(classifier, args);
	}

	/**
	 * Setup Method.
	 * 
	 * @param processer
	 *            processer object. processer オブジェクト
	 * @param argSet
	 *            argument set object. 引数の設定
	 */
	private static void setup(AGP2Ann processer, ArgumentSet argSet) {

		File agpFile = null;

		processer.setMessageHandler(messageHandler);

		// -b
		agpFile = new File(argSet.getLastOption("b").getValue());
		// A missing file records FILE_NOT_EXIST and yields a null reader, which is still handed to
		// the processor. The level check in main then decides whether to run.
		agpReader = fileReaderInitialize(processer, agpFile);
		processer.setReader(agpReader, agpFile);

		// -x
		annFile = new File(argSet.getLastOption("x").getValue());
		annReader = fileReaderInitialize(processer, annFile);
		processer.setAnnotaionReader(annReader, annFile);

		// バックアップファイルの作成
		// 注釈ファイル名 + ".bak" という名前にする。
		bkAnnFile = makeBackupFileName(annFile);
		// makeBackupFileName returns null only when .bak and .bak.1 through .bak.10 all exist.
		if (null == bkAnnFile) {
			processer.throwER1("BACKUP_FILE_MAKING_FAILURE", new Object[] { annFile });
		}

		// 一時ファイルの作成
		// 注釈ファイル名 + ".tmp" という名前にする。
		tmpResultFile = new File(argSet.getLastOption("x").getValue() + ".tmp");
		// The temporary name is built from the same -x value plus ".tmp", so it sits beside the
		// annotation file that it later replaces.
		resultWriter = fileWriterInitialize(processer, tmpResultFile.getAbsolutePath());
		processer.setResultWriter(resultWriter);
	}

	/**
	 * File reader initializer.<BR>
	 * <BR>
	 * Set initialized reader into the processer.<BR>
	 * 
	 * @param processer
	 *            processer object. Processerオブジェクト
	 * @param inputFile
	 *            input file. 入力ファイル
	 * @return reader object. リーダオブジェクト
	 */
	private static BufferedReader fileReaderInitialize(ProcesserBase processer, File inputFile) {

		BufferedReader file = null;
		String path = inputFile.getPath();

		try {
			try {
				// The canonical path is resolved first so that messages show the full path. If
				// resolving it throws, the message uses the path as given.
				path = inputFile.getCanonicalPath();
				if (inputFile.exists()) {
					// file exists.
					// fileが存在する
					file = new BufferedReader(new FileReader(inputFile));
				} else {
					// file is not exists
					// fileが存在しない
					processer.throwER1("FILE_NOT_EXIST", new Object[] { path });
					file = null;

				}

			} catch (IOException ioE) {
				processer.throwFAT("CANNOT_OPEN_FILE", new Object[] { path });
				processer.addStackTrace(ioE);
				return null;
			}
		} catch (Throwable t) {
			// any other failure returns the reader as far as it was created
			return file;
		}

		return file;
	}

	/**
	 * Create new FileWriter object.<BR>
	 * <BR>
	 * Create new writer object of writing.<BR>
	 * 
	 * @param processer
	 * @param outputFilePath
	 * @return FileWriter
	 * @throws NullPointerException
	 */
	private static BufferedWriter fileWriterInitialize(ProcesserBase processer, String outputFilePath)
			throws NullPointerException {

		File outputFile = new File(outputFilePath);
		FileWriter writer = null;
		String path = outputFile.getPath();

		try {
			path = outputFile.getCanonicalPath();
			// false truncates any .tmp file left from an earlier run instead of appending to it.
			writer = new FileWriter(outputFile, false);
		} catch (IOException ioE) {
			processer.throwFAT("CANNOT_OPEN_FILE", new Object[] { path });
			processer.addStackTrace(ioE);
			return null;
		}

		return new BufferedWriter(writer);
	}

	/**
	 * makeBackupFileName.<BR>
	 * <BR>
	 * 注釈ファイル名 + ".bak" という名前にする。<BR>
	 * 
	 * @param inputFile
	 *            File object. ファイルオブジェクト
	 * @return Backup file. 作成可能な場合は、バックアップファイルのFileオブジェクト。 10回検索を行っても付与できない場合は nullを返す。
	 */
	private static File makeBackupFileName(File inputFile) {

		File backFile = new File(inputFile.getAbsolutePath() + ".bak");
		for (int fileCount = 0; (10 > fileCount && backFile.exists()); fileCount++) {
			backFile = new File(inputFile.getAbsolutePath() + ".bak." + (fileCount + 1));
		}

		if (backFile.exists()) {
			return null;
		} else {
			return backFile;
		}

	}

	/**
	 * Unknown option checker class.<BR>
	 * <BR>
	 * This method is inner class of unknown option checker.<BR>
	 * Unknown option means 'Non-title argument starts with "-"'.<BR>
	 * <BR>
	 * 不明なオプションチェッククラス。<BR>
	 * 不明なオプションは"-"はじめる非タイトル引数と定義する。<BR>
	 * 
	 */
	private static class UnknownOptionRule extends Rule {
		private StringBuffer description;

		/**
		 * Constructor method.<BR>
		 */
		public UnknownOptionRule() {
			description = new StringBuffer();
		}

		/**
		 * Get rule name.<BR>
		 * <BR>
		 * ルールの名称を取得する。<BR>
		 * 
		 * @see jp.co.torratia.hskbio.commandline.Rule#getName()
		 */
		@Override
		public String getName() {
			return "Unknown option checker";
		}

		/**
		 * Get the additional description of this rule.<BR>
		 * <BR>
		 * このルールの追加説明を取得する<BR>
		 * 
		 * @see jp.co.torratia.hskbio.commandline.Rule#getDescription()
		 */
		@Override
		public String getDescription() {

			return this.description.toString();
		}

		/**
		 * Validation checker.<BR>
		 * <BR>
		 * 引数のバリデーションチェックを実行する。<BR>
		 * 
		 * @see jp.co.torratia.hskbio.commandline.Rule#validate(jp.co.torratia.hskbio.commandline.ArgumentSet)
		 */
		@Override
		public boolean validate(ArgumentSet set) {

			boolean result = true;

			Argument[] nonOpts = set.getNonOptions();

			for (int index = 0; index < nonOpts.length; index++) {
				String rep = nonOpts[index].getRepresentation();
				// Every non-option argument that starts with "-" is reported, one per line, before
				// false is returned.
				if (rep.startsWith("-")) {
					result = false;
					description.append("Unknown option: ");
					description.append(rep);
					description.append("\n");
				}
			}

			// return value. 判定結果の返却
			return result;
		}

	}

}
