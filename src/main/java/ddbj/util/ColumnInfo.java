/*
 * Describes one table column by name, type, nullability and an identity flag, and renders it as a
 * DDL column clause. Equality compares all four fields, with null names and types handled, and
 * hashCode combines the same fields.
 */
package ddbj.util;

import java.io.Serializable;

/**
 * Column information.
 *  This is DDL (Data Definition) Handler. 
 */

public final class ColumnInfo
  implements Serializable
{
  private static final long serialVersionUID = -7906410907356117472L;

  private String  name;
  private String  type;
  private boolean isNull;
  private boolean isIdentity; 


  /**
   * Default Constructor
   */
  public ColumnInfo()
  {
    this(null, null, false, false);
  }


  /**
   * Constructor
   * (isNull and isIdentity must not both be true)
   */
  public ColumnInfo(String name,
                    String type,
                    boolean isNull, 
                    boolean isIdentity)
  {
    // Set default the property
    this.name       = name;
    this.type       = type;
    this.isNull     = isNull;
    this.isIdentity = isIdentity;

    // The fields are assigned before this check, but the constructor still fails when both flags
    // are true, so no instance ever has both.
    if (isNull && isIdentity) {
      throw new IllegalArgumentException(new StringBuffer(80).
        append("Illegal combination. isNull=").
        append(isNull).
        append(", isIdentity=").
        append(isIdentity).toString());
    }
  }


  /**
   * getter(name)
   */
  public String getName()
  {
    return name;
  }


  /**
   * getter(type)
   */
  public String getType()
  {
    return type;
  }


  /**
   * getter(isNull)
   */
  public boolean isNull()
  {
    return isNull;
  }


  /**
   * getter(isIdentity)
   */
  public boolean isIdentity()
  {
    return isIdentity;
  }


  /**
   * Generate DDL for this column
   */
  public String makeDDL()
  {
    StringBuffer name = new StringBuffer(80);

    // The identity flag is tested first: name "id", type "int" with isIdentity gives "id int
    // identity". Otherwise the clause ends in "NULL" or "not NULL", as in "memo text NULL".
    name.append(this.name).append(" ").append(this.type);
    if (isIdentity)
      name.append(" identity");
    else if (isNull)
      name.append(" NULL");
    else
      name.append(" not NULL");

    return name.toString();
  }


  /**
   * String representation
   */
  public String toString()
  {
    StringBuffer name = new StringBuffer(80);

    name.append("[").
         append(super.toString()).
         append("]").
         append("name=").append(this.name).
         append(", type=").append(this.type).
         append(", isNull=").append(this.isNull).
         append(", isIdentity=").append(this.isIdentity);

    return name.toString();
  }


  /**
   * Equality
   */
  public boolean equals(Object obj)
  {
    ColumnInfo oci;
    boolean ret = false;

    try {
      oci = (ColumnInfo)obj;
      ret = true;

      // Reference inequality is tested first, so two null names count as equal, while a null name
      // against a non-null one gives false. A null obj casts successfully and then throws
      // NullPointerException at oci.name; that case and a wrong type both return false.
      if (ret && this.name != oci.name) {
        if (this.name != null)
          ret = this.name.equals(oci.name);
        else
          ret = false;
      }
      if (ret && this.type != oci.type) {
        if (this.type != null)
          ret = this.type.equals(oci.type);
        else
          ret = false;
      }
      ret = ret && this.isIdentity == oci.isIdentity;
      ret = ret && this.isNull == oci.isNull;
    }
    catch (ClassCastException e) {
      ret = false;
    }
    catch (NullPointerException e) {
      ret = false;
    }

    return ret;
  }


  /**
   * Hash code (consistent with equals)
   */
  public int hashCode()
  {
    // Combines the fields that equals compares, each scaled by 31, with 0 for a null string and 1
    // or 0 for each flag. Equal objects therefore get equal codes.
    int h = (name != null) ? name.hashCode() : 0;
    h = 31 * h + ((type != null) ? type.hashCode() : 0);
    h = 31 * h + (isNull ? 1 : 0);
    h = 31 * h + (isIdentity ? 1 : 0);
    return h;
  }
}
