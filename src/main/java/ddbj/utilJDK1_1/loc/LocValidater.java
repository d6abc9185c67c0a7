/*
 * Contract for checks run over a parsed location. validate collects errors and warnings. Callers
 * then read them as vectors, counts, by index or as ID tables, and clearErrors empties them.
 */
package ddbj.utilJDK1_1.loc;

import java.util.Hashtable;
import java.util.Vector;

public interface LocValidater{

    public void validate(LocObject loc);

    public Vector getErrors();

    public Vector getWarnings();

    public int getErrorCount();

    public int getWarningCount();

    public String getErrorAt(int ind);

    public String getWarningAt(int ind);

    public void clearErrors();

    public Hashtable getErrorID();

    public Hashtable getWarningID();

}
