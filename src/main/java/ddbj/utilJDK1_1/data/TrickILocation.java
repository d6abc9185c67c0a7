package ddbj.utilJDK1_1.data;

import ddbj.utilJDK1_1.data.inf.ILocationComparator;

/**
 * A location whose start and end can be set, used as a search key among locations.
 */
public class TrickILocation implements ILocationComparator{
  private int start;
  private int end;

  /**
   * Start and end are copied once. Later changes to base are not seen, and the setters never touch
   * base.
   */
  public TrickILocation(ILocationComparator base){
    this.start = base.getStart();
    this.end = base.getEnd();
  }

  public int getStart(){
    return start;
  }

  public int getEnd(){
    return end;
  }

  public void setStart(int start){
    this.start = start;
  }

  public void setEnd(int end){
    this.end = end;
  }
}
