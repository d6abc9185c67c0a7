/*
 * Checks CDS translations from tab-separated annotation files against sequences read from FASTA
 * files, and writes an error report plus optional amino acid and alignment listings. main
 * validates the options, keeps the readable input files and opens the output streams, then goCheck
 * loads every FASTA record into memory and calls readAnnotation once per annotation file.
 * readAnnotation reads each file twice: the first pass collects the CDS features of the COMMON
 * entry, and the second checks those shared features against every entry and checks each entry's
 * own CDS rows through readAnnotationTranCheck. Error counts are summed per feature, per file and
 * for the whole run, and the worst level becomes the exit code. The streams must be set before
 * goCheck, because the checks always write to errStream.
 */
package jp.ac.selvevia.ddbj.mst;

import ddbj.cleaner.app.AnnCleaner;
import ddbj.cleaner.app.FastaCleaner;
import ddbj.utilJDK1_1.loc.LocDescription;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import tsunami.util.NotTransQual;
import tsunami.util.excel.ExcelApplication;
import tsunami.util.excel.data.ExcelFasta;
import tsunami.util.excel.data.ExcelSequence;

public class TranslateChecker {
	private File[] annFileList = null;
	private File[] seqFileList = null;
	/**
	 * Set to System.out when -e is absent. The amino acid (-o) and alignment (-t) streams stay
	 * null when their option is absent, and a null stream turns that output off.
	 */
	private PrintStream errStream = null;
	private PrintStream seqStream = null;
	private PrintStream aliStream = null;

	/**
	 * goCheck yields one of the first four codes, chosen by the worst level counted. main uses the
	 * remaining codes for exceptions and option errors, and exits with RET_TRAN_ERROR when no
	 * usable input file remains.
	 */
	public static final int RET_TRAN_GOOD = 0;
	public static final int RET_TRAN_WARNING = 1;
	public static final int RET_TRAN_ERROR = 2;
	public static final int RET_TRAN_FATAL = 3;
	public static final int RET_EXCEPTION = 4;
	public static final int RET_BAD_OPTION = 5;
	public static final int RET_UNKNOWN = 6;
	
	/**
	 * Column header row of an annotation file. It is compared in lower case so that it is never
	 * treated as an entry row.
	 */
	protected static final String TERM_LINE = "entry\tfeature\tlocation\tqualifier\tvalue";
	private static final String version = "Ver. 2.26";
	private boolean isCleanerFlag = false;
	/**
	 * Qualifier names that suppress translation; isNotPseudo skips any feature that carries one of
	 * them.
	 */
	private static NotTransQual notTransQual = new NotTransQual();
	/**
	 * Options parsed by ArgumentList. -x and -s are required, and checkOptions allows at most one
	 * value for each of the others.
	 */
	private static final String[] optionKeys = {"-x","-s","-e","-o","-C","-t"};	

	/**
	 * メイン処理です。翻訳チェックを行います。
	 * 
	 * @throws Exception アノテーションt、翻訳のチェック及び各種出力記録の出力時に発生する例外
	 * @return エラーの最高レベル
	 */
	public final int goCheck() throws Exception {
		ErrorCount errcount = new ErrorCount();
		System.err.print("Reading Sequence File(s).....");
		ExcelFasta fasta = readFasta();
		System.err.println("..finished.");
		
		// When the FASTA input yields no records, no annotation file is read and the result is
		// RET_TRAN_GOOD.
		if(fasta.size() > 0){
			for(int i = 0;i < annFileList.length;i++){
				System.err.println("Reading Annotation File(s) and Checking translation error....");
				errcount.add(readAnnotation(annFileList[i],fasta));
				System.err.println("..finished.");
			}
		}		
		// The worst level wins; for example, one fatal among many warnings gives RET_TRAN_FATAL.
		return errcount.getRetCode();
	}
	
	// 該当するヘッダがなければ ERROR_HEADERS の要素数を返す
	private int getErrorLevel(String errorLine) {
		int i;
		// Searches MES to FAT for the ':HDR:' pattern that TranslationResult's three-argument
		// setError writes, and returns the first index found. When nothing matches, the loop ends
		// at FATAL+1, which is 5.
		for (i = 0; i <= TranslationError.FATAL; i++) {
			if (errorLine.indexOf(
					":" + TranslationResult.ERROR_HEADERS[i] + ":") != -1) {
				return i;
			}
		}

		return i;
	}
	
