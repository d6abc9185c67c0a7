/*
 * Describes one target line of a registration list. It parses a tab-separated line into annotation
 * and FASTA file paths, an accession prefix, a digit count and a starting accession number,
 * checking files and prefix as it goes. Relative file names are resolved against the folder that
 * holds the list file given to the constructor. After parsing, issueAccNo hands out consecutive
 * accession numbers from the start number, and checkTargetDB decides whether an annotation's
 * division and data type fit the target database by the start of its name.
 */
package ddbj.umss.app.bean;

import ddbj.umss.exception.UMSSException;
import ddbj.umss.parser.AnnSimpleParser;
import ddbj.umss.util.AccPrefixUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class RegistTargetBean {
  private final String RESOURCE_DELIMITER = "\t";

  /**
   * The start of targetDb that checkTargetDB compares against these values.
   */
  public static final String DBTYPE_G = "g-";
  public static final String DBTYPE_E = "e-";
  public static final String DBTYPE_W = "w-";

  private String targetDir;
  private String targetDb;
  private Path annFile;
  private Path fastaFile;
  private String prefix;
  private int digit;
  private int startAccNo;
  private int curAccNo;

  public RegistTargetBean(String targetDir, String targetDb) {
    // absolute, so that a list named without a folder has the working folder as its parent
    this.targetDir = Paths.get(targetDir).toAbsolutePath().toString();
    this.targetDb = targetDb;
  }

  public void parseFileList(String line, int lineNo) throws UMSSException {
    String[] ary = line.split(RESOURCE_DELIMITER);
    // Fields are the annotation file, FASTA file, prefix, digit and an optional start number.
    // split drops trailing empty fields, so "a.ann\ta.fasta\tP\t" counts only three fields and
    // fails here.
    if (ary.length < 4) {
      throw new UMSSException("[FATAL] Invalid file format. line=" + lineNo);
    }

    if (StringUtils.isEmpty(ary[0])) {
      throw new UMSSException("[FATAL] Invalid annotaion file. line=" + lineNo);
    }
    // Resolved against the list file's folder: list /w/list.txt and field a.ann give /w/a.ann,
    // while an absolute name in the field replaces that folder.
    annFile = Paths.get(targetDir).getParent().resolve(ary[0]);
    if (!Files.exists(annFile)) {
      throw new UMSSException("[FATAL] File does not exist. line=" + lineNo + ", file=" + getAnnFilePath());
    }

    if (StringUtils.isEmpty(ary[1])) {
      throw new UMSSException("[FATAL] Invalid fasta file. line=" + lineNo);
    }
    fastaFile = Paths.get(targetDir).getParent().resolve(ary[1]);
    if (!Files.exists(fastaFile)) {
      throw new UMSSException("[FATAL] File does not exist. line=" + lineNo + ", file=" + getFastaFilePath());
    }

    if (StringUtils.isEmpty(ary[2])) {
      throw new UMSSException("[FATAL] Invalid accession prefix. line=" + lineNo);
    }
    prefix = ary[2];

    try {
      digit = Integer.parseInt(ary[3]);
    } catch (NumberFormatException nfe) {
      throw new UMSSException("[FATAL] Invalid digit. line=" + lineNo + ", digit=" + ary[3]);
    }

    if (ary.length > 4) {
      try {
        setStartAccNo(Integer.parseInt(ary[4]));
      } catch (NumberFormatException nfe) {
        throw new UMSSException("[FATAL] Invalid accession start no. line=" + lineNo + ", no=" + ary[4]);
      }
    } else {
      // Without a fifth field numbering starts at 1, so the first issueAccNo returns 1.
      setStartAccNo(1);
    }
  }

  public void parsePrefixList(String line, int lineNo, Date registDate) throws UMSSException {
    String[] ary = line.split(RESOURCE_DELIMITER);
    // Only three fields are needed here. Leading empty fields survive split, so "\t\tABCD01" gives
    // empty names, which default to ABCD01.ann and ABCD01.fasta in the list's folder.
    if (ary.length < 3) {
      throw new UMSSException("[FATAL] Invalid file format. line=" + lineNo);
    }

    prefix = ary[2];
    if (StringUtils.isEmpty(ary[0])) {
      annFile = Paths.get(targetDir).getParent().resolve(prefix + ".ann");
    } else {
      annFile = Paths.get(targetDir).getParent().resolve(ary[0]);
    }

    if (StringUtils.isEmpty(ary[1])) {
      fastaFile = Paths.get(targetDir).getParent().resolve(prefix + ".fasta");
    } else {
      fastaFile = Paths.get(targetDir).getParent().resolve(ary[1]);
    }

    if (registDate == null) { // 日付未指定時のみファイルの存在を必須とする
      if (!Files.exists(getAnnFile())) {
        throw new UMSSException("[FATAL] File does not exist. line=" + lineNo + ", file=" + getAnnFilePath());
      }
      if (!Files.exists(getFastaFile())) {
        throw new UMSSException("[FATAL] File does not exist. line=" + lineNo + ", file=" + getFastaFilePath());
      }
    }

    // Prefix emptiness is checked only after the file defaults are applied, so with no date an
    // empty prefix first fails as a missing .ann file.
    if (StringUtils.isEmpty(prefix)) {
      throw new UMSSException("[FATAL] Invalid accession prefix. line=" + lineNo);
    }

    // Content checks run whenever the annotation file exists, even when a date is given; with a
    // date and no file they are skipped.
    if (Files.exists(getAnnFile())) {
      AnnSimpleParser parser = new AnnSimpleParser(getAnnFile());
      if (!checkTargetDB(parser.getDivision(), parser.getDataType())) {
        throw new UMSSException("[FATAL] Invalid database. line=" + lineNo + ", db=" + targetDb + ", division=" + parser.getDivision() + ", type=" + parser.getDataType());
      }
      if (!AccPrefixUtil.checkPrefix(prefix, parser.getDivision(), parser.getDataType())) {
        throw new UMSSException("[FATAL] Invalid accession prefix. line=" + lineNo);
      }

      if (!parser.isExistCommon()) {
        throw new UMSSException("[FATAL] Common entry does not exist. line=" + lineNo);
      }
    }
  }

  public Boolean checkTargetDB(String division, String dataType) {
    // Checks run in order and the first match decides: a g- database rejects everything, then data
    // type WGS or TPA-WGS needs w-, TLS needs e-, and only then does division TSA need e-.
    // Example: type WGS with division TSA against database e-x returns false by the WGS rule.
    if (targetDb.startsWith(DBTYPE_G)) { // 常にNG
      return false;
    }

    if (!StringUtils.isEmpty(dataType)) {
      if (dataType.equals("WGS") || dataType.equals("TPA-WGS")) {
        if (targetDb.startsWith(DBTYPE_W)) {
          return true;
        }
        return false;
      }

      if (dataType.equals("TLS")) {
        if (targetDb.startsWith(DBTYPE_E)) {
          return true;
        }
        return false;
      }
    }

    if (!StringUtils.isEmpty(division) && division.equals("TSA")) {
      if (targetDb.startsWith(DBTYPE_E)) {
        return true;
      }
      return false;
    }

    // XXX WGSおよびTSA以外はとりあえず全部OK
    return true;
  }

  public Path getAnnFile() {
    return annFile;
  }
  public String getAnnFilePath() {
    return annFile.toAbsolutePath().toString();
  }
  public void setAnnFile(Path annFile) {
    this.annFile = annFile;
  }
  public String getAnnBaseName() {
    if (annFile != null) {
      // The file name must contain a dot: ABCD01.ann gives ABCD01, while a name without one makes
      // substring throw StringIndexOutOfBoundsException.
      String tmp = annFile.getFileName().toString();
      return tmp.substring(0, tmp.lastIndexOf("."));
    }
    return null;
  }

  public Path getFastaFile() {
    return fastaFile;
  }
  public String getFastaFilePath() {
    return fastaFile.toAbsolutePath().toString();
  }
  public void setFastaFile(Path fastaFile) {
    this.fastaFile = fastaFile;
  }

  public String getPrefix() {
    return prefix;
  }
  public String getAlphaPrefix() {
    return AccPrefixUtil.extractPrefix(prefix);
  }
  public String getSetVersion() {
    return AccPrefixUtil.extractSetVersion(prefix);
  }
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public int getDigit() {
    return digit;
  }
  public void setDigit(int digit) {
    this.digit = digit;
  }

  public int getStartAccNo() {
    return startAccNo;
  }

  public void setStartAccNo(int startAccNo) {
    this.startAccNo = startAccNo;
    // Storing start minus one lets issueAccNo increment before returning, so start 5 yields 5, 6,
    // 7 on successive calls.
    this.curAccNo = this.startAccNo - 1;
  }

  public int issueAccNo() {
    curAccNo ++;
    return curAccNo;
  }
}
