/*
 * Holds one reported problem as a fixed message, a list of problematic items and a display string,
 * and renders them as plain text for saving. getReportImage writes the message line by line using
 * AppBase's line separator. It then writes one line per problematic item, joining the cells of
 * list or array items with tabs. equals compares all three fields.
 */
package tsunami.problem;

import java.util.Arrays;
import java.util.List;

import tsunami.util.base.AppBase;

public class BasicProblem extends AppBase implements Problem {
  private String message;
  private List   problematics;
  private String toStringImage;

  public BasicProblem ( String message, List problematics, String toStringImage ) {
    this.message        = message;
    this.problematics   = problematics;
    this.toStringImage  = toStringImage;
  }

  public String getMessage () {
    return message;
  }

  public List getProblematics () {
    return problematics;
  }

  public String getReportImage () {
    StringBuffer buf = new StringBuffer();
    String message = getMessage();
    // Splits the message on '\n' so each line ends with lineSeparator(); e.g. "a\nb" gives "a",
    // separator, "b", separator, while "a\n" gives only "a" and one separator, with no empty
    // trailing line.
    int sIndex = 0, eIndex = message.indexOf('\n');
    while ( eIndex != -1 ) {
      buf.append(message.substring(sIndex, eIndex)).append(lineSeparator());
      sIndex = eIndex + 1;
      eIndex = message.indexOf('\n', sIndex);
    }
    if ( sIndex < message.length() )
      buf.append(message.substring(sIndex)).append(lineSeparator());

    List   probList;
    Object obj;

    if ( problematics != null )
      for ( int i = 0; i < problematics.size(); i++ ) {
        probList  = null;
        obj       = problematics.get(i);
        // A list or array item becomes one tab-separated row, e.g. {"x","y"} gives "x\ty". Any
        // other item is written alone on its own line, and an empty list or array writes nothing.
        if ( obj instanceof List )
          probList = (List)obj;
        else if ( obj instanceof Object[] )
          probList = Arrays.asList((Object[])obj);
          else buf.append(obj).append(lineSeparator());
        if ( probList != null && probList.size() > 0 ) {
          buf.append(probList.get(0));
          for ( int j = 1; j < probList.size(); j++ )
            buf.append("\t").append(probList.get(j));
          buf.append(lineSeparator());
        }
      }

    return buf.toString();
  }

  public String toString () { return toStringImage; }

  public boolean equals ( Object obj ) {
    boolean result = false;

    if ( this == obj ) result = true;
    else try {
      BasicProblem problem = (BasicProblem)obj;
      // When problematics is null, the other object must also have null problematics to be equal.
      // An object of another class makes the cast throw, and the caught exception leaves result
      // false.
      if ( problematics != null )
        result = (message.equals(problem.message)               &&
                  problematics.equals(problem.problematics)     &&
                  toStringImage.equals(problem.toStringImage)      );
        else result = (message.equals(problem.message)               &&
                       problem.problematics == null                  &&
                       toStringImage.equals(problem.toStringImage)      );
    } catch (ClassCastException cce) { }

    return result;
  }

}
