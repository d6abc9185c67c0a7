/*
 * Holds the settings for one run of the accession-registration tool, filled from the command line.
 * setupOptionSet declares this tool's options and adds an exclusive rule and an at-least-one rule
 * over -F and -N, then passes the same set to the superclass. setArg lets the superclass read its
 * part first, then copies each option into the fields. Along the way it converts the accept date
 * to a Timestamp, the submission text to bytes, and the medium name to a numeric code. Fields not
 * given on the command line keep their declared defaults, and the getters and setters expose them
 * to the rest of the program.
 */
package ddbj.jcrtnw.data;

import ddbj.jfexcel.data.AbstractConfig;
import ddbj.jfexcel.util.InitializeException;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.AtLeastOneRule;
import jp.co.torratia.hskbio.commandline.ChoiceFacet;
import jp.co.torratia.hskbio.commandline.ExclusiveRule;
import jp.co.torratia.hskbio.commandline.FormatFacet;
import jp.co.torratia.hskbio.commandline.IntegerFacet;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.ReadableFileFacet;
import jp.co.torratia.hskbio.commandline.WritableFileFacet;

/**
 * This class is stored the required parameter and the setting information from command line.
 */
public class CrtnwConfig extends AbstractConfig{
	/** アプリケーション名 */
	private static String APPNAME = "jCrtnw2";
	/** Version */
	private static String VERSION = "2.01";
	/** エンコード形式 */
	private static String ENCODE = "EUC-JP";
	/** トランザクションファイル */
	private String trzfile = null;
	/** エントリ数 */
	private int entryCount = 10000;
	/** アクセッションプリフィックス */
	private String accprefix = null;
	/** サブテキスト */
	private Object subtext = null;
	/** サブミッションメディア */
	private int submedium = 0;
	/** 受理日 */
	private Timestamp acceptDate = null;
	/** マスID */
	private String massid = null;
	/** アクセッションファイル */
	private String accfile = null;
	/** 受理日のフォーマット */
	private static SimpleDateFormat acceptdateformat = new SimpleDateFormat("yyyyMMdd", Locale.US);
	/** Sakura タイプ */
	private static final String SAKURA_ARG = "SAKURA";
	/** Fexcelタイプ */
	private static final String FEXCEL_ARG = "FEXCEL";
	/** Sequinタイプ */
	private static final String SEQUIN_ARG = "Sequin";
	/** Web_submission (EDIT) タイプ */
	private static final String WEB_SUBMISSION_ARG = "Web_submission";
	/** Sakura タイプ */
	private static final int SAKURA_TYPE = 1013;
	/** Fexcel タイプ */
	private static final int FEXCEL_TYPE = 1014;
	/** Sequin タイプ */
	private static final int SEQUIN_TYPE = 1016;
	/** Web_submission (EDIT) タイプ */
	private static final int WEB_SUBMISSION_TYPE = 1017;

	/** SET ID */
	private String set_id = null;
	/** Accession digit */
	private int accDigit = 6;

	/**
	 * Only the inherited name and version are set here. Every other field keeps its declared
	 * default until setArg runs, for example entryCount 10000, accDigit 6 and submedium 0.
	 */
	public CrtnwConfig(){
		setUapName(APPNAME);
		setVersion(VERSION);
	}


	
	///// Setter / Getter //////////
	///**
	// * It is get time tag.
	// * @return The time to be register.
	// */
	public Timestamp getAcceptdate() {
		// Null until setArg runs. Afterwards it holds midnight of the -A day in the default time
		// zone, or the moment setArg ran when -A is absent.
		return acceptDate;
	}
	///**
	// * It is set time tag
	// * @param date : register time
	// */
	public void setAcceptdate(Timestamp date) {
		this.acceptDate = date;
	}
	///**
	// * ウェブ申請申請番号を返します。
	// * @return massid ウェブ申請申請番号
	// */
	public String getMassId() {
		return massid;
	}

	///**
	// * ウェブ申請申請番号を設定します。
	// * @param b Set web application number
	// */
	public void setMassId(String b) {
		this.massid = b;
	}

	///**
	// * アクセッションファイルを返します。
	// * @return accfile Accession File
	// */
	public String getAccfile() {
		return accfile;
	}

	///**
	// * アクセッションファイルを設定します。
	// * @param accessionfile Accession file to set
	// */
	public void setAccfile(String accessionfile) {
		this.accfile = accessionfile;
	}

	///**
	// * アクセッション・プリフィックスを返します。
	// * @return Accession prefix
	// */
	public String getAccprefix() {
		return accprefix;
	}

