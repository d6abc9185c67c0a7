package jp.co.torratia.hskbio.util;

/**
 *	Helper class to check if a string can be parsed as an int within a given range. 
 */
public class IntValidater {
	
	protected int min= Integer.MIN_VALUE;
	protected int max= Integer.MAX_VALUE;

	public IntValidater() {
	}
	
	public IntValidater(int min, int max) {
		this.min= min;
		this.max= max;
	}
	
	public void setMin(int min) {
		this.min= min;
	}
	
	public void setMax(int max) {
		this.max= max;
	}
	
	public boolean isValid(int i) {
		// Both bounds are inclusive; if min exceeds max, no value is valid.
		return min <= i && i <= max;
	}
	
	public boolean isValid(String str, int radix) {
		try {
			// Out-of-range numbers for int, as well as null and non-numeric text, count as
			// invalid.
			int i= Integer.parseInt(str, radix);
			return isValid(i);
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
	public boolean isValid(String str) {
		try {
			int i= Integer.parseInt(str);
			return isValid(i);
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
}
