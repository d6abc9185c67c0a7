/*
 * Cursor over the window from start up to end of a string, used for hand-written parsing. The
 * consume methods read and advance, the preview methods read without moving, and skip, stepback
 * and seek move the cursor, each clamped to the window. Reading at the end gives -1 or null
 * instead of throwing.
 */
package ddbj.wgs.util;

public class StringConsumer
{
    protected final String s;
    protected final int sstart;
    protected final int send;


    /**
     * Cursor position; the moving methods keep it between sstart and send, and reaching send means
     * end of input.
     */
    protected int p;

    public StringConsumer(String s)
    {
        this.s = s;
        this.sstart = 0;
        this.send = s.length();
        this.p = sstart;
    }


    /**
     * The bounds are not checked here, so start and end must lie within s with start not after
     * end.
     */
    public StringConsumer(String s, int start, int end)
    {
        this.s = s;
        this.sstart = start;
        this.send = end;
        this.p = sstart;
    }


    /**
     * Returns the whole string, not just the window.
     */
    public String getData()
    {
        return this.s;
    }


    public int getStart()
    {
        return this.sstart;
    }


    public int getEnd()
    {
        return this.send;
    }


    public int getRemainedSize()
    {
        return (this.send>p) ? this.send-p : 0;
    }

    
    /**
     * Returns the next char as an int, or -1 at the end, so callers can detect the end without
     * calling eos.
     */
    public int consume()
    {
        int c = -1;
        if(this.send>p)
            c = (int)this.s.charAt(this.p++);

        return c;
    }


    /**
     * Returns up to shift chars: the result is shorter near the end and null at the end. With
     * window abcdef and the cursor at 4, consume(5) returns ef and leaves the cursor at 6.
     */
    public String consume(int shift)
    {
        String retstr = null;
        if(this.send>p){
            if(this.send>=this.p+shift){
                retstr = this.s.substring(this.p, this.p+shift);
                this.p+=shift;
            }
            else{
                retstr = this.s.substring(this.p, this.send);
                this.p=this.send;
            }
        }

        return retstr;
    }

    public int preview()
    {
        int c = -1;
        if(this.send>p)
            c = (int)this.s.charAt(this.p);

        return c;
    }


    /**
     * Does not move the cursor. The else branch reads to send.
     */
    public String preview(int shift)
    {
        String retstr = null;
        if(this.send>p){
            if(this.send>=this.p+shift){
                retstr = this.s.substring(this.p, this.p+shift);
            }
            else{
                retstr = this.s.substring(this.p, this.send);
            }
        }

        return retstr;
    }

    
    /**
     * Clamps to send instead of throwing when shift runs past the end.
     */
    public void skip(int shift)
    {
        if(this.send>p+shift){
            this.p+=shift;
        }
        else{
            this.p = this.send;
        }
    }
    
    
    public void stepback()
    {
        if(this.p>this.sstart)
            this.p--;
    }


    /**
     * Clamps to sstart when shift would move before the window.
     */
    public void stepback(int shift)
    {
        if(this.p-shift>this.sstart)
            this.p-=shift;
        else
            this.p=this.sstart;
    }


    /**
     * Returns false when s would run past send, so a partial match at the end never counts.
     */
    public boolean match(String s)
    {
        int len = s.length();
        return (this.send>=this.p+len)?
            this.s.regionMatches(this.p, s, 0, len)
            : false;
    }


    public boolean match(String s, boolean igcase)
    {
        int len = s.length();
        return (this.send>=this.p+len)?
            this.s.regionMatches(igcase, this.p, s, 0, len)
            : false;
    }


    public boolean eos()
    {
        return this.send>this.p ? false : true;
    }


    public int tell()
    {
        return this.p;
    }
    
    
    /**
     * Positions outside the window are clamped to its nearest bound.
     */
    public void seek(int st)
    {
        if(st<this.sstart)
            this.p = this.sstart;
        else if(st>this.send)
            this.p = this.send;
        else
            this.p = st;
    }

}
