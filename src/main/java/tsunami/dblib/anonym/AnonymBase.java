/*
 * Holds four readers for delete, insert, query and update templates in static fields, so every
 * subclass in the process shares one set. setResourceFileReader puts a reader into the slot named
 * by one of the KEY_ constants.
 */
package tsunami.dblib.anonym;

import tsunami.util.ResourceFileReader;

public class AnonymBase {

    protected static ResourceFileReader del = null;
    protected static ResourceFileReader ins = null;
    protected static ResourceFileReader qry = null;
    protected static ResourceFileReader upd = null;
    public static final int KEY_DEL = 1;
    public static final int KEY_INS = 2;
    public static final int KEY_QRY = 3;
    public static final int KEY_UPD = 4;

    protected static final boolean setResourceFileReader(final int command,
            final ResourceFileReader resourceFileReader) {
        boolean status = true;
        switch (command) {
            case KEY_DEL:
                del = resourceFileReader;
                break;
            case KEY_INS:
                ins = resourceFileReader;
                break;
            case KEY_QRY:
                qry = resourceFileReader;
                break;
            case KEY_UPD:
                upd = resourceFileReader;
                break;
            default:
                // Any other command, for example 5, changes no slot and returns false.
                status = false;
                break;
        }

        return status;
    }
}
