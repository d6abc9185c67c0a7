/*
 * Checked exception that RetrieverBase.init throws when no organism name was gathered.
 */
package ddbj.wgs.taxon;

public class OrganismNotFoundException extends Exception {

    public OrganismNotFoundException(String s) {
        super(s);
    }
}