	/*
	 * アノテーションファイル読み込み後、翻訳チェックを行うメソッドです。
	 * 
	 * @param anaFile 入力ファイル
	 * @param exfasta 塩基配列
	 * 
	 * @throws Exception 入力データやエラーデータを処理する時に発生する例外
	 * @return エラーカウンタ
	 */		
	private final ErrorCount readAnnotation(File anaFile,ExcelFasta exfasta) throws Exception { 
		// Per-file totals: protein_id errors found in COMMON, then every checked feature.
		ErrorCount errcount = new ErrorCount();
		// Entry names seen in this file, used as a set. The final loop uses it to find FASTA
		// records that have no entry row.
		Hashtable comparevec = new Hashtable();
		// COMMON CDS features, filled by the first pass before the file is read a second time
		// below.
		FeatureVector RFvec = new FeatureVector();
		
		/*COMMONエントリのみ取り出す。*/
		errcount.add(readAnnotationOnlyCOMMON(anaFile,exfasta,RFvec));
		
		// Second, separate read of the same file. The cleaner, when enabled, is applied just as in
		// the first pass, so both passes see the same lines.
		BufferedReader reader = new BufferedReader(new FileReader(anaFile));
		
		if (isCleanerFlag) {
			AnnCleaner cleaner = new AnnCleaner();
			reader = cleaner.getCleanedBR(reader);
		}
		
		String line = reader.readLine();
		String tmpentry = null;
		int featnum = 0;
		// Shared by all entries of the file. Its index only moves forward, so entries are expected
		// in the same order as the FASTA records.
		FastaSearcher exFastSearcher = new FastaSearcher(exfasta);
		while (line != null) {			
			// Reset on every iteration, so only a protein_id found among the current CDS's own
			// qualifier rows reaches its header.
			String proteinid = "";
			if(MSTTableRow.getEntry(line) != null){
				tmpentry = MSTTableRow.getEntry(line);
				
				/* featnumを初期化*/
				featnum = 0;
				
				// Entry row: the COMMON entry and the column header are skipped, and every COMMON
				// feature is checked against this entry. Feature numbering restarts per entry;
				// with two COMMON features, the entry's own first CDS becomes feature 3.
				if(!tmpentry.equals("COMMON") && !line.toLowerCase().equals(TERM_LINE)){
					int seqlength = 0;
					// The sequence length is only passed on to replaceE, so it is looked up only
					// when some COMMON location contains 'E'; otherwise 0 is used.
					if(true == RFvec.getexistE()){//エントリの配列長の取得
						ExcelSequence exseq = exFastSearcher.getSeqForEntry(tmpentry); 
						
						if(null != exseq)
							seqlength = exseq.size();
						else
							seqlength = 0;
					}
					
					/*照合用に保存*/
					comparevec.put(tmpentry,tmpentry);
					
					/*COMMONで指定されたCDSをこのエントリに対してチェックする。*/
					for(int f = 0;f< RFvec.getSize();f++){
						featnum++;
						// The location is rebuilt with this entry's length on each call; a null
						// description skips the feature.
						LocDescription description = RFvec.getLocation(f,seqlength);
												
						if(null != description){
							errcount.add(readAnnotationTranCheck(tmpentry,exfasta,description.toString(),RFvec.getLocation(f,seqlength),RFvec.getVector(f),proteinid,featnum));							
						}
					}
				}
			}
			
			// A CDS row of a real entry. tmpentry must already be set by an earlier entry row; a
			// CDS row before any entry row makes this test throw a NullPointerException.
			if ((MSTTableRow.getFeature(line) != null)&&(MSTTableRow.getFeature(line).equals("CDS"))
					&& !tmpentry.equals("COMMON")) {
				featnum++;
				
				String tmplocation = "";
				if(null == MSTTableRow.getLocation(line)){
					tmplocation = "";
				}
				else{
					tmplocation = MSTTableRow.getLocation(line);
				}
				
				//If there is a replacement string,						
				if(-1 != tmplocation.indexOf("E")){
					// Length of this entry's FASTA record, or 0 when the searcher returns none.
					ExcelSequence exseq = exFastSearcher.getSeqForEntry(tmpentry);
					int filterALength = 0;
					if(null != exseq)
						filterALength = exseq.size();
						
					tmplocation = ExcelApplication.replaceE(tmplocation ,filterALength);
				}

				LocDescription description = LocDescription.parseDescriptionAll(tmplocation);	

				Vector annqualification = new Vector();
				QualifierElmManager qem = new QualifierElmManager();
				qem.setElm(line);
				annqualification.addElement(qem);	
				
				// Collects the following rows up to the next row that names a feature. That row
				// stays in line, so the outer loop examines it next without reading again.
				while (((line = reader.readLine()) != null)&&(MSTTableRow.getFeature(line) == null)) {
					qem = new QualifierElmManager();
					qem.setElm(line);
					annqualification.addElement(qem);

					if(null != MSTTableRow.getQualifier(line)){
						if(MSTTableRow.getQualifier(line).equals("protein_id"))
							proteinid = MSTTableRow.getValue(line);
					}
				}				
				
				// Checked with the protein_id gathered above, or with "" when the CDS has none.
				errcount.add(readAnnotationTranCheck(tmpentry,exfasta,tmplocation,description, annqualification,proteinid, featnum));
			} else {
				// Any row that is neither a non-COMMON CDS row nor consumed by the qualifier loop
				// is read past here.
				line = reader.readLine();
			}
		}

		//Checks if the AnnotationEntry-Location that corresponds to the fasata sequence exists;
		for(int i = 0;i < exfasta.size();i++){
			String fastid = exfasta.sequenceAt(i).identity();
			// A FASTA record with no entry row still has every COMMON feature checked, using its
			// own length for 'E', no protein_id, and numbering from 1.
			if(null == comparevec.get(fastid)){
				int featnum2 = 0;
				for(int f = 0;f < RFvec.getSize();f++){
					featnum2++;
					LocDescription description = RFvec.getLocation(f,exfasta.sequenceAt(i).size());
					String locationStr = RFvec.getLocationStr(f,exfasta.sequenceAt(i).size());
					errcount.add((readAnnotationTranCheck(fastid,exfasta,locationStr,description,RFvec.getVector(f),null,featnum2)));
				}
			}
		}
		
		comparevec.clear();
		
		reader.close();
		return errcount;		
	}		

