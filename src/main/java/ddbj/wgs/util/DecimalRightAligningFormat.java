/*
 * Formats an int right-aligned to a fixed width, padded on the left with spaces. Throws
 * OverFlowException when the value has more digits than the width.
 */
package ddbj.wgs.util;

import java.text.DecimalFormat;

public class DecimalRightAligningFormat
{
    private int resultStringSize;
    
    public DecimalRightAligningFormat(int resultStringSize)
    {
        this.resultStringSize = resultStringSize;
    }

    
    public void setResultStringSize(int resultStringSize)
    {
        this.resultStringSize = resultStringSize;
    }
   
    
    
    public String format(int value)
        throws OverFlowException
    {
        // Zero is handled separately because the zero-to-space loop below would blank every digit
        // and then read past the end. At size 4, zero gives three spaces followed by 0.
        if(value == 0){
            StringBuffer strbuf = new StringBuffer();
            for(int c=0; c<this.resultStringSize-1; c++)
                strbuf.append(" ");
            strbuf.append(value);

            return strbuf.toString();
        }
        else if(value < Math.pow(10, this.resultStringSize)){
            StringBuffer strbuf = new StringBuffer();
            for(int c=0; c<this.resultStringSize; c++)
                strbuf.append("0");

            DecimalFormat format = new DecimalFormat(strbuf.toString());

            StringBuffer fmt = new StringBuffer(format.format(value));
            for(int c=0; fmt.charAt(c)=='0'; c++)
                fmt.replace(c, c+1, " ");
                
            return fmt.toString();
        }
        else{
            throw new OverFlowException();
        }
    }




}
