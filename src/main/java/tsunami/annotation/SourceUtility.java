/*
 * Picks the main source element of an entry. The source elements' features are gathered in order
 * into a FeatureSet, and FQutility chooses the main feature using the sequence length and a status
 * mask. The chosen feature is then mapped back to the source element that holds it. The long
 * constants are single-bit flags that can be combined with bitwise OR into such a mask, and both
 * checkSourceType overloads delegate directly to FQutility.
 */
package tsunami.annotation;

import java.util.Vector;

import tsunami.dblib.EntryElm;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.FeatureSet;
import tsunami.dblib.SourceElm;
import tsunami.dblib.SourceSet;

public class SourceUtility {
  /**
   * Each flag is one bit, shifted from int 1 by at most 21 places, so no shift overflows; for
   * example SOURCE_SINGLE | ORGANISM_SINGLE = 0x2 | 0x10 = 0x12.
   */
  public static final long SOURCE_NO				= 0x1;
  public static final long SOURCE_SINGLE		        = 0x1 << 1;
  public static final long SOURCE_MULTI			        = 0x1 << 2;

  public static final long ORGANISM_NO			        = 0x1 << 3;
  public static final long ORGANISM_SINGLE	                = 0x1 << 4;
  public static final long ORGANISM_MULTI	                = 0x1 << 5;

  public static final long FOCUS_NO			        = 0x1 << 7;
  public static final long FOCUS_SINGLE			        = 0x1 << 8;
  public static final long FOCUS_MULTI			        = 0x1 << 9;

  public static final long TRANSGENIC_NO		        = 0x1 <<10;
  public static final long TRANSGENIC_SINGLE	                = 0x1 <<11;
  public static final long TRANSGENIC_MULTI	                = 0x1 <<12;

  public static final long MOLTYPE_NO			        = 0x1 <<13;
  public static final long MOLTYPE_PART			        = 0x1 <<14;
  public static final long MOLTYPE_ALL			        = 0x1 <<15;

  public static final long MOLVALUE_SINGLE	                = 0x1 <<16;
  public static final long MOLVALUE_MULTI		        = 0x1 <<17;

  public static final long FT_NOMOL_NOTHING                     = 0x1 << 18;
  public static final long FT_NOMOL_EXIST		        = 0x1 << 19;
  public static final long NOFT_MOL_NOTHNG		        = 0x1 << 20;
  public static final long NOFT_MOL_EXIST		        = 0x1 << 21;

  /**
   * Matches by reference identity, not equals, and stops at the first source holding that exact
   * feature; returns null if none does.
   */
  protected static SourceElm findSource(SourceSet sources, FeatureElm feature) {
    SourceElm source = null;
    for(int i=0; source==null && i < sources.noe(); ++i) {
      SourceElm src = (SourceElm)sources.getElement(i);
      if(src.getFeature() == feature) { source = src; }
    }
    return source;
  }


  /**
   * Returns null when sources is null or reports a false status; otherwise feature i belongs to
   * source i.
   */
  protected static FeatureSet gatherFeatures(SourceSet sources) {
    FeatureSet features = null;
    if(sources != null && sources.getStatus()) {
      features = new FeatureSet();
      for(int i=0; i < sources.noe(); ++i) {
	SourceElm source = (SourceElm)sources.getElement(i);
        features.addElement(source.getFeature());
      }
    }
    return features;
  }


  public static SourceElm getMainSource(SourceSet sources, long seqlen, long stat) {
    FeatureElm mainFeature = FQutility.getMainSource(gatherFeatures(sources),
                                                     seqlen,
                                                     stat);
    return findSource(sources, mainFeature);
  }


  public static SourceElm getMainSource(EntryElm entry, long stat) {
    return getMainSource(entry.getSources(), entry.getSequenceLength(), stat);
  }


  public static long checkSourceType(EntryElm entry) {
    return FQutility.checkSourceTypeFromSource(entry);
  }


  public static boolean checkSourceType(String sequence, long stat, Vector features) {
    return FQutility.checkSourceType(sequence, stat, features);
  }
}