	/*
	 * アノテーションファイル読み込み後、翻訳チェックを行うメソッドです。
	 * 
	 * @param entry エントリ名
	 * @param exfasta 塩基配列
	 * @param description LOCATION interpretation
	 * @param annqualmanagerlist Qualifierのリスト
	 * @param featnum フィーチャ番号
	 * 
	 * @throws Exception 入力データやエラーデータを処理する時に発生する例外
	 * @return エラーカウンタ
	 */		
	private final ErrorCount readAnnotationTranCheck(String entry,ExcelFasta exfasta,String location,LocDescription description ,Vector annqualmanagerlist, String protein,int featnum) throws Exception { 
		ErrorCount errcount = new ErrorCount();

		/*Pseudo, exception qualifierが存在する場合、Checkを行わない*/
		if(false == isNotPseudo(annqualmanagerlist))
			return errcount;
		//exceptionの存在するものは翻訳チェックはしない
		if(false == isNotException(annqualmanagerlist))
			return errcount;

		// Translator supplies the amino acids, messages, codon_start and transl_table that the
		// three outputs below use.
		TranslationResult result = Translator.translation(entry,exfasta,location,description, annqualmanagerlist);
		Vector errvec = result.getResErr();
		// Header shared by all three outputs, for example '>ENT1.2 join(1..90)'. With protein_id
		// 'P1' it becomes '>P1|ENT1.2 join(1..90)'.
		StringBuffer errstr = new StringBuffer(">" + entry + "." + featnum + " " + location);
		if(protein != null && protein != ""){
			errstr.insert(1,protein + "|");
		}

		//	print error messages.
		if (errvec.size() > 0) {
			// An error block is written only when the translation produced messages, and each
			// block ends with '//'.
			errStream.println(errstr);
			for(int i = 0;i < errvec.size();i++){
				String error = (String)errvec.elementAt(i);
				errStream.println(error);
				
				// WAR and ER2 count as warnings, ER1 as errors and FAT as fatal. MES (level 0) and
				// lines without a header (level 5) reach the default case, and its exception ends
				// the run through main's catch.
				int level = getErrorLevel(error);
				switch (level) {
					case TranslationError.WARNING:
						++errcount.warning; break;
					case TranslationError.ERROR2:
						++errcount.warning; break;
					case TranslationError.ERROR1:
						++errcount.error; break;
					case TranslationError.FATAL:
						++errcount.fatal; break;
					default:
						throw new RuntimeException("Unknown error level: " + level);
				}
			}
			
			errStream.println("//");
		}

		//アミノ酸配列の出力
		if (seqStream != null) {
			// Written for every checked feature, even when it has no messages; the lines are the
			// 60-residue pieces stored by TranslationResult.
			Vector aaseqvec = result.getResSeq();
			
			//print name.
			seqStream.println(errstr);
			
			//print amino sequence.
			for (int i = 0;i < aaseqvec.size(); i++) {
				seqStream.println((String)aaseqvec.elementAt(i));
			}
			
			//print delimiter.
			seqStream.println("//");
		}

		//Print alignment results
		if (aliStream != null){
			int intcodon = result.getCodon_start();
			int transl_table = result.getTransl_table();
			
			//print name.
			aliStream.println(errstr);
			
			//print codon_start and transl_table.
			aliStream.println("/codon_start=" + intcodon);
			aliStream.println("/transl_table=" + transl_table);
			
			//print alignment.
			Vector aaseqvec = result.getResSeq();
			
			// The alignment body needs a parsed location and a translated sequence; without them,
			// only the header, codon_start, transl_table and '//' are written.
			if(description != null && aaseqvec.size() > 0) {
				// Bases joined from the location's spans. Each residue must sit under its codon,
				// so the amino acid line is built at three columns per residue.
				String splitseq = description.splice(entry,exfasta);
				int splitsize = splitseq.length();
				
				StringBuilder tmpstrbuf = new StringBuilder();
				
				//shift codon_start-1 to column.
				for(int i = 0;i < intcodon-1;i++)
					tmpstrbuf.append(" ");
				
				//set amino acid sequence.
				for (int i = 0;i < aaseqvec.size(); i++) {
					String aalines = (String)aaseqvec.elementAt(i);
							
					// Each residue plus two spaces fills three columns. For example, codon_start 2
					// with residues 'MK' gives ' M  K  ', seven columns, with each letter over the
					// first base of its codon.
					for(int j=0;j<aalines.length();j++){
						tmpstrbuf.append(aalines.charAt(j));
						tmpstrbuf.append("  ");
					}
				}
				
				String aaline = tmpstrbuf.toString();
				int strlen = aaline.length();
				
				//amino sequence length must equal mature peptide sequence length.
				if(splitsize != strlen) {
					//アミノ酸配列の方が短い場合は末尾をスペースで埋める
					if(splitsize > strlen){
						StringBuilder tmpstrbuf2 = new StringBuilder(aaline);
						// Example: a spliced length of 10 against an amino line of 9 adds one
						// trailing space.
						int splength = splitsize - strlen;
						
						for(int j=0;j < splength;j++){
							tmpstrbuf2.append(" ");
						}
						
						aaline = tmpstrbuf2.toString();
						strlen = aaline.length();
					}else{
						// When the amino line is longer, up to two trailing pad spaces are
						// dropped. For example, lengths 6 and 9 differ by 3, so 2 are cut to give
						// 7, and the spliced line is then padded by 1 to match; a difference of 1
						// cuts one space and the lines agree.
						int spaceLength;
						if ((strlen - splitsize) < 2)
							spaceLength = 1;
						else
							spaceLength = 2;
						
						aaline = aaline.substring(0,aaline.length() - spaceLength);
						strlen = aaline.length();
						
						//spliced_seqの方が短い場合は差の分だけ末尾にspaceを追加
						if(strlen > splitsize){
							StringBuilder tmpstrbuf2 = new StringBuilder(splitseq);
							int splength = strlen - splitsize;
							
							for(int j=0;j < splength;j++){
								tmpstrbuf2.append(" ");
							}
							splitseq = tmpstrbuf2.toString();
							splitsize = splitseq.length();
						}
					}
				}

				
				//プロテインごとに出力
				int numCount = 0;
				int rowNo = 1;
				int aminoNo = 1;
				String splicedRow = "";
				String aaSeqRow = "";
				
				// A row of 60 bases holds 20 codons. Example, third row (numCount 2): base number
				// 121 and residue number 41, because (intcodon-1)/3 is 0 for codon_start 1 to 3.
				for (int i = 0; i < splitsize; i+=60) {
					if (numCount > 0) {
						rowNo = 60 * numCount+ 1;
						aminoNo = 20 * numCount - (intcodon-1)/3 + 1;
						
						aliStream.println();
					}
					
					// spliceされた配列
					splicedRow =  String.format("%1$10d",rowNo);
					// アミノ酸配列
					aaSeqRow = 	 String.format("%1$10d",aminoNo);
					
					// The last slice takes the remainder, which may be shorter than 60.
					if(i+60 < splitsize){
						aliStream.println(splicedRow + " " + splitseq.substring(i,i+60));
						aliStream.println(aaSeqRow + " " + aaline.substring(i,i+60));
					} else {
						aliStream.println(splicedRow + " " + splitseq.substring(i));
						aliStream.println(aaSeqRow + " " + aaline.substring(i));
					}
					numCount++;
				}
			}
			
			//print delimiter.
			aliStream.println("//");
		}
		
		return errcount;
	}
	
