/*
 * Checks how the operon features of one entry relate to the CDS, RNA and other listed target
 * features, and collects messages in three vectors of String pairs holding text and a padded ID.
 * checkOperon wraps both kinds in FragmentedFeature and reports and drops operons that refer to a
 * foreign entry. For each remaining operon it picks location candidates from the targets, tests
 * per strand whether their fragments lie inside the operon's fragments, and compares /operon
 * qualifier values. Targets found inside, crossing or partly inside an operon are flagged on their
 * FragmentedFeature. The final pass reports /operon qualifiers on targets that were never flagged,
 * so it must run after the inclusion pass.
 */
package ddbj.utilJDK1_1.data.check;

import ddbj.utilJDK1_1.basic.MessageList;
import ddbj.utilJDK1_1.basic.MonoBag;
import ddbj.utilJDK1_1.compatible.util.VectorUtility;
import ddbj.utilJDK1_1.compatible.util.sort.Arrays;
import ddbj.utilJDK1_1.compatible.util.sort.Comparator;
import ddbj.utilJDK1_1.compatible.util.sort.SortDirection;
import ddbj.utilJDK1_1.data.FragmentedFeature;
import ddbj.utilJDK1_1.data.TrickILocation;
import ddbj.utilJDK1_1.data.inf.IEntryElm;
import ddbj.utilJDK1_1.data.inf.IFeatureElm;
import ddbj.utilJDK1_1.data.inf.ILocationComparator;
import ddbj.utilJDK1_1.data.inf.IQualifierElm;
import ddbj.utilJDK1_1.data.sort.LocComparator;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;

import java.util.Vector;

public class OperonChecker {
    public static final String[] TARGETFEAT_NAME = {
                            "CDS",
                            "misc_RNA",
                            "mRNA",
                            "precursor_RNA",
                            "prim_transcript",
                            "stem_loop",
                            "ncRNA",
                            "protein_bind",
                            "rRNA"
                            };
    public static final String OPERON_NAME = "operon";

    /**
     * FRAG_* values rate one fragment pair and FEAT_* values rate a whole feature; checkInclusion
     * holds both kinds in one int, so the values must stay distinct.
     */
    private static final int FRAG_INCLUDED = 0;
    private static final int FRAG_NOTINCLUDED = 1;
    private static final int FRAG_CROSSED = 2;
    private static final int FEAT_ALL_INCLUDED = 3;
    private static final int FEAT_ALL_NOTINCLUDED = 4;
    private static final int FEAT_HAVE_CROSSED = 5;
    private static final int FEAT_FRAG_MIXED = 6;
    private static final int FEAT_NOT_COMPARED = 7;

    /**
     * warning is filled by the crossing checks (message 65), error by the foreign-entry checks
     * (message 64), and er2 by the qualifier and empty-operon checks.
     */
    private Vector warning = new Vector();
    private Vector error = new Vector();
    private Vector er2 = new Vector();

    /**
     * Shared by all instances and filled once from TARGETFEAT_NAME in the static block.
     */
    private static MonoBag targetNameHash = new MonoBag();

    private MessageList msgList = null;

    private IEntryElm entry = null;

    static{
        for(int i = 0 ; i < TARGETFEAT_NAME.length ; i ++) {
            targetNameHash.put(TARGETFEAT_NAME[i]);
        }
    }

    /**
     * compEnd orders the full target array and is used for the neighbour walks in both trim
     * searches; compStart orders the candidate subset and drives its binary search.
     */
    private LocComparator compStart = new LocComparator(1, 3);
    private LocComparator compEnd = new LocComparator(2, 3);

    public OperonChecker(IEntryElm entry, MessageList messageList)
    {
        this.entry = entry;
        this.msgList = messageList;
    }

    public String[] getWarningMessages()
    {
        return VectorUtility.toMsgFromVec(this.warning);
    }

    public String[] getErrorMessages()
    {
        return VectorUtility.toMsgFromVec(this.error);
    }

    public String[] getEr2Messages()
    {
        return VectorUtility.toMsgFromVec(this.er2);
    }

    /**
     * Returns the live vector rather than a copy, so callers see later additions.
     */
    public Vector getWarningMessagesWithID()
    {
        return this.warning;
    }

