/*
 * Orders IDatetimeComparable objects by their Datetime converted to java.sql.Timestamp, treating a
 * missing Datetime or missing timestamp as earliest.
 */
package ddbj.util.comparator;

import ddbj.util.Datetime;

import java.sql.Timestamp;

public class DatetimeComparator extends ComparatorBase
{
    public DatetimeComparator()
    {
        super("ddbj.util.comparator.IDatetimeComparable");
    }

    protected int doCompare(Object obj1, Object obj2)
    {
        IDatetimeComparable comp1 = (IDatetimeComparable)obj1;
        IDatetimeComparable comp2 = (IDatetimeComparable)obj2;
        Datetime date1 = comp1.getDatetime();
        Datetime date2 = comp2.getDatetime();

        int ret = 0;
        // Nulls are handled at two levels, first a null Datetime and then a null result of
        // toTimestamp. At each level null sorts before non-null and two nulls compare equal, so
        // Timestamp.compareTo runs only when both timestamps exist.
        if (date1 == null && date2 == null) {
            ret = 0;
        } else if (date1 != null && date2 == null) {
            ret = 1;
        } else if (date1 == null && date2 != null) {
            ret = -1;
        } else {
            Timestamp ts1 = date1.toTimestamp();
            Timestamp ts2 = date2.toTimestamp();
            if (ts1 == null && ts2 == null) {
                ret = 0;
            } else if (ts1 != null && ts2 == null) {
                ret = 1;
            } else if (ts1 == null && ts2 != null) {
                ret = -1;
            } else {
                ret = ts1.compareTo(ts2);
            }
        }
        return ret;
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof DatetimeComparator);
    }
}
