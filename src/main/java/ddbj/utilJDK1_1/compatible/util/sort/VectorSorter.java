package ddbj.utilJDK1_1.compatible.util.sort;

import java.util.Vector;

/**
 * The interface which sorts vector of Object.
 *
 */
public interface VectorSorter{

    /**
     * Sets default Comparator setting.
     *
     * @param comp Comparator
     *
     */
    public void setDefaultComparator(Comparator comp);

    /**
     * Sets default sort direction.
     *
     * @param dir sorting direction
     *
     */
    public void setDefaultDirection(SortDirection dir);

    /**
     * Sorts the specified array of the Object with default comparator and ascend sort setting.
     * The range to be sorted is whole of the specified array.
     *
     * @param org Vector to be sorted
     *
     * @return sorted array of the Object
     *
     */
    public Vector sort(Vector org);

    /**
     * Sorts the specified array of the Object with default comparator setting.
     * The range to be sorted is whole of the specified array.
     *
     * @param org Vector to be sorted
     * @param dir sorting direction
     *
     * @return sorted array of the Object
     *
     */
    public Vector sort(Vector org, SortDirection dir);

    /**
     * Sorts the specified array of the Object with ascend sort setting.
     * The range to be sorted is whole of the specified array.
     *
     * @param org Vector to be sorted
     * @param comp Comparator
     *
     * @return sorted array of the Object
     *
     */
    public Vector sort(Vector org, Comparator comp);

    /**
     * Sorts the specified array of the Object.
     * The range to be sorted is whole of the specified array.
     *
     * @param org Vector to be sorted
     * @param comp Comparator
     * @param dir sort direction
     *
     * @return sorted array of the Object
     *
     */
    public Vector sort(Vector org, Comparator comp, SortDirection dir);

    /**
     * Sorts the specified array of the Object with default comparator and ascend sort setting.
     *
     * @param org Vector to be sorted
     * @param from_index the index of the first element (inclusive) to be sorted
     * @param to_index the index of the last element (exclusive) to be sorted
     *
     * @return sorted array of the Object
     *
     */
    public Vector sort(Vector org, int from_index, int to_index);

    /**
     * Sorts the specified array of the Object with default comparator setting.
     *
     * @param org Vector to be sorted
     * @param from_index the index of the first element (inclusive) to be sorted
     * @param to_index the index of the last element (exclusive) to be sorted
     * @param dir sort direction
     *
     * @return sorted array of the Object
     *
     */
    public Vector sort(Vector org, int from_index, int to_index, SortDirection dir);

    /**
     * Sorts the specified array of the Object with ascend sort setting.
     *
     * @param org Vector to be sorted
     * @param from_index the index of the first element (inclusive) to be sorted
     * @param to_index the index of the last element (exclusive) to be sorted
     * @param comp Comparator
     *
     * @return sorted array of the Object
     *
     */
    public Vector sort(Vector org, int from_index, int to_index, Comparator comp);

    /**
     * Sorts the specified array of the Object.
     *
     * @param org Vector to be sorted
     * @param from_index the index of the first element (inclusive) to be sorted
     * @param to_index the index of the last element (exclusive) to be sorted
     * @param comp Comparator
     * @param dir sort direction
     *
     * @return sorted array of the Object
     *
     */
    public Vector sort(Vector org, int from_index, int to_index, Comparator comp, SortDirection dir);

}
