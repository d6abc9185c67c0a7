/*
 * Single-method contract for objects that release their resources when cleanup is called.
 */
package tsunami.main;

public interface ICleanup {
    public abstract void cleanup();
}
