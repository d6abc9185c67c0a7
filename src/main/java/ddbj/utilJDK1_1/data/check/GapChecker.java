/*
 * Compares the gap and assembly_gap features of one entry with the runs of N read from the
 * sequence, then tests those gap features against CDS features for overlap. checkGap resets the
 * error, warning and ER2 vectors, parses each gap location into a SimpleLocation, passes them to
 * checkNmuch, then wraps gaps and CDS into FragmentedFeature objects for checkOverlap. Every
 * result is a String[2] of message text and padded message id. The getters only hold results after
 * checkGap has run, and each call of checkGap discards the previous results.
 */
package ddbj.utilJDK1_1.data.check;

import ddbj.utilJDK1_1.basic.MessageList;
import ddbj.utilJDK1_1.compatible.util.VectorUtility;
import ddbj.utilJDK1_1.compatible.util.sort.Arrays;
import ddbj.utilJDK1_1.compatible.util.sort.SortDirection;
import ddbj.utilJDK1_1.data.FragmentedFeature;
import ddbj.utilJDK1_1.data.SimpleLocation;
import ddbj.utilJDK1_1.data.inf.IEntryElm;
import ddbj.utilJDK1_1.data.inf.IFeatureElm;
import ddbj.utilJDK1_1.data.sort.LocComparator;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;

import java.io.Reader;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 * Checks gap and assembly_gap features against the runs of N in the sequence,
 * and reports gap features overlapping CDS features.
 *
 */
public class GapChecker{

  public static final String GAP_FEAT = "gap";
  public static final String ASSEMBLY_GAP_FEAT = "assembly_gap";
  public static final String ESTILEN_QUAL = "estimated_length";

  /**
   * All three stay null until checkGap runs; the WithID getters return these live vectors.
   */
  private Vector errors = null;
  private Vector warnings = null;
  private Vector er2 = null;

  private MessageList msgList = null;

  /**
   * Constructor
   */
  public GapChecker(MessageList msgList){
    this.msgList = msgList;
  }


  /**
   * Checks gap and assembly_gap features.
   * @param ientry IEntryElm object to be checked
   * @param seqrd Reader of the sequence
   */
  public void checkGap(IEntryElm ientry,Reader seqrd)throws IllegalArgumentException{

    if(ientry == null){
      throw new IllegalArgumentException("IEntryElm is null.");
    }

    if(seqrd == null){
      throw new IllegalArgumentException("check target sequence is null.");
    }

    // Fresh vectors per call, so one instance can check several entries in turn without mixing
    // results.
    errors = new Vector();
    warnings = new Vector();
    er2 = new Vector();

    Vector gaps = new Vector();

    Vector gapFeats = new Vector();
    gapFeats.addAll(ientry.getIFeatureElms(GAP_FEAT));
    gapFeats.addAll(ientry.getIFeatureElms(ASSEMBLY_GAP_FEAT));

    if(gapFeats != null){
      for(int i=0;i<gapFeats.size();i++){
        IFeatureElm elm = (IFeatureElm)gapFeats.elementAt(i);
        try{
          // Only plain start..end or single-position locations parse; anything else becomes error
          // 47 and is left out of the N comparison, though it still goes into the overlap check
          // below.
          gaps.addElement(SimpleLocation.getSimpleLocation(elm.getLocation(),elm.lineNum()));
        }catch(IllegalArgumentException e){
          int lineNum = elm.lineNum();
          String[] str = new String[2];
          str[0] = msgList.getMessage(47,new Object[]{new Integer(lineNum),ientry.getEntryName(),elm.getKfName(),elm.getLocation()});
          str[1] = msgList.paddingJPID(47);
          errors.addElement(str);
        }
      }
      checkNmuch(seqrd,gaps,ientry.getEntryName(),gapFeats);
    }

    // Gap features whose location could not be spliced end up with null fragment arrays and are
    // skipped by the pairwise overlap check.
    Vector fragFeats = makeFragmentedFeature(gapFeats);
    Vector cdsFragFeats = makeFragmentedFeature(ientry.getIFeatureElms("CDS"));

    checkOverlap(fragFeats,cdsFragFeats,ientry.getEntryName());
  }


