/*
 * Runs FFmakerContainer on a named remote server within one constructor call, and exposes its
 * output and error text once the run returns.
 */
package tsunami.util2;

public final class FFmakerExecuter extends ExecuterBase
{
    /**
     * FF登録実行を直接より抽象的に行うためのクラス。 すなわち、セッション開始からFF登録成功までを一気に行う。
     * このクラスを使うことにより、セッションを考えずに行える。
     */
    public FFmakerExecuter(String _options, String _tmpName, String[] _accList,
        String execServer, String execMethod)
    {
        /*---- 引数を調べる ----*/
        super(execServer, execMethod, new FFmakerContainer(_options, _tmpName, _accList));

        /*---- 結果かエラーを調べる ----*/
        if (status) {
            // The container's own status overrides the transport result, and its errors go into
            // the shared buffer.
            status = ((FFmakerContainer) execObj).getStatus();
            ((FFmakerContainer) execObj).copyToSharedErrBuf();
        }

    } // FFmakerExecuter

    /**
     * FF登録イメージを取得。
     */
    public final String getFfImage()
    {
        String res = null;
        // Null when setup or the run failed; a successful run may still carry FFmaker error text
        // in getFfError.
        if (status)
            res = ((FFmakerContainer) execObj).getFfImage();
        return res;
    }

    /**
     * FF登録エラーメッセージを取得。
     */
    public final String getFfError()
    {
        String res = null;
        if (status)
            res = ((FFmakerContainer) execObj).getFfError();
        return res;
    }

}
