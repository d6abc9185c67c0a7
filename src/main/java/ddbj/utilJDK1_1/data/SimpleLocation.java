/*
 * Holds a start, an end and an optional source line number, and parses plain single-position or
 * start..end location text into that form.
 */
package ddbj.utilJDK1_1.data;

import ddbj.utilJDK1_1.data.inf.ILocationComparator;

/**
 *
 * It is a class that creates a feature like location information.
 * The start position and the end position are always positive.(complement is not available)
 *
 */


public class SimpleLocation implements ILocationComparator{


    private int start = 0;
    private int end = 0;
    private int lineNum = -1;

    public SimpleLocation(int start,int end){
        this(start,end,-1);
    }

    public SimpleLocation(int start,int end,int lineNum){
        this.start = start;
        this.end = end;
        this.lineNum = lineNum;
    }

    public int getStart(){
        return start;
    }

    public int getEnd(){
        return end;
    }

    public int getLineNum(){
        return lineNum;
    }


    public static SimpleLocation getSimpleLocation(String locstr)throws IllegalArgumentException{
        return getSimpleLocation(locstr,-1);
    }


    /**
     * Splits at the first "..": "5" gives 5..5 and "10..20" gives 10..20. Non-numeric parts such
     * as "<10..20", a start above the end such as "20..10", or an end of zero or below all raise
     * IllegalArgumentException; a start of zero or below is accepted if the end is positive, and a
     * null string throws NullPointerException at indexOf.
     */
    public static SimpleLocation getSimpleLocation(String locstr,int lineNum)throws IllegalArgumentException{
        int index = locstr.indexOf("..");
        int start_pos;
        int end_pos;
        try{
          if(index == -1){
            start_pos = Integer.parseInt(locstr);
            end_pos = Integer.parseInt(locstr);
          }else{
            start_pos = Integer.parseInt(locstr.substring(0,index));
            end_pos = Integer.parseInt(locstr.substring(index + 2));
          }
        }catch(NumberFormatException ne){
          throw new IllegalArgumentException("\"" + locstr + "\" is illegal location format.");
        }
        if(start_pos > end_pos){
          throw new IllegalArgumentException("\"" + locstr + "\" is illegal location format.");
        }
        if(end_pos <= 0){
          throw new IllegalArgumentException("\"" + locstr + "\" is illegal location format.");
        }
        return new SimpleLocation(start_pos,end_pos,lineNum);
    }

}