  /**
   * Wraps each feature into a FragmentedFeature.
   */
  private Vector makeFragmentedFeature(Vector feats){
    Vector feats2 = new Vector();
    if(feats != null){
      for(int i=0;i<feats.size();i++){
        FragmentedFeature ff = new FragmentedFeature((IFeatureElm)feats.elementAt(i));
        feats2.addElement(ff);
      }
    }
    return feats2;
  }

  /**
   * Matches gap locations with the runs of N (messages 45, 46 and 112).
   */
  private void checkNmuch(Reader seqrd,Vector gaps,String entryname,Vector gapFeats){
    Vector nfeats = null;
    try{
      nfeats = GetNList.getNList(seqrd,1);
    }catch(Exception e){
      e.printStackTrace();
    }
    // Both lists are sorted with the same comparator because binarySearch below needs gaps ordered
    // by it.
    LocComparator ac = new LocComparator(1,3);
    Arrays.sort(nfeats,ac,SortDirection.ASCEND);
    Arrays.sort(gaps,ac,SortDirection.ASCEND);

    int index = 0;

    // drop N runs that exactly match a gap feature
    for(int i=0;i<nfeats.size();i++){
      SimpleLocation sl = (SimpleLocation)nfeats.elementAt(i);
      // A hit removes the N run and the gap together, so each N run pairs with at most one gap;
      // i-- keeps the element that shifted into slot i from being skipped.
      index = Arrays.binarySearch(gaps,sl,ac);
      if(index >= 0){
        nfeats.removeElementAt(i);
        i--;
        gaps.removeElementAt(index);
      }
    }

    index = 0;
    for(int j=0;j<nfeats.size();j++){
      SimpleLocation nl = (SimpleLocation)nfeats.elementAt(j);
      int nlen = nl.getEnd() - nl.getStart() + 1;
      // Runs shorter than 10 bases are neither reported nor matched against gaps, e.g. 101..150
      // gives nlen 50 and is reported, while 101..109 gives 9 and is not.
      if(nlen >= 10){
        String nf_disp_str = null;
        if(nl.getStart() == nl.getEnd()){
          nf_disp_str = Integer.toString(nl.getStart());
        }else{
          nf_disp_str = nl.getStart() + ".." + nl.getEnd();
        }
        String[] str = new String[2];
        str[0] = msgList.getMessage(46,new Object[]{entryname,nf_disp_str,new Integer(nlen),GAP_FEAT + " or " + ASSEMBLY_GAP_FEAT});
        str[1] = msgList.paddingJPID(46);
        warnings.addElement(str);
        // index carries over between N runs so the scan resumes at the first gap not yet passed;
        // the early break and this reuse assume the sort put gaps in ascending start order.
        for(int c = index;c<gaps.size();c++){
          SimpleLocation gap = (SimpleLocation)gaps.elementAt(c);
          if(gap.getStart() > nl.getEnd()){
            index = c;
            break;
          }
          // A gap lying wholly inside the run, e.g. 110..120 inside 101..150, is removed and
          // reported with message 112; c-- compensates for the removal.
          if((gap.getStart() >= nl.getStart()) && (gap.getEnd() <= nl.getEnd())){
            String gap_size_str = null;
            if(gap.getStart() == gap.getEnd()){
              gap_size_str = Integer.toString(gap.getStart());
            }else{
              gap_size_str = gap.getStart() + ".." + gap.getEnd();
            }
            gaps.removeElementAt(c);
            c--;
            String[] str2 = new String[2];
            str2[0] = msgList.getMessage(112,new Object[]{entryname,nf_disp_str,new Integer(nlen),GAP_FEAT + " or " + ASSEMBLY_GAP_FEAT,gap_size_str});
            str2[1] = msgList.paddingJPID(112);
            warnings.addElement(str2);
          }
        }
      }
    }

    // Gaps still left matched no N run exactly and sat inside no run of 10 or more, so each
    // becomes error 45 at its own line number.
    for(int c = 0;c<gaps.size();c++){
      SimpleLocation gap = (SimpleLocation)gaps.elementAt(c);
      String gap_size_str = null;
      if(gap.getStart() == gap.getEnd()){
        gap_size_str = Integer.toString(gap.getStart());
      }else{
        gap_size_str = gap.getStart() + ".." + gap.getEnd();
      }

      // The name is found by comparing the rebuilt start..end text with each feature's raw
      // location text, so a location written differently, e.g. with a leading zero, falls back to
      // gap; with equal locations the last feature wins.
      String gapfeat = getGapFeatureName(gap_size_str,gapFeats);

      int lineNum = gap.getLineNum();

      String[] str3 = new String[2];
      str3[0] = msgList.getMessage(45,new Object[]{new Integer(lineNum),entryname,gapfeat,gap_size_str});
      str3[1] = msgList.paddingJPID(45);

      errors.addElement(str3);
    }
  }