	/**
	 * アノテーションファイルを1行ずつ読みながらCOMMONのqualifierに絡むCDSの場合のみ、qualifierをベクタに追加します。
	 * 
	 * @param anaFile
	 * @throws Exception 入力データやエラーデータを処理する時に発生する例外
	 * @return エラーカウンタ
	 */
	private final ErrorCount readAnnotationOnlyCOMMON(File anaFile,ExcelFasta fasta,FeatureVector RFvec) throws Exception {
		ErrorCount errcount = new ErrorCount();
		BufferedReader reader = new BufferedReader(new FileReader(anaFile));
		
		if (isCleanerFlag) {
			AnnCleaner cleaner = new AnnCleaner();
			reader = cleaner.getCleanedBR(reader);
		}
		
		String line = reader.readLine();
		String tmpentry = null;
		int featnum = 0;
		
		
		while (line != null) {
			if(MSTTableRow.getEntry(line) != null){
				tmpentry = MSTTableRow.getEntry(line);
				featnum = 0;
			}
			// Only CDS rows under the COMMON entry are stored. As in readAnnotation, tmpentry must
			// already be set when the first CDS row is met.
			if ((MSTTableRow.getFeature(line) != null)&&(MSTTableRow.getFeature(line).equals("CDS"))
					&& tmpentry.equals("COMMON")) {
				featnum++;
				
				String location = "";
				if(null == MSTTableRow.getLocation(line)){	
					location = "";
				}else{
					location = MSTTableRow.getLocation(line);
				}

				Vector annqualification = new Vector();
				QualifierElmManager qem = new QualifierElmManager();
				qem.setElm(line);
				annqualification.addElement(qem);					

				// Qualifier rows continue up to the next feature row, which stays in line for the
				// next pass of the loop. Each protein_id found here adds one error.
				while (((line = reader.readLine()) != null)&&(MSTTableRow.getFeature(line) == null)) {
					qem = new QualifierElmManager();
					qem.setElm(line);
					annqualification.addElement(qem);

					if(null != MSTTableRow.getQualifier(line)){
						if(MSTTableRow.getQualifier(line).equals("protein_id")){
							errStream.println("[ERROR] [ protein_id ] qualifier is found in [ COMMON ] entry.");
							errcount.error++;
						}
					}
				}				
				// The location is stored unresolved; FeatureVector substitutes each entry's own
				// length later.
				RFvec.addFeature(location,annqualification);
			} else {
				line = reader.readLine();
			}
		}

		reader.close();
		return errcount;
	}
	
