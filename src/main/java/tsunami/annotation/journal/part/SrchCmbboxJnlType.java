/*
 * The search form's version of the type combo. It puts an "All" entry before the sorted type
 * labels and preselects Journal. When "All" is chosen it reports a null type id; otherwise it
 * returns the same key as the parent class.
 */
package tsunami.annotation.journal.part;

public class SrchCmbboxJnlType extends CmbboxJnlType {
   private final String KEY_ALL = "All";

   public SrchCmbboxJnlType() {
   }


   public void initialize() {
      Object[] key = this.sortedKeys();
      addItem(KEY_ALL);
      for (int i = 0; i < key.length; i++) {
         addItem(dbs.getStatus((String)key[i]));
      }
      // getKeyId returns a Short that is unboxed for setDefault, so a missing "Journal" label
      // would throw here.
      this.setDefault(CmbboxJnlType.getKeyId(TYPE_JOURNAL));
   } // end initialize


   public Short getSelectedStatusId() {
      String status = getSelectedItem().toString();
      // Returns null for "All" instead of letting the lookup fail on a label it does not hold.
      if (status.equals(KEY_ALL) ) { 
         return null;
      } else {
         return Short.valueOf(dbs.getKey(status).toString());
      }
   } // end getSelectedStatusId

} // end class
