/*
 * Orders Lists by size alone, ignoring content; for example, sizes 2 and 5 give -3.
 */
package ddbj.util.comparator;

import java.util.List;

public class ListComparator extends ComparatorBase
{
    public ListComparator()
    {
        super("java.util.List");
    }

    protected int doCompare(Object obj1, Object obj2)
    {
        List l1 = (List)obj1;
        List l2 = (List)obj2;
        return l1.size() - l2.size();
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof ListComparator);
    }
}
