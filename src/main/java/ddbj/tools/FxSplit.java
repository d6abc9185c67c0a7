/*
 * Splits a multi-entry FASTA file into files of `-n` entries each, then splits the matching
 * tab-separated annotation file so that each entry's lines go to the file with the same number as
 * its sequence. main must call divideFasta first, because the map it returns, from header text to
 * file number, drives divideAnnotation. divideAnnotation reads the annotation file twice: once to
 * gather the COMMON block and count entries, then again to route each entry's lines. Output files
 * are named by getPrintWriter from the input name, a three-digit number and an extension, in the
 * working directory.
 */
package ddbj.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * 複数配列Annotatonファイルを指定したファイル単位に分割する
 */
public class FxSplit {
  public static final String FXSPLIT_VERSION = "2.04";
  
  protected static final String commonEntName = "COMMON";
  /**
   * Compared against each line after toLowerCase, so the column header is recognised in any letter
   * case.
   */
  protected static final String annHeaher = "entry\tfeature\tlocation\tqualifier\tvalue";

  /**
   * Exit status is 1 for any rejected option or failed split and 0 after both splits finish; file
   * lists and errors go to standard error.
   */
  public static void main(String[] args) {
    File anFile = null;
    File faFile = null;
    int fileDiv = 0;
    Vector extraArgs = new Vector();


    if (args.length < 3) {
      usage();
      System.exit(1);
    }
    for (int i = 0; i < args.length; i++) {
      // Each option is recognised by its first two characters and takes the rest of the same
      // argument as its value, e.g. "-n500" gives fileDiv 500; any other argument is kept in
      // extraArgs.
      String flag = args[i].substring(0, 2);
      if (flag.equals("-x")) {
        try {
          anFile = new File(args[i].substring(2));
          if (!anFile.exists()) {
            System.err.println("Illegal Option[-x] Value : " + args[i].substring(2) );
            System.err.println("File NOT found.");
            System.exit(1);
          }
        } catch (NullPointerException npe) {
          System.err.println("Illegal Option[-x] Value");
          System.exit(1);
        }
        System.err.println("AnotationFile : " + anFile);
      }
      else if (flag.equals("-s")) {
        try {
          faFile = new File(args[i].substring(2));
          if (!faFile.exists()) {
            System.err.println("Illegal Option[-s] Value : " + args[i].substring(2));
            System.err.println("File NOT found.");
            System.exit(1);
          }
        } catch (NullPointerException npe) {
          System.err.println("Illegal Option[-s] Value");
          System.exit(1);
        }
        System.err.println("FastaFile     : " + faFile);
      }
      else if (flag.equals("-n")) {
        try {
          fileDiv = Integer.parseInt(args[i].substring(2));
        } catch (NumberFormatException nfe) {
          System.err.println("Illegal Option[-n] Value : " + args[i].substring(2));
          System.exit(1);
        }
      }
      else {
          extraArgs.addElement(args[i]);//未定義の引数は保持しておく
      }
    }
    // fileDiv stays 0 when -n is absent, and "-n0" is refused the same way; a negative value
    // passes and makes divideFasta start a new file at every entry.
    if (fileDiv == 0) {
      System.err.println("Option[-n] was NOT found.");
      usage();
      System.exit(1);
    }

    //Fastaファイルを指定されたファイルのエントリ数で分割
    //アノテーションの分割の際にエントリの所属ファイルを参照するのでハッシュテーブルに保持
    HashMap anEntryMap = null;
    // The sequence split must come first, because anEntryMap decides both which annotation files
    // get the COMMON block and where each entry goes.
    try {
      anEntryMap = divideFasta(faFile, fileDiv);
    }
    catch (Exception e) {
      System.err.println(e.toString() + " at dividing Sequence file.");
      System.exit(1);
    }
    try {
      divideAnnotation(anFile, fileDiv, anEntryMap);
    }
    catch (Exception e) {
      System.err.println(e.toString() + " at dividing Annotation file.");
     e.printStackTrace();
      System.exit(1);
    }
    
    System.exit(0);
  }

