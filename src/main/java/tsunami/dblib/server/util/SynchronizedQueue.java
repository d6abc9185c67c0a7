package tsunami.dblib.server.util;

import java.util.LinkedList;

import tsunami.dblib.util.ISynchronizedQueue;

///////////////////////////////////////////////////////////////////////////////
/**
   This class supplies synchronized queue.
*/
public final class SynchronizedQueue
  implements ISynchronizedQueue
{
  ///////////////////////////////////////////////////////////////////////////////
  /**
     making the queue.
  */
  LinkedList queue;

  ///////////////////////////////////////////////////////////////////////////////
  //  public method
  ///////////////////////////////////////////////////////////////////////////////
  /**
     Retrieves, without removing, the first element of the queue,
     waiting while the queue is empty.
     @return the first element from this list.
     @throws InterruptedException if interrupted while waiting.
  */
  public synchronized Object getFirst()
    throws InterruptedException
  {
    // The loop re-checks emptiness after each wake-up, because notifyAll wakes every waiter and
    // another thread may have emptied the queue first.
    while(queue.isEmpty())
      {
	wait();
      }
    // This does not remove the element, so two waiters can both see the same head; a caller has to
    // call removeFirst to consume it.
    return queue.getFirst();
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
     Inserts the specified element into the end of the queue.
     @param o element to be inserted.
  */
  public synchronized void addLast(Object o)
  {
    queue.addLast(o);
    // notifyAll rather than notify, so that every thread blocked in getFirst re-checks the queue.
    notifyAll();
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
     Removes and returns the first element from the queue.
     @return the first element from this list.
  */
  public synchronized Object removeFirst()
  {
    // This does not wait; on an empty queue LinkedList throws NoSuchElementException.
    return queue.removeFirst();
  }

  ///////////////////////////////////////////////////////////////////////////////
  //  constructor
  ///////////////////////////////////////////////////////////////////////////////
  public SynchronizedQueue()
  {
    queue = new LinkedList();
  }

  ///////////////////////////////////////////////////////////////////////////////
  public String toString()
  {
    // The queue contents are appended to the default identity string.
    return super.toString() + queue;
  }
}