    public Vector getErrorMessagesWithID()
    {
        return this.error;
    }

    public Vector getEr2MessagesWithID()
    {
        return this.er2;
    }

    /**
     * The order matters: operons referring to a foreign entry are removed before the inclusion
     * pass, and checkNoOperonQualifier reads the flags that pass sets.
     */
    public void checkOperon()
    {
        Vector operons = makeFragmentedFeature(this.entry.getIFeatureElms(OPERON_NAME));
        Vector targets = makeFragmentedFeature(this.getTargetFeatures());
        this.checkReferForeign(operons);
        this.checkFeatureInOperon(operons, targets);
        this.checkNoOperonQualifier(targets);
    }

    /**
     * Reports message 68 for each target that no operon enclosed, crossed or partly covered but
     * that still carries an /operon qualifier.
     */
    protected void checkNoOperonQualifier(Vector targets)
    {
        for(int i = 0 ; i < targets.size() ; i ++) {
            FragmentedFeature ftmp = (FragmentedFeature)targets.elementAt(i);
            if(ftmp.getIncludedOperon())
                continue;
            IFeatureElm ftmp2 = ftmp.getFeature();
            Vector vtmp = ftmp2.getIQualifierElms(OPERON_NAME);
            if(vtmp.size() > 0) {
                int i_line = ftmp2.lineNum();
                this.er2.addElement(new String[]{
                    this.msgList.getMessage(68,
                            new Object[]{new Integer(i_line),
                                         this.getEntryName(),
                                         ftmp2.getKfName()}),
                    MessageList.paddingJPID(68)
                });
            }
        }
    }

    /**
     * With no operons nothing is checked, so targets stay unflagged and only
     * checkNoOperonQualifier can report them. Sorting once by compEnd lets every operon reuse the
     * same array for its binary searches.
     */
    protected void checkFeatureInOperon(Vector operons, Vector targets)
    {
        if(operons.size() == 0)
            return;
        Object[] tar_obj = Arrays.sort(VectorUtility.toArray(targets),
                                       this.compEnd,
                                       SortDirection.ASCEND);
        for(int i = 0 ; i < operons.size() ; i ++) {
            this.checkFeatureInOperon((FragmentedFeature)operons.elementAt(i),
                                      tar_obj);
        }

    }

    protected Vector makeFragmentedFeature(Vector ftr)
    {
        Vector result = new Vector();
        for(int i = 0 ; i < ftr.size() ; i ++) {
            result.addElement(new FragmentedFeature((IFeatureElm)ftr.elementAt(i)));
        }
        return result;
    }

    /**
     * Reports message 67 when no candidate lies in the operon; otherwise the /operon values of the
     * candidates inside are compared with the operon's.
     */
    protected void checkFeatureInOperon(FragmentedFeature operon,
                                        Object[] targets)
    {
        Object[] acomp = this.getTargetFeature(operon, targets);
        Vector targets_in_operon = new Vector();
        for(int i = 0 ; i < acomp.length ; i ++) {
            FragmentedFeature fftmp = (FragmentedFeature)acomp[i];
            if(this.checkFeatureInOperon(operon, fftmp)) {
                targets_in_operon.addElement(fftmp);
            }
        }
        if(targets_in_operon.size() == 0) {
            int i_line = operon.lineNum();
            this.er2.addElement(new String[]{
                this.msgList.getMessage(67,
                        new Object[]{new Integer(i_line),
                                     this.getEntryName(),
                                     operon.getKFname()}),
                MessageList.paddingJPID(67)
            });
        }
        else
            this.checkOperonValue(operon, VectorUtility.toArray(targets_in_operon));
    }