  /*
  アノテーション、fastaのペアが縦に並んだファイルリストを受け取り、
  各ペアごとに Parser2, Fexcel2を実行するファイル parser.sh, fexcel.shを作成
  */
  private static void makeBatchFile(Vector annList, Vector fastaList, Vector extraArgs) throws Exception{

      PrintWriter pw1,pw2;
      // Both scripts are created in the working directory, replacing any existing file of that
      // name.
      pw1 = new PrintWriter(new BufferedWriter(new FileWriter("parser.sh")));
      pw2 = new PrintWriter(new BufferedWriter(new FileWriter("fexcel.sh")));
     
      pw1.println("#!/bin/sh");
      pw2.println("#!/bin/sh");
     
      // annList and fastaList are paired by index, so fastaList needs at least as many elements as
      // annList; extraArgs are appended only to the Fexcel2 commands.
      for (int i = 0; i < annList.size() ; i++){
	  String annFile = (String) annList.elementAt(i);
	  String faFile = (String) fastaList.elementAt(i);

	  pw1.println("echo \"Execute Parser2 -x" + annFile + " -s" + faFile + "\" >&2");
	  pw1.println("Parser2 -x" + annFile + " -s" + faFile);

	  pw2.print("./Fexcel2 -x" + annFile + " -s" + faFile);
	  for (int j=0; j< extraArgs.size(); j++){
	      String extraarg = (String) extraArgs.elementAt(j);
	      pw2.print(" " + extraarg);
	  }
	  pw2.println();
      }

      pw1.close();
      pw2.close();
  }


  /* 標準エラー出力に使い方を出力 */
  public static void usage(){
    System.err.println("FxSplit (Ver." + FXSPLIT_VERSION +")");
    System.err.println("Usage : FxSplit.sh -xAnotationFile -sFastaFile -nNumber");
    System.err.println("-n : Number of entries per file after dividing.");
  }

  /** faFileを divNum で分割 */
  public static HashMap<String,Integer> divideFasta(File faFile, int divNum) throws Exception {
                             // key=entry value=分割ファイル番号(分割ファイル名生成用)
    HashMap anEntryMap = new HashMap();
    // Keys are everything after '>' on the header line, so an annotation entry name must equal
    // that whole text to be placed in the right file.
    BufferedReader br = new BufferedReader(new FileReader(faFile));
    PrintWriter currentPW = null;

    String line = br.readLine();
    System.err.println();
    System.err.println(" - FastaFileList - ");
    int divCnt = 0;
    int iCount = 0;
    // Output names derive from the input's base name, e.g. "seq.fa" gives "seq.fa_001.fasta",
    // "seq.fa_002.fasta" and so on.
    String fName = faFile.getName();
    String ext = ".fasta";

    //ファイルの分割
    while (line != null) {
      if (line.length() > 0 && line.charAt(0) == '>') { //エントリ行
        iCount++;
        // A new file starts on the first header and whenever iCount reaches divNum; iCount is
        // reset to 0 on the opening header, so with divNum 3 headers 1 to 3 go to file 1 and
        // header 4 brings iCount to 3 and opens file 2.
        if (currentPW == null || iCount >= divNum) {
          //最大エントリ数に達したら別ファイルに出力
          if (currentPW != null) { currentPW.close(); } 
          divCnt++;
          currentPW = getPrintWriter(fName, ext, divCnt, false);
          iCount = 0;
        }
        //エントリファイルの振り分け
        anEntryMap.put(line.substring(1),divCnt);
      }
      // Lines before the first header have no open writer and are dropped; every later line, blank
      // ones included, goes to the current file.
      if (currentPW != null) { currentPW.println(line); } 
      line = br.readLine();
    }
    if (currentPW != null) { currentPW.close(); } 
    if (br != null) { br.close(); }
    System.err.println("FastaFileEnd...");
    return anEntryMap;
  }
  
