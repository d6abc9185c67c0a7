package ddbj.wgs.tools;

/**
 * Application marker interface.
 */
public interface Application {

}