  /**
   * Checks every gap feature against every CDS feature for overlap.
   */
  private void checkOverlap(Vector ffeats1,Vector ffeats2,String entryname){
    // Every gap feature is paired with every CDS feature; either list being empty means nothing is
    // checked.
    if((ffeats1.size() != 0) && (ffeats2.size() != 0)){
      for(int i=0;i<ffeats1.size();i++){
        FragmentedFeature f1 = (FragmentedFeature)ffeats1.elementAt(i);
        for(int j=0;j<ffeats2.size();j++){
          FragmentedFeature f2 = (FragmentedFeature)ffeats2.elementAt(j);
          checkOverlap(f1,f2,entryname);
        }
      }
    }
  }

  /**
   * Reports message 176 when the two features overlap.
   */
  private void checkOverlap(FragmentedFeature ffeat1,FragmentedFeature ffeat2,String entryname){
    if(ffeat1 != null && ffeat2 != null){
      NucleotideFragment[] ffeat1_sense = ffeat1.getSenseNucs();
      NucleotideFragment[] ffeat1_compl = ffeat1.getCompNucs();
      NucleotideFragment[] ffeat2_sense = ffeat2.getSenseNucs();
      NucleotideFragment[] ffeat2_compl = ffeat2.getCompNucs();
      // A feature whose location failed to parse or splice has null arrays and is never reported
      // here.
      if(ffeat1_sense != null && ffeat1_compl != null &&
         ffeat2_sense != null && ffeat2_compl != null){
        // Strand is ignored for overlap: sense and complement fragments of each feature are joined
        // into one array.
        NucleotideFragment[] ffeat1_frags = new NucleotideFragment[ffeat1_sense.length + ffeat1_compl.length];
        NucleotideFragment[] ffeat2_frags = new NucleotideFragment[ffeat2_sense.length + ffeat2_compl.length];
        int i=0;
        for(int j=0;j<ffeat1_sense.length;j++){
          ffeat1_frags[i] = ffeat1_sense[j];
          i++;
        }
        for(int j=0;j<ffeat1_compl.length;j++){
          ffeat1_frags[i] = ffeat1_compl[j];
          i++;
        }
        int k = 0;
        for(int c=0;c<ffeat2_sense.length;c++){
          ffeat2_frags[k] = ffeat2_sense[c];
          k++;
        }
        for(int c=0;c<ffeat2_compl.length;c++){
          ffeat2_frags[k] = ffeat2_compl[c];
          k++;
        }

        int overlap = checkInclusion(ffeat1_frags,ffeat2_frags);

        // All outcomes except all-not-included and not-compared count as an overlap and give
        // warning 176.
        if(overlap == FEAT_ALL_INCLUDED || overlap == FEAT_FRAG_MIXED || overlap == FEAT_HAVE_CROSSED){
          int line1 = 0;
          int line2 = 0;
          int featln1 = 0;
          int featln2 = 0;
          // The smaller line number goes first in the message, whichever feature carries it.
          if(ffeat1.lineNum() < ffeat2.lineNum()){
            featln1 = ffeat1.lineNum();
            featln2 = ffeat2.lineNum();
          }else{
            featln1 = ffeat2.lineNum();
            featln2 = ffeat1.lineNum();
          }

          String[] str = new String[2];
          str[0] = msgList.getMessage(176,new Object[]{new Integer(featln1),new Integer(featln2),entryname,GAP_FEAT + " or " + ASSEMBLY_GAP_FEAT,ffeat1.getLocation(),ffeat2.getLocation()});
          str[1] = msgList.paddingJPID(176);
          warnings.addElement(str);
        }
      }
    }
  }

