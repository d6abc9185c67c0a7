package tsunami.main;

/**
 * ビルド識別子
 */
public interface BuildInfo {
  /**
   * <code>BUILD_ID="V3_51";</code>
   */
  public static final String BUILD_ID = "V3_51";
}
