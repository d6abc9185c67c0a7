/*
 * Package-private checked exception that carries only a message string.
 */
package pelvafen;

class DetailFileException extends Exception {
    public DetailFileException(String msg){
        super(msg);
    }
}
