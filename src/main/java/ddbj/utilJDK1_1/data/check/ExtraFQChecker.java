/*
 * Runs per-feature qualifier rules and collects each violation as a two-string array of message
 * text and padded message id from the MessageList. check(IEntryElm) walks every feature and passes
 * its name, qualifier vector and line number to check(String,Vector,int), which always runs the
 * gene_synonym rule and picks the other rules by exact feature name. Results pile up in one vector
 * that is never cleared, so repeated checks on the same instance add to earlier results.
 */
package ddbj.utilJDK1_1.data.check;

import ddbj.utilJDK1_1.basic.MessageList;
import ddbj.utilJDK1_1.compatible.util.VectorUtility;
import ddbj.utilJDK1_1.data.inf.IEntryElm;
import ddbj.utilJDK1_1.data.inf.IFeatureElm;
import ddbj.utilJDK1_1.data.inf.IQualifierElm;

import java.util.Vector;

/**
 *
 * Checks extra feature/qualifier rules:<BR>
 * * /gene_synonym needs /gene or /locus_tag<BR>
 * * /gap_type and /linkage_evidence of assembly_gap<BR>
 * * ncRNA_class: other needs /product<BR>
 * * regulatory_class, mobile_element_type, mod_base: other needs /note
 *
 */
public class ExtraFQChecker{

    /**
     * Each element is a String[2] built as getMessage text then paddingJPID;
     * getErrorMessagesWithID hands out this same vector.
     */
    private Vector error = new Vector();

    private MessageList msgList = null;

    /**
     * Constructor<BR>
     * @param msgList MessageList object
     */
    public ExtraFQChecker(MessageList msgList){
        this.msgList = msgList;
    }

   /**
    * Reports message 170 when /gene_synonym is given without /gene and /locus_tag.
    */
    private void checkGeneSynonym(String fname,Vector fqvec,int lineNum){
      int geneSynonymCnt = 0;
      int geneNomenCnt = 0;
      int locusTagCnt = 0;
      for(int i=0;i<fqvec.size();i++){
        IQualifierElm iq = (IQualifierElm)fqvec.elementAt(i);
        String fq = iq.getKqName();
        if(fq.equals("gene_synonym")){
          geneSynonymCnt++;
        }else if(fq.equals("gene")){
          geneNomenCnt++;
        }else if(fq.equals("locus_tag")){
          locusTagCnt++;
        }
      }
      // Either /gene or /locus_tag is enough, e.g. one gene_synonym with one locus_tag and no gene
      // reports nothing.
      if((geneSynonymCnt > 0) && (geneNomenCnt == 0) && (locusTagCnt == 0)){
        String[] msgary = new String[2];
        msgary[0] = msgList.getMessage(170,new Object[]{new Integer(lineNum),"gene_synonym","gene","locus_tag",fname});
        msgary[1] = msgList.paddingJPID(170);
        error.addElement(msgary);
      }
    }

   /**
    * Checks /linkage_evidence against /gap_type of assembly_gap (messages 172, 180 and 183).
    */
    private void checkAssemblyGap(String fname,Vector fqvec,int lineNum){
      String gaptype = "";
      Vector linkage_evidenceVec = new Vector();
      for(int i=0;i<fqvec.size();i++){
        IQualifierElm iq = (IQualifierElm)fqvec.elementAt(i);
        String fq = iq.getKqName();
        if(fq.equals("linkage_evidence")){
          linkage_evidenceVec.addElement(iq);
        }else if(fq.equals("gap_type")){
          // Only the last /gap_type value is kept; a feature without one matches none of the three
          // values below and so falls into the branch that forbids /linkage_evidence.
          gaptype = iq.getValue();
        }
      }
      // The three gap types that require at least one /linkage_evidence; matching is exact and
      // case-sensitive.
      if(("within scaffold".equals(gaptype)) ||
         ("repeat within scaffold".equals(gaptype)) ||
         ("contamination".equals(gaptype))){
        if(linkage_evidenceVec.size() <= 0){
          String[] msgary = new String[2];
          msgary[0] = msgList.getMessage(172,new Object[]{new Integer(lineNum),"gap_type",gaptype,"linkage_evidence",fname});
          msgary[1] = msgList.paddingJPID(172);
          error.addElement(msgary);
        } else {
          if ("contamination".equals(gaptype)){
            boolean hasSpecifiedVal = false;
            for(int i=0;i<linkage_evidenceVec.size();i++){
              String val = ((IQualifierElm)linkage_evidenceVec.elementAt(i)).getValue();
              // Any single value other than unspecified is enough for message 183, e.g. values
              // unspecified and paired-ends report once.
              if(!"unspecified".equals(val)){
                hasSpecifiedVal = true;
              }
            }
            if(hasSpecifiedVal){
              String[] msgary = new String[2];
              msgary[0] = msgList.getMessage(183,new Object[]{new Integer(lineNum),"gap_type","contamination","linkage_evidence","unspecified",fname});
              msgary[1] = msgList.paddingJPID(183);
              error.addElement(msgary);
            }
          }
        }
      }else{
        // Any other /gap_type value reports message 180 as soon as one /linkage_evidence is
        // present.
        if(linkage_evidenceVec.size() > 0){
          String[] msgary = new String[2];
          msgary[0] = msgList.getMessage(180,new Object[]{new Integer(lineNum),"gap_type",gaptype,"linkage_evidence",fname});
          msgary[1] = msgList.paddingJPID(180);
          error.addElement(msgary);
        }
      }
    }

