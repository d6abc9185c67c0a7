/*
 * Manages one text value whose storage depends on its length. A text longer than 255 characters is
 * kept as its own TextRec row, keyed by tt_id, ddbj_table, ddbj_field, id_name and id, and is
 * referred to by a tag made of TAG_HEAD and the tt_id padded to ten digits. A shorter text serves
 * as its own tag. The key lives in the inherited keys map and the loaded row in rec; invoke must
 * create and load rec before text is read, and every setter calls it first. exuviate moves an
 * element between the two forms by calling enroll, update or delete, and refreshes linkTag on the
 * enroll and delete paths.
 */
package tsunami.dblib;

import java.util.Arrays;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.util.base.AppBase;

public final class TextElm extends AnonymElm {
  private static final long serialVersionUID = 4397429084860406117L;
  public static final String KEY_TT_ID = "tt_id";
  public static final String KEY_DDBJ_TABLE = "ddbj_table";
  public static final String KEY_DDBJ_FIELD = "ddbj_field";
  public static final String KEY_DOMAIN = "id_name";
  public static final String KEY_ID = "id";
  public static final String TAG_HEAD = ">>text_table: ";
  /**
   * Width of the zero-padded number in a tag: tt_id 42 becomes TAG_HEAD followed by 0000000042.
   */
  public static final int TEXT_ESCAPE_DIGS = 10;
  public static final String TAG_REGULAR_EXPRESSION = ">>text_table: %";
  /**
   * Tag reported by getTag; while it is null, getTag falls back to the text itself.
   */
  private String linkTag;

