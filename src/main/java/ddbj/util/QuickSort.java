package ddbj.util;

import java.util.Vector;

/**
 * QuickSort Class.
 * Objectクラスの配列を渡すようにしている。
 * 比較は各要素の toString() を小文字化した文字列で行う。
 * また、sort()での引数をなくし、コンストラクタでソート対象を設定できるようにした。
 */
public class QuickSort {

    /* comparable member Objects. */
    private Object[] keys = null;
    
    /** 
     * Constructor. Sorting objects.
     * @param keys in the case of sorting object.
     * */
    public QuickSort(final Object[] keys) {
        this.keys = keys;
    }
    
    /**
     * Sort in the case of Vector object.
     * @param vector
     * @return Vector
     */
    public final static Vector sortForVector(final Vector vector) {
        
        // Make Object array 
        Object[] sortObjs = new Object[vector.size()];
        // The input Vector is only read; the sorted elements go into a new Vector.
        vector.copyInto(sortObjs);
        
        // Sort
        QuickSort qs = new QuickSort(sortObjs);
        Object[] sortedObjs = qs.sort();
        
        // Make the result of sorting
        Vector resultVector = new Vector();
        for (int i = 0; i < sortedObjs.length; i++) {
            resultVector.addElement(sortedObjs[i]);
        }
        return resultVector;
    }
    
    /**
     * Perform the quicksort on all the data
     */
    public final Object[] sort() {
        if (this.keys == null) {
            // Sorting is in place and returns the same array; an empty array returns at once.
            return this.keys;
        }
        quickSort(0, keys.length - 1);
    
        return keys;
    }


    /**
     * Recursively SORT the list from LEFT to RIGHT
     * @param left int
     * @param right int
     */
    private final void quickSort(int left, int right) {
        int index = left;
        int right_tmp = right;

        if ((right_tmp-left) <= 0)                                      // if size <= 1 (already sorted)
            return;                                                 // return
        else                                                            // size is 2 or larger
        {
            // Keys compare case-insensitively by toString, so a null element throws
            // NullPointerException, and keys that are equal in that form may change order.
            String pivot = keys[ (left + right_tmp) / 2].toString().toLowerCase();

            while (index <= right_tmp) {
                while (index < right &&
                       (keys[index].toString().toLowerCase().compareTo(pivot) < 0)) {
                    index++;
                }
                while ( right_tmp > left &&
                       (keys[right_tmp].toString().toLowerCase().compareTo(pivot) > 0)) {
                    right_tmp--;
                }
                // Elements equal to the pivot are swapped too, which moves both indexes on so that
                // each pass shrinks.
                if (index <= right_tmp) {
                    swap(keys, index, right_tmp); // swap two elements
                    index++;
                    right_tmp--;
                }
            }
            // Now left..right_tmp holds keys not above the pivot, and index..right holds keys not
            // below it.
            if (left < right_tmp) {
                quickSort(left, right_tmp);
            }
            if (index < right) {
                quickSort(index, right);
            }
        }
    }



    /**
     * Swap 2 elements in a list
     *
     * @param list array of elements
     * @param a index of the first element
     * @param b index of the second element
     */
    private void swap(Object[] list, int a, int b) {
        Object temp;

        temp = list[a];
        list[a] = list[b];
        list[b] = temp;
    }


}
