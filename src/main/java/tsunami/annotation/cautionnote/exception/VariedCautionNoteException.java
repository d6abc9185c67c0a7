/*
 * Checked exception carrying an optional diagnosis message, named for the case where several
 * caution notes exist.
 */
package tsunami.annotation.cautionnote.exception;

/**
 * 複数のCautionNoteが存在
 */
public class VariedCautionNoteException extends Exception {

    /**
     * Constructor
     */
    public VariedCautionNoteException() { }

    /**
     * Constructor
     * @param diagnosis String
     */
    public VariedCautionNoteException(String diagnosis) {
        super(diagnosis);
    }

}