	private boolean isNotPseudo(Vector annqualmanagerlist){
		String[] tmpstr = notTransQual.toStringArray();
		boolean isnot = true;
		
		// Stops at the first listed qualifier that is present, so the result is true only when
		// none of them appears.
		for(int i = 0;i < tmpstr.length;i++){
			isnot = without(annqualmanagerlist,tmpstr[i]);
			if(isnot == false)
				break;
		}
		return isnot;
	}
	private boolean isNotException(Vector annqualmanagerlist){
		return without(annqualmanagerlist,"exception");
	}
	private boolean without(Vector annqualmanagerlist,String comparestr){
		int datasize = annqualmanagerlist.size(); 
		int i = 0;
		boolean without = true;
		
		// QualifierElmManager.equals(String) returns an object, and a non-null result counts as a
		// match. An index left below datasize shows that a match was found.
		for(i = 0;i < datasize;i++){
			QualifierElmManager tmpelm = (QualifierElmManager)annqualmanagerlist.elementAt(i);
			if(tmpelm.equals(comparestr) != null){
				break;
			}
		}
		
		if(i >= datasize)
			return without;
		else
			return false;
	}
	
	/*
	 * 	エラーメッセージの出力ファイルヲ設定するメソッドです。
	 *	-e の名称で宣言されたものが対象です。
	 * 
	 * @param data -e の後に入力されたデータ
	 * @throws Exception 入力データを処理する時に発生する例外
	 */
	public final void setErrMsgFile(String[] data) throws Exception {
		// Only the first value is used, and checkOptions rejects more than one. Without -e,
		// reports go to System.out.
		if(data != null) {
			errStream = new PrintStream(new FileOutputStream(data[0]));
		} else {
			errStream = System.out;
		}
	}
	
	/*
	 * 	エラーメッセージのファイルを開放するメソッドです。
	 * 
	 * @throws Exception ファイルIO時に発生する例外
	 */
	public void closeErrMsgFile() throws Exception {
		// System.out is left open.
		if((errStream != null) && (errStream != System.out)) {
			errStream.close();
			errStream = null;
		}
	}
	
	/*
	 * 	アミノ酸シークエンスの出力ファイルヲ設定するメソッドです。
	 *	-o の名称で宣言されたものが対象です。
	 * 
	 * @param data -o の後に入力されたデータ
	 * @throws Exception 入力データを処理する時に発生する例外
	 */
	public final void setAmiSeqFile(String[] data) throws Exception {
		// Without -o, seqStream stays null and no amino acid file is written.
		if(data == null)
			return;
		
		seqStream = new PrintStream(new FileOutputStream(data[0]));
	}
	
