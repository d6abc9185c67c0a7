/*
 * Starts the cleaner application with the command-line arguments.
 */
package ddbj.cleaner.app;

public class Main {
  public static void main(String[] args) {
    CleanerApplication app = new CleanerApplication();
    app.start(args);
  }
}
