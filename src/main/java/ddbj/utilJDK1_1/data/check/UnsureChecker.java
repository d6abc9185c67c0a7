/*
 * Checks the location of every unsure feature in an entry. Each location is parsed into a
 * SimpleLocation: a span longer than LOCACTION_LIMIT positions gives a warning (message 179), and
 * an unparsable location gives an error (message 47). checkUnsure creates fresh message vectors on
 * each call and must run before the getters, because the vectors are null until the first call.
 * Each stored message is a String array of text and padded ID.
 */
package ddbj.utilJDK1_1.data.check;

import ddbj.utilJDK1_1.basic.MessageList;
import ddbj.utilJDK1_1.compatible.util.VectorUtility;
import ddbj.utilJDK1_1.data.SimpleLocation;
import ddbj.utilJDK1_1.data.inf.IEntryElm;
import ddbj.utilJDK1_1.data.inf.IFeatureElm;

import java.io.Reader;
import java.util.Vector;

public class UnsureChecker {
    public static final String UNSURE_FEAT = "unsure";

    /**
     * Spans are counted inclusively, so 5..14 is 10 and passes, while 5..20 is 16 and warns.
     */
    public static final int LOCACTION_LIMIT = 10;

    private Vector errors = null;
    private Vector warnings = null;
    private Vector er2 = null;

    private MessageList msgList = null;

    public UnsureChecker(MessageList messageList)
    {
        this.msgList = messageList;
    }

    /**
     * Throws IllegalArgumentException for a null entry or reader before any state is reset, so
     * earlier results stay readable after such a failure.
     */
    public void checkUnsure(IEntryElm entry, Reader nuc) throws IllegalArgumentException{
        if(entry == null)
            throw new IllegalArgumentException("IEntryElm is null.");
        if(nuc == null)
            throw new IllegalArgumentException("check target sequence is null.");

        // Replacing the vectors drops the results of any earlier call on this instance.
        this.errors = new Vector();
        this.warnings = new Vector();
        this.er2 = new Vector();


        Vector unsure_vec = new Vector();

        unsure_vec.addAll(entry.getIFeatureElms(UNSURE_FEAT));

        if(unsure_vec != null) {
            for(int i = 0 ; i < unsure_vec.size() ; i ++) {
                IFeatureElm unsure = (IFeatureElm)unsure_vec.elementAt(i);
                try{
                    // The feature's line number is passed to the parser along with the location
                    // text. An IllegalArgumentException from the parser is reported as message 47
                    // instead of stopping the loop, so later unsure features are still checked.
                    SimpleLocation sl = SimpleLocation.getSimpleLocation(
                                                unsure.getLocation(),
                                                unsure.lineNum());
                    if(sl.getEnd() - sl.getStart() + 1 > LOCACTION_LIMIT) {
                        int i_line = unsure.lineNum();
                        this.warnings.addElement(new String[]{
                                this.msgList.getMessage(179,
                                    new Object[]{new Integer(i_line),
                                                 entry.getEntryName(),
                                                 unsure.getLocation(),
                                                 unsure.getKfName(),
                                                 Integer.valueOf(LOCACTION_LIMIT)}),
                                MessageList.paddingJPID(179)
                        });
                    }
                }
                catch(IllegalArgumentException ex2) {
                    int i_line = unsure.lineNum();
                    this.errors.addElement(new String[]{
                        this.msgList.getMessage(47,
                                new Object[]{new Integer(i_line),
                                             entry.getEntryName(),
                                             unsure.getKfName(),
                                             unsure.getLocation()}),
                        MessageList.paddingJPID(47)
                    });
                }
            }
        }
    }

    public Vector getErrors()
    {
        return VectorUtility.toMsgVecFromVec(this.errors);
    }

    public Vector getWarnings()
    {
        return VectorUtility.toMsgVecFromVec(this.warnings);
    }

    public Vector getER2()
    {
        return VectorUtility.toMsgVecFromVec(this.er2);
    }

    /**
     * Returns the live vector, or null if checkUnsure has not run.
     */
    public Vector getErrorMessagesWithID()
    {
        return this.errors;
    }

    public Vector getWarningMessagesWithID()
    {
        return this.warnings;
    }

    public Vector getEr2MessagesWithID()
    {
        return this.er2;
    }
}