	/*
	 * 	アミノ酸シークエンスのファイルを開放するメソッドです。
	 * 
	 * @throws Exception ファイルIO時に発生する例外
	 */
	public void closeAmiSeqFile() throws Exception {
		if(seqStream != null) {
			seqStream.close();
			seqStream = null;
		}
	}
	
	/*
	 * 	Alignment情報の出力ファイルヲ設定するメソッドです。
	 *	-t の名称で宣言されたものが対象です。
	 * 
	 * @param data -t の後に入力されたデータ
	 * @throws Exception 入力データを処理する時に発生する例外
	 */
	public final void setTieAmiSeqFile(String[] data) throws Exception {
		if(data == null)
			return;
		aliStream = new PrintStream(new FileOutputStream(data[0]));
	}
	
	
	/*
	 * 	Alignment情報の出力ファイルを開放するメソッドです。
	 * 
	 * @throws Exception ファイルIO時に発生する例外
	 */
	
	public void closeTieAmiSeqFile() throws Exception {
		if(aliStream != null) {
			aliStream.close();
			aliStream = null;
		}
	}
	
	/*
	 * 	アノテーションファイルの設定及びファイルの存在チェックをするメソッドです。
	 *	-x の名称で宣言されたものが対象です。
	 * 
	 * @param datas アノテーションファイルの入力ファイルパス
	 * @return 成功すれば0、失敗すれば1
	 */
	public final int setAnnotationFiles(String[] datas) {
		List tmpList = new ArrayList();
		
		for(int i = 0;i < datas.length;i++ ){
			File tmpFile = new File(datas[i]);
			// A missing or unreadable path is reported and skipped; it does not stop the run.
			if(tmpFile.exists() && tmpFile.canRead()){
				tmpList.add(tmpFile);
			}
			else{
				System.err.println(datas[i] + " is NOT exist, so ignored..");
			}
		}
		annFileList = (File[])tmpList.toArray(new File[tmpList.size()]);
		
		// Returns 1 only when no usable file remains, and main turns that into exit code
		// RET_TRAN_ERROR.
		if (tmpList.size() == 0)
			return 1;
		else
			return 0;
	}
	
	/*
	 * 	塩基配列ファイルの設定及びファイルの存在チェックをするメソッドです。
	 *	-s の名称で宣言されたものが対象です。
	 * 
	 * @param datas 塩基配列ファイルの入力ファイルパス
	 * @return 成功すれば0、失敗すれば1
	 */
	public final int setSequenceFiles(String[] datas) {
		List tmpList = new ArrayList();
		
		for(int i = 0;i < datas.length;i++ ){
			File tmpFile = new File(datas[i]);
			if(tmpFile.exists() && tmpFile.canRead()){
				tmpList.add(tmpFile);
			}
			else{
				System.err.println(datas[i] + " is NOT exist, so ignored..");
			}
		}
		seqFileList = (File[])tmpList.toArray(new File[tmpList.size()]);
		
		if (tmpList.size() == 0)
			return 1;
		else
			return 0;
	}
	
	/*
	 * 　　Cleaner使用の是非を設定するメソッドです。
	 * 　　-Cオプションで使用されます。
	 * 
	 * @param values -Cの後に入力されたデータ（"clean"でCleanerを使用）
	 */
	public final void setCleanerFlag(String[] values) {
		// Only 'clean' is accepted, and any other value exits with RET_BAD_OPTION. With no -C
		// value, the cleaner stays off.
		if((values != null)&&(0 < values.length)){
			if(values[0].equals("clean")){
				isCleanerFlag = true;
			}
			else{
				System.err.println("Illegal Assignment Option \"" + values[0] + "\".");
				System.exit(RET_BAD_OPTION);
			}
		}
	}
	
	/*
	 * 	FASTAファイルを読み込むメソッドです。
	 * 
	 * @throws Exception FASTA入力時に発生する例外
	 * @return FASTAベクタ
	 */
	
