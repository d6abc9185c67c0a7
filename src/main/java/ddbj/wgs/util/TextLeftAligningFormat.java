/*
 * Left-aligns text in a fixed width by padding it with spaces on the right.
 */
package ddbj.wgs.util;

public class TextLeftAligningFormat
{
    private int resultStringSize;
    
    public TextLeftAligningFormat(int resultStringSize)
    {
        this.resultStringSize = resultStringSize;
    }

    
    public void setResultStringSize(int resultStringSize)
    {
        this.resultStringSize = resultStringSize;
    }



    public String format(String news)
        throws OverFlowException
    {
        // Text longer than the width is rejected, and text of exactly the width is returned as is.
        if(news.length() > this.resultStringSize)
            throw new OverFlowException();
        if(news.length() == this.resultStringSize)
            return news;

        // Fills the width with spaces, then overwrites the start with the text: width 5 and ab
        // give ab followed by three spaces.
        StringBuffer retstr = new StringBuffer();
        for(int c=0; c<this.resultStringSize; c++)
            retstr.append(" ");
        
        retstr.replace(0, news.length(), news);

        return retstr.toString();
    }
    

}