	///**
	// * アクセッション・プリフィックスを設定します。
	// * @param accprefix Set accession prefix
	// */
	public void setAccprefix(String accprefix) {
		this.accprefix = accprefix;
	}

	///**
	// * エントリ数を返します。
	// * @return entryCount
	// */
	public int getEntryCount() {
		return entryCount;
	}

	///**
	// * エントリ数を設定します。
	// * @param setnumber
	// */
	public void setEntryCount(int setnumber) {
		this.entryCount = setnumber;
	}

	///**
	// * サブミッションメディアを返します。
	// */
	public int getSubmedium() {
		// setArg sets this to 1013 for SAKURA, 1014 for FEXCEL, 1016 for Sequin or 1017 for
		// Web_submission; before that it is 0.
		return submedium;
	}

	///**
	// * サブミッションメディアを設定します。
	// * @param medium Set submission medium
	// */
	public void setSubmedium(int medium) {
		this.submedium = medium;
	}

	///**
	// * サブテキストを返します。
	// * @return Submitted sub text
	// */
	public Object getSubtext() {
		// After setArg this is either null or the -S text as an EUC-JP byte array held in an
		// Object, so callers must cast it.
		return subtext;
	}

	///**
	// * サブテキストを設定します。
	// * @param subtext1 Set submitted sub text
	// */
	public void setSubtext(Object subtext1) {
		this.subtext = subtext1;
	}

	///**
	// * 処理ファイルを返します。
	// * @return trzfile
	// */
	public String getTrzfile() {
		return trzfile;
	}

	///**
	// * 処理ファイルを設定します。
	// * @param filename Set processing file
	// */
	public void setTrzfile(String filename) {
		this.trzfile = filename;
	}

	public String getSet_id() {
		return set_id;
	}

	public void setSet_id(String set_id) {
		this.set_id = set_id;
	}

	public int getAccdigit() {
		return accDigit;
	}

	public void setAccdigit(int accdigit) {
		this.accDigit = accdigit;
	}

	///**
	// * オプション引数のための実装メソッドです。
	// * 
	// * @param optset オプション情報
	// * @return オプション情報
	// */
	@Override
	protected OptionSet setupOptionSet(OptionSet optset) {
		// This tool's options and the two -F/-N rules go into the set first; the superclass then
		// adds its share to the same set, which is returned.
		Option opt;
		//トランザクションファイル
		//----------------------------------------------------//
		opt = new Option("F");//-F
		opt.setDescription("Tranzaction file");
		opt.setValued(2);
		opt.setValueName("filename");
		opt.setFacet(new ReadableFileFacet());
		optset.addOption(opt);
		//----------------------------------------------------//
		opt = new Option("S");//-S
		opt.setDescription("Submission text");
		opt.setValued(2);
		opt.setValueName("text");
		optset.addOption(opt);

		//----------------------------------------------------//
		opt = new Option("A");//-A
		opt.setDescription("Accetp date (ex. 20060101)(default: today)");
		opt.setValued(2);
		opt.setValueName("yyyymmdd");		
		// The -A value is checked against the same static yyyyMMdd format that setArg later parses
		// it with.
		opt.setFacet(new FormatFacet(acceptdateformat, "yyyymmdd"));
		optset.addOption(opt);
		//----------------------------------------------------//
		opt = new Option("T");//-T
		opt.setDescription("Mass Id (default: null)");
		opt.setValued(2);
		opt.setValueName("mass_id");
		optset.addOption(opt);
		//----------------------------------------------------//
		opt = new Option("X");//-X
		opt.setDescription("Accession prefix (ex. AB)");
		opt.setRequired(2);
		opt.setValued(2);
		opt.setValueName("prefix");
		optset.addOption(opt);
		//----------------------------------------------------//
		opt = new Option("media");//-media
		opt.setDescription("Submission medium (default: SAKURA with -F, or FEXCEL with -N)");
		opt.setValued(2);
		opt.setValueName("type");
		// The names listed here feed the case-insensitive mapping in setArg. A name added here
		// needs a matching branch there, or submedium is left unchanged for it.
		opt.setFacet(new ChoiceFacet(new String[] {SAKURA_ARG, FEXCEL_ARG, SEQUIN_ARG, WEB_SUBMISSION_ARG}, true));
		optset.addOption(opt);
		//----------------------------------------------------//
		opt = new Option("N");//-N
		opt.setDescription("Number of entries");
		opt.setValued(2);
		opt.setValueName("number");
		opt.setFacet(new IntegerFacet(1L));
		optset.addOption(opt);
		//----------------------------------------------------//
		opt = new Option("O");//-O
		opt.setDescription("Output file for created accession list");
		opt.setValued(2);
		opt.setValueName("filename");
		opt.setFacet(new WritableFileFacet());
		optset.addOption(opt);
		//----------------------------------------------------//
		opt = new Option("t");//-t
		opt.setDescription("set_id of WGS entry");
		opt.setValued(2);
		opt.setValueName("set_id");
		optset.addOption(opt);
		//----------------------------------------------------//
		opt = new Option("g");//-g
		opt.setDescription("digit of accession number (default 6");
		opt.setValued(2);
		opt.setValueName("accession digit");
		optset.addOption(opt);
		//----------------------------------------------------//
		// 排他条件の設定
		optset.addRule(new ExclusiveRule(new String[] {"F", "N"}));
		optset.addRule(new AtLeastOneRule(new String[] {"F", "N"}));
		super.setupOptionSet(optset);

		return optset;
	}

