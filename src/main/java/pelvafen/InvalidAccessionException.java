/*
 * Public checked exception carrying a message; the engine throws it when accessions lack an ac_id
 * or repeat.
 */
package pelvafen;

public class InvalidAccessionException extends Exception{
    public InvalidAccessionException(String msg){
        super(msg);
    }
}
