package jp.ac.selvevia.ddbj.mst;

/**
 * An interface for translation error handling.
 * <p>
 * This interface represents degree of error and defines the constants
 * to identify it.
 */
public interface TranslationError {
	////////////////////////////////////////////////////////////	
	/*
	 * Fields.
	 */

	/** 
	 * Numeric value for normal message
	 */
	public static final int MESSAGE = 0;

	/**
	 * Numeric value for warning
	 */
	public static final int WARNING = 1;

	/**
	 * Numeric value for error (level 2)
	 */
	public static final int ERROR2 = 2;

	/**
	 * Numeric value for error (level 1)
	 */
	public static final int ERROR1 = 3;
	
	/**
	 * Numeric value for fatal.
	 */
	public static final int FATAL = 4;

	/**
	 * Error Header (prefix)
	 */
	public static final String[] ERROR_HEADERS = new String[] {
		"MES", "WAR", "ER2", "ER1", "FAT"
	};
}