	private final ExcelFasta readFasta() throws Exception {
		ExcelFasta fastavec = new ExcelFasta();
		
		// Records from all files are merged into one list, in file order.
		for(int i = 0;i < seqFileList.length;i++){
			BufferedReader reader = new BufferedReader(new FileReader(seqFileList[i]));
			
			if (isCleanerFlag) {
				FastaCleaner cleaner = new FastaCleaner();
				reader = cleaner.getCleanedBR(reader);
			}

			String line;
			ExcelSequence exSequence = null;
			line = reader.readLine();
			
			//fasta is not one.
			while(line != null){
				// The identity is the first token after '>', split on spaces, '>' and tabs. A new
				// header first stores the previous record.
				if(line.startsWith(">")){
					if (exSequence != null) {
						fastavec.addSequence(exSequence);
						exSequence = null;
					}
					StringTokenizer identity = new StringTokenizer(line ," >\t\n");
					exSequence = new ExcelSequence(identity.nextToken(),null);
				}else if(line.startsWith("//")){
					// Records are stored when a '//' line or the next '>' header is reached. Lines
					// before the first header are ignored, and other lines are trimmed and
					// appended as bases.
					fastavec.addSequence(exSequence);
					exSequence = null;
				}else if(exSequence != null){
					exSequence.addBases(line.trim());
				}
				
				line = reader.readLine();
			}
			reader.close();
		}
		return fastavec;
	}
	
	/*
	 * プログラムのmainメソッドです。
	 * 引数 -x (アノテーションファイル、フォーマットはMSTに準ずる) と -s (FASTAファイル) を指定する必要があります。
	 * 例外は全てここで捕まえ、終了コードとして使用します。
	 * 
	 * @param args 引数
	 */
	public static void main(String[] args) {
		int retCode;				 // リターンコード
				
		try {
			System.err.println("transChecker (" + version + ") started at " + new Date());
			
			ArgumentList arguments = new ArgumentList(optionKeys);

			// A parse error prints the usage text and exits with RET_BAD_OPTION.
			if (arguments.parseArgument(args) > 0) {
				printUsage(arguments.getErrorMessage(), System.err);
				System.exit(TranslateChecker.RET_BAD_OPTION);
			}
			
			checkOptions(arguments);
			
			TranslateChecker psc = new TranslateChecker();
			
			// Sequence files are set before annotation files, and either list coming back empty
			// ends the run with RET_TRAN_ERROR.
			if(psc.setSequenceFiles(arguments.getOptionValues("-s")) > 0)//塩基配列ファイルの設定
				System.exit(TranslateChecker.RET_TRAN_ERROR);
				
			if(psc.setAnnotationFiles(arguments.getOptionValues("-x")) > 0)//アノテーションファイルの設定
				System.exit(TranslateChecker.RET_TRAN_ERROR);
				
			// Every stream must be set before goCheck runs.
			psc.setErrMsgFile(arguments.getOptionValues("-e"));//Error情報
			psc.setAmiSeqFile(arguments.getOptionValues("-o"));//AminoAcid情報
			psc.setCleanerFlag(arguments.getOptionValues("-C"));
			
			//Feature : Amino Sequence Alignment
			psc.setTieAmiSeqFile(arguments.getOptionValues("-t"));//Alignment情報			
			
			//mainチェック呼び出し
			retCode = psc.goCheck();
			
			psc.closeErrMsgFile();
			psc.closeAmiSeqFile();			
			psc.closeTieAmiSeqFile();//Alignment情報
			
			System.err.println("TransChecker (" + version + ") finished at " + new Date());
		
		} catch (Throwable e) {
			// Any exception or error from option handling, file IO or the check becomes
			// RET_EXCEPTION.
			retCode = TranslateChecker.RET_EXCEPTION;
			e.printStackTrace(System.err);
		}
		
		System.exit(retCode);

	}
	
	private static final void checkOptions(ArgumentList arguments) {
		// A missing -x or -s, or more than one value for -e, -o, -t or -C, prints the usage text
		// naming that option and exits with RET_BAD_OPTION.
		if (arguments.getOptionValues("-x") == null) {
			printUsage("-x", System.err);
			System.exit(TranslateChecker.RET_BAD_OPTION);
		}
		
		if (arguments.getOptionValues("-s") == null) {
			printUsage("-s", System.err);
			System.exit(TranslateChecker.RET_BAD_OPTION);
		}
		
		if (arguments.getOptionValues("-e") != null)
			if (arguments.getOptionValues("-e").length > 1) {
				printUsage("-e", System.err);
				System.exit(TranslateChecker.RET_BAD_OPTION);
			}
		
		if (arguments.getOptionValues("-o") != null)
			if (arguments.getOptionValues("-o").length > 1) {
				printUsage("-o", System.err);
				System.exit(TranslateChecker.RET_BAD_OPTION);
			}
		
		if (arguments.getOptionValues("-t") != null)
			if (arguments.getOptionValues("-t").length > 1) {
				printUsage("-t", System.err);
				System.exit(TranslateChecker.RET_BAD_OPTION);
			}
		
		if (arguments.getOptionValues("-C") != null) {
			if (arguments.getOptionValues("-C").length > 1) {
				printUsage("-C", System.err);
				System.exit(TranslateChecker.RET_BAD_OPTION);
			}
		}
	}
	