    /**
     *targetsの各featureのoperon値のいずれかが
     *ftr1のoperon値に含まれているかを確認する。
     */
    protected void checkOperonValue(FragmentedFeature ftr1, Object[] targets) {
        // Builds the set of the operon's /operon values. A target passes when any one of its
        // values is in the set, so a target with no /operon qualifier always fails. Example:
        // operon values {"abc"} and target values {"x", "abc"} pass.
        Vector o1 = ftr1.getFeature().getIQualifierElms(
                OPERON_NAME);
        MonoBag target = new MonoBag();
        for(int i = 0 ; i < o1.size() ; i ++) {
            target.put(((IQualifierElm)o1.elementAt(i)).getValue());
        }
        for(int i = 0 ; i < targets.length ; i ++) {
            FragmentedFeature ftmp = (FragmentedFeature)targets[i];
            boolean is_exist = false;
            Vector qtmps = ftmp.getFeature().getIQualifierElms(OPERON_NAME);
            for(int j = 0;j < qtmps.size() && !is_exist ;j ++){
                String qvtmp = ((IQualifierElm)qtmps.elementAt(j)).getValue();
                is_exist = target.get(qvtmp);
            }
            if(!is_exist){
                int o2_line = ftmp.lineNum();
                int o1_line = ftr1.lineNum();
                // A line number of -1 gets message 9017 without the operon's line; otherwise
                // message 66 names both lines.
                if(-1 == o2_line){
                    this.er2.addElement(new String[]{
                        this.msgList.getMessage(9000 + 17,
                                new Object[]{new Integer(o2_line),
                                             this.getEntryName(),
                                             ftmp.getKFname(),
                                             ftmp.getLocation()}),
                        MessageList.paddingJPID(9000 + 17)
                    });
                    continue;
                }
                this.er2.addElement(new String[]{
                        this.msgList.getMessage(66,
                                new Object[]{new Integer(o2_line),
                                             this.getEntryName(),
                                             ftmp.getKFname(),
                                             ftmp.getLocation(),
                                             new Integer(o1_line)}),
                        MessageList.paddingJPID(66)});
            }
        }
    }


    /**
     * Returns true when target ftr2 is wholly inside, crossing or partly inside operon ftr1. It
     * flags such a target, reports crossing or mixing as a warning, and reports a foreign-entry
     * reference as an error.
     */
    protected boolean checkFeatureInOperon(FragmentedFeature ftr1,
                                         FragmentedFeature ftr2)
    {
        boolean result = false;
        // Sense and complement fragments are compared separately, and the complement pass is
        // skipped once the sense pass has already found a crossing.
        int check_incusion = this.checkInclusion(ftr1.getSenseNucs(),
                                                 ftr2.getSenseNucs());
        if(check_incusion != FEAT_HAVE_CROSSED){
            int tmp = this.checkInclusion(ftr1.getCompNucs(),
                                         ftr2.getCompNucs());
            // When the two strands are merged, a strand with nothing to compare defers to the
            // other, and equal results stand. Differing results become FEAT_HAVE_CROSSED if the
            // complement crossed, and FEAT_FRAG_MIXED otherwise. Example: sense FEAT_ALL_INCLUDED
            // with complement FEAT_ALL_NOTINCLUDED gives FEAT_FRAG_MIXED.
            if(tmp == FEAT_NOT_COMPARED);
            else if(check_incusion == FEAT_NOT_COMPARED)
                check_incusion = tmp;
            else if(check_incusion == tmp);
            else{
                if(tmp == FEAT_HAVE_CROSSED)
                    check_incusion = FEAT_HAVE_CROSSED;
                else
                    check_incusion = FEAT_FRAG_MIXED;
            }
        }

        if(check_incusion == FEAT_ALL_INCLUDED)
            ftr2.setIncludedOperon();
        else if(check_incusion == FEAT_HAVE_CROSSED) {
            int ftr2_line = ftr2.lineNum();
            this.warning.addElement(new String[]{
                this.msgList.getMessage(65,
                        new Object[]{new Integer(ftr2_line),
                                     this.getEntryName(),
                                     ftr2.getKFname(),
                                     ftr2.getLocation(),
                                     ftr1.getLocation()}),
                MessageList.paddingJPID(65)
            });
            ftr2.setIncludedOperon();
        }
        else if(check_incusion == FEAT_FRAG_MIXED) {
            int ftr2_line = ftr2.lineNum();
            this.warning.addElement(new String[]{
                this.msgList.getMessage(65,
                        new Object[]{new Integer(ftr2_line),
                                     this.getEntryName(),
                                     ftr2.getKFname()}),
                MessageList.paddingJPID(65)
            });
            ftr2.setIncludedOperon();
        }


        // FEAT_ALL_NOTINCLUDED and FEAT_NOT_COMPARED fall through, leaving the target unflagged
        // and returning false.
        if(check_incusion == FEAT_ALL_INCLUDED
            || check_incusion == FEAT_FRAG_MIXED
            || check_incusion == FEAT_HAVE_CROSSED) {
            if(ftr2.isReferForeignEntry()) {
                int ftr2_line = ftr2.lineNum();
                this.error.addElement(new String[]{
                    this.msgList.getMessage(64,
                            new Object[]{new Integer(ftr2_line),
                                         this.getEntryName(),
                                         ftr2.getKFname()}),
                    MessageList.paddingJPID(64)
                });
            }
            result = true;
        }
        return result;
    }

