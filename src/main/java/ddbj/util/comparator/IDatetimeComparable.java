/*
 * Implemented by objects that DatetimeComparator orders by their Datetime.
 */
package ddbj.util.comparator;

import ddbj.util.Datetime;

public interface IDatetimeComparable
{
    public Datetime getDatetime();
}
