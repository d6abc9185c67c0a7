/*
 * Serves resources by type through a table, held in a Container that initialize() installs and
 * that is filled as resources are requested. getResource indexes the table by the type's code and
 * creates the resource on first request. TEXT gets a LocalTextResource, while the other known
 * types get a placeholder that throws UnsupportedResourceException on use. getValue looks up the
 * resource and then the key, logging remote failures and returning null. initialize must run
 * before any lookup.
 */
package tsunami.resource;

import java.io.IOException;
import java.rmi.RemoteException;

import tsunami.resource.client.LocalTextResource;
import tsunami.resource.exception.UnDefinedResourceException;
import tsunami.resource.exception.UnsupportedResourceException;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

public final class ResourceManager extends AppBase implements IResourceTypeInfo {
  private static Container CONTAINER = null;

  private ResourceManager () {}

  public static void initialize () {
    initialize(null);
  }

  /**
   * Only local mode works: a non-null URL throws before the new container is installed. Each call
   * replaces the container and drops every cached resource.
   */
  public static synchronized void initialize ( String rmiUrl ) {
    Container newContainer = new Container();

    if ( rmiUrl != null )
      throw new UnsupportedOperationException("This method cannot use, now.");

    CONTAINER = newContainer;
  }

  /**
   * A RemoteException is logged and the shared buffer dumped, giving null; runtime exceptions from
   * getResource or the resource pass through to the caller.
   */
  public static Object getValue ( ResourceType resType, ResourceKey resKey ) {
    Object result = null;
    try {
      IResource resource = getResource(resType);
      result = resource.getValue(resKey);
    } catch (RemoteException re) {
      addStackTrace(re, ILevelInfo.LV_ERROR, "[ResourceManager#getValue]" + lineSeparator());
      dumpSharedBuf();
    }
    return result;
  }

  public static IResource getResource ( ResourceType resType ) {
    // Reads the container once into a local variable, so a concurrent initialize cannot swap the
    // table in the middle of a lookup.
    Container wCont = CONTAINER;
    IResource resource = null;

    try {
      if ( wCont == null )
        throw new UnsupportedResourceException(resType, "ResourceManager isn't initialized, yet.");

      // A type's hashCode is its code, so a code outside 0 to 6 throws
      // ArrayIndexOutOfBoundsException and a null resType throws NullPointerException. Both are
      // turned below into UnDefinedResourceException.
      resource = wCont.RESOURCE_TABLE[resType.hashCode()];
      if ( resource == null ) {
        // A container with a server set throws UnsupportedOperationException; Container itself
        // never sets one.
        if ( wCont.RESOURCE_SERVER != null )
          throw new UnsupportedOperationException("This method cannot use, now.");

        if ( wCont.RESOURCE_TABLE[resType.hashCode()] == null )
          switch ( resType.hashCode() ) {
            case EMAIL_TEMPLATE_CODE  :
              wCont.RESOURCE_TABLE[EMAIL_TEMPLATE_CODE]
                = (IResource)new UNSUPPORT_RSRC(resType);
              break;
            case DB_STATUS_CODE  :
              wCont.RESOURCE_TABLE[DB_STATUS_CODE]
                = (IResource)new UNSUPPORT_RSRC(resType);
              break;
            case FEATURE_QUALIFIER_CODE  :
              wCont.RESOURCE_TABLE[FEATURE_QUALIFIER_CODE]
                = (IResource)new UNSUPPORT_RSRC(resType);
              break;
            case KQ_NOTE_CODE  :
              wCont.RESOURCE_TABLE[KQ_NOTE_CODE]
                = (IResource)new UNSUPPORT_RSRC(resType);
              break;
            case SQL_TEMPLATE_CODE  :
              wCont.RESOURCE_TABLE[SQL_TEMPLATE_CODE]
                = (IResource)new UNSUPPORT_RSRC(resType);
              break;
            // An IOException raised while creating the resource is handled below by caching a
            // placeholder for this type.
            case TEXT_CODE  :
              wCont.RESOURCE_TABLE[TEXT_CODE]
                = (IResource)new LocalTextResource();
              break;
            default   :
              throw new UnDefinedResourceException(resType, null);
          }
        resource = wCont.RESOURCE_TABLE[resType.hashCode()];
      }
    } catch (IOException ioe) {
      // the resource could not be loaded; remember it as unsupported
      resource = new UNSUPPORT_RSRC(resType);
      // Because the placeholder is cached, later requests for this type throw
      // UnsupportedResourceException on use instead of retrying the load, until initialize runs
      // again.
      wCont.RESOURCE_TABLE[resType.hashCode()] = resource;
      addStackTrace(ioe, ILevelInfo.LV_ERROR, "[ResourceManager#getValue]" + lineSeparator());
      dumpSharedBuf();
    } catch (ArrayIndexOutOfBoundsException aioobe) {
      throw new UnDefinedResourceException(resType, null);
    } catch (NullPointerException npe) {
      throw new UnDefinedResourceException(resType, null);
    }
    return resource;
  }



  /**
   * Per-initialization state: one slot for each type code from 0 to 6, plus an optional remote
   * server that is left unset here.
   */
  private static class Container {
    public IResource[] RESOURCE_TABLE = new IResource[7];
    public IResourceServer RESOURCE_SERVER = null;

    public Container () {}

  }

  /**
   * Placeholder resource whose two methods both throw UnsupportedResourceException for its type.
   */
  private static class UNSUPPORT_RSRC implements IResource {
    private ResourceType type;

    public UNSUPPORT_RSRC ( ResourceType type ) { this.type = type; }

    public ResourceType getResourceType () { throw new UnsupportedResourceException(type, null); }

    public Object getValue ( ResourceKey key ) { throw new UnsupportedResourceException(type, null); }

  }

}
