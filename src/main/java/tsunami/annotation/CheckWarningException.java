/*
 * Checked exception that carries no message, only its type.
 */
package tsunami.annotation;

class CheckWarningException extends Exception {
}
