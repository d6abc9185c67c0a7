package ddbj.umss.generator;

import ddbj.umss.db.bean.UmssAnnCommonBean;
import ddbj.umss.db.bean.UmssAnnEntryBean;
import ddbj.umss.db.bean.UmssCdsProteinBean;
import ddbj.umss.parser.AnnSimpleParser;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.StringJoiner;

import org.apache.commons.lang.StringUtils;

/**
 * Rewrites stored ANN text for one entry: date and organism values are replaced from the bean, and
 * rows that cannot be parsed are passed through unchanged.
 */
public class AnnGenerator {
  public final static String FILE_SUFFIX = ".ann";

  /**
   * ANNテーブルの情報をANNファイルの形式に変換する
   * @param commonBean ANN_COMMONテーブルから取得した情報を格納したインスタンス
   * @param isDdbjEntry エントリがDDBJのエントリか否かを判定
   * @return ANN_COMMONテーブルの情報をANNファイルにマージした文字列、null:エントリに該当するANN_COMMONテーブルの情報がない場合
   * @throws IOException 文字列クローズに失敗
   */
  public static String mergeAnnCommon(UmssAnnCommonBean commonBean, boolean isDdbjEntry) throws IOException {
    Set<String> featureSet = new HashSet<String>();   // ANNのFEATURE項目格納用
    Set<String> qualifierSet = new HashSet<String>(); // ANNのQUALIFIRE項目格納用
    StringWriter sw = new StringWriter();             // フォーマット済文字列格納用

    // 対象となるANNデータが存在しない場合
    if (commonBean == null){
      return null;
    }

    try {
      if(StringUtils.isEmpty(commonBean.getAnnValCommon())) {
        // DDBJ登録データのみ下記処理を実行
        if (isDdbjEntry) {
          // AnnValCommonが存在しない場合は新規でhold_dateのレコードを作成
          sw.write(createQualifire(AnnSimpleParser.ENTRY_COMMON,
                                   AnnSimpleParser.FEATURE_DATE,
                                   AnnSimpleParser.QUALIFIRE_HOLDDATE,
                                   new SimpleDateFormat(AnnSimpleParser.DATE_PATTERN).format(commonBean.getHoldDate())));
        }
      } else {
        String typeFeature = ""; // FEATUREのタイプをKEYにもつ
        int dateEnd = -1;        // DATE FEATUREの末尾位置

        // The lookbehind split keeps each line's trailing newline, so writing a line back as-is
        // reproduces it exactly. For "a\nb\n" the pieces are "a\n" and "b\n".
        for (String line : commonBean.getAnnValCommon().split(String.format("(?<=%s)", AnnSimpleParser.LINE_SEPARATOR))) {
          // The limit of -1 keeps trailing empty columns, so a row ending in an empty value still
          // has five fields.
          String[] rowvalue = line.split(AnnSimpleParser.COL_DELIMITER, -1);

          // フォーマット外なので基本的無視
          if (rowvalue.length < 5) {
            sw.write(line);
            continue;
          }

          String feature = rowvalue[1];
          String qualifire = rowvalue[3];

          // FEATUREリストに追加
          if (feature.length() > 0) {
            featureSet.add(feature);
          }

          if (qualifire.length() > 0) {
            qualifierSet.add(qualifire);
            }

          // The row that opens a feature is matched by its own column and the rows after it by
          // typeFeature.
          if (!StringUtils.isEmpty(feature) && !feature.equals(typeFeature)) {
            typeFeature = feature;
          }

          // DATE FEATURE & source FEATUREの場合は値を書き換える
          if (AnnSimpleParser.FEATURE_DATE.equals(feature) || AnnSimpleParser.FEATURE_DATE.equals(typeFeature)) {
            // hold_dateレコードは日付にhold_dateを設定
            if (AnnSimpleParser.QUALIFIRE_HOLDDATE.equals(qualifire)) {
              // DDBJ登録データ以外は削除
              if (!isDdbjEntry) {
                // For entries that are not DDBJ entries the hold_date row is dropped entirely
                // rather than rewritten.
                continue;
              }
              // 値変更
              sw.write(replaceQualifireValue(rowvalue,
                                             new SimpleDateFormat(AnnSimpleParser.DATE_PATTERN).format(commonBean.getHoldDate())));
            } else {
              sw.write(line);
            }
          } else if (AnnSimpleParser.FEATURE_SOURCE.equals(feature) || AnnSimpleParser.FEATURE_SOURCE.equals(typeFeature)) {
            // 生物種にUT_IDに紐づいているUT_NAMEを設定
            if (AnnSimpleParser.QUALIFIRE_ORGANISM.equals(qualifire)) {
              // 値変更
              sw.write(replaceQualifireValue(rowvalue, commonBean.getUtName()));
            } else {
              sw.write(line);
            }
          } else {
            sw.write(line);
          }

          if (AnnSimpleParser.FEATURE_DATE.equals(typeFeature)) {
            dateEnd = sw.getBuffer().length();
          }
        }

        // DDBJ登録データの場合DATE FEATURE存在の確認とDATE FEATUREの新規作成を行う
        if (isDdbjEntry) {
          // The hold_date row is appended only when no hold_date qualifier appeared anywhere. The
          // DATE feature name is left blank on it when a DATE feature already exists, and it is
          // placed at the end of that block so it continues it.
          if (!qualifierSet.contains(AnnSimpleParser.QUALIFIRE_HOLDDATE)) {
            String holdDateRow = createDateFeatureAndHoldDateQualifier(featureSet.contains(AnnSimpleParser.FEATURE_DATE), commonBean.getHoldDate());
            sw.getBuffer().insert(dateEnd < 0 ? sw.getBuffer().length() : dateEnd, holdDateRow);
          }
        }
      }

      sw.flush();
    } finally {
      sw.close(); // IOExceptionを投げることはない
    }

    return sw.toString();
  }