	/**
	 * Output usage.（使い方を説明します、使用法）
	 * 
	 * @param badOption incorrect options.（標準エラーに誤ったセットがある場合）
	 * @param ps PrintStream for output usage.（使い方を出力するため）
	 */
	private static final void printUsage(String badOption, PrintStream ps) {
		ps.println("Illegal Assignment Option \"" + badOption + "\"");
		ps.println(); 
		ps.println(">>> Mandatory Options");
		ps.println("-x [Annotation File Path]          ex.) -x ./data/sample.ann");
		ps.println("-s [FASTA File Path]               ex.) -s /home/user/data/sample.fasta");
		ps.println(); 
		ps.println(">>> Optional Options");
		ps.println("-e [Error Message File Path]       ex.) -e ../data/err.txt");
		ps.println("### You must assign only one.");
		ps.println("### If not assigned, message is output by stdout.");
		ps.println("-o [Amino Acid Sequence File Path] ex.) -o aaseq.txt");
		ps.println("### You must assign only one.");
		ps.println("### If not assigned, not output.");
		ps.println("-t [Alignment File Path] ex.) -t alignmentseq.txt");
		ps.println("### You must assign only one.");
		ps.println("### If not assigned, not output.");
		ps.println(); 
	}
	
	/************ innerClass ************/
	
	private class FastaSearcher{
		/**
		 * Position of the last match. It is never reset, so each lookup searches from there
		 * onward.
		 */
		private int fastaIndex; 	
		private ExcelFasta exfasta;
		
		public FastaSearcher(ExcelFasta exfasta){
			this.exfasta = exfasta;
			this.fastaIndex = 0;
		}
		public ExcelSequence getSeqForEntry(String entry){
			ExcelSequence exseq = null;

			// When no identity matches, the index ends at size and the last sequence examined is
			// returned. After that, every call returns null.
			while(this.fastaIndex < exfasta.size()){
				exseq = exfasta.sequenceAt(this.fastaIndex);
				if(entry.equals(exseq.identity()))
					break;
				else
					this.fastaIndex++;
			}
		
			return exseq;
		}
	}
	
	/**
	 * Holds COMMON CDS features as two parallel lists, raw location strings and qualifier lists,
	 * addressed by the same index.
	 */
	private class FeatureVector{
		private Vector featurevec;
		private Vector locationvec;
		private int count;
		private boolean existE;

		public FeatureVector(){
			this.count = 0;
			this.existE = false;
			this.featurevec = new Vector();
			this.locationvec = new Vector();
		}
		public boolean getexistE(){
			return this.existE;
		}
		public void addFeature(String location,Vector featurevec){
			this.featurevec.add(featurevec);
			this.locationvec.add(location);
			this.count++;
			
			// Records whether any stored location contains 'E', so readAnnotation knows whether
			// sequence lengths are needed.
			if(-1 != location.indexOf("E"))
				this.existE = true;
		}
		public int getSize(){
			return this.count;
		}
		public Vector getVector(int i){
			return (Vector)this.featurevec.get(i);
		}
		/**
		 * replaceE runs on every call, because the length differs from entry to entry.
		 */
		public LocDescription getLocation(int i,int filterALength) throws Exception{
			String loc = ExcelApplication.replaceE((String)this.locationvec.get(i),filterALength);
			LocDescription description = LocDescription.parseDescriptionAll(loc);
			return description;
		}
		public String getLocationStr(int i,int filterALength) throws Exception{
			String loc = ExcelApplication.replaceE((String)this.locationvec.get(i),filterALength);
			return  loc;
		}
	}
	
	/**
	 * Counters summed upward from each feature to each file and then to the whole run.
	 */
	private class ErrorCount{
		public int fatal;
		public int error;
		public int warning;
		
		public ErrorCount(){
			this.fatal = 0;
			this.error = 0;
			this.warning = 0;
		}

		public void add(ErrorCount count){
			this.fatal += count.fatal;
			this.error += count.error;
			this.warning += count.warning;
		}

		/*エラーがあれば取得*/
		public int getRetCode(){
			// The worst level wins; for example, 0 fatal, 1 error and 5 warnings give
			// RET_TRAN_ERROR.
			if(this.fatal > 0){
				return TranslateChecker.RET_TRAN_FATAL;
			}else if(this.error > 0){
				return TranslateChecker.RET_TRAN_ERROR;
			}else if(this.warning > 0){
				return TranslateChecker.RET_TRAN_WARNING;
			}else{
				return TranslateChecker.RET_TRAN_GOOD;
			}
		}
	}
}
