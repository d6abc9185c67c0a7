/*
 * Rebuilds the contig qualifiers of the ACCESSION feature in non-COMMON entries from a map keyed
 * by primary accession, configuring the base class through its setters for that feature and
 * qualifier.
 */
package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class ContigAccessionSetter extends AbstractEntryProcessor
{
  private static final String FEATURE_KEY = "ACCESSION";
  private static final String QULIFIER_NAME = "contig";
  private Map accmap = null;

  public ContigAccessionSetter(Map accmap)
  {
    this.accmap = accmap;
    this.setCreateFeature(true);
    this.setCreateQualifier(true);
    this.setFeatureKey(FEATURE_KEY);
    this.setQualifierName(QULIFIER_NAME);
    this.setHandleCommon(false);
    this.setHandleNormal(true);
  }

  protected int processFeature(Entry entry, ExcelFeature feature,
                               MessageHandler messager)
  {
    int errCode = 0;
    int i;

    // Existing contig qualifiers are always removed first, so with a null map the feature ends up
    // with none.
    List contigeList = feature.qualifierAt(QULIFIER_NAME);

    for (i = 0; i < contigeList.size(); i++)
    {
      ExcelQualifier q = (ExcelQualifier) contigeList.get(i);
      feature.removeQualifier(q);
    }

    if (accmap != null)
    {
      List primary = feature.qualifierAt("primary");

      for (i = 0; i < primary.size(); i++)
      {
        ExcelQualifier q = (ExcelQualifier) primary.get(i);
        Object obj = accmap.get(q.value().toString());

        if (obj != null)
        {
          // A map value is split on semicolons, each part becoming its own qualifier: c1;c2 adds
          // two contig qualifiers.
          StringTokenizer st =
            new StringTokenizer(String.valueOf(obj), ";");
          while (st.hasMoreTokens())
          {
            String cg = st.nextToken();
            feature.addQualifier(new ExcelQualifier(QULIFIER_NAME,
              new LocSymbol(cg), 0));
          }
        }
      }

      // This count check runs only when a map is given, and the method still returns 0 after
      // reporting it.
      if (primary.size() != 1)
      {
        messager.throwMessage(MessageHandler.ERROR_STATUS,
                              entry.getEntryName() +
                              " Illegal count : Primary Accession NOT 1.");
      }

    }

    return errCode;
  }
}