  /**
   * ANN_ENTRYテーブルの情報をANNファイルの形式に変換する
   * @param entryBean ANN_ENTRYテーブルから取得した情報を格納したインスタンス
   * @param crc 出力するcrc値
   * @param isDdbjEntry エントリがDDBJのエントリか否かを判定
   * @return マージした文字列、null:対象データがない場合
   * @throws IOException 文字列クローズに失敗
   */
  public static String mergeAnnEntry(UmssAnnEntryBean entryBean, long crc, boolean isDdbjEntry) throws IOException {
    // 対象となるANNデータが存在しない場合
    if (entryBean == null){
      return null;
    }

    Set<String> featureSet = new HashSet<String>();   // ANNのFEATURE項目格納用
    Set<String> qualifierSet = new HashSet<String>(); // ANNのQUALIFIRE項目格納用

    StringWriter sw = new StringWriter();             // フォーマット済文字列格納用

    // The primary accession row is always written first, and stored ACCESSION rows are dropped
    // further down so the accession never appears twice.
    try {
      // primary ACCESSION FEATURE
      sw.write(createQualifire(entryBean.getEntryName(),
                               AnnSimpleParser.FEATURE_ACCESSION,
                               AnnSimpleParser.QUALIFIRE_PRIMARY,
                               entryBean.getAccession()));

      // DDBJ登録データのみ下記処理を実行
      if (isDdbjEntry) {
        // crc
        sw.write(createQualifire(null, null, AnnSimpleParser.QUALIFIRE_CRC, String.valueOf(crc)));
      }

      int dateEnd = -1;        // DATE FEATUREの末尾位置
      if (!StringUtils.isEmpty(entryBean.getAnnValEntry())) {
        String typeFeature = ""; // FEATUREのタイプをKEYにもつ

        for (String line : entryBean.getAnnValEntry().split(String.format("(?<=%s)", AnnSimpleParser.LINE_SEPARATOR))) {
          // ENTRY名を無視
          int delimiterIndex = line.indexOf(AnnSimpleParser.COL_DELIMITER);
          String tmpLine = delimiterIndex < 0 ? line : line.substring(delimiterIndex);
          String[] rowvalue = tmpLine.split(AnnSimpleParser.COL_DELIMITER, -1);

          // ANNファイルのフォーマット外なので基本的無視
          if (rowvalue.length < 5) {
            sw.write(tmpLine);
            continue;
          }

          String feature = rowvalue[1];
          String qualifire = rowvalue[3];

          // FEATUREリストを追加
          if (feature.length() > 0) {
            featureSet.add(feature);
          }

          if (qualifire.length() > 0) {
            qualifierSet.add(qualifire);
          }

          if (!StringUtils.isEmpty(feature) && !feature.equals(typeFeature)) {
            typeFeature = feature;
          }

          // DATE FEATURE & source FEATURE & ACCESSION FEATUREの処理
          if (AnnSimpleParser.FEATURE_DATE.equals(feature) || AnnSimpleParser.FEATURE_DATE.equals(typeFeature)) {
            // DATE FEATURE
            // accept_dateレコードは日付に受付日付を設定
            if (AnnSimpleParser.QUALIFIRE_ACCEPTDATE.equals(qualifire)) {
              // DDBJ登録データ以外は削除
              if (!isDdbjEntry) {
                // For entries that are not DDBJ entries the accept_date row is removed rather than
                // rewritten.
                continue;
              }
              // 値変更
              sw.write(replaceQualifireValue(rowvalue,
                                             new SimpleDateFormat(AnnSimpleParser.DATE_PATTERN).format(entryBean.getAcceptDate())));
            } else {
              sw.write(tmpLine);
            }
          } else if (AnnSimpleParser.FEATURE_SOURCE.equals(feature) || AnnSimpleParser.FEATURE_SOURCE.equals(typeFeature)) {
            // source FEATURE
            // 生物種にUT_IDに紐づいているUT_NAMEを設定
            if (AnnSimpleParser.QUALIFIRE_ORGANISM.equals(qualifire)) {
              // 値変更
              sw.write(replaceQualifireValue(rowvalue, entryBean.getUtName()));
            } else {
              sw.write(tmpLine);
            }
          } else if (AnnSimpleParser.FEATURE_ACCESSION.equals(feature) || AnnSimpleParser.FEATURE_ACCESSION.equals(typeFeature)) {
            // primaryレコードは上で出力済み ACCESSIONのレコードのみ削除
            continue;
          } else {
            // ACCESSION FEATURE以外の場合は書き出し
            sw.write(tmpLine);
          }

          if (AnnSimpleParser.FEATURE_DATE.equals(typeFeature)) {
            dateEnd = sw.getBuffer().length();
          }
        }
      }

      // accept_dateを登録
      // DDBJ登録データの場合 DATE FEATURE存在の確認とDATE FEATUREの新規作成を行う
      if (isDdbjEntry) {
        // The accept_date row is added only when the entry text had none, at the end of the DATE
        // block when there is one. This also happens when the entry text is empty, in which case
        // a DATE feature row is created.
        if (!qualifierSet.contains(AnnSimpleParser.QUALIFIRE_ACCEPTDATE)) {
          String acceptDateRow = createDateFeatureAndAcceptDateQualifier(featureSet.contains(AnnSimpleParser.FEATURE_DATE), entryBean.getAcceptDate());
          sw.getBuffer().insert(dateEnd < 0 ? sw.getBuffer().length() : dateEnd, acceptDateRow);
        }
      }

      sw.flush();
    } finally {
      sw.close(); // IOExceptionを投げることはない
    }

    return sw.toString();
  }

