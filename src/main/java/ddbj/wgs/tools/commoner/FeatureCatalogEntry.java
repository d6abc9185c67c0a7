package ddbj.wgs.tools.commoner;

/**
 * One catalogued feature: its feature key (identity), the name given to it, e.g. "gene(1)",
 * and the number of entries in which it was found.
 */
public class FeatureCatalogEntry {
  protected String identity;
  protected String name;
  /**
   * Starts at 0. Nothing bounds it above int's range.
   */
  protected int count = 0;

  /**
   * Identity and name cannot change after construction.
   */
  public FeatureCatalogEntry(String identity, String name) {
    this.identity = identity;
    this.name = name;
  }

  public String getIdentity() {
    return identity;
  }

  public String getName() {
    return name;
  }

  public int getCount() {
    return count;
  }

  public void increment() {
    count++;
  }
}
