/*
 * Contract for a reported problem: its message, problematic items, text report and display string.
 */
package tsunami.problem;

import java.util.List;

public interface Problem {
  public String getMessage ();

  public List getProblematics ();

  public String getReportImage ();

  public String toString ();

}
