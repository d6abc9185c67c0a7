/*
 * Implemented by objects that EmailComparator orders by e-mail address.
 */
package ddbj.util.comparator;

public interface IEmailComparable
{
    public String getEmail();
}
