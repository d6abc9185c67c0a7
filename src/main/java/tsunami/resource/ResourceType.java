/*
 * Named resource category whose hashCode is its integer code, which ResourceManager uses as a
 * table index.
 */
package tsunami.resource;

import java.io.Serializable;

public final class ResourceType implements Serializable {
  private String  name;
  private int     code;

  public ResourceType ( String name, int code ) {
    this.name   = name;
    this.code   = code;
    // The empty statement lets a non-null, non-empty name pass; any other name makes the
    // constructor throw. equals is not overridden, so two distinct instances are unequal even with
    // the same code.
    if ( name != null && name.length() != 0 ) ;
      else throw new IllegalArgumentException("name is null or empty; " + name);
  }

  public String getName () { return name; }

  public int hashCode () { return code; }

  public String toString () {
    return "[" + super.toString() + "]name = " + name + ", code = " + code;
  }

}
