/*
 * Orders IAccessionNumberComparable objects by accession number through a shared StringComparator,
 * so a null number sorts before any non-null one.
 */
package ddbj.util.comparator;

import java.util.Comparator;

public class AccessionNumberComparator extends ComparatorBase
{
    private static Comparator comparator = new StringComparator();

    public AccessionNumberComparator()
    {
        super("ddbj.util.comparator.IAccessionNumberComparable");
    }

    protected int doCompare(Object obj1, Object obj2)
    {
        // These casts cannot fail, because ComparatorBase.compare calls doCompare only after
        // checking that both arguments implement the interface.
        String acc1 = ((IAccessionNumberComparable)obj1).getAccessionNumber();
        String acc2 = ((IAccessionNumberComparable)obj2).getAccessionNumber();
        return comparator.compare(acc1, acc2);
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof AccessionNumberComparator);
    }
}
