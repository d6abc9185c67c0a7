/*
 * Implemented by objects that AccessionNumberComparator orders by accession number.
 */
package ddbj.util.comparator;

public interface IAccessionNumberComparable
{
    public String getAccessionNumber();
}
