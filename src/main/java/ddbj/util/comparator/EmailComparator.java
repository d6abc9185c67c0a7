/*
 * Orders IEmailComparable objects by their e-mail strings through a shared StringComparator, so a
 * null address sorts before any non-null one.
 */
package ddbj.util.comparator;

import java.util.Comparator;

/**
 * DDBJ e-mail address comparator.
 */
public class EmailComparator extends ComparatorBase
{
    private static Comparator comparator = new StringComparator();

    public EmailComparator()
    {
        super("ddbj.util.comparator.IEmailComparable");
    }

    /**
     * Any two EmailComparator instances are equal, since they hold no per-instance state.
     */
    public boolean equals(Object obj)
    {
        return (obj instanceof EmailComparator);
    }

    protected int doCompare(Object obj1, Object obj2)
    {
        IEmailComparable comp1 = (IEmailComparable)obj1;
        IEmailComparable comp2 = (IEmailComparable)obj2;
        return comparator.compare(comp1.getEmail(), comp2.getEmail());
    }
}
