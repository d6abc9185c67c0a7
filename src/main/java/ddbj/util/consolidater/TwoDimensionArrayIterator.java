/*
 * Walks down one column of a row array, returning the cell at the fixed column index from each row
 * in turn. A null array yields no elements.
 */
package ddbj.util.consolidater;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * this class implements java.util.Iterator, it iterates two-dimension array by specified column
 */
public class TwoDimensionArrayIterator implements Iterator
{
    private Object[][] array;
    private int rowIndex;
    private int columnIndex;

    public TwoDimensionArrayIterator(Object[][] array, int columnIndex)
    {
        this.array = array;
        this.columnIndex = columnIndex;
        this.rowIndex = 0;
    }

    public boolean hasNext()
    {
        return (this.array == null ? false : this.rowIndex < this.array.length);
    }

    public Object next()
    {
        if (hasNext()) {
            // rowIndex advances only on a successful read, so after the last row hasNext stays
            // false and any further next call throws NoSuchElementException.
            return this.array[this.rowIndex++][this.columnIndex];
        }

        throw new NoSuchElementException("I have " + (this.array == null ? 0 : this.array.length) + " elements.");
    }

    public void remove()
    {
        throw new UnsupportedOperationException("This operation is not supported.");
    }
}
