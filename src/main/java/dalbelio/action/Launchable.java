/*
 * Marker type: a Runnable under its own name, adding no members.
 */
package dalbelio.action;

public interface Launchable extends Runnable {
}
