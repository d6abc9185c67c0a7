/*
 * Base for resources that hold values in a map keyed by ResourceKey, with subclasses filling
 * valueTable in load(). RESOURCE_PATH_TAG is the system property naming the resource directory,
 * which defaults to ./resource.
 */
package tsunami.resource;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public abstract class ResourceObject implements Externalizable {
  public static final String RESOURCE_PATH_TAG    = "tsunami.resource.resourcePath";
  public static final String DEFAULT_RESOURCE_PATH = "." + File.separator + "resource";

  protected ResourceType type;
  protected HashMap      valueTable;

  public ResourceType getResourceType () { return type; }

  public Object getValue ( ResourceKey resKey ) { return valueTable.get(resKey); }

  public abstract void load () throws IOException;

}