  /**<div lang="en">Fragment Included--------------------------------------------------<br>
   *   |&lt;-- Fragment1 --&gt;|----------|          |&lt;-- Fragment2 --&gt;|<br>
   *  <br>
   *  Fragment NotIncluded<br>
   *   |&lt;-- Fragment1 --&gt;||-- Fragment2 --|  or |&lt;-- Fragment2 --&gt;||-- Fragment1 --|<br>
   *  <br>
   *  Fragment Crossed<br>
   *  |&lt;-- Fragment1 --&gt;|                                |&lt;-- fragment3 --&gt;|<br>
   *          |&lt;-- Fragment2 --&gt;|                        |&lt;-- fragment4 --&gt;|<br>
   * <br>
   *  Feature all included<br>
   *  |&lt;-- Fragment1-1 --&gt;|                          |&lt;-- Fragment1-5 --&gt;|<br>
   *          |&lt;-- Fragment1-2 --&gt;|                          |&lt;--------------- Fragment2-1 --------------...<br>
   *                            |&lt;-- Fragment1-3 --&gt;|<br>
   *                                                 |&lt;-- Fragment1-4 --&gt;|<br>
   * <br>
   * Feature not included<br>
   *  |&lt;-- Fragment1-1 --&gt;|  |&lt;-- Fragment1-3 --&gt;|<br>
   *                 |&lt;-- Fragment1-2 --&gt;|          |&lt;-- Fragment1-4 --&gt;|<br>
   *                                                                      |&lt;-- Fragment1-5 --&gt;|<br>
   *                                                |&lt;-------  Fragment2-1 ----...<br>
   * <br>
   *  Feature have crossed<br>
   *  |&lt;-- Fragment1-1 --&gt;|                           |&lt;-- Fragment1-5 --&gt;|<br>
   *          |&lt;-- Fragment1-2 --&gt;|                           |&lt;---------- Fragment2-1 ---------------...<br>
   *                            |&lt;-- Fragment1-3 --&gt;|<br>
   *                                          |&lt;-- Fragment1-4 --&gt;|<br>
   * <br>
   *  Feature fragment mixed<br>
   *  |&lt;-- Fragment1-1 --&gt;|                           |&lt;-- Fragment2-1 --&gt;|<br>
   *          |&lt;-- Fragment1-2 --&gt;|                                     |--------------- Fragment2-2 --------------...<br>
   *                            |&lt;-- Fragment1-3 --&gt;|<br>
   *  <br>
  </div>
   */
  private int checkInclusion(NucleotideFragment[] f1,NucleotideFragment[] f2){
    // Folds the per-fragment results: for each fragment of f2 the results against all fragments of
    // f1 are combined, a change of result turns into FEAT_FRAG_MIXED, and any FRAG_CROSSED turns
    // into FEAT_HAVE_CROSSED and stops further pairs. E.g. gap 100..200 against CDS fragments
    // 1..50 and 120..180 gives not-included then included, so mixed; against CDS 1..50 and
    // 150..300 it gives a crossing, so have-crossed.
    int result = FEAT_NOT_COMPARED;
    if(f1 != null && f2 != null){
      // An empty array on either side gives FEAT_NOT_COMPARED, which checkOverlap does not report.
      if(f1.length == 0 || f2.length == 0){
        return result;
      }else{
        for(int i=0;i<f2.length;i++){
          if(result != FEAT_HAVE_CROSSED){
            int result1 = FEAT_NOT_COMPARED;
            for(int j=0;j<f1.length;j++){
              if(result1 != FEAT_HAVE_CROSSED){
                int result2 = checkInclusion(f1[j],f2[i]);
                if(result1 == FEAT_NOT_COMPARED){
                  result1 = result2;
                }else{
                  if(result1 != result2){
                    result1 = FEAT_FRAG_MIXED;
                  }
                }
                if(result2 == FRAG_CROSSED){
                  result1 = FEAT_HAVE_CROSSED;
                }
              }
            }
            if(result == FEAT_NOT_COMPARED){
              result = result1;
            }else if(result != result1){
              result = FEAT_FRAG_MIXED;
            }
            if(result1 == FEAT_HAVE_CROSSED){
              result = FEAT_HAVE_CROSSED;
            }

          }
        }
        // Only a result that stayed one per-fragment code throughout is mapped to a feature-level
        // code; mixed or crossed results are already feature-level.
        if(result == FRAG_INCLUDED){
          result = FEAT_ALL_INCLUDED;
        }else if(result == FRAG_NOTINCLUDED){
          result = FEAT_ALL_NOTINCLUDED;
        }
        return result;
      }
    }else{
      return result;
    }
  }