  public TextElm() { this(null); }
  public TextElm(final IConnector aName) {
    super(aName);
    linkTag = null;
  }
  /**
   * Rebuilds an element from a stored key. A key missing any of the five entries, or an element
   * already detached, ends up detached; otherwise linkTag is derived from tt_id, which must be a
   * Long here because of the cast.
   */
  public TextElm(IConnector aName, final PrimaryKey aKey) {
    super(aName, aKey);
    if (status && (isDetached() ||
                   !aKey.containsKey(KEY_TT_ID) ||
                   !aKey.containsKey(KEY_DDBJ_TABLE) ||
                   !aKey.containsKey(KEY_DDBJ_FIELD) ||
                   !aKey.containsKey(KEY_DOMAIN) ||
                   !aKey.containsKey(KEY_ID))) {
      detached();
    } else if (status) {
      linkTag = encodeTag(((Long)aKey.get(KEY_TT_ID)).intValue());
    }
  }
  /**
   * Builds a tied element from a tag found in a parent record. A null table, field or domain, a
   * non-positive id, or a tag without TAG_HEAD (decodeTag gives -1) leaves status false. Once the
   * other arguments pass, linkTag keeps aTag even if decoding failed.
   */
  public TextElm(IConnector aName, final String aTag, final String aTable, final String aField,
                 final String aDomain, final long anID) {
    super(aName);
    if (status) {
      if ((aTable == null) || (aField == null) || (aDomain == null) || (anID <= 0)) {
        status = false;
      } else {
        keys = new PrimaryKey();
        keys.put(KEY_DDBJ_TABLE, aTable);
        keys.put(KEY_DDBJ_FIELD, aField);
        keys.put(KEY_DOMAIN, aDomain);
        keys.put(KEY_ID, new Long(anID));
        final long aTtId = decodeTag(aTag);
        if (aTtId == -1) {
          status = false;
        } else {
          keys.put(KEY_TT_ID, new Long(aTtId));
          tied();
        }
        linkTag = aTag;
      }
    }
  }
  /**
   * Creates the TextRec only once, so later calls keep the record already loaded.
   */
  protected final void makeRecordContainer() { if (rec == null) rec = new TextRec(connector); }
  /**
   * Stores a new row only for a detached element whose key has no tt_id yet and whose text exceeds
   * 255 characters. On success the tt_id found in the record returned by the connector is copied
   * into the key before syncUp.
   */
  public boolean enroll() {
    boolean afterEnroll = false;
    if (status && isDetached() && ((keys != null) && (!keys.containsKey(KEY_TT_ID))) &&
        (rec != null) && (getText().length() > 255)) {
      ((TextRec)rec).ddbjTable = (String)keys.get(KEY_DDBJ_TABLE);
      ((TextRec)rec).ddbjField = (String)keys.get(KEY_DDBJ_FIELD);
      ((TextRec)rec).domain = (String)keys.get(KEY_DOMAIN);
      ((TextRec)rec).id = (Long)keys.get(KEY_ID);
      rec = connector.enroll(rec);
      afterEnroll = rec.getStatus() && connector.getStatus();
      status = afterEnroll;
      if (afterEnroll) {
        keys.put(KEY_TT_ID, ((TextRec)rec).ttId);
        syncUp();
      }
    }
    return afterEnroll;
  }
  /**
   * Does its work only while rec is null, so the first call loads the row and later calls just
   * return status. A detached element gets an empty record; a tied one has its key copied into the
   * record and is read through the connector.
   */
  public boolean invoke() {
    boolean afterInvoke = false;
    if ((rec == null) && status) {
      makeRecordContainer();
      afterInvoke = rec.getStatus();
      status = afterInvoke;
      if (!isDetached() && (keys != null) && afterInvoke) {
        ((TextRec)rec).ttId = (Long)keys.get(KEY_TT_ID);
        ((TextRec)rec).ddbjTable = (String)keys.get(KEY_DDBJ_TABLE);
        ((TextRec)rec).ddbjField = (String)keys.get(KEY_DDBJ_FIELD);
        ((TextRec)rec).domain = (String)keys.get(KEY_DOMAIN);
        ((TextRec)rec).id = (Long)keys.get(KEY_ID);
        rec = connector.invoke(rec);
        afterInvoke = rec.getStatus() && connector.getStatus();
      }
      status = afterInvoke;
    }
    return status;
  }
  /**
   * Writes only texts longer than 255 characters; a null or shorter text returns false with no
   * write, and exuviate sends short texts to delete instead.
   */
  public final boolean update() {
    boolean afterUpdate = false;
    if ((getText() != null) && (getText().length() > 255)) {
      afterUpdate = super.update();
    }
    return afterUpdate;
  }
  /**
   * Deletes the row but keeps the rest of the key: keys is saved before detached() and put back
   * with only tt_id removed, so a later enroll can store the text again under a new tt_id.
   */
  public boolean delete() {
    boolean afterDelete = false;
    if (status && !isDetached()) {
      if (invoke() && (rec != null)) {
        rec = connector.delete(rec);
        afterDelete = rec.getStatus() && connector.getStatus();
        status = afterDelete;
        if (afterDelete) {
          ((TextRec)rec).ttId = null;
          final PrimaryKey aKey = keys;
          detached();
          keys = aKey;
          keys.remove(KEY_TT_ID);
          afterDelete = true;
        }
      }
    }
    return afterDelete;
  }
  /**
   * Chooses the storage form from the current text. Detached with 300 characters: enroll, and
   * linkTag becomes the new encoded tag. Tied, dirty and cut to 10 characters: delete the row and
   * use the text itself as linkTag. Tied, dirty and still long: update. Any other case succeeds
   * without a change.
   */
  public final boolean exuviate() {
    boolean afterExuviate;
    if (isDetached()) {
      if ((getText() != null) && (getText().length() > 255)) {
        afterExuviate = enroll();
        linkTag = encodeTag(getTtId());
      } else {
        afterExuviate = true;
      }
    } else if (isDirty() && (keys != null) && (rec != null)) {
      if ((getText() != null) && (getText().length() > 255)) {
        afterExuviate = update();
      } else {
        afterExuviate = delete();
        linkTag = getText();
      }
    } else {
      afterExuviate = true;
    }
    // After a delete the element is detached, so syncUp is skipped on that path.
    if (!isDetached() && afterExuviate) syncUp();
    return afterExuviate;
  }

