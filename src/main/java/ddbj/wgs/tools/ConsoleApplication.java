package ddbj.wgs.tools;

/**
 * Console application interface.
 */
public interface ConsoleApplication extends Application {
    /**
     * execute the application.
     * @exception Throwable if the execution fails
     */
    public abstract void execute() throws Throwable;

}