  /**
   * ANN_CDS_PROTEINテーブルの情報をANNファイルの形式に変換する
   * @param proBean ANN_CDS_PROTEINテーブルから取得した情報を格納したインスタンス
   * @return マージした文字列
   * @throws IOException 文字列クローズに失敗
   */
  public static String mergeCdsProtein(UmssCdsProteinBean proBean) throws IOException {
    // 対象となるANNデータが存在しない場合、もしくは該当データにアノテーションがない場合
    if (proBean == null || StringUtils.isEmpty(proBean.getAnnValProtein())){
      // Unlike the other merge methods, an empty annotation returns null here, so the protein_id
      // is never added on its own.
      return null;
    }

    Set<String> featureSet = new HashSet<String>();   // ANNのFEATURE項目格納用
    Set<String> qualifierSet = new HashSet<String>(); // ANNのQUALIFIRE項目格納用

    StringWriter sw = new StringWriter();             // フォーマット済文字列格納用

    try {
      String typeFeature = ""; // FEATUREのタイプをKEYにもつ

      for (String line : proBean.getAnnValProtein().split(String.format("(?<=%s)", AnnSimpleParser.LINE_SEPARATOR))) {
        String[] rowvalue = line.split(AnnSimpleParser.COL_DELIMITER, -1);

        // Unlike the other loops, the row is only written here without a continue, so typeFeature
        // is not advanced by a malformed row.
        if (rowvalue.length < 5) {
          // ANNファイルのフォーマット外なので基本的無視
          sw.write(line);
        } else{
          String entryName = rowvalue[0];
          String feature = rowvalue[1];
          String qualifire = rowvalue[3];

          // FEATUREリストを追加
          if (feature.length() > 0) {
            featureSet.add(feature);
          }

          if (qualifire.length() > 0) {
            qualifierSet.add(qualifire);
          }

          // ENTRY NAMEは常に無視 FEATUREのみ処理を行う
          if (StringUtils.isNotEmpty(entryName)) {
            line = line.substring(line.indexOf(AnnSimpleParser.COL_DELIMITER));
          }

          if (AnnSimpleParser.FEATURE_CDS.equals(feature) || AnnSimpleParser.FEATURE_CDS.equals(typeFeature)) {
            // CDS FEATURE
            // protein_idレコードはUT_IDに対応するタンパク質配列IDを設定
            if (AnnSimpleParser.QUALIFIRE_PROTEINID.equals(qualifire) && !StringUtils.isEmpty(proBean.getProteinId())) {
              // 値変更
              sw.write(replaceQualifireValue(rowvalue, proBean.getProteinId()));
            } else {
              sw.write(line);
            }
          } else {
            sw.write(line);
          }

          if (!StringUtils.isEmpty(feature) && !feature.equals(typeFeature)) {
            typeFeature = feature;
          }
        }
      }

      // protein_idがあれば必ず出力
      if (!StringUtils.isEmpty(proBean.getProteinId()) && !qualifierSet.contains(AnnSimpleParser.QUALIFIRE_PROTEINID)) {
        sw.write(createCdsFeatureAndProteinQualifier(featureSet.contains(AnnSimpleParser.FEATURE_CDS), proBean.getProteinId()));
      }
    } finally {
      sw.close(); // IOExceptionを投げることはない
    }

    return sw.toString();
  }

