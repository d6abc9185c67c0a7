/*
 * Runs batch operations on the ANN_TAXONOMY table through two DAOs that share one JDBC connection:
 * counting rows per UT_ID, moving rows from one UT_ID to another, and linking names returned by
 * the taxonomy DAO to valid UT_IDs. Each method loops over its input, makes one DAO call per item
 * and collects the DAO results in a map keyed by UT_ID.
 */
package ddbj.umss.manager;

import ddbj.umss.db.dao.TaxonomyDao;
import ddbj.umss.db.dao.UmssAnnTaxonomyDao;
import ddbj.umss.db.dao.UmssAnnTaxonomyDao.ResultNum;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnTaxManager {
  private UmssAnnTaxonomyDao annTaxDao = null;
  private TaxonomyDao taxonomyDao = null;

  public AnnTaxManager(Connection conn) {
    this.annTaxDao = new UmssAnnTaxonomyDao(conn);
    this.taxonomyDao = new TaxonomyDao(conn);
  }

  /**
   * 渡されたUT_IDの文字列からANN_TAXONOMYテーブルに存在する情報を集計して返す
   * @param utNames UT_IDの文字列のリスト
   * @return UT_IDごとに集計したデータ
   * @throws SQLException SQL実行失敗
   */
  public Map<Long, ResultNum> countOfUtNames(List<String> utNames) throws SQLException{
    Map<Long, ResultNum> utIdCountMap = new HashMap<Long, ResultNum>();

    for (String utName: utNames) {
      try {
        // Non-numeric strings throw here and are skipped, so they never appear in the result.
        // Strings that parse to the same number share one key, e.g. "10" and "010" both become 10,
        // and the later result replaces the earlier one.
        Long utId = Long.parseLong(utName);
        utIdCountMap.put(utId, annTaxDao.countUtId(utId));
      } catch (NumberFormatException e) {
        // 数値以外は何もしない
      }
    }

    return utIdCountMap;
  }

  /**
   * 渡されたKeyがマージ元のUT_IDとValueがマージ先のUT_IDを持つMapから、
   * ANN_TAXONOMYテーブルのKeyのUT_IDをValueのUT_IDに更新する
   * @param utIdMergeMap Key:マージ元のUT_ID、Value:マージ先のUT_IDのMap
   * @return マージ元のUT_IDと更新件数のMap
   * @throws SQLException SQL実行に失敗した
   */
  public Map<Long, ResultNum> mergeUtId(Map<Long, Long> utIdMergeMap) throws SQLException{
    Map<Long, ResultNum> utIdMergeResultMap = new HashMap<Long, ResultNum>();

    for (Long mergeUtId: utIdMergeMap.keySet()) {
      // A SQLException ends the loop and is rethrown, so keys after the failing one are not
      // processed.
      utIdMergeResultMap.put(mergeUtId, annTaxDao.updateMerge(mergeUtId, utIdMergeMap.get(mergeUtId)));
    }

    return utIdMergeResultMap;
  }

  /**
   * UT_NAMEをもとにUT_IDを取得し、ANN_TAXONOMYのUT_IDを更新する
   * @return 更新したUT_IDと変更件数
   * @throws SQLException SQL実行失敗
   */
  public Map<Long, ResultNum> linkageUtId() throws SQLException {
    Map<Long, ResultNum> annTaxIdUpdateCountMap = new HashMap<Long, ResultNum>();

    // UT_NAMEからUT_IDを取得、UT_IDを紐づく
    for (String targetUtName : annTaxDao.selectUnissueTaxonomy()) {
      // UT_NAMEから有効なUT_IDを取得
      Long utIdAtNcbi = taxonomyDao.selectValidUtIdByUtName(targetUtName);

      if (utIdAtNcbi == null) {
        // 見つからない場合はスキップ
        continue;
      }

      // ANN_TAXONOMYテーブルのTMP_UT_NAMEとTMP_UT_IDからUT_NAME,UT_IDを更新する
      annTaxIdUpdateCountMap.put(utIdAtNcbi, annTaxDao.updateLinkage(utIdAtNcbi, targetUtName));
    }

    return annTaxIdUpdateCountMap;
  }
}