    /**
     * Called with the operon's fragments first and the target's second. For each fragment of
     * ope_frag, the ftr_frag fragments are scanned until one encloses or overlaps it. Equal
     * ratings keep their FRAG value, differing ratings give FEAT_FRAG_MIXED, and any crossing
     * gives FEAT_HAVE_CROSSED and stops the loop. An empty ope_frag leaves FEAT_NOT_COMPARED.
     */
    protected int checkInclusion(NucleotideFragment[] ftr_frag,
                                   NucleotideFragment[] ope_frag)
    {
        /*
         *ftr_fragをope_fragはすべて含む
         *ftr_fragはope_fragと重複する
         *ftr_fragはope_fragと重複しない
         */
        int result = FEAT_NOT_COMPARED;
        for(int j = 0 ; j < ope_frag.length
                && result != FEAT_HAVE_CROSSED ; j ++) {
            int tmp_c = FRAG_NOTINCLUDED;
            for(int i = 0 ; i < ftr_frag.length
                    && tmp_c == FRAG_NOTINCLUDED; i ++) {
                tmp_c = this.checkInclusion(ftr_frag[i], ope_frag[j]);
            }
            if(result == FEAT_NOT_COMPARED){
                result = tmp_c;
            }
            else if(result != tmp_c)
                result = FEAT_FRAG_MIXED;

            if(tmp_c == FRAG_CROSSED)
                result = FEAT_HAVE_CROSSED;
        }
        // Only a uniform FRAG rating reaches here unchanged, and it is mapped to its FEAT form;
        // FRAG_CROSSED cannot remain because a crossing always sets FEAT_HAVE_CROSSED.
        if(result == FRAG_INCLUDED)
            result = FEAT_ALL_INCLUDED;
        else if(result == FRAG_NOTINCLUDED)
            result = FEAT_ALL_NOTINCLUDED;
        return result;
    }

    /**
     * Example with ftr_frag 100..500: ope_frag 150..300 is FRAG_INCLUDED, 450..600 is
     * FRAG_CROSSED, and 600..700 is FRAG_NOTINCLUDED. Boundaries count, so 100..500 against
     * 500..600 is a crossing.
     */
    protected int checkInclusion(NucleotideFragment ftr_frag,
                                   NucleotideFragment ope_frag)
    {
        int from = ftr_frag.getStart();
        int to = ftr_frag.getEnd();
        if(from <= ope_frag.getStart()
            && to >= ope_frag.getEnd())
            return FRAG_INCLUDED;
        else if(to >= ope_frag.getStart()
            && from <= ope_frag.getEnd())
            return FRAG_CROSSED;
        else
            return FRAG_NOTINCLUDED;
    }

    /**
     *operonに含まれる可能性のあるfeatureを返す。
     */
    protected Object[] getTargetFeature(FragmentedFeature condition, Object[] targets)
    {
        // A probe running from 0 to the operon's start is searched with compEnd in the end-sorted
        // targets, and elements before the returned index are dropped.
        TrickILocation loc = new TrickILocation(condition);
        loc.setStart(0);
        loc.setEnd(condition.getStart());
        int start = this.getArrayTrimStartPosition(loc, targets, this.compEnd);
        Object[] comp1 = this.makeNewArray(targets, start, true);
        comp1 = Arrays.sort(comp1, this.compStart, SortDirection.ASCEND);

        // The remainder is resorted with compStart and probed with a location running from the
        // operon's end to Integer.MAX_VALUE. Elements after the returned index are dropped,
        // leaving the candidates passed to the inclusion test.
        loc = new TrickILocation(condition);
        loc.setStart(condition.getEnd());
        loc.setEnd(Integer.MAX_VALUE);

        int end = this.getArrayTrimEndPosition(loc, comp1, this.compStart);
        comp1 = this.makeNewArray(comp1, end, false);
        return comp1;
    }

