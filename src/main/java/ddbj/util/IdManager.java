/*
 * Describes a fixed block of consecutive integer IDs by a name, a first value and a count, which
 * never change after construction, and derives the last value and the full list from those three
 * fields.
 */
package ddbj.util;

/**
 * ID 発行クラス
 *
 */
public class IdManager implements IIdInfo {

    /**
     * ID 名
     */
    private final String idName;

    /**
     * 初期値
     */
    private final int startId;

    /**
     * 発行数
     */
    private final int issueCount;

    public IdManager(String idName, int startId, int issueCount) {
        this.idName = idName;
        this.startId = startId;
        this.issueCount = issueCount;
    }

    @Override
    public String getIdName() {
        return this.idName;
    }

    @Override
    public int getStartId() {
        return this.startId;
    }

    @Override
    public int getLastId() {
        // For example, start 100 with count 5 gives 104, and count 0 gives start - 1.
        return this.startId + (this.issueCount - 1);
    }

    @Override
    public int getIdCount() {
        return this.issueCount;
    }

    @Override
    public int[] getIdArray() {
        // A count of 0 returns an empty array, and a negative count makes this allocation throw
        // NegativeArraySizeException.
        int[] ids = new int[this.issueCount];
        for (int i = 0; i < this.issueCount; i++) {
            ids[i] = this.startId + i;
        }

        return ids;
    }
}
