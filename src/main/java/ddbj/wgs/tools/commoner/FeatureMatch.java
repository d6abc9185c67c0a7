/*
 * Reduces a feature to a comparison string built from its identity, its location and all of its
 * qualifiers. Features can then be compared, or used as map keys, by equality of text. Qualifiers
 * are sorted first, so their order within the feature does not change the key.
 */
package ddbj.wgs.tools.commoner;

import ddbj.utilJDK1_1.loc.LocRelative;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * フィーチャ同士のマッチングを実施します。
 */
public class FeatureMatch {
  protected static QualComparator qualComparator = new QualComparator();

  /**
   * Lets a missing identity, location or value contribute an empty string instead of failing.
   */
  protected static Object notNull(Object obj) {
    return obj != null ? obj : "";
  }

  /**
   * ExcelFeatureオブジェクトからフィーチャ比較ための、
   * 比較鍵文字列を作成します。
   * フィーチャ同士の比較は、フィーチャ、ロケーション、
   * および、全修飾子が一致する場合のみが一致と判定されます。
   */
  public static String createMatchKey(ExcelFeature feature) {
    // Example: a gene whose location prints as 1..300, with qualifiers note=b then locus_tag=a,
    // gives "gene,1..300[[locus_tag,a][note,b]]".
    StringBuffer key = new StringBuffer();

    key.append(notNull(feature.identity()));
    key.append(",");

    // ロケーションを用います。feature.toString()は用いません。
    key.append(notNull(feature.location()));
    key.append("[");

    // 元の修飾子の並びを変更しないよう、複製を並べ替えます。
    Vector qualifiers = (Vector) feature.qualifiers().clone();
    Collections.sort(qualifiers, qualComparator);

    for (int i = 0; i < qualifiers.size(); i++) {
      ExcelQualifier qual = (ExcelQualifier) qualifiers.get(i);

      key.append("[");

      key.append(notNull(qual.identity()));
      key.append(",");
      key.append(notNull(qual.value()));

      key.append("]");
    }

    key.append("]");

    return key.toString();
  }

  /**
   * Orders qualifiers by identity, then by the text of their values, placing a null value after
   * any non-null one. Any two QualComparator instances count as equal.
   */
  protected static class QualComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      ExcelQualifier q1 = (ExcelQualifier) o1;
      ExcelQualifier q2 = (ExcelQualifier) o2;

      int sign = q1.identity().compareTo(q2.identity());
      if (sign != 0) return sign;

      LocRelative v1 = q1.value();
      LocRelative v2 = q2.value();

      if (v1 == null && v2 == null) {
        sign = 0;
      } else if (v1 == null) {
        sign = 1;
      } else if (v2 == null) {
        sign = -1;
      } else {
        sign = v1.toString().compareTo(v2.toString());
      }

      return sign;
    }

    public boolean equals(Object obj) {
      return obj instanceof QualComparator;
    }
  }

}
