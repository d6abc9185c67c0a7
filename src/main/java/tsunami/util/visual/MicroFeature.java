/*
 * Draws a nucleotide entry as rows of 60 bases, one ClickSymbols strip per row, with each feature
 * drawn as polygons in its own lane under the row. make() derives all geometry from the inherited
 * sequences, feature arrays and lane count, so it must run again whenever they change, which both
 * remake methods do. mouseLocate, the dragObj handlers and dragMsg turn mouse actions into a
 * selection held in selOrig/selDest. Each change is highlighted through reverse and passed to
 * focusagent (scroll, reverse, select) so other views can follow. paint redraws only the rows in
 * the clip, using clickquick to find the features on those rows.
 */
package tsunami.util.visual;

import ddbj.utilJDK1_1.nuc.NucleotideFragment;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MicroFeature extends BasicFeature {
    public static final int MORE=1;
    public static final int JUST=0;
    public static final int LESS=-1;

    protected JTextField      loctext;
    /**
     * For each row, the indexes into clickfeats of features that have a polygon on that row; paint
     * uses it so it tests only those features.
     */
    protected Vector          clickquick[];
    protected ClickPolygons   clickfeats[];
    protected ClickSymbols    clickbases[];
    /**
     * Selection as 0-based boundaries between bases: selOrig is where the drag began and selDest
     * the moving end, so selDest may be smaller; equal values mean no selection.
     */
    protected int             selOrig=0, selDest=0;
    protected Color           selColor=Color.red;

    /**
     * Row height is upitch+spitch+dpitch+(lanenum-1)*fpitch; with one sequence and one lane that
     * is 6+19+13 = 38 pixels.
     */
    final static int upitch=6, fpitch=16, dpitch=13, barthickness=9;
    protected int     spitch=19;// Sequence char. index pitch
    protected int     seqthickness=12;
    static Color seqColor=Color.black;
        
    protected void make(){

        // Each extra parallel sequence makes the row 15 pixels taller and the symbol strip 14
        // pixels taller; with two sequences spitch is 34 and seqthickness is 26.
        spitch=19 + (sequences.length - 1)*15;
        seqthickness = 12+(sequences.length-1)*14;

        // Rounds up so a partial last row gets its own strip: 130 bases give (130+59)/60 = 3 rows.
        // The first sequence must not be empty, because the preferred size below reads
        // clickbases[0].
        clickbases=new ClickSymbols[(sequences[0].length()+60-1)/60];
        clickquick = new Vector[clickbases.length]; 

        for(int i=0;i<clickbases.length;i++){
            int orig=60*i;
            int dest=Math.min(orig+60, sequences[0].length());
            // Strip i starts at x 64 and is 540 wide; its y is upitch plus i full row heights. It
            // shows bases orig..dest, numbered from orig+1.
            clickbases[i] =
                new ClickSymbols(64, upitch+i*(upitch+spitch+dpitch+(lanenum-1)*fpitch), 
                                 540, seqthickness, 
                                 orig+1, sequences, orig, dest, entryname, seqColor);

            clickquick[i] = new Vector();
        } 	

        clickfeats=new ClickPolygons[featdescs.length];

        for(int i=0;i<featdescs.length;i++){
            // feature line 
            if(featcolrs[i]==null || featfrags[i].length<=0 || featlanes[i] >= lanenum){
                // create empty polygon, in order to avoid NULL reference exception
                clickfeats[i] = new ClickPolygons(i, 1, 1, new Vector(), 
                                                  featdescs[i], null );
                continue;
            } 
            // The range starts from the first fragment whatever its entry; only fragments of this
            // entry widen it.
            int orig=featfrags[i][0].getStart();
            int dest=featfrags[i][0].getEnd();
            Vector reg = new Vector();
            for(int j=0;j<featfrags[i].length;j++){
                NucleotideFragment nux=featfrags[i][j];
                if(nux.getName().equals(entryname)) {
                    orig=Math.min(orig, nux.getStart());
                    dest=Math.max(dest, nux.getEnd());

                    // feature lines in many entries, tracing
                    // separate line into lines in each entry each line
                    int origbase=(nux.getStart()-1)/60;
                    int destbase=(nux.getEnd()-1)/60;

                    // Math.max guards against a row below 0, and bn<clickbases.length drops rows
                    // past the end of the sequence.
                    for(int bn=Math.max(origbase,0);
                        bn<=destbase && bn<clickbases.length;
                        bn++){
                        Polygon P = new Polygon();

                        // Top of this feature's lane inside row bn: below the symbol strip area,
                        // then fpitch per lane.
                        int ybase=upitch+spitch + 
                            fpitch*featlanes[i]+ 
                            bn*(upitch+spitch+dpitch+(lanenum-1)*fpitch);
                        int yorig = ybase;
                        int midy = yorig + barthickness/2;
                        int ydest = yorig + barthickness;

                        int sx=0, dx=60;// from first to end bases of the part
                        // Column offsets inside the row apply only on the fragment's first and
                        // last rows; middle rows span all 60 columns. For a start of 65 on row 1,
                        // sx = 65-60-1 = 4; for an end of 130 on row 2, dx = 130-120 = 10.
                        if(bn==origbase) sx=nux.getStart()-bn*60-1;
                        if(bn==destbase) dx=nux.getEnd()-bn*60;
                        // Adds one column for each gap after ten bases, so 60 bases plus 5 gaps
                        // fill 65 columns: dx 60 becomes 60+59/10 = 65. Pixels are then
                        // column*width/65.
                        sx += sx/10;// space after every ten bases
                        dx += (dx-1)/10;                        

                        int sx0=clickbases[bn].x + sx*clickbases[bn].width/65;
                        int dx0=clickbases[bn].x + dx*clickbases[bn].width/65;

                        // A forward fragment gets an arrowhead at its right end on its last row;
                        // the tip is set back 8 pixels but never before the start.
                        if(bn==destbase && nux.getNormal()){// normal, right end 
                            int dx1=Math.max(sx0,dx0 -8);
                            P.addPoint(sx0,yorig);
                            P.addPoint(dx1,yorig);
                            P.addPoint(dx0,midy); 
                            P.addPoint(dx1,ydest);
                            P.addPoint(sx0,ydest);
                        }else if(bn==origbase && nux.getNormal()==false){// left end 
                            int dx1=Math.min(dx0,sx0 +8);
                            P.addPoint(dx0,yorig);// origin and dest are reversed
                            P.addPoint(dx1,yorig);
                            P.addPoint(sx0,midy); 
                            P.addPoint(dx1,ydest);
                            P.addPoint(dx0,ydest);
                        }else{
                            P.addPoint(sx0,yorig);
                            P.addPoint(dx0,yorig);
                            P.addPoint(dx0,ydest);
                            P.addPoint(sx0,ydest);
                        }

                        reg.addElement(P);

                        // Features are processed in index order, so checking only the last element
                        // keeps each index at most once per row even when several fragments share
                        // it.
                        if(clickquick[bn].size()==0 ||
                           ((Integer)clickquick[bn].lastElement()).intValue()!=i){
                            clickquick[bn].addElement(new Integer(i));
                        } 

                    }
                }
            }// feature line for each fragment
            // The polygon set carries the combined orig..dest range, which traceObj later sends to
            // focusagent.
            clickfeats[i] = new ClickPolygons(i, orig, dest, reg,
                                              featdescs[i], featcolrs[i] );
        }//for feature line 


	// Width is the strip width plus its left margin on both sides, 540+2*64 = 668; height is the
	// number of rows times the row height.
	setPreferredSize(//need to re-calculate
                         new Dimension(clickbases[0].width + 2*clickbases[0].x, 
                                                                     clickbases.length*(upitch+spitch+dpitch+(lanenum-1)*fpitch)));
    }// make()

    public MicroFeature remake(String[] seqs){
        // The selection is kept only when the old first sequence is a prefix of the new one, so
        // its positions still refer to the same bases.
        if(seqs[0].indexOf(sequences[0])!=0){
                selOrig=selDest=0;
        }
        sequences=seqs;

        make();
        
	return this;
    }
  
    public MicroFeature remake(String entryname, String[] seqs, 
                               String[] featdescs, 
                               Color[] featcolrs,
                               NucleotideFragment[][] featfrags,
			       int lanenum, int[] featlanes){
        
        if(seqs[0].indexOf(sequences[0])!=0) selOrig=selDest=0;
        
    	this.entryname=entryname;
        sequences=seqs;

        this.featdescs=featdescs;
        this.featcolrs=featcolrs;
        this.featfrags=featfrags;
        this.lanenum=lanenum; 
        this.featlanes=featlanes; 
        
        make();
        
	return this;
    }
    
    /**
     * The inherited fields must be set by super before make() runs, since make reads all of them.
     */
    public MicroFeature(ConFocal cf, JTextField ltext, String entryname, String[] seqs, 
                        String[] featdescs, Color[] featcolrs,
                        NucleotideFragment[][] featfrags, 
			int lanenum, int[] featlanes){
    
    	super(cf, entryname, seqs, featdescs, featcolrs, featfrags, lanenum, featlanes);

        loctext=ltext;
        
        make();
    }
 
    /**
     * Gives the top of the row without the upitch margin: with one lane and one sequence, bp 61
     * gives 1*38 = 38. bp is 1-based.
     */
    public int bpToOffset(int bp){// vertical offset of the row holding bp
    	return ((bp-1)/60)*(upitch+spitch+dpitch+(lanenum-1)*fpitch);
    }
    
    public String mouseInfo(Object obj, Point p){
	return (obj!=null)? obj.toString() : "";
    }
  
    /**
     * Rows are tested before features, so a point over a symbol strip returns the strip. The
     * cursor is changed as a side effect: crosshair for a strip, hand for a feature.
     */
    public Object mouseLocate(Point p){
     
        int i=0; 

        for(;i<clickbases.length && !clickbases[i].contains(p);i++);
        if(i<clickbases.length){
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            return clickbases[i];
        }  
        
        for(i=0;i<clickfeats.length && !clickfeats[i].contains(p);i++);
        if(i<clickfeats.length){
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            return clickfeats[i];
        }
        
        setCursor(Cursor.getDefaultCursor());

        return null;
    }
    
    /**
     * Marks the feature red and passes its range and id to focusagent.
     */
    public void traceObj(final Clickable obj){// recieve message to trace 
     
        if(obj instanceof ClickPolygons){
            ClickPolygons ex = (ClickPolygons)obj;
            ex.reverse(getGraphics(), Color.red);        
            focusagent.focus(this, ex.getStart(), ex.getEnd(), ex.getId());
            
        }
    }

    /**
     * Marks a feature pink by index; lineId must be a valid clickfeats index.
     */
    private void traceObj(int lineId){
        clickfeats[lineId].reverse(getGraphics(), Color.pink);
    }

    /**
     * Posts the pink marking to the Swing event thread, so it runs after pending events and
     * painting.
     */
    public void traceObjLater(int lineId){   
        class TraceRunner implements Runnable{int traceid; TraceRunner(int id){this.traceid=id;} 
            public void run(){
                traceObj(this.traceid);
            }
        }
        
        try{
            SwingUtilities.invokeLater(new TraceRunner(lineId));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

  
    /**
     * Shows a wait cursor and returns whatever focusagent.invoke gives for the feature id; returns
     * null for any other object.
     */
    public String[] clickObj(Clickable obj){// recieve message to trace 
        
        if(obj instanceof ClickPolygons){
            ClickPolygons cp=(ClickPolygons)obj;
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            return focusagent.invoke(this, cp.getId());
        }
        
        return null;
    }

    /**
     * Compares by identity with a fresh hit test, so it also updates the cursor as mouseLocate
     * does.
     */
    public boolean mouseInside(Clickable obj, Point p){
        return mouseLocate(p)==obj;        
    } 
    
    /**
     * begin and end are 0-based boundaries, swapped into order first. For 65..130: row 1 from
     * column 5 to 60, no full middle rows, then row 2 from 0 to (129%60)+1 = 10. When both ends
     * are on one row, only the first call runs, because bn then passes destbase.
     */
    public void reverse(int begin, int end, Graphics g, Rectangle vrect){
     
        if(begin==end) return;
        else if(begin>end){ reverse(end, begin, g, vrect); return;}
	
        // An end on a multiple of 60 stays on the earlier row: end 60 gives destbase 0 and dest
        // 60.
        int orig=begin%60;
        int origbase=begin/60;

        int dest=(end-1)%60 +1;        
        int destbase=(end-1)/60;

        // orig only
        int bn=origbase;
        clickbases[bn].reverse(g, Color.yellow, orig, (bn<destbase? 60 : dest ));
        
        for(bn++; bn<destbase; bn++){
            clickbases[bn].reverse(g, Color.yellow, 0, 60);
        }
        
        // dest only
        if(bn<=destbase){
            clickbases[bn].reverse(g, Color.yellow, 0, dest);
        }
                 

    }
    
    public void reverse(int o, int d){
        reverse(o, d, getGraphics(), getVisibleRect());
    }
    
    /**
     * Applies the old range o..d and then the new range o..n; dragObj uses it when the moving end
     * reaches or crosses the origin.
     */
    public void reverse(int o, int d, int n){
        reverse(o, d); 
        reverse(o, n); 
    }
    
    /**
     * Scrolls so the row holding o sits at the top of the view; only o decides where.
     */
    public void scroll(int o, int d, int n){
        // scroll to the row of orig
        scrollRectToVisible(new Rectangle(0, bpToOffset(o), getVisibleRect().width, 
                                          getVisibleRect().height));
    }
    
    public void scroll(int o, int d){
        scroll(o, d, (o<=d)?1:-1);
    }
      
    /**
     * A press on a strip starts a new empty selection at the base boundary under the pointer. The
     * old one is cleared first so other views drop it before the new position is sent.
     */
    public void dragObj(Draggable obj, final Point pin){// recieve message to trace 
     
        if(obj instanceof ClickSymbols){
            clearObj();
            ClickSymbols cp=(ClickSymbols)obj;
            selOrig=selDest=cp.getCursor(pin.x);
            reverse(selOrig, selDest);
            
            focusagent.scroll(this, selOrig, selDest);

            focusagent.reverse(this, selOrig, selDest);

            focusagent.select(this, selOrig, selDest);
        }
    }    
    
    /**
     * Picks the row by drag direction. Going down, it takes the last row whose top is above pin.y;
     * going up, the first row that is not wholly below pin.y. So a point in the gap between rows
     * maps to the upper row while going down and to the lower row while going up.
     */
    public void dragObj(Draggable obj, Point orig, Point prev, Point pin){// message to trace 
        
        if(obj instanceof ClickSymbols){
            
            // get ClickSymbol for the y-position pin.y,
            // getPrefX, getPrefY getIncrements can not be used for this
            int lastDest=selDest;
            ClickSymbols cp; 
            int ibase=0;

            if(pin.y >= orig.y){
                for(ibase=0; ibase+1<clickbases.length 
                        && clickbases[ibase+1].y < pin.y;
                    ibase++);
            }else{
                for(ibase=clickbases.length-1; ibase>0 
                        && clickbases[ibase-1].y 
                        + clickbases[ibase-1].height > pin.y;
                    ibase--);
            }
            
     	    cp=clickbases[ibase];            

            // Nothing changes when the pointer stays on the current end boundary.
            int pos=cp.getCursor(pin.x);

            // reverse only if needed
            if(pos==selDest) return;
            
            // dp is one row height, so the row holding pos is scrolled into view.
            int po=bpToOffset(pos);
            int pt=bpToOffset(pos+60);
            int dp=pt-po;
            
            scrollRectToVisible(new Rectangle(0, po, getWidth(), dp));

            // Four cases cover the end moving further away from, or back toward, selOrig in each
            // direction; each highlights ranges next to the old and new end. Any other case,
            // including crossing or reaching selOrig, goes through the three-argument reverse.
            if(selOrig<selDest && selDest<pos){
                reverse(selDest-1, selDest);
                reverse(selDest-1, pos);
            }else if(selOrig<pos && pos<selDest){
                reverse(pos-1,     pos);
                reverse(pos-1,     selDest);
            }else if(selOrig>selDest && selDest>pos){
                reverse(selDest,  selDest+1);
                reverse(pos,      selDest+1);
            }else if(selOrig>pos && pos>selDest){
                reverse(selDest,  pos+1);
                reverse(pos,      pos+1);
            }else{ 
                reverse(selOrig, selDest, pos);
            }
            
            selDest=pos;

            focusagent.scroll(this, selOrig, selDest);

            // Partners get both the previous end (lastDest) and the new one, so they can update
            // their own highlight.
            focusagent.reverse(this, selOrig, lastDest, pos);
            
            focusagent.select(this, selOrig, selDest);           
        }
    }    
    
    public void dragObj(Draggable obj, Point orig, Point pin){// message to trace 

        if(obj instanceof ClickSymbols){
            }
        }

        /**
         * Turns the 0-based half-open selection into 1-based inclusive text: selOrig 4 and selDest
         * 10 give "5..10". A backward drag gives the complement form, and an empty selection gives
         * "".
         */
        public String dragMsg(Draggable obj, Point orig, Point pin){// recieve message to trace 
            if(obj instanceof ClickSymbols){
                if(selOrig==selDest) {
                    loctext.setText("");    
                    return "";
                }
                else if(selOrig<selDest){
                    loctext.setText((selOrig+1)+".."+selDest);
                    return entryname+":"+(selOrig+1)+".."+selDest;
                }else{
                    loctext.setText((selDest+1)+".."+selOrig);
                    return "complement("+entryname+":"+(selDest+1)+".."+selOrig+")";
                }
            }
            return "";
        }
    
        /**
         * focusagent is told about the old range and then an empty one at selOrig before the
         * selection collapses, so partner views drop their highlight too.
         */
        public void clearObj(){
            // clear selected region
            focusagent.reverse(this, selOrig, selDest);

            focusagent.reverse(this, selOrig, selOrig);

            focusagent.select(this, selOrig, selOrig);

            selDest=selOrig;
            
            loctext.setText("");
            repaint(); 
            
        }
    
        /**
         * Stores the range in ascending order, which loses the drag direction. It returns false
         * when nothing changed so callers can skip work.
         */
        public boolean select(int orig, int dest){
            if(orig>dest) return select(dest, orig);
            else{
                if(orig==selOrig && dest==selDest) return false;
                selOrig=orig;
                selDest=dest;                
                return true;
            }
        }

    public void paint(Graphics g){
        super.paint(g);// paint background 
        
        Rectangle vrect=new Rectangle(g.getClipBounds());
        
        // Only rows meeting the clip are painted. With 38-pixel rows, a clip at y 100 of height 50
        // gives rows (100-6)/38 = 2 up to (150-6)/38+1 = 4, clamped to the rows that exist.
        int ybegin=(vrect.y-upitch)/(upitch+spitch+dpitch+(lanenum-1)*fpitch);
        int yend=(vrect.y+vrect.height-upitch)/(upitch+spitch+dpitch+(lanenum-1)*fpitch) +1;

        if(ybegin<0) ybegin=0;
        if(yend>clickbases.length) yend=clickbases.length;
        
        // The wider rectangle also draws shapes that lie just outside the clip.
        vrect.grow(50, 50);// just to enhance drawing 
        // drawing ClickSymbols and ClickPolygons in vrect
        Color temp=g.getColor(); 
        
        for(int i=ybegin; i<yend; i++){
            if(clickbases[i].intersects(vrect)) clickbases[i].paint(g, selColor, selOrig, selDest);
            
            for(int j=0; j<clickquick[i].size(); j++){
                // A feature covering several visible rows is listed once per row, so its paint is
                // called once for each.
                ClickPolygons cp=clickfeats[((Integer)clickquick[i].elementAt(j)).intValue()];
            
                if(cp.intersects(vrect)){
                    cp.paint(g); 
                }
            }
        }
        
        // The selection is drawn last, over the bases and features.
        reverse(selOrig, selDest, g, g.getClipBounds()); 
        g.setColor(temp);
    }
    
    /**
     * Returns the selected part of the first sequence [min, max), or the whole sequence when
     * nothing is selected.
     */
    public String getSelectedSequence(){
        String seq=sequences[0];
        if(selOrig!=selDest) seq=seq.substring(Math.min(selOrig, selDest), 
                                               Math.max(selOrig, selDest));
        return seq;
    }
    
    /**
     * With all false, cuts the same range from the last parallel sequence. It then drops
     * surrounding whitespace, one trailing '*' and all spaces. It returns "" when there is only
     * one sequence.
     */
    public String getSelectedSequence(boolean all){ 
        if(all) return getSelectedSequence();
        else if(sequences.length>1){
            String seq=sequences[sequences.length-1];
            if(selOrig!=selDest) seq=seq.substring(Math.min(selOrig, selDest), 
                                                   Math.max(selOrig, selDest));
            
            seq=seq.trim();
            if(seq.length()>0 && seq.charAt(seq.length()-1)=='*') seq=seq.substring(0, seq.length()-1);
            
            StringTokenizer st=new StringTokenizer(seq, " ");
            StringBuffer str=new StringBuffer();
            while(st.hasMoreTokens()){
                str.append(st.nextToken());
            }
            return str.toString();
        }
        return "";
    }
       
}
