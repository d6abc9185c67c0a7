/*
 * String-valued key whose equality and hash follow the string, so two keys built from the same
 * text are interchangeable in a map.
 */
package tsunami.resource;

import java.io.Serializable;

public final class ResourceKey implements Serializable {
  private String  value;
  private Integer hashcode;

  public ResourceKey ( String value ) {
    this.value  = value;
    this.hashcode = null;
  }

  public String toString () { return value; }

  public int hashCode () {
    // The string's hash is computed on first use and cached. A null value throws
    // NullPointerException here and in equals.
    if ( hashcode == null )
      hashcode = new Integer(value.hashCode());
    return hashcode.intValue();
  }

  public boolean equals ( Object obj ) {
    boolean result = false;

    if ( this == obj ) result = true;
      else if ( obj instanceof ResourceKey ) {
             ResourceKey resKey = (ResourceKey)obj;
             result = value.equals(resKey.value);
           }

    return result;
  }

}
