/*
 * Adds abstract show, close, submit and list-data methods to the manager base, plus a dialogClosed
 * flag that starts true.
 */
package jp.ac.selvevia.ddbj.mst;

public abstract class MSTManager2 extends MSTManager {

  boolean dialogClosed = true;

  protected abstract void show();
  protected abstract void close();
  protected abstract void submit();
  protected abstract String getListData();

}