    /**
     *配列の先頭か末尾の必要ない部分を取り除く。
     *fromBegin == trueの場合、trim_posから後ろを残し、falseの場合
     *trim_posまでを残す。
     */
    protected Object[] makeNewArray(Object[] condition, int trim_pos, boolean fromBegin)
    {
        // Example with five elements and trim_pos 2: fromBegin keeps indexes 2..4, and otherwise
        // 0..2 are kept. trim_pos -1 with fromBegin false yields an empty array.
        Object[] result = null;
        if(fromBegin) {
            result = new Object[condition.length - trim_pos];
            for(int i = 0 ; i < result.length ; i ++) {
                result[i] = condition[i + trim_pos];
            }
        }
        else {
            result = new Object[trim_pos + 1];
            for(int i = trim_pos ; i >= 0 ; i --) {
                result[i] = condition[i];
            }
        }
        return result;
    }

    protected int getArrayTrimStartPosition(ILocationComparator condition,
                                                       Object[] sorted,
                                                       Comparator comp)
    {
        // A miss returns -(insertion point) - 1, so -4 becomes index 3, the first element after
        // the probe. On a hit, the walk backs over neighbours that compEnd rates equal to the
        // probe, so index ends on the first of them.
        int index = Arrays.binarySearch(sorted, condition, comp);
        if(index < 0)
            index = -index - 1;
        else {
            int j;
            for(j = index - 1 ; j >= 0
                && (this.compEnd.compare(condition,
                                            sorted[j])) == 0 ; j --){
            }
            if(index - j >= 2)
                index = j + 1;
        }
        return index;
    }

    protected int getArrayTrimEndPosition(ILocationComparator condition,
                                                 Object[] sorted,
                                                 Comparator comp)
    {
        // A miss maps to the insertion point minus one, so -4 becomes 2, the last element before
        // the probe, and -1 stays -1 when every element lies after the probe. On a hit, the walk
        // moves forward over neighbours that compEnd rates equal, ending on the last of them.
        int index = Arrays.binarySearch(sorted, condition, comp);
        if(index < 0)
            index = -index - 2;
        else {
            int j;
            for(j = index + 1 ; j < sorted.length
                && (this.compEnd.compare(condition,
                                            sorted[j])) == 0 ; j ++){
            }
            if(j - index >= 2)
                index = j - 1;
        }
        return index;
    }

    /**
     * Filters the entry's features by kind name and returns the raw IFeatureElm objects;
     * checkOperon wraps them afterwards.
     */
    protected Vector getTargetFeatures()
    {
        Vector result = new Vector();
        Vector fftr = this.entry.getIFeatureElms();
        for(int i = 0 ; i < fftr.size() ; i ++) {
            IFeatureElm ftmp = (IFeatureElm)fftr.elementAt(i);
            if(this.isTargetFeature(ftmp.getKfName())) {
                result.addElement(ftmp);
            }
        }
        this.makeFragmentedFeature(result);
        return result;
    }

    public boolean isTargetFeature(String name)
    {
        return targetNameHash.get(name);
    }

    /**
     * Removes each operon that refers to a foreign entry after reporting message 64. i advances
     * only when nothing was removed, so the element shifted into slot i is still checked. The
     * caller's vector is changed, so the later inclusion pass never sees those operons.
     */
    protected void checkReferForeign(Vector operons){
        int i = 0;
        while(i < operons.size()){
            FragmentedFeature operon = (FragmentedFeature)operons.elementAt(i);
            if(operon.isReferForeignEntry()){
                int operon_line = operon.lineNum();
                this.error.addElement(new String[]{
                    this.msgList.getMessage(64,
                            new Object[]{new Integer(operon_line),
                                         this.getEntryName(),
                                         operon.getKFname()}),
                    MessageList.paddingJPID(64)
                });
                operons.removeElementAt(i);
            }else{
                i++;
            }
        }
    }

    private String getEntryName()
    {
        return this.entry.getEntryName();
    }
}
