/*
 * Keeps ints in a growable backing array, where size counts the cells in use and the cells from
 * size up to the array's length are unused. checkIndex accepts indexes 0 to size-1 and throws
 * IllegalArgumentException otherwise. The inserting methods also accept index == size as an
 * append, and every write that may grow the array calls ensureCapacity first.
 */
package jp.co.torratia.hskbio.util;

import java.io.Serializable;

/**
 *	Fast int array similar to ArrayList.
 */
public class IntArray implements Cloneable, Serializable {

	private int[] array;
	private int size;
	
	public IntArray() {
		this(100);
	}
	
	public IntArray(int capacity) {
		array = new int[capacity];
		size = 0;
	}
	
	public int getCapacity() {
		return array.length;
	}
	
	public int size() {
		return size;
	}
	
	public int get(int index) throws IllegalArgumentException {
		checkIndex(index);
		return array[index];
	}
	
	public void set(int index, int value) throws IllegalArgumentException {
		checkIndex(index);
		array[index]= value;
	}
	
	public void add(int value) {
		ensureCapacity(size + 1);
		array[size]= value;
		size++;
	}
	
	/**
	 *	Adds given value before given index.
	 */
	public void add(int index, int value) throws IllegalArgumentException {
		if (index != size) {
			checkIndex(index);
		}
		ensureCapacity(size + 1);
		// The tail moves right by one to open a gap, so adding 9 at index 1 of [1,2,3] gives
		// [1,9,2,3].
		System.arraycopy(array, index, array, index + 1, size - index);
		array[index]= value;
		size++;
	}
	
	public void addAll(int[] value) {
		ensureCapacity(size + value.length);
		System.arraycopy(value, 0, array, size, value.length);
		size += value.length;
	}
	
	/**
	 *	Adds given value before given index.
	 */
	public void addAll(int index, int[] value) throws IllegalArgumentException {
		if (index != size) {
			checkIndex(index);
		}
		ensureCapacity(size + value.length);
		System.arraycopy(array, index, array, index + value.length, size - index);
		System.arraycopy(value, 0, array, index, value.length);
		size += value.length;
	}
	
	public void remove(int index, int len) throws IllegalArgumentException {
		checkIndex(index);
		// Removing up to the end of the array is allowed.
		if (index + len != size) {
			checkIndex(index + len);
		}
		size -= len;
		// Size is reduced first, so size - index is the length of the tail; with size 5, remove(1,
		// 2) moves elements 3 and 4 down to positions 1 and 2.
		System.arraycopy(array, index + len, array, index, size - index);
	}
	
	public void remove(int index) throws IllegalArgumentException {
		checkIndex(index);
			size--;
			System.arraycopy(array, index + 1, array, index, size - index);
	}
	
	public void clear() {
		// Only the count is reset; the backing array keeps its old values, which getRawArray still
		// shows.
		size= 0;
	}
	
	public boolean contains(int value) {
		for (int i= 0; i < size; i++) {
			if (array[i] == value) {
				return true;
			}
		}
		return false;
	}
	
	public int indexOf(int value) {
		for (int i= 0; i < size; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}
	
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof IntArray)) {
			return false;
		}
		IntArray other= (IntArray)o;
		// Only the cells in use are compared, so capacity plays no part.
		if (size != other.size) {
			return false;
		}
		for (int i= 0; i < size; i++) {
			if (array[i] != other.array[i]) {
				return false;
			}
		}
		return true;
	}
	
	public Object clone() {
		try {
			IntArray copy = (IntArray) super.clone();
			// The backing array is copied, so the clone and this object change independently.
			copy.array = array.clone();
			copy.size = size;
			return copy;
		} catch (CloneNotSupportedException cnse) {
			// Should never get here.
			throw new InternalError();
		}
	}
	
	public void shrink() {
		int[] no_buffer_arr = new int[size];
		System.arraycopy(array, 0, no_buffer_arr, 0, size);
		// Capacity becomes exactly size, so the next add grows the array again.
		array= no_buffer_arr;
	}
	
	/**
	 *	Ensure that the capacity of this int array holds at least
	 *	newCapacity elements.
	 */
	public void ensureCapacity(int newCapacity) {
		if (newCapacity > array.length) {
			// Grows to twice the requested size, not the current one: a full array of capacity 100
			// asks for 101 on add and gets 202, and a zero-capacity array grows to 2.
			int[] new_arr = new int[newCapacity*2];
			System.arraycopy(array, 0, new_arr, 0, size);
			array= new_arr;
		}
	}
	
	/**	Do not modify this array. */
	public int[] getRawArray() {
		// Returns the backing array itself, unused cells included; after a later growth or shrink
		// it is no longer the live array.
		return array;
	}
	
	/**	Does not contain any unused array cells. */
	public int[] toArray() {
		int[] copy = new int[size];
		System.arraycopy(array, 0, copy, 0, size);
		return copy;
	}
	
	protected void checkIndex(int index) throws IllegalArgumentException {
		if (index < 0 || index >= size) {
			throw new IllegalArgumentException("Invalid index: " + index);
		}			
	}
	
	
}
