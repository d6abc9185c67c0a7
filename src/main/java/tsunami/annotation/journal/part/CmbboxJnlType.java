/*
 * A combo box of publication-type labels taken from the shared DBStatus lookup for
 * dict_publication.pb_type. initialize() must be called after construction to fill it: keys other
 * than "0" are sorted and each one's label is added in that order. Callers read the selection back
 * either as the label or, through the lookup, as its numeric Short id. setDefault selects an entry
 * by id, and getKeyId maps a label to its id without needing an instance.
 */
package tsunami.annotation.journal.part;

import ddbj.util.QuickSort;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;

import tsunami.main.TSUNAMIApplication;
import tsunami.util.DBStatus;

/**
 * dict_publcation のpb_type の選択boxです　Cmbbox means ComBoBox
 */

public class CmbboxJnlType extends JComboBox
{
   public static final String TYPE_JOURNAL     = "Journal";
   public static final String TYPE_THESIS     = "Thesis";
   public static final String TYPE_PROCEEDINGS = "Proceedings";
   public static final String TYPE_BOOK     = "Book";
   public static final String TYPE_PATENT    = "Patent";

   /**
    * Static, so it is fetched once at class load and shared by every instance and by
    * SrchCmbboxJnlType.
    */
   protected static final DBStatus dbs = TSUNAMIApplication.getDBStatusResource()
   .get("dict_publication", "pb_type");

   public CmbboxJnlType()
   {
   }

   public void initialize()
   {
      Object[] os = this.sortedKeys();
      for (int i = 0; i < os.length; i++) {
         addItem(dbs.getStatus((String)os[i]));
      }
   } // end initialize

   /* ok, this method sorts keywords. */
   protected Object[] sortedKeys()
   {
      Vector vector = new Vector();
      String key;
      Enumeration enu = dbs.getKeys();
      while (enu.hasMoreElements()) {
         key = (String)enu.nextElement();
         if (!key.equals("0")) {
            vector.addElement(key);
         }
      }
      String[] ss = new String[vector.size()];
      for (int i = 0; i < vector.size(); i++) {
         ss[i] = vector.elementAt(i).toString();
      }
      QuickSort qs = new QuickSort(ss);
      return qs.sort();
   } // end sortedKeys

   /**
    * Maps the selected label back to its key and parses it, so "Journal" becomes that key's Short
    * value; a null selection throws NullPointerException.
    */
   public Short getSelectedStatusId()
   {
      String status = getSelectedItem().toString();
      return Short.valueOf(dbs.getKey(status).toString());
   } // end getSelectedStatusId


   public String getSelectedStatus()
   {
      return getSelectedItem().toString();
   }

   /**
    * Looks up the label for the id and selects it, so the id must be one the lookup knows.
    */
   public void setDefault(short status)
   {
      String _status = (String)dbs.getStatus(status);
      setSelectedItem(_status);
   }

   /**
    * Static so SrchCmbboxJnlType can preselect an entry by label before any selection exists.
    */
   public static Short getKeyId(String item)
   {
      Short id = dbs.getKeyId(item);
      return id;
   }
} // end class
