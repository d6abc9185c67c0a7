/*
 * Declares a check of whether a range of an entry can be fetched, answered with one of the byte
 * codes below.
 */
package ddbj.util.nuc;

/**
 * エントリー(同値性のある配列インスタンスを保持し得る実体)から
 * 配列を取得できるかを判断する。
 *
 *
 */
public interface IEntryCanGet {
    public final byte CAN_GET     =   0;
    public final byte NOT_EXISTS  =   1;
    public final byte OVER_RANGE_LOW  =   2;
    public final byte OVER_RANGE_HIGH  =   3;
    public final byte OVER_RANGE_BOTH =   4;
    public final byte ERROR_OCCURRED = 127;

    public byte entryCanGet(String entry_id, int pos_from, int length);
}
