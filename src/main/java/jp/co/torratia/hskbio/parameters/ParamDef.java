/*
 * Describes one input parameter: its name, whether it is required, an optional facet that
 * validates its value, and which kind of widget the dialog builds for it. The definition set and
 * the dialog read these mutable holders.
 */
package jp.co.torratia.hskbio.parameters;

public class ParamDef {
    
    /**
     * View codes read by the dialog's switch. Unspecified is shown as a text field, and any other
     * number outside these makes the dialog throw.
     */
    public static final int VIEW_UNSPECIFIED = 0;
    public static final int VIEW_TEXTFIELD = 1;
    public static final int VIEW_TEXTAREA = 2;
    public static final int VIEW_COMBOBOX = 3;
    public static final int VIEW_CHECKBOX = 4;
    public static final int VIEW_RADIOBUTTON = 5;
    public static final int VIEW_FILECHOOSER = 6;
    
    private String name = null;
    private boolean required = false;
    /**
     * The dialog reads this only when the view type is radio button, to preselect that button.
     */
    private boolean defaultSelected = false;
    private ParamFacet facet = null;
    
    private int viewType = VIEW_UNSPECIFIED;
    
    
    public ParamDef( String name ) {
        this.name = name;
    }
    
    
    public ParamDef(String name, boolean required) {
        this.name = name;
        this.required = required;
    }
    
    
    public void setFacet( ParamFacet facet ) {
        this.facet = facet;
    }
    
    
    public void setRequired( boolean required ) {
        this.required = required;
    }
    
    
    public void setViewType( int type ) {
        viewType = type;
    }
    
    
    public String getName() {
        return( name );
    }
    
    
    public boolean isRequired() {
        return( required );
    }
    
    
    public ParamFacet getFacet() {
        return( facet );
    }
    
    
    public int getViewType() {
        return( viewType );
    }
    
    
    // for radio button
    public void setDefaultSelected( boolean flag ) {
        defaultSelected = flag;
    }
    
    // for radio button
    public boolean isDefaultSelected() {
        return( defaultSelected );
    }
    
}
