/*
 * Serves sequence text for accessions from an in-memory cache backed by the annotation database,
 * and writes replacement sequences back to it. seqNormal reads the cache, falls back to revert for
 * a database fetch, and otherwise defers to the inherited PhantomSequencer lookup. persist updates
 * the cache, the stored sequence and the held original entry. It then runs checkLocAndTrans, which
 * checks source spans, feature locations and CDS translations against the new sequence, with
 * checkTrans doing the retranslation of one CDS. Problems are shown in result dialogs that stay in
 * a list until dispose closes them, and an attached SingleFeaturePanel turns source warnings into
 * edit prompts.
 */
package tsunami.annotation;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.nuc.PersistentSequencer;
import ddbj.utilJDK1_1.nuc.PhantomSequencer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.FeatureSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.QualifierElm;
import tsunami.dblib.QualifierSet;
import tsunami.dblib.SequenceElm;
import tsunami.main.MainFrame;
import tsunami.util.NotTransQual;
import tsunami.util.base.AppBase;

/*******************************************************************************
 * An implemantation of PersistentSequencer interface which interacts with DDBJ
 * database of Annotation System.
 *
 * @see PersistentSequencer
 * @see PhantomSequencer
 * @see NonPersistentSequencer
 *******************************************************************************
 */
public
class DatabaseSequencer
   extends PhantomSequencer
   implements PersistentSequencer {

   /****************************************************************************
    ****************************************************************************
    ****************************************************************************
    * Member variables.
    ****************************************************************************
    ****************************************************************************
    ****************************************************************************
    */
   // For caching.
   protected
   Hashtable
   dict = new Hashtable();

   // For database access.
   protected
   IConnector
   connector = null;

   /**
    * Entry given at construction; persist overwrites its sequence and then runs checkLocAndTrans
    * on it, so its features are checked against the newly persisted sequence.
    */
   protected
   EntryElm
   orgEntryElm = null;

   /**
    * Every CheckFeatureResultDialog opened by persist is added here so dispose can hide and
    * release all of them.
    */
   protected
   Vector
   chkFeatRslDlgs = null;

   /**
    * Null unless setSingleFeaturePanel was called; when set, source locations that span the old
    * sequence are offered for editing in this panel's feature table instead of only being
    * reported.
    */
   protected
   SingleFeaturePanel
   sfp = null;
   
   /**
    * Static, so every instance reads the same list of qualifiers whose presence exempts a CDS from
    * the translation check.
    */
   protected
   static NotTransQual notTransQual = new NotTransQual();

   /****************************************************************************
    ****************************************************************************
    ****************************************************************************
    * Public methods.
    ****************************************************************************
    ****************************************************************************
    ****************************************************************************
    */
   /****************************************************************************
    * Constructor. Holds a specified sequence.
    *
    * @param a sequence.
    ****************************************************************************
    */
   public
   DatabaseSequencer(EntryElm entryElm, String seq, IConnector db) {
      // The starting sequence is cached under the entry's accession so seqNormal can serve it
      // without a database read; seq must not be null because Hashtable rejects null values.
      orgEntryElm = entryElm;
      connector = db;
      dict.put(entryElm.getAccession(), seq);
      chkFeatRslDlgs = new Vector();

      // Do nothing else.
   }

   /****************************************************************************
    * Returns sub sequence. Throw an exception when sequence could not be
    *  obtained.
    *
    * Overridden from PhantomSequencer.
    *
    * @param Accession of a desired sequence.
    * @param Start position of a desired sequence.
    * @param End position of a desired sequence.
    *
    * @return A desired sequence.
    *
    * @exception Indicates sequence retrieving failure.
    *
    * @see super
    * @see PrivacyError
    ****************************************************************************
    */
   public
   String
   seqNormal(String accession, int start, int end) throws Exception {
      // Lookup order is cache, then database via revert, then the inherited sequencer; a fetched
      // sequence is cached only when non-null, since Hashtable cannot hold null.
      String seq = (String)dict.get(accession);
      if (seq == null) {
         seq = revert(accession);
         if (seq != null) {
            dict.put(accession, seq);
         }
      }

      // Following block is to be passed on DB sequence when
      // no update occured.
      if ((seq == null) || (end > seq.length())) {
         return super.seqNormal(accession, start, end);
      }

      // start and end follow substring rules: zero-based, start inclusive, end exclusive; for
      // example start 0 and end 3 on ACGTA give ACG.
      return seq.substring(start, end);
   }

   /****************************************************************************
    * Return reverted sequence for sequence replacement.
    * This method access DB and get a sequence.
    *
    * @param Accession of a desired sequence.
    *
    * @return Reverted'ed (from Data Base) sequence.
    ****************************************************************************
    */
   public
   String
   revert(String accession) {
      // Returns null unless the query for the accession yields exactly one entry and both that
      // entry and its sequence report a good status; zero or several matches give null.
      String seq = null;
      EntrySet eSet = new EntrySet(connector, accession, null, null, null, 
         null);

      if (eSet.getStatus() && (eSet.noe() == 1)) {
         EntryElm eElm = (EntryElm)eSet.getElement(0);
         if (eElm.getStatus()) {
            SequenceElm sElm = eElm.getSequence();
            if (sElm.getStatus()) {
               seq = sElm.getSequence();
            }
         }
      }

      return seq;
   }

   /****************************************************************************
    * Replace a sequence with an input sequence.
    *
    * @param Accession of a target sequence.
    * @param A sequence.
    ****************************************************************************
    */
   public
   void
   cache(String accession, String seq) {
      // Any earlier sequence for the accession is replaced; a null accession or seq throws
      // NullPointerException from Hashtable.
      if (dict.containsKey(accession)) {
         dict.remove(accession);
      }
      dict.put(accession, seq);
   }

   /****************************************************************************
    * Replace a sequence. Also, update a sequence in DB with an input sequence
    * into the database.
    *
    * @param Accession of a target sequence.
    * @param A sequence.
    *
    * @return True if updating DB sequence succeeded.
    ****************************************************************************
    */
   public
   boolean
   persist(String accession, String seq) {
      boolean rsl = false;
      // The cache is updated before the database is touched, so later seqNormal calls return seq
      // even when the database update below fails.
      cache(accession, seq);

      EntrySet eSet = new EntrySet(connector, accession, null, null, null, 
         null);

      if (eSet.getStatus() && (eSet.noe() == 1)) {
         EntryElm eElm = (EntryElm)eSet.getElement(0);
         if (eElm.getStatus()) {
            SequenceElm sElm = eElm.getSequence();
            if (sElm.getStatus()) {
               rsl = sElm.setSequence(seq);
               // The old length is read before the held entry's sequence is overwritten;
               // checkLocAndTrans needs it to recognise source features spanning the whole old
               // sequence.
               int orgSeqLength = orgEntryElm.getSequence().getSequence().length();
               // The held entry is updated whenever the database sequence was found, whether or
               // not setSequence succeeded.
               orgEntryElm.getSequence().setSequence(seq);
               if (rsl) {
                  // Reset lastupdate.
                  eElm.setLastUpdate("");
                  // rsl now carries the exuviate result, so persist returns false if this step
                  // fails even though setSequence succeeded.
                  rsl = eElm.exuviate();
                  if (rsl == false) {
                     String newLine = System.getProperty("line.separator");
                     // On failure the error goes to AppBase, whose buffered messages are dumped
                     // and cleared, and the same text also goes to standard error; the feature
                     // check below still runs.
                     AppBase.throwError(
                     "EntryElm:exuviate() failed at DatabaseSequencer:persist()."
                     + newLine
                     + "Failed EntryElm information. accession:" + 
                     eElm.getAccession());
                     
                     try {
                        AppBase.dumpMessage();
                        AppBase.clear();
                     }
                     catch(IOException ioe) {
                        ioe.printStackTrace();
                     }

                     System.err.println(
                     "EntryElm:exuviate() failed at DatabaseSequencer:persist()."
                     + "\n"
                     + "Failed EntryElm information. accession:" + 
                     eElm.getAccession());
                     
                  }
                  
                  // check Feature location & translation
                  StringBuffer errMes = new StringBuffer();
                  // Checked on orgEntryElm, whose sequence was just replaced, using the length it
                  // had before.
                  errMes.append(checkLocAndTrans(orgEntryElm, orgSeqLength));
                  
                  if (errMes.length() > 0) {
                     // makeup dialog
                     CheckFeatureResultDialog chkFeatRslDlg = new 
                        CheckFeatureResultDialog();
                     // Kept so dispose can close it later.
                     chkFeatRslDlgs.addElement(chkFeatRslDlg);

                     chkFeatRslDlg.setSize(700, 500);
                     Dimension scrdim = 
                        Toolkit.getDefaultToolkit().getScreenSize();
                     Dimension dlgdim = chkFeatRslDlg.getSize();
                     if(dlgdim.height > scrdim.height) {
                        dlgdim.height = scrdim.height;
                     }
                     if(dlgdim.width > scrdim.width) {
                        dlgdim.width = scrdim.width;
                     }

                     // Centers using the size clamped to the screen, which only feeds this
                     // position: a 1280x1024 screen gives (290, 262), while a 640x480 screen
                     // clamps to 640x480 and gives (0, 0).
                     chkFeatRslDlg.setLocation(
                        (scrdim.width  - dlgdim.width)  / 2,
                        (scrdim.height - dlgdim.height) / 2 );

                     chkFeatRslDlg.showDialog(errMes.toString());
                  }
               }
            }
         }
      }

      return(rsl);
   }

   /**
    * Builds a newline-separated report for entryElm, one line per problem prefixed by the
    * accession, and returns an empty string when nothing is found. The source check runs only when
    * the sequence length changed: with an old length of 1500 and a new one of 1450, a source
    * located at 1..1500 is flagged. Then each live feature's location is checked, and CDS features
    * whose location passes and which carry none of the notTransQual qualifiers are retranslated
    * through checkTrans.
    */
   public
   String
   checkLocAndTrans(EntryElm entryElm, int orgSeqLength) {

      StringBuffer ret = new StringBuffer();

      // get Elements.
      String accession = entryElm.getAccession();
      FeatureSet fSet = entryElm.getFeatures();

      // 1. check Location
      // 1-1. 'source' feature
      long srcKfId = FQutility.getKfId("source");
      // Compared as exact text, so only a location written literally as 1..N with the old length
      // matches.
      String fullName = "1.." + orgSeqLength;
      int newSeqLength = entryElm.getSequence().getSequence().length();
      if (orgSeqLength != newSeqLength) {
         for(int i=0; i<fSet.noe(); i++) {
            FeatureElm fElm = (FeatureElm)fSet.getElement(i);
            if(fElm.getStatus()) {
               if(   (fElm.getKfId() == srcKfId)
                  && (fElm.getLocation().equals(fullName)) ) {
                  // Without a panel the problem is only reported; with one, the user is asked
                  // instead and nothing is added to the report.
                  if(sfp == null) {
                     ret.append(
                        accession + " " + "source" + " " + " " 
                        + fElm.getLocation() 
                        + " : " + "This source has location same as old full location." 
                        + " It may be necessary to change." + "\n");
                  }
                  else {  // in Feature Sequence mode from feature panel.
                     String newFullName = "1.." + newSeqLength;
                     int chosen = JOptionPane.showConfirmDialog(
                        MainFrame.getFrame(), 
                        accession + " " + "source" + " " + " " 
                        + fElm.getLocation() 
                        + " :\nThis source has location same as full span location on old sequence.\n" 
                        + "Do you update into new full span location \"" + newFullName + "\" ?\n" 
                        + "(This change is reflected to DB when \"Write to DB\" (on Feature Sequence for Single Entry) is pushed.)\n", 
                        "WARNING", JOptionPane.YES_NO_OPTION, 
                        JOptionPane.WARNING_MESSAGE);
                     if(chosen == JOptionPane.YES_OPTION) {
                        // Assumes row i of the panel's feature table holds the feature at index i
                        // of fSet; the new location reaches the database only when the panel
                        // writes it, as the prompt tells the user.
                        SingleFeaturePanel.FeatTableModel fTableModel = (SingleFeaturePanel.FeatTableModel)sfp.tblFeature.getModel();
                        FeatureElm orgFeatureElm = fTableModel.getRowFetureElm(i);
                        orgFeatureElm.setLocation(newFullName);
                        fTableModel.updateRowFeatureElm(i, orgFeatureElm);
                        sfp.tblFeature.setRowSelectionInterval(i, i);
                        sfp.sortFeatureElmByQualifier();
                     }
                  }
               }
            }
         }
      }

      // 2. check translation
      long cdsKfId = FQutility.getKfId("CDS");
      // Qualifier names are turned into ids once, before the loop, so each feature can be matched
      // by id through seekQualInSet.
      String[] notTransQualStringArray = notTransQual.toStringArray();
      long[] notTransKqIdArray = new long[notTransQualStringArray.length];
      for (int j = 0; j < notTransQualStringArray.length; j++) {
         long kqId = FQutility.getKqId(notTransQualStringArray[j]);
         notTransKqIdArray[j] = kqId;
      }
      for(int i=0; i<fSet.noe(); i++) {
         FeatureElm fElm = (FeatureElm)fSet.getElement(i);
         if(fElm.getStatus()) {
            long featKfId = fElm.getKfId();
            String[] errArray = FQutility.checkLocationGetErrMes(entryElm, fElm.getLocation());
            boolean checkTransBool = false;
            if(   (featKfId == cdsKfId)
               && (FQutility.seekQualInSet(fElm.getQualifiers(), notTransKqIdArray).noe() == 0) ) {
               checkTransBool = true;
            }
            // A feature with location errors gets one report line per error and is not
            // retranslated.
            if(errArray.length == 0) {
               if(checkTransBool) {
                  // check feature translation
                  String chkTransErr = checkTrans(entryElm, fElm);
                  if(chkTransErr.length() > 0) {
                     ret.append(chkTransErr);
                  }
               } 
            }
            else {
               for(int j=0; j<errArray.length; j++) {
                  ret.append(
                     accession + " " + FQutility.getFeatName(fElm.getKfId()) 
                     + " " + fElm.getLocation() + " : " + errArray[j] + "\n");
               }
            }
         }
      }

      return(ret.toString());
   }

   /**
    * Returns the report lines for one CDS: messages from FQutility.checkTrans on the retranslation
    * and its warnings, plus a mismatch line when a /translation qualifier exists and differs from
    * the retranslation after spaces and a final stop codon are trimmed. A CDS without /translation
    * gets only the first kind.
    */
   public
   String
   checkTrans(EntryElm entryElm, FeatureElm fElm) {
      LocDescription locDesc = LocDescription.parseDescriptionAll(fElm.getLocation());
      StringBuffer ret = new StringBuffer();
      String accession = entryElm.getAccession();

      long transKwId = FQutility.getKqId("/translation");
      int transIndex = -1;
      String holdTrans = null;
      QualifierSet qualifiers = fElm.getQualifiers();
      // Stops at the first live /translation qualifier; later ones are ignored.
      for(int j=0; j<qualifiers.noe() && holdTrans == null; j++) {
         QualifierElm qElm = (QualifierElm)qualifiers.getElement(j);
         if(   (qElm.getStatus())
            && (qElm.getKqId() == transKwId) ) {
            holdTrans = FQutility.getQualValue(qElm);
         }
      }
      Vector warnVec = new Vector();
      // getAmino fills warnVec with warnings, which are copied into an array for
      // FQutility.checkTrans.
      String retrans = FQutility.getAmino(entryElm, fElm.getLocation(), fElm.getQualifiers(), locDesc, warnVec);
      String[] warnStrings = new String[warnVec.size()];
      warnVec.copyInto(warnStrings);
      String[] errMessageArray = FQutility.checkTrans(accession, "CDS", 
         fElm.getLocation(), locDesc, retrans, warnStrings);
      if(errMessageArray.length > 0) {
         for(int j=0; j<errMessageArray.length; j++) {
            ret.append(errMessageArray[j] + "\n");
         }
      }
      if( (holdTrans != null) && (holdTrans.equals(FQutility.trimLastStopCodon(FQutility.trimDelimiter(retrans, " "), locDesc)) == false) ) {
         ret.append( accession + " " + "CDS" + " " + fElm.getLocation() 
            + " : " + "Retranslate result " 
            + " is differ from /translate value." + "\n");
      }

      return ret.toString();
   }
   
   protected
   void
   dispose() {
      // Always takes element 0 and removes it, so the loop empties the list whatever its size;
      // each dialog is hidden before it is disposed.
      while(chkFeatRslDlgs.size() > 0) {
         CheckFeatureResultDialog dlg = (CheckFeatureResultDialog)chkFeatRslDlgs.elementAt(0);
         dlg.setVisible(false);
         dlg.dispose();
         chkFeatRslDlgs.removeElementAt(0);
      }
   }
   
   public
   void
   setSingleFeaturePanel(SingleFeaturePanel _sfp) {
      // Passing null returns checkLocAndTrans to report-only source checks.
      sfp = _sfp;
   }



}
