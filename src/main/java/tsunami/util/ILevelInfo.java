/*
 * Defines two families of severity bytes, 1 to 4 and 0x11 to 0x15. ErrorBuffer ranks both by their
 * low nibble.
 */
package tsunami.util;

public interface ILevelInfo {
  public static final byte LV_NULL    = 0x00;
    public static final byte LV_MESSAGE = 0x01;
    public static final byte LV_WARNING = 0x02;
    public static final byte LV_ERROR   = 0x03;
    public static final byte LV_FATAL   = 0x04;

  /**
   * By low nibble these rank 1 to 5, with ER2 (3) below ER1 (4).
   */
  public static final byte LV_MES     = 0x11;
  public static final byte LV_WAR     = 0x12;
  public static final byte LV_ER2     = 0x13;
  public static final byte LV_ER1     = 0x14;
  public static final byte LV_FAT     = 0x15;
}
