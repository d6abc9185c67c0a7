package ddbj.temptable;

/*******************************************************************************
 * 更新結果を取得するためのResult Set Handler。<BR>
 * <BR>
 ******************************************************************************/
public class UpdateResultHandler extends AbstractResultHandlerBase
{


    /**
     * Holds the last count reported, or 0 if none was. Each call replaces it, so a reused handler
     * reports only the latest statement.
     */
    private int update_count = 0;


    public UpdateResultHandler()
    {
        super();
    }

    /**
     * 更新数を得る
     * @return 更新数
     */
    public int getUpdateCount() {

        return update_count;

    }

    /**
     * Update countを取得した
     * @param sql
     *           SQL文
     * @param updateCount
     *           Update数
     */
    @Override
    public void handleUpdateCount(String sql, int updateCount)
    {
        update_count = updateCount;
    }



}
