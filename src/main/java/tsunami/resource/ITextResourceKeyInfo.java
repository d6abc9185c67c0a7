/*
 * Names the text resources by file name. TextResourceObject loads exactly the keys in
 * RESOURCE_KEYS, so a new key is read only once it is added to that array.
 */
package tsunami.resource;

public interface ITextResourceKeyInfo {
  public static final ResourceKey KEY_BLAST_QUERY_HTML    = new ResourceKey("blast_query.shtml");
  public static final ResourceKey KEY_TPA_CHECKER_URL     = new ResourceKey("TPAChecker.url");
  public static final ResourceKey KEY_SAKURA_DISPLAY_HTML = new ResourceKey("sakura_display.html");

  public static final ResourceKey[] RESOURCE_KEYS
    = new ResourceKey[] {KEY_BLAST_QUERY_HTML, KEY_TPA_CHECKER_URL, KEY_SAKURA_DISPLAY_HTML};

}
