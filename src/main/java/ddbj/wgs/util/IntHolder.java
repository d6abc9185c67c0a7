package ddbj.wgs.util;

/**
 * A mutable int, starting at 0, used as a counter in maps; compares and prints by its value.
 */
public class IntHolder implements Comparable
{
    private int value = 0;

    public IntHolder()
    {
    }

    public void increment()
    {
        value++;
    }

    public int intValue()
    {
        return value;
    }

    public int compareTo(Object obj)
    {
        // Compared explicitly rather than by subtraction, which could overflow. A non-IntHolder
        // argument throws ClassCastException.
        int other = ((IntHolder) obj).value;
        return (value < other) ? -1 : ((value == other) ? 0 : 1);
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof IntHolder) && ((IntHolder) obj).value == value;
    }

    public int hashCode()
    {
        // The hash changes on increment, so a holder used as a hash key or set member cannot be
        // found after counting. As a map value it works.
        return value;
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}
