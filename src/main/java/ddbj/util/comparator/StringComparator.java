/*
 * Orders Strings by String.compareTo, with nulls sorting first.
 */
package ddbj.util.comparator;

public class StringComparator extends ComparatorBase
{
    public StringComparator()
    {
        super("java.lang.String");
    }

    protected int doCompare(Object obj1, Object obj2)
    {
        int ret = 0;
        if (obj1 == null && obj2 == null) {
            ret = 0;
        } else if (obj1 == null && obj2 != null) {
            ret = -1;
        } else if (obj1 != null && obj2 == null) {
            ret = 1;
        } else {
            String str1 = (String)obj1;
            String str2 = (String)obj2;
            // Comparison is by UTF-16 code units, so case matters: "B" sorts before "a" because
            // 'B' is 66 and 'a' is 97.
            ret = str1.compareTo(str2);
        }
        return ret;
    }

    public boolean equals(Object obj)
    {
        return(obj instanceof StringComparator);
    }
}
