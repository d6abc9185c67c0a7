/*
 * Base class for the consolidation tabs. Subclasses store the rows and make the model, while
 * doConsolidate and doExfoliate run a Consolidater over all rows and replace the data with its
 * output. Null or empty data makes both do nothing.
 */
package tsunami.consolidatorx;

import ddbj.util.consolidater.Consolidater;
import ddbj.util.consolidater.ConsolidationModel;

import javax.swing.JPanel;

import jp.co.torratia.hskbio.util.exception.ExceptionHandler;

/**
 * 集約用GUI部品です。
 * 
 * 例外のハンドリングや、実際にConsolidaterを作成する部分を
 * サブクラスのGUIに抽象化します。
 */
public abstract class ConsolidationPanel extends JPanel {
  /**
   * Null until the frame calls setExceptionHandler; subclasses check for that before use.
   */
  protected ExceptionHandler exceptionHandler = null;
  
  void setExceptionHandler(ExceptionHandler x) {
    exceptionHandler = x;
  }

  /**
   * テーブルデータを設定します。
   */
  abstract public void setData(Object[][] data);

  /**
   * テーブルデータを返します。
   */
  abstract public Object[][] getData();

  /**
   * カラム数を返します。
   */
  abstract public int getColumnCount();

  /**
   * コンソリデーションモデルを作成します。
   */
  abstract public ConsolidationModel createConsolidationModel(int targetColumn, int[] columns);
 
  /**
   * データの集約を試みます。
   */
  void doConsolidate(int targetColumn) {
    Object[][] data = getData();
    if (data != null && data.length > 0) {
      ConsolidationModel model = createConsolidationModel(targetColumn);
      Consolidater cons = new Consolidater(model);
      setData(cons.consolidate(data));
    }
  }

  /**
   * データの分割を試みます。
   */
  void doExfoliate(int targetColumn) {
    Object[][] data = getData();
    if (data != null && data.length > 0) {
      ConsolidationModel model = createConsolidationModel(targetColumn);
      Consolidater cons = new Consolidater(model);
      setData(cons.exfoliate(data));
    }
  }

  /**
   * ConsolidationModelのコンストラクタ引数を作成します。
   */
  ConsolidationModel createConsolidationModel(int targetColumn) {
    // Lists every column except the target. With 4 columns and target 1, i runs 0..2 while
    // currentIndex skips 1, giving {0,2,3}.
    int[] columns = new int[getColumnCount() - 1];
    int currentIndex = 0;
    for (int i = 0; i < columns.length; ++i, ++currentIndex) {
      if (i == targetColumn) {
        ++currentIndex;
      }
      columns[i] = currentIndex;
    }
    return createConsolidationModel(targetColumn, columns);
  }
}
