package tsunami.dblib.util;

/**
 * Interface of Syncronized Queue.
 */
public interface ISynchronizedQueue {
    /**
     * returns first object on Queue.
     *
     * @return first object on sycronized Queue
     * @exception InterruptedException
     */
    public Object getFirst() throws InterruptedException;

    /**
     * adds last object on Queue.
     *
     * @param object
     */
    public void addLast(Object object);

    /**
     * removes first object on Queue.
     *
     * @return removed object
     */
    public Object removeFirst();
}