  /**
   * ANNファイルの行データのqualifireの値を書き換える
   * @param rowvalue マージ対象の行を分割した文字列
   * @param replaceValue 書き換え後のqualifireの値
   * @return ANN形式の行文字列
   */
  private static String replaceQualifireValue(String[] rowvalue, String replaceValue){
    StringJoiner sj = new StringJoiner(AnnSimpleParser.COL_DELIMITER);

    if (replaceValue == null) {
      replaceValue = "";
    }

    // qualifireの値を更新
    sj.add(rowvalue[0])
      .add(rowvalue[1])
      .add(rowvalue[2])
      .add(rowvalue[3])
      .add(replaceValue);

    return sj.toString() + AnnSimpleParser.LINE_SEPARATOR;
  }

  /**
   * ANNファイルのhold_date情報を書き出す
   * @param hasDateFeature ANNファイルにDATE FEATUREがあるかどうか
   * @param holdDate 書き換え後のhold_date値
   * @return ANN形式の行文字列
   */
  private static String createDateFeatureAndHoldDateQualifier(boolean hasDateFeature, Date holdDate){
    String dateFeature = null;

    // DATE FEATUREがない場合は作成
    if (!hasDateFeature) {
      dateFeature = AnnSimpleParser.FEATURE_DATE;
    }

    return createQualifire(null,
                           dateFeature,
                           AnnSimpleParser.QUALIFIRE_HOLDDATE,
                           new SimpleDateFormat(AnnSimpleParser.DATE_PATTERN).format(holdDate));
  }

  /**
   * ANNファイルのaccept_date情報を書き出す
   * @param hasDateFeature ANNファイルにDATE FEATUREがあるかどうか
   * @param acceptDate 書き換え後のaccept_date値
   * @return ANN形式の行文字列
   */
  private static String createDateFeatureAndAcceptDateQualifier(boolean hasDateFeature, Date acceptDate){
    String dateFeature = null;

    // DATE FEATUREがない場合は作成
    if (!hasDateFeature) {
      dateFeature = AnnSimpleParser.FEATURE_DATE;
    }

    return createQualifire(null,
                           dateFeature,
                           AnnSimpleParser.QUALIFIRE_ACCEPTDATE,
                           new SimpleDateFormat(AnnSimpleParser.DATE_PATTERN).format(acceptDate));
  }

  /**
   * ANNファイルのprotein_id情報を書き出す
   * @param hasCdsFeature ANNファイルにCDS FEATUREがあるかどうか
   * @param proteinId CDSのprotein_id値
   * @return ANN形式の行文字列
   */
  private static String createCdsFeatureAndProteinQualifier(boolean hasCdsFeature, String proteinId){
    String cdsFeature = null;

    // CDS FEATUREがない場合は作成
    if (!hasCdsFeature) {
      cdsFeature = AnnSimpleParser.FEATURE_CDS;
    }

    return createQualifire(null,
                           cdsFeature,
                           AnnSimpleParser.QUALIFIRE_PROTEINID,
                           proteinId);
  }

  /**
   * ANNファイル特定のフォーマットの文字列を作成する
   * QUALIFIREがない場合は改行のみの文字列を作成する
   * <ENTRYNAME><TAB><FEATURE><TAB><TAB><QUALIFIRE><TAB><QUALIFIRE値>\n
   * @param entryName エントリ名
   * @param feature FEATURE
   * @param qualifier QUALIFIRE
   * @param qualifierValue QUALIFIREの値
   * @return フォーマットに応じた文字列、もしくは改行のみの文字列
   */
  private static String createQualifire(String entryName, String feature, String qualifier, String qualifierValue){
    String en = "", fr = "", qs = "", qv = "";
    StringJoiner sj = new StringJoiner(AnnSimpleParser.COL_DELIMITER);

    if (entryName != null) {
      en = entryName;
    }

    if (feature != null) {
      fr = feature;
    }

    // QUALIFIRE自体がない場合は処理を行わない
    if (qualifier != null) {
      qs = qualifier;

      if (qualifierValue != null) {
        qv = qualifierValue;
      }

      sj.add(en)
        .add(fr)
        .add("")
        .add(qs)
        .add(qv);
    }

    return sj.toString() + AnnSimpleParser.LINE_SEPARATOR;
  }
}