    /**
    * Reports message 188 when /ncRNA_class is other and /product is missing.
    */
    private void checkNcRna(String fname,Vector fqvec, int lineNum) {
        String ncRnaClass = "";
        Vector productVec = new Vector();
        for (int i = 0; i < fqvec.size(); i++) {
            IQualifierElm iq = (IQualifierElm) fqvec.elementAt(i);
            String fq = iq.getKqName();
            if (fq.equals("product")) {
                productVec.addElement(iq);
            } else if (fq.equals("ncRNA_class")) {
                // The last /ncRNA_class wins, and it is compared with "other" case-sensitively,
                // unlike checkNoteQual.
                ncRnaClass = iq.getValue();
            }
        }
        if (("other".equals(ncRnaClass)) && (productVec.size() <= 0)) {
            String[] msgary = new String[2];
            msgary[0] = msgList.getMessage(188, new Object[] {
                    new Integer(lineNum), (Object) "ncRNA_class", (Object) fname });
            msgary[1] = msgList.paddingJPID(188);
            error.addElement(msgary);
        }
    }


    /**
    * Reports message 189 when the given qualifier is other and /note is missing.
    */
    private void checkNoteQual(String fname,Vector fqvec,String otherQualName, int lineNum) {
        String qualVal = "";
        Vector noteVec = new Vector();
        for (int i = 0; i < fqvec.size(); i++) {
            IQualifierElm iq = (IQualifierElm) fqvec.elementAt(i);
            String fq = iq.getKqName();
            if (fq.equals("note")) {
                noteVec.addElement(iq);
            } else if (fq.equals(otherQualName)) {
                // otherQualName selects which qualifier's last value is tested; the comparison
                // with "other" ignores case, so "Other" also needs a /note.
                qualVal = iq.getValue();
            }
        }
        if (("other".equalsIgnoreCase(qualVal)) && (noteVec.size() <= 0)) {
            String[] msgary = new String[2];
            msgary[0] = msgList.getMessage(
                    189, new Object[] {
                    new Integer(lineNum),
                    otherQualName,
                    fname });
            msgary[1] = msgList.paddingJPID(189);
            error.addElement(msgary);
        }
    }


   /**
    * Checks every feature of the entry.<BR>
    * @param ientry IEntryElm object
    */
    public void check(IEntryElm ientry){
        // The feature count is re-read from getIFeatureElms() on each pass and each feature is
        // fetched by index.
        for(int i=0;i<ientry.getIFeatureElms().size();i++){
            IFeatureElm ift = ientry.getIFeatureElmAt(i);
            String fname = ift.getKfName();
            int lineNum = ift.lineNum();
            Vector fqvec = ift.getIQualifierElms();
            check(fname,fqvec,lineNum);
        }
    }

    /**
    * @param fname name of the feature
    * @param fqvec Vector that stores a Qualifier value pair with IQualifierElm
    * @param lineNum line number being able to specify exactly location
    */
    public void check(String fname,Vector fqvec, int lineNum){
        // Runs for every feature name; the rules below are chosen by exact feature name and at
        // most one of them matches.
        checkGeneSynonym(fname,fqvec, lineNum);
        if(fname.equals("assembly_gap")){
          checkAssemblyGap(fname,fqvec, lineNum);
        }
        if (fname.equals("ncRNA")){
          checkNcRna(fname,fqvec, lineNum);
        }
        if (fname.equals("regulatory")) {
            checkNoteQual(fname, fqvec, "regulatory_class", lineNum);
        }
        if (fname.equals("mobile_element")) {
            checkNoteQual(fname, fqvec, "mobile_element_type", lineNum);
        }
        if (fname.equals("modified_base")) {
            checkNoteQual(fname, fqvec, "mod_base", lineNum);
        }
    }

    /**
     *
     * Checks with line number 0.
     *
     * @param fname name of the feature
     * @param fqvec Vector that stores a Qualifier value pair with IQualifierElm
     *
     */
    public void check(String fname,Vector fqvec){
        // Line number 0 flows into every message built by this call.
        this.check(fname,fqvec, 0);
    }

   /**
    * @return ER error message
    */
    public String[] getErrorMessages(){
        // Builds the result from the accumulated String[2] entries via VectorUtility.toMsgFromVec.
        return VectorUtility.toMsgFromVec(error);
    }

   /**
    * @return Vector of MessageWithId instances
    */
    public Vector getErrorMessagesWithID(){
        return error;
    }
}
