/*
 * Reads an ANN annotation file of tab-separated rows (entry, feature, blank, qualifier, value) and
 * extracts a few metadata values from it. Shared constants define the row format and the feature
 * and qualifier names that other code matches on. The instance getters parse the file lazily on
 * their first call. The static helpers search ANN text already held in memory for a qualifier's
 * value, carrying the last non-empty feature down to rows that leave the feature column blank.
 */
package ddbj.umss.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang.StringUtils;

/**
 * ANNファイルを1ファイル1エントリであることを意識して、パースするクラス
 * よってDDBJの登録エントリのチェックで使用するメタ情報以外のパースは省略
 */
public class AnnSimpleParser {
  // 区切り文字
  public static final String LINE_SEPARATOR = "\n";
  public static final String COL_DELIMITER = "\t";

  // ENTRY情報
  public static final String ENTRY_COMMON = "COMMON";
  public static final String FEATURE_DATATYPE= "DATATYPE";
  public static final String QUALIFIRE_TYPE = "type";
  public static final String FEATURE_DIVISION = "DIVISION";
  public static final String QUALIFIRE_DIVISION = "division";
  public static final String FEATURE_DBLINK = "DBLINK";
  public static final String QUALIFIRE_BIOPROJECT = "project";
  public static final String FEATURE_CDS = "CDS";
  public static final String QUALIFIRE_PROTEINID = "protein_id";
  public static final String FEATURE_SOURCE = "source";
  public static final String QUALIFIRE_ORGANISM = "organism";
  public static final String FEATURE_DATE = "DATE";
  public static final String QUALIFIRE_HOLDDATE = "hold_date";
  public static final String QUALIFIRE_ACCEPTDATE = "accept_date";
  public static final String FEATURE_ACCESSION = "ACCESSION";
  public static final String QUALIFIRE_PRIMARY = "primary";
  public static final String QUALIFIRE_CRC = "crc";

  // パーサーがパースする日付フォーマット
  public static final String DATE_PATTERN = "yyyyMMdd";

  // ANNファイル
  private Path annFile;

  // パース情報
  private String dataType = null;             // COMMONのDATATYPE typeの値
  private String division = null;             // DIVISION divisionの値
  private boolean isExistCommon = false;      // COMMONエントリ存在フラグ

  public AnnSimpleParser (String path) {
    this.annFile = Paths.get(path);
  }

  public AnnSimpleParser (Path path) {
    this.annFile = path;
  }

  // パース情報アクセサ
  public String getDataType() {
    // Both fields being null means the file has not been parsed yet. initParse sets them to empty
    // strings once the reader has opened, so later calls skip reparsing; if the file could not be
    // opened they stay null and every call tries again.
    if (dataType == null && division == null) {
      initParse();
    }

    return dataType;
  }

  public String getDivision() {
    if (dataType == null && division == null) {
      initParse();
    }

    return division;
  }

  public boolean isExistCommon() {
    if (dataType == null && division == null) {
      initParse();
    }

    return isExistCommon;
  }

  /**
   * ANNデータの指定FEATUREとQUALIFIREの値(5列目)を取得する
   * @param anndata 対象ファイル全文
   * @param typeFeature 対象のFEATURE
   * @param typeQualifier 値を取得したいQUALIFIER
   * @return QUALIFIERの値、見つからない場合はnull
   */
  public static String getQualifierValue(String anndata, String typeFeature, String typeQualifier) {
    String targetFeature = "";

    // ANNはTSV形式
    for (String rec : anndata.split(AnnSimpleParser.LINE_SEPARATOR)) {
      // The -1 limit keeps trailing empty columns, so a row with an empty value still splits into
      // five fields.
      String[] rowvalue = rec.split(AnnSimpleParser.COL_DELIMITER, -1);

      if (rowvalue.length < 5) {
        // フォーマット外なので基本的無視
        continue;
      }

      String feature = rowvalue[1];
      String qualifier = rowvalue[3];
      String value = rowvalue[4];

      // A row matches when either its own feature column or the carried feature equals
      // typeFeature. The carried feature is updated only after this test, so each row is tested
      // against the feature carried from the rows before it.
      if (feature.equals(typeFeature) || targetFeature.equals(typeFeature)) {
        if (qualifier.equals(typeQualifier)) {
          return value;
        }
      }

      if (!StringUtils.isEmpty(feature) && !feature.equals(targetFeature)) {
        targetFeature = feature;
      }
    }

    return null;
  }