	/**
	 * 取得したコマンドライン情報をデータに格納します。
	 * 
	 * @param as 設定されたコマンドライン引数
	 * @throws ArgumentException
	 */
	@Override
	protected void setArg(ArgumentSet as) throws ArgumentException{
		// The superclass reads its options first; each value below is taken through getLastOption.
		super.setArg(as);
		OptionArgument oarg;
		Date date = null;
		//-F 入力ファイル
		if ((oarg = as.getLastOption("F")) != null) {
			this.trzfile = oarg.getValue();
		}
		//-S サブテキスト
		if ((oarg = as.getLastOption("S")) != null) {
			try {
				// The text is kept as EUC-JP bytes, not as a String. If that encoding is
				// unavailable, the error is printed to standard error and an InitializeException
				// is thrown.
				this.subtext = oarg.getValue().getBytes(ENCODE);
			} catch (UnsupportedEncodingException uee) {
				System.err.println("UnsupportedEncoding:" + ENCODE);
				throw new InitializeException();
			}
		}
		//-A 受理日
		if ((oarg = as.getLastOption("A")) != null) {
			try{
				// Parsing with the shared yyyyMMdd format gives midnight of that day in the
				// default time zone.
				date = acceptdateformat.parse(oarg.getValue());
			} catch (ParseException pe){
				throw new ArgumentException("Invalid acceptDate: "+ oarg.getValue());
			}
		} else{
			// Without -A the accept date is the current time, including hours and minutes, not
			// midnight.
			date = new Date();
		}
		this.acceptDate = new Timestamp(date.getTime());
		//-T マスID
		if ((oarg = as.getLastOption("T")) != null) {
			this.massid = oarg.getValue();
		}
		//-X アクセッション・プリフィックス
		if ((oarg = as.getLastOption("X")) != null) {
			this.accprefix = oarg.getValue();
		}
		//-N エントリ
		if ((oarg = as.getLastOption("N")) != null) {
			// When -N is absent, the default of 10000 entries remains.
			this.entryCount = Integer.parseInt(oarg.getValue());
		}
		//-O アクセッション・ファイル
		if ((oarg = as.getLastOption("O")) != null) {
			this.accfile = oarg.getValue();
		}
		//-media サブミッションメディア
		if ((oarg = as.getLastOption("media")) != null) {
			// Names match case-insensitively; a value matching none of the four leaves submedium
			// at its previous value.
			if (oarg.getValue().equalsIgnoreCase(SAKURA_ARG)) {
				this.submedium = SAKURA_TYPE;
			} else if (oarg.getValue().equalsIgnoreCase(FEXCEL_ARG)) {
				this.submedium = FEXCEL_TYPE;
			} else if (oarg.getValue().equalsIgnoreCase(SEQUIN_ARG)) {
				this.submedium = SEQUIN_TYPE;
			} else if (oarg.getValue().equalsIgnoreCase(WEB_SUBMISSION_ARG)) {
				this.submedium = WEB_SUBMISSION_TYPE;
			}
		} else if (as.getLastOption("F") != null) {
			this.submedium = SAKURA_TYPE;
		} else {
			this.submedium = FEXCEL_TYPE;
		}
		// -t set_id
		if ((oarg = as.getLastOption("t")) != null) {
			this.set_id = oarg.getValue();
		}
		// -g accession digit
		if((oarg = as.getLastOption("g")) != null){
			// A non-numeric -g value throws NumberFormatException here rather than an
			// ArgumentException.
			this.accDigit = Integer.parseInt(oarg.getValue());
		}
	}
}
