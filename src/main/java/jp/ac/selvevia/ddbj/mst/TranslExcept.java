/*
 * Holds one translation exception: the start and length of the exception site relative to a
 * location, the amino-acid symbol, the full text form, and whether the site's minimum and maximum
 * positions fall inside that location. set fills every field from a LocExcept and its
 * LocDescription; the setters and getters let callers build or read an exception field by field.
 */
package jp.ac.selvevia.ddbj.mst;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocExcept;

public class TranslExcept {

  private int start;
  private int len;
  private String amino;
  private String spell;
  
  private boolean includeMin;
  private boolean includeMax;
  
  public TranslExcept() {
    // A start and length of -1 with null strings mark an exception that has not been filled in.
    start = -1;
    len = -1;
    amino = null;
    spell = null;
    includeMin = false;
    includeMax = false;
  }
  
  /**
   * The include flags are not set here, so they keep their default of false.
   */
  public TranslExcept(int s, int l, String a, String sp) {
    start = s;
    len = l;
    amino = a;
    spell = sp;
  }
  
  protected int getStart() {
    return start;
  }
  
  protected int getLen() {
    return len;
  }

  protected String getAmino() {
    return amino;
  }
  
  protected String getSpell() {
    return spell;
  }
  
  protected boolean getIncludeMin() {
    return includeMin;
  }
  
  protected boolean getIncludeMax() {
    return includeMax;
  }
  
  protected void setStart(int s) {
    start = s;
  }

  protected void setLen(int l) {
    len = l;
  }

  protected void setAmino(String a) {
    amino = a;
  }

  protected void setSpell(String sp) {
    spell = sp;
  }

  protected void setIncludeMin(boolean bool) {
    includeMin = bool;
  }

  protected void setIncludeMax(boolean bool) {
    includeMax = bool;
  }

  protected void set(LocExcept le, LocDescription ld) throws Exception {
    // start is the exception position converted through the location's splice, while len comes
    // from the position's own splice. Exceptions from the location library reach the caller,
    // possibly after some fields have already been set.
    setStart(ld.splice(le.getExceptPos()));
    setLen(le.getExceptPos().splice());
    setAmino((le.getSymbol()).toString());
    setSpell(le.toString());
    // The flags test the position's minimum and maximum ends separately against the location with
    // includes1.
    setIncludeMin(ld.includes1(le.getExceptPos().minValue()));
    setIncludeMax(ld.includes1(le.getExceptPos().maxValue()));
  }
}