  // Data control methods
  public final long getTtId() {
    long result = 0;
    if (keys != null) {
      final Object anArg = keys.get(KEY_TT_ID);
      result = anArg != null ? ((Number)anArg).longValue() : 0;
    }
    return result;
  }
  public final String getDdbjTable() {
    String result = null;
    if (keys != null) result = (String)keys.get(KEY_DDBJ_TABLE);
    return result;
  }
  /**
   * Loads the record under the old key before changing it, then marks the element dirty; if
   * loading fails the key is left alone and false is returned.
   */
  public final boolean setDdbjTable(final String aDdbjTable) {
    if (invoke()) {
      if (keys == null) keys = new PrimaryKey();
      keys.put(KEY_DDBJ_TABLE, aDdbjTable);
      touch();
    }
    return status;
  }
  public final String getDdbjField() {
    String result = null;
    if (keys != null) result = (String) keys.get(KEY_DDBJ_FIELD);
    return result;
  }
  public final boolean setDdbjField(final String aDdbjField) {
    if (invoke()) {
      if (keys == null) keys = new PrimaryKey();
      keys.put(KEY_DDBJ_FIELD, aDdbjField);
      touch();
    }
    return status;
  }
  public final String getDomain() {
    String result = null;
    if (keys != null) result = (String) keys.get(KEY_DOMAIN);
    return result;
  }
  public final boolean setDomain(final String aDomain) {
    if (invoke()) {
      if (keys == null) keys = new PrimaryKey();
      keys.put(KEY_DOMAIN, aDomain);
      touch();
    }
    return status;
  }
  public final long getId() {
    long result = 0;
    if (keys != null) {
      final Object anArg = keys.get(KEY_ID);
      result = anArg != null ? ((Long)anArg).longValue() : 0;
    }
    return result;
  }
  public final boolean setId(long anID) {
    if (invoke()) {
      if (keys == null) keys = new PrimaryKey();
      keys.put(KEY_ID, new Long(anID));
      touch();
    }
    return status;
  }
  /**
   * Loads the row on first use; returns null if loading failed.
   */
  public final String getText() {
    String result = null;
    if (invoke()) result = ((TextRec)rec).text;
    return result;
  }
  public final boolean setText(final String aText) {
    if (invoke()) {
      ((TextRec)rec).text = aText;
      touch();
    }
    return status;
  }

  public final String getTag() { return linkTag != null ? linkTag : getText(); }

  /**
   * Parses the number after TAG_HEAD, so ">>text_table: 0000000042" gives 42. A string without
   * TAG_HEAD gives -1; a non-numeric suffix is reported through AppBase.throwError and, if that
   * call returns, -1 is returned.
   */
  public final static long decodeTag(final String aTag) {
    long result = -1;
    boolean wellTied = aTag.startsWith(TAG_HEAD);
    if (wellTied) {
      try {
        result = Long.parseLong(aTag.substring(TAG_HEAD.length()), 10);
      } catch (NumberFormatException e) {
        AppBase.throwError(e.getClass().getName()+":"+e.getMessage()+
                           " at TextElm.decodeTag().");
      }
    }
    return result;
  }
  /**
   * Ids above Integer.MAX_VALUE throw, and ids of 0 or less give null. Because Integer.MAX_VALUE
   * has ten digits, every accepted id fits TEXT_ESCAPE_DIGS; 42 gets eight leading zeros.
   */
  public final static String encodeTag(final long aTtId) {
    String result = null;
    if (aTtId > Integer.MAX_VALUE)
      throw new IllegalArgumentException("tt_id > Integer.MAX_VALUE.");
    final String anIdStr = Long.toString(aTtId);
    if ((aTtId > 0) && (anIdStr.length() <= TEXT_ESCAPE_DIGS)) {
      final char[] chars = new char[TEXT_ESCAPE_DIGS-anIdStr.length()];
      Arrays.fill(chars, '0');
      result = TAG_HEAD + new String(chars) + anIdStr;
    }
    return result;
  }

  /**
   * A null string is not a tag.
   */
  public static final boolean isTextElmTag(final String str) {
    return str != null ? str.startsWith(TAG_HEAD) : false;
  }
}
