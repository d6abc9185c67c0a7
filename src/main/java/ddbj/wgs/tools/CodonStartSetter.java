/*
 * Ensures each CDS feature of an entry has one codon_start qualifier: a missing one is added with
 * the default value, 1 unless the constructor gives another, and more than one raises an error.
 */
package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.Iterator;
import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class CodonStartSetter implements EntryProcessor
{
  private static final String FEATURE_KEY = "CDS";
  private static final String QULIFIER_NAME = "codon_start";
  private int defaultValue = 1;

  public CodonStartSetter(int value)
  {
    this.defaultValue = value;
  }

  public CodonStartSetter()
  {
    this(1);
  }

  public boolean process(Entry entry, MessageHandler messager)
  {
    boolean result = true;

    List cdsList = entry.featureAt(FEATURE_KEY);

    Iterator i = cdsList.iterator();
    while (i.hasNext())
    {
      ExcelFeature ef = (ExcelFeature) i.next();

      List codonList = ef.qualifierAt(QULIFIER_NAME);

      // The feature is changed in place; a CDS without the qualifier gains codon_start 1 by
      // default.
      if (codonList.size() == 0)
      {
        ef.addQualifier(new ExcelQualifier(QULIFIER_NAME,
                                           new LocSymbol(String.valueOf(
          defaultValue)), 0));
      }
      else if (codonList.size() > 1)
      {
        // Remaining CDS features are still checked; the false result then makes processEntry skip
        // later processors.
        messager.throwMessage(MessageHandler.ERROR_STATUS,
                              entry.getEntryName() + "(line:" + ef.lineNum() +
                              ") Too many " + QULIFIER_NAME +
                              " qualifiers in " +
                              FEATURE_KEY + " feature.");

        result = false;
      }
    }

    return result;
  }
}