  /** anFileを divNum で分割 */
  public static void divideAnnotation(File anFile, int divNum, HashMap<String,Integer> anEntryMap) throws Exception {
    BufferedReader br = new BufferedReader(new FileReader(anFile));
    System.err.println();
    System.err.println(" - Search Common Entry - ");
    // 全ファイルに出力する共通アノテーションを抽出
    StringBuffer commonAnns = new StringBuffer();
    int commonLength = commonEntName.length();
    int originalCnt = 0;
    String line = br.readLine();
    while(line != null) {
      //共通アノテーション
      if(line.length() >= commonLength + 1 &&
         line.substring(0,commonLength + 1).equals(commonEntName + "\t")) {
        // A COMMON block is its "COMMON<tab>" line plus each following line that starts with a
        // tab; several blocks are concatenated in file order.
        commonAnns.append(line + "\n");
        line = br.readLine();
        while (line != null && line.length() > 0 && line.charAt(0) == '\t') {
          commonAnns.append(line + "\n");
          line = br.readLine();
        }
        // continue skips the readLine below, so the line that ended the block is still examined
        // rather than lost.
        continue;
      }
      // originalCnt only decides whether the second pass runs at all.
      if (line.length() > 0 && line.charAt(0) != '\t' &&
          ! line.toLowerCase().equals(annHeaher)) { //エントリ行
        originalCnt++; //Anotationファイル初期(分割前)のエントリ数
      }
      line = br.readLine();
    }
    br.close();
    // 分割ファイルの作成
    PrintWriter pw1 = null;
    System.err.println();
    System.err.println(" - AnotationFileList - ");
    String fName = anFile.getName();
    String ext = ".ann";
    int currentNo = 0;
    int anEntryNo;
    BufferedReader br2;
    // 共通アノテーション出力
    HashSet anSet = new HashSet();
    // The distinct file numbers in anEntryMap choose which files get the COMMON text; opening with
    // append false also empties any file left from an earlier run before entry lines are appended.
    Iterator itr = anEntryMap.keySet().iterator();
    while (itr.hasNext()) {
      anSet.add(anEntryMap.get((String)itr.next()));
    }
    itr = anSet.iterator();
    while (itr.hasNext()) {
      pw1 = getPrintWriter(fName, ext, ((Integer)itr.next()).intValue(), false);
      pw1.print(commonAnns.toString());
      pw1.close();
    }
    // エントリごとに各ファイルへ出力
    if (originalCnt > 0) {
      br2 = new BufferedReader(new FileReader(anFile));
      line = br2.readLine();
      while(line != null) {
        //共通アノテーション、ヘッダ、スキップ
        if((line.length() >= commonLength + 1 &&
            line.substring(0,commonLength + 1).equals(commonEntName + "\t")) ||
           line.toLowerCase().equals(annHeaher)) {
          line = br2.readLine();
          while(line != null && line.length() > 0 && line.charAt(0) == '\t') {
            line = br2.readLine();
          }
          continue;
        }
        // Only a line whose first tab is past column 0 names an entry; tab-led continuation lines
        // and blank lines go to whichever file the latest entry line selected.
        int entryIdx = line.indexOf('\t');
        if(entryIdx > 0) {
          String entry = line.substring(0,entryIdx);
          int anEntryFI = 0;
          //エントリから所属ファイル番号の抽出
          if (anEntryMap.containsKey(entry)) {
            anEntryNo = anEntryMap.get(entry).intValue();
          }
          else {
            // Entries absent from the FASTA split go to file 1 with a warning; append mode creates
            // that file if the COMMON step did not.
            anEntryNo = 1;
            System.err.println("There was unknown entry in Annotation file. entry=[" + entry + "]");
          }
          // The writer is reopened only when the file number changes, in append mode so the COMMON
          // text and earlier entries stay.
          if (currentNo != anEntryNo) {
            currentNo = anEntryNo;
            if (pw1 != null) { pw1.close(); } 
            pw1 = getPrintWriter(fName, ext, anEntryNo, true);
          }
        }
        //アノテーション出力
        pw1.println(line);
        line = br2.readLine();
      }
      if (pw1 != null) { pw1.close(); } 
      if (br2 != null) { br2.close(); }
    }
    System.err.println("AnotationFileEnd...");
  }
  
  /** 出力ファイル生成 */
  private static PrintWriter getPrintWriter(
    String fName, String ext, int fileNum, boolean append) throws Exception {
    StringBuffer filename = new StringBuffer(fName).append("_");
    filename.append(String.format("%03d", fileNum));
    filename.append(ext);
    PrintWriter pw = new PrintWriter(
      new BufferedWriter(new FileWriter(filename.toString(), append)));
    // Only opens with append false print the name, so the appending reopenings do not list a file
    // again.
    if (!append) {
      System.err.println(filename.toString());
    }
    return pw;
  }
}
