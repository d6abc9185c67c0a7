/*
 * Wraps one feature, parses its location text once in the constructor and splits the resulting
 * nucleotide fragments by strand into sense and complement arrays. Fragments naming another entry
 * are left out of both arrays and only set the foreign-reference flag. While splitting, the lowest
 * start and highest end of the kept fragments are tracked and served by getStart and getEnd. If
 * the location cannot be parsed or spliced, both arrays stay null and both positions stay -1.
 */
package ddbj.utilJDK1_1.data;

import ddbj.utilJDK1_1.data.inf.IFeatureElm;
import ddbj.utilJDK1_1.data.inf.ILocationComparator;
import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;

import java.util.Vector;

/**
 *
 * Holds feature information and determines whether the location is reverse or complement.<BR>
 * If it is compound, it is divided into Sense chain and Complementary strand.
 *
 */


public class FragmentedFeature implements ILocationComparator{

    /**
     * Sentinel for minPos and maxPos before any fragment has been seen; getStart and getEnd return
     * it when no fragment of this entry was kept.
     */
    private final int notAssined = -1;

    private String entryname = "";

    private boolean refforeign = false;

    private int minPos = notAssined;

    private int maxPos = notAssined;

    private IFeatureElm ifeature = null;

    private NucleotideFragment[] sensenucs = null;

    private NucleotideFragment[] complnucs = null;

    private LocDescription locdesc = null;

    private boolean includedOperon = false;

    public FragmentedFeature(IFeatureElm featelm){
        ifeature = featelm;
        featelm.getLocation();
        // A null parse result or an exception from splice skips setNucleotideFragment, so
        // getSenseNucs and getCompNucs then return null rather than empty arrays.
        locdesc = LocDescription.parseDescriptionAll(featelm.getLocation());
        if(locdesc != null){
          try{
            setNucleotideFragment(locdesc.splice(entryname,true));
          }catch(Exception e){
            // location could not be resolved; ignored
          }
        }
    }

    public boolean isReferForeignEntry(){
        return refforeign;
    }

    public String getLocation(){
        return ifeature.getLocation();
    }

    public String getKFname(){
        return ifeature.getKfName();
    }

    public int lineNum(){
        return ifeature.lineNum();
    }

    public void setIncludedOperon(){
        includedOperon = true;
    }

    public boolean getIncludedOperon(){
        return includedOperon;
    }


    public IFeatureElm getFeature(){
        return ifeature;
    }

    public NucleotideFragment[] getSenseNucs(){
        return sensenucs;
    }

    public NucleotideFragment[] getCompNucs(){
        return complnucs;
    }

    protected void setNucleotideFragment(NucleotideFragment[] nf){
        java.util.Vector sense = new java.util.Vector();
        java.util.Vector compl = new java.util.Vector();
        for(int i=0;i<nf.length;i++){
            NucleotideFragment n = nf[i];
            // Only fragments whose name equals entryname are kept; any other one sets refforeign
            // and adds nothing to the arrays or to the span.
            if(!n.getName().equals(entryname)){
                refforeign = true;
            }else{
                if(n.getNormal()){
                    updateEndPosition(n);
                    sense.addElement(n);
                }else{
                    updateEndPosition(n);
                    compl.addElement(n);
                }
            }
        }
        sensenucs = nucleotideFragmentVecToArray(sense);
        complnucs = nucleotideFragmentVecToArray(compl);
    }

    protected void updateEndPosition(NucleotideFragment f){

        int start = f.getStart();
        int end = f.getEnd();
        // Both strands widen the same span, e.g. fragments 100..200 then 50..80 give minPos 50 and
        // maxPos 200.
        if(minPos == notAssined || minPos > start){
            minPos = start;
        }
        if(maxPos == notAssined || maxPos < end){
            maxPos = end;
        }
    }

    protected NucleotideFragment[] nucleotideFragmentVecToArray(java.util.Vector vec){
        NucleotideFragment[] result = new NucleotideFragment[vec.size()];
        for(int i=0;i<result.length;i++){
            result[i] = (NucleotideFragment)vec.elementAt(i);
        }
        return result;
    }

    public int getStart(){
        return minPos;
    }

    public int getEnd(){
        return maxPos;
    }
}