  /**
   * ANNデータの指定QUALIFIREの値(5列目)を取得する
   * @param anndata 対象ファイル全文
   * @param typeQualifier 値を取得したいQUALIFIER
   * @return QUALIFIERの値、見つからない場合はnull
   */
  public static String getQualifierValue(String anndata, String typeQualifier) {
    // ANNはTSV形式
    for (String rec : anndata.split(AnnSimpleParser.LINE_SEPARATOR)) {
      String[] rowvalue = rec.split(AnnSimpleParser.COL_DELIMITER, -1);

      if (rowvalue.length < 5) {
        // フォーマット外なので基本的無視
        continue;
      }

      String qualifier = rowvalue[3];
      String value = rowvalue[4];

      // Unlike the three-argument overload, this returns the first matching qualifier under any
      // feature.
      if (qualifier.equals(typeQualifier)) {
        return value;
      }
    }

    return null;
  }

  /**
   * ANNファイルをパースする
   */
  private void initParse() {
    BufferedReader br = null;

    String targetEntry = ""; // ENTRY NAMEをKEYにもつ
    String targetFeature = ""; // FEATUREタイプをKEYにもつ

    try {
      br = new BufferedReader(new InputStreamReader(Files.newInputStream(annFile)));

      String rec = null;

      while ((rec = br.readLine()) != null) {
        String[] rowvalue = rec.split(AnnSimpleParser.COL_DELIMITER, -1);

        if (rowvalue.length < 5) {
          // フォーマット外なので基本的無視
          continue;
        }

        String entry = rowvalue[0];
        String feature = rowvalue[1];
        String qualifier = rowvalue[3];
        String value = rowvalue[4];

        // ENTRY NAMEが現れるまでの行は無視
        if (StringUtils.isEmpty(targetEntry) && StringUtils.isEmpty(entry)) {
          continue;
        }

        // ENTRY NAMEを更新
        if (!StringUtils.isEmpty(entry)) {
          // Parsing stops only when a non-COMMON entry name follows a different non-COMMON entry.
          // For example, COMMON, E1, E2 stops at E2, but E1, COMMON, E2 keeps reading because the
          // current entry is COMMON when E2 arrives.
          if (AnnSimpleParser.ENTRY_COMMON.equals(entry)) {
            // COMMONを更新して存在フラグを立てる
            isExistCommon = true;
          } else if (!StringUtils.isEmpty(targetEntry)
              && !AnnSimpleParser.ENTRY_COMMON.equals(targetEntry) && !targetEntry.equals(entry)) {
            // 2つ目以降のエントリが現れた場合ループ終了
            break;
          }
          targetEntry = entry;
        }

        // FEATUREを更新
        if (!StringUtils.isEmpty(feature)) {
          targetFeature = feature;
        }

        // COMMONエントリのDATATYPE typeの値を取得
        if (AnnSimpleParser.ENTRY_COMMON.equals(targetEntry) && dataType == null
            && AnnSimpleParser.FEATURE_DATATYPE.equals(targetFeature) && AnnSimpleParser.QUALIFIRE_TYPE.equals(qualifier)) {
          // Only the first DATATYPE type value read under COMMON is kept, because of the null
          // check.
          dataType = value;
        }

        // DIVISION divisionの値を取得
        if (division == null
            && AnnSimpleParser.FEATURE_DIVISION.equals(targetFeature) && AnnSimpleParser.QUALIFIRE_DIVISION.equals(qualifier)) {
          // Unlike dataType, division is taken under any entry read before the loop stops, and the
          // first value found wins.
          division = value;
        }
      }
    } catch (IOException e) {
      // 読み込み失敗時は何もしない
    } finally {
      if (br != null) {
        try {
          br.close();

          // Empty strings mark the file as parsed even when no value was found, which stops the
          // getters from reparsing. An IOException from readLine also reaches this point, so a
          // partly read file keeps whatever values were found before the failure.
          if (dataType == null) {
            dataType = "";
          }

          if (division == null) {
            division = "";
          }
        } catch (IOException e) {
          // クローズ失敗は無視
        }
      }
    }
  }
}