  /**<div lang="en">
   * Fragment Included--------------------------------------------------<br>
   *   |&lt;-- Fragment1 --&gt;|----------|          |&lt;-- Fragment2 --&gt;|<br>
   *  <br>
   *  Fragment NotIncluded<br>
   *   |&lt;-- Fragment1 --&gt;||-- Fragment2 --|  or |&lt;-- Fragment2 --&gt;||-- Fragment1 --|<br>
   *  <br>
   *  Fragment Crossed<br>
   *  |&lt;-- Fragment1 --&gt;|                                |&lt;-- fragment3 --&gt;|<br>
   *          |&lt;-- Fragment2 --&gt;|                        |&lt;-- fragment4 --&gt;|<br>
   *
  </div>
   */
  private int checkInclusion(NucleotideFragment f1,NucleotideFragment f2){
    //included
    if(f1.getStart() <= f2.getStart() && f1.getEnd() >= f2.getEnd()){
      // Containment in either direction counts as included, using closed ranges, e.g. 100..200 and
      // 120..180.
      return FRAG_INCLUDED;
    }else if(f1.getStart() >= f2.getStart() && f1.getEnd() <= f2.getEnd()){
      return FRAG_INCLUDED;
    }else if(f1.getEnd() >= f2.getStart() && f1.getStart() <= f2.getEnd()){
      // Any other shared position is a crossing, including touching ends such as 1..100 and
      // 100..200; only disjoint ranges reach not-included.
      return FRAG_CROSSED;
    }else{
      return FRAG_NOTINCLUDED;
    }
  }

  private String getGapFeatureName(String loc,Vector gapFeats){
    String result = null;
    result = GAP_FEAT;
    for(Iterator i = gapFeats.iterator();i.hasNext();){
      IFeatureElm elm = (IFeatureElm)i.next();
      if(loc.equals(elm.getLocation())){
        result = elm.getKfName();
      }
    }
    return result;
  }

  /**
   * @return Vector which has ErrorMessage object.
   */
  public Vector getErrors(){
    // Builds the result from the stored String[2] entries via VectorUtility; called before
    // checkGap it passes null.
    return VectorUtility.toMsgVecFromVec(errors);
  }

  /**
   * @return Vector which has WarningMessage object.
   */
  public Vector getWarnings(){
    return VectorUtility.toMsgVecFromVec(warnings);
  }

  /**
   * @return Vector which has ER2Message Object.
   */
  public Vector getER2(){
    return VectorUtility.toMsgVecFromVec(er2);
  }

  public Vector getErrorMessagesWithID(){
    return errors;
  }

  public Vector getWarningMessagesWithID(){
    return warnings;
  }

  public Vector getEr2MessagesWithID(){
    return er2;
  }

  /**
   * Codes 0 to 2 describe one fragment pair and 3 to 7 a whole feature pair; they must stay
   * distinct because checkInclusion compares both kinds in the same variables.
   */
  private static final int FRAG_INCLUDED = 0;
  private static final int FRAG_NOTINCLUDED = 1;
  private static final int FRAG_CROSSED = 2;

  private static final int FEAT_ALL_INCLUDED = 3;
  private static final int FEAT_ALL_NOTINCLUDED = 4;
  private static final int FEAT_HAVE_CROSSED = 5;
  private static final int FEAT_FRAG_MIXED = 6;
  private static final int FEAT_NOT_COMPARED = 7;


}
