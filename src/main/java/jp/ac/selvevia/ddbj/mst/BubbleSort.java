/*
 * Sorts the first size elements of x in place into descending order by bubble sort and returns the
 * same array.
 */
package jp.ac.selvevia.ddbj.mst;

public class BubbleSort {
	public static int[] sort ( int x[] , int size){
	int isLess;
		for ( int count = size-1 ; count >= 0 ; count = isLess ){
			isLess = -1;
			for ( int i = 1 ; i <= count ; i++ )
				if ( x[i-1] < x[i]){
					isLess = i - 1;
					int temp = x[isLess];
					x[isLess] = x[i];
					x[i] = temp;
				}
		}
		return x;
	}
}
