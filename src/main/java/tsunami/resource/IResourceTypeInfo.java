/*
 * Defines the known resource types, each pairing a name with an integer code. ResourceManager uses
 * the code as the index into its resource table of 7 slots, so each code must be unique and
 * between 0 and 6.
 */
package tsunami.resource;

public interface IResourceTypeInfo {
  public static final int EMAIL_TEMPLATE_CODE   = 0;
  public static final ResourceType
    EMAIL_TEMPLATE = new ResourceType("EmailTemplate", EMAIL_TEMPLATE_CODE);

  /**
   * Code 1 is not assigned to any type.
   */
  public static final int DB_STATUS_CODE        = 2;
  public static final ResourceType
    DB_STATUS = new ResourceType("DBStatus", DB_STATUS_CODE);

  public static final int FEATURE_QUALIFIER_CODE = 3;
  public static final ResourceType
    FEATURE_QUALIFIER = new ResourceType("FeatureQualifier", FEATURE_QUALIFIER_CODE);

  public static final int KQ_NOTE_CODE   = 4;
  public static final ResourceType
    KQ_NOTE = new ResourceType("KqNote", KQ_NOTE_CODE);

  public static final int SQL_TEMPLATE_CODE   = 5;
  public static final ResourceType
    SQL_TEMPLATE = new ResourceType("SQLTemplate", SQL_TEMPLATE_CODE);

  public static final int TEXT_CODE   = 6;
  public static final ResourceType
    TEXT = new ResourceType("Text", TEXT_CODE);

}
