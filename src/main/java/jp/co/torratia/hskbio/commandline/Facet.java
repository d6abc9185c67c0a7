/*
 * Validates a single option value string and describes what values it accepts.
 */
package jp.co.torratia.hskbio.commandline;

public interface Facet {

    public boolean validate(String s);
    public String getDescription();

}

/* end of Facet.java */
