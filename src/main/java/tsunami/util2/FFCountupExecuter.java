/*
 * Counts the lines of the numbered result files on a named remote server within one constructor
 * call, and exposes the command output.
 */
package tsunami.util2;

public class FFCountupExecuter extends ExecuterBase
{
  /** 結果ファイルの行数カウントを直接より抽象的に行うためのクラス。
   *  すなわち、セッション開始からカウント結果取得までを一気に
   * 行う。このクラスを使うことにより、セッションを考えずに行える。
   *
   */
  public FFCountupExecuter (String execServer, String execMethod, String resultFileBase, int paraNum)
  {
    /*---- 引数を調べる ----*/
    super(execServer, execMethod, new FFCountupContainer(resultFileBase, paraNum));

    /*---- 結果かエラーを調べる ----*/
    if (status) {
      // Takes the status the container reported remotely and copies its errors into the shared
      // buffer.
      status = ((FFCountupContainer) execObj).getStatus();
      ((FFCountupContainer) execObj).copyToSharedErrBuf();
    }

  } // FFCountupExecuter
  
  /** for retrieving the result
  */
  public final String getResult ()
  {
    String res = null;
    // Null whenever the setup or the remote run failed.
    if (status) res = ((FFCountupContainer)execObj).getResult();
    return res;
  }
}
