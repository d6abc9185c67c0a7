/*
 * A non-negative int counter; every change passes through setValue, which clamps any negative
 * result to 0.
 */
package ddbj.util;

/**
 * counter.
 */

public final class Counter
{
  private int number;

  
  /**
   * Default Constructor
   */
  public Counter()
  {
    this(0);
  }


  /**
   * Constructor
   */
  public Counter(int seed)
  {
    setValue(seed);
  }


  /**
   * Set the value; negative values are clamped to zero.
   */
  public void setValue(int seed)
  {
    number = ( seed < 0 ) ? 0 : seed;
  }


  public int intValue()
  {
    return number;
  }


  public void increment()
  {
    increment(1);
  }


  public void increment(int value)
  {
    setValue(number + value);
  }


  public void decrement()
  {
    decrement(1);
  }


  public void decrement(int value)
  {
    // 2 decremented by 5 gives -3, which is stored as 0. Incrementing Integer.MAX_VALUE wraps to a
    // negative number, which also becomes 0.
    setValue(number - value);
  }


  public String toString()
  {
    return String.valueOf(number);
  }
}
