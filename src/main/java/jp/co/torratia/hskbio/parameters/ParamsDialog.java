/*
 * Builds a Swing dialog with one labelled input row per parameter definition, moves values between
 * a parameter set and those inputs, and validates them when Ok is pressed. Callers must call ready
 * with the definitions first, since it creates the field list that setParams and getParams walk.
 * After that they may call setParams, show the dialog, and then read getOption and getParams.
 * Every row widget implements the inner field interface, so the dialog reads and writes each kind
 * of input the same way while keeping its own clone of the parameter set.
 */
package jp.co.torratia.hskbio.parameters;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * JDialog to input parameters.
 */
public class ParamsDialog extends JDialog {
    
    
    public static final int OK = 1;
    public static final int CANCEL = 2;
    
    /**
     * Starts as CANCEL and becomes OK only when Ok is accepted, so closing the window without
     * using either button leaves CANCEL.
     */
    int option = CANCEL;
    
    
    /**
     * Set by ready; the Ok handler validates against it, so ready must have run before Ok is
     * pressed.
     */
    ParamDefSet defs = null;
    /**
     * The dialog's own set, cloned by setParams or created empty by getParams, which getParams
     * then updates from the widgets.
     */
    ParamSet params = null;
    
    
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JButton buttonOk = new JButton();
    JButton buttonCancel = new JButton();
    JPanel base = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    
    /**
     * Holds one entry per built row, in definition order; for file rows it holds the read-only
     * text field, not the panel around it.
     */
    ArrayList paramFields = new ArrayList();
    /**
     * One group serves the whole dialog, so at most one radio button across all radio rows can be
     * selected at a time.
     */
    ButtonGroup butGroupRadio = new ButtonGroup();
    
    
    /**
     * Exceptions from building the components are printed and swallowed. This pack sizes a dialog
     * that has no parameter rows yet, and ready packs again.
     */
    public ParamsDialog( Frame frame, String title, boolean modal ) {
        super( frame, title, modal );
        try {
            jbInit();
            pack();
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
    }
    
    
    public ParamsDialog() {
        // An ownerless, untitled and non-modal dialog.
        this( null, "", false );
    }
    
    
    /**
     * Puts a grid bag panel for the parameter rows in the center and a panel holding the Ok and
     * Cancel buttons to the south.
     */
    void jbInit() throws Exception {
        
        panel1.setLayout( borderLayout1 );
        
        buttonOk.setText( "Ok" );
        buttonOk.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                buttonOk_actionPerformed( e );
            }
        });
        
        buttonCancel.setText( "Cancel" );
        buttonCancel.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                buttonCancel_actionPerformed( e );
            }
        });
        
        base.setLayout( gridBagLayout1 );
        
        this.getContentPane().add( panel1 );
        panel1.add( jPanel1, BorderLayout.SOUTH );
        jPanel1.add( buttonOk, null );
        jPanel1.add( buttonCancel, null );
        
        panel1.add( base, BorderLayout.CENTER );
    }
    
    
    /**
     * The list index becomes the grid row, so rows appear in the order the definitions were added.
     * Each add method puts a label in column 0 and the widget in column 1, then records the widget
     * in paramFields.
     */
    public void ready( ParamDefSet defs ) {
        
        this.defs = defs;
        
        ArrayList paramDefs = defs.getSet();
        for( int i = 0; i < paramDefs.size(); i++ ) {
            ParamDef def = (ParamDef)paramDefs.get( i );
            String name = def.getName();
            int type = def.getViewType();
            switch( type ) {
            case ParamDef.VIEW_UNSPECIFIED:
                addTextField( i, def ); // default
                break;
            case ParamDef.VIEW_TEXTFIELD:
                addTextField( i, def );
                break;
            case ParamDef.VIEW_TEXTAREA:
                addTextArea( i, def );
                break;
            case ParamDef.VIEW_COMBOBOX:
                addComboBox( i, def );
                break;
            case ParamDef.VIEW_CHECKBOX:
                addCheckBox( i, def );
                break;
            case ParamDef.VIEW_RADIOBUTTON:
                addRadioButton( i, def );
                break;
            case ParamDef.VIEW_FILECHOOSER:
                addFileChooser(i, def);
                break;
            default:
                // An unknown code throws here, which leaves the rows built so far in place and
                // skips the final pack.
                throw( new RuntimeException( "Unknown param view type: " + type ) );
            }
        }
        pack();
    }
    
    
    /**
     * Label column: it takes no extra width and has a 5 pixel left inset.
     */
    protected GridBagConstraints createConstraintsLeft( int row ) {
        GridBagConstraints cons =
            new GridBagConstraints(
                0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets( 2, 5, 0, 0 ), 0, 0 );
        return( cons );
    }
    
    
    /**
     * Widget column that takes all the extra width but no extra height, with a 5 pixel right
     * inset.
     */
    protected GridBagConstraints createConstraintsRightThin( int row ) {
        GridBagConstraints cons =
            new GridBagConstraints(
                1, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets( 2, 0, 0, 5 ), 0, 0 );
        return( cons );
    }
    
    
    /**
     * Same as the thin constraints but with weighty 1, so a text area row takes the extra height
     * when the dialog grows.
     */
    protected GridBagConstraints createConstraintsRightThick( int row ) {
        GridBagConstraints cons =
            new GridBagConstraints(
                1, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets( 2, 0, 0, 5 ), 0, 0 );
        return( cons );
    }
    
    
    protected void addLabel( int row, String label ) {
        // Appends ": " to the name, so "count" shows as "count: ".
        JLabel lab = new JLabel( label + ": " );
        GridBagConstraints cons = createConstraintsLeft( row );
        base.add( lab, cons );
    }
    
    
    protected void addTextField( int row, ParamDef def ) {
        
        String name = def.getName();
        addLabel( row, name );
        
        // The field must get its definition before it is added to paramFields, because every field
        // method reads the definition's name.
        ParamTextField field = new ParamTextField();
        field.setDef( def );
        GridBagConstraints thinCons = createConstraintsRightThin( row );
        base.add( field, thinCons );
        
        paramFields.add( field );
    }
    
    
    protected void addTextArea( int row, ParamDef def ) {
        
        String name = def.getName();
        addLabel( row, name );
        
        ParamTextArea field = new ParamTextArea();
        field.setDef( def );
        // The text area sits in a scroll pane with a preferred size of 400 by 150, but the area
        // itself, not the scroll pane, goes into paramFields.
        JScrollPane scroll = new JScrollPane( field );
        scroll.setPreferredSize(new Dimension( 400, 150 ) );
        GridBagConstraints thickCons = createConstraintsRightThick( row );
        base.add( scroll, thickCons );
        
        paramFields.add( field );
    }
    
    
    protected void addComboBox( int row, ParamDef def ) {
        
        String name = def.getName();
        addLabel( row, name );
        
        // setDef fills the items from the facet, so it must run before values are pushed in by
        // setParams.
        ParamComboBox field = new ParamComboBox();
        field.setDef( def );
        GridBagConstraints thinCons = createConstraintsRightThin( row );
        base.add( field, thinCons );
        
        paramFields.add( field );
    }
    
    
    protected void addCheckBox( int row, ParamDef def ) {
        
        String name = def.getName();
        addLabel( row, name );
        
        ParamCheckBox field = new ParamCheckBox();
        field.setDef( def );
        GridBagConstraints thinCons = createConstraintsRightThin( row );
        base.add( field, thinCons );
        
        paramFields.add( field );
    }
    
    
    protected void addRadioButton( int row, ParamDef def ) {
        
        String name = def.getName();
        addLabel( row, name );
        
        ParamRadioButton field = new ParamRadioButton();
        field.setDef( def );
        GridBagConstraints thinCons = createConstraintsRightThin( row );
        base.add( field, thinCons );
        
        paramFields.add( field );

        
        // The default selection is applied before the button joins the shared group; once in the
        // group, selecting any radio row clears the others.
        if (def.isDefaultSelected()){
            field.setSelected(true);
        }
        
        butGroupRadio.add(field);
        
    }
    
    
    /**
     * Places a read-only text field and a Select button side by side in a 400 by 30 panel. The
     * button's listener writes the chosen file's path into the text field, and that field is what
     * paramFields records.
     */
    protected void addFileChooser(int row, ParamDef def){
        String name = def.getName();
        addLabel( row, name );
        

        JPanel panel = new JPanel();
        
        ParamFileChooser pFileChoser = new ParamFileChooser();
        pFileChoser.setDef(def);
        
        
        javax.swing.JButton buttonFileChoser = new JButton();
        buttonFileChoser.setText("Select");
        class TempListerner implements ActionListener {
            ParamFileChooser component = null;
            public TempListerner(ParamFileChooser component){
                this.component = component;
            }
            public void actionPerformed(java.awt.event.ActionEvent e){
                JFileChooser fChooser = new JFileChooser();
                int returnVal = fChooser.showDialog(null, "select");
                // Only an approved choice changes the text, so cancelling the chooser keeps the
                // earlier path.
                if (returnVal == JFileChooser.APPROVE_OPTION){
                    component.setText(fChooser.getSelectedFile().getPath());
                } 
            }
        }
        
        buttonFileChoser.addActionListener(new TempListerner(pFileChoser));
        
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.setPreferredSize(new Dimension(400,30));
        panel.add(pFileChoser);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel.add(buttonFileChoser);
        
        
        GridBagConstraints thinCons = createConstraintsRightThin( row );
        
        base.add( panel, thinCons);
        
        paramFields.add(pFileChoser);
        
    }
    
    
    /**
     * Clones the given set so that later updates in getParams leave the caller's set untouched,
     * then pushes each value into the widget whose definition name matches. Widgets without a
     * matching parameter keep what they show, and a null argument changes nothing.
     */
    public void setParams( ParamSet params ) {
        
        if( params != null ) {
            
            this.params = (ParamSet)params.clone();
            
            Iterator iter1 = paramFields.iterator();
            while( iter1.hasNext() ) {
                ParamField field = (ParamField)iter1.next();
                Param param = params.getParam( field.getParamName() );
                if( param != null ) {
                    field.setParam( param );
                }
            }
        }
    }
    
    
    /**
     * Each widget either puts its current Param, replacing any Param with the same name, or
     * removes its name when it reports none. Parameters that arrived through setParams without a
     * widget stay as they are. The returned object is the dialog's own set, not a copy.
     */
    public ParamSet getParams() {
        
        if( params == null ) params = new ParamSet();
        
        Iterator iter1 = paramFields.iterator();
        while( iter1.hasNext() ) {
            ParamField field = (ParamField)iter1.next();
            Param param = field.getParam();
            if( param != null ) {
                params.putParam( param );
            }
            else {
                params.removeParam( field.getParamName() );
            }
        }
        
        return( params );
    }
    
    
    /**
     * A validation failure does not block closing: the messages are listed and the user may still
     * confirm, which sets OK, while answering No keeps the dialog open.
     */
    void buttonOk_actionPerformed( ActionEvent e) {
        
        ParamSet params = getParams();
        
        // validate params
        String[] messages = defs.validate( params );
        if( messages == null ) {
            option = OK;
            this.setVisible( false );
        }
        else {
            StringBuffer buf = new StringBuffer();
            // With two failures the text is "Error: ", then two lines indented by two spaces, a
            // blank line, and "Really OK?".
            buf.append( "Error: \n" );
            for( int i = 0; i < messages.length; i++ ) {
                buf.append( "  " );
                buf.append( messages[ i ] );
                buf.append( "\n" );
            }
            buf.append( "\n" );
            buf.append( "Really OK?" );
            int resp = JOptionPane.showConfirmDialog( this, buf, "Confirm",
            JOptionPane.YES_NO_OPTION );
            if( resp == JOptionPane.YES_OPTION ) {
                option = OK;
                this.setVisible( false );
            }
        }
    }
    
    
    /**
     * Cancel hides the dialog without reading the widgets.
     */
    void buttonCancel_actionPerformed( ActionEvent e) {
        option = CANCEL;
        this.setVisible( false );
    }
    
    
    public int getOption() {
        return( option );
    }
    
    
    
    /**
     * The text field cannot be typed into, so its text comes only from setParam or the Select
     * button; an empty text counts as no parameter.
     */
    class ParamFileChooser extends JTextField implements ParamField{
        private ParamDef def = null;
        
        
        public ParamFileChooser(){
            super();
            super.setEditable(false);
        }
        
        public String getParamName(){
            return def.getName();
        }
        
        public void setDef(ParamDef def){
            this.def = def;
        }
        
        public void setParam( Param param ) {
            
            String value = param.getValue();
            if( value != null ) {
                this.setText( value );
            }
        }
        public Param getParam() {
            String name = def.getName();
            String value = this.getText();
            if( value.length() > 0 ) {
                return( new Param( name, value ) );
            }
            return( null );
        }
        
        
        
    }
    
    /**
     * Has no items unless the definition's facet is a ChoiceFacet. In that case an empty first
     * item stands for no value and is selected at the start.
     */
    class ParamComboBox extends JComboBox implements ParamField {
        
        private ParamDef def = null;
        
        public ParamComboBox(){
            super();
            super.setEditable(false);
        }
        
        public String getParamName() {
            return( def.getName() );
        }
        
        public void setDef( ParamDef def ) {
            this.def = def;
            
            ParamFacet facet = def.getFacet();
            if( facet != null && facet instanceof ChoiceFacet ) {
                String[] choice = ( (ChoiceFacet)facet ).getChoice();
                addItem( "" );
                for( int i = 0; i < choice.length; i++ ) {
                    addItem( choice[ i ] );
                }
                setSelectedIndex( 0 );
            }
        }
        
        public void setParam( Param param ) {
            
            String value = param.getValue();
            if( value != null ) {
                // The box is not editable, so a value that is not among the items leaves the
                // current selection unchanged.
                setSelectedItem( value );
            }
        }
        
        public Param getParam() {
            
            String name = def.getName();
            String value = (String)getSelectedItem();
            // getSelectedItem is cast to a String; a box without items has no selection and
            // counts as absent.
            if( value != null && value.length() > 0 ) {
                return( new Param( name, value ) );
            }
            return( null );
        }
    }
    
    
    /**
     * Records presence only: a selected button gives a parameter with an empty value, an
     * unselected one gives none, and any stored non-null value selects it.
     */
    class ParamRadioButton extends JRadioButton  implements ParamField{
        private ParamDef def = null;
        
        public String getParamName() {
            return( def.getName() );
        }
        
        public void setDef(ParamDef def){
            this.def = def;
        }
        
        /**
         * This can only select the button and never clears it, so a button that is already
         * selected stays selected.
         */
        public void setParam( Param param ) {
            
            String value = param.getValue();
            
            if( value != null ) {
                setSelected(true);
            }
        }
        
        public Param getParam() {
            String name = def.getName();
            if( isSelected() ) {
                return( new Param( name, "" ) );
            }
            
            return( null );
            
        }
        
    }
    
    
    
    /**
     * Uses the same presence-only mapping as the radio button but does not depend on other rows.
     * setParam can select it but never clears it.
     */
    class ParamCheckBox extends JCheckBox implements ParamField {
        
        private ParamDef def = null;
        
        public String getParamName() {
            return( def.getName() );
        }
        
        public void setDef( ParamDef def ) {
            this.def = def;
        }
        
        public void setParam( Param param ) {
            
            String value = param.getValue();
            
            if( value != null ) {
                setSelected(true);
            }
        }
        
        public Param getParam() {
            
            String name = def.getName();
            if( isSelected() ) {
                return( new Param( name, "" ) );
            }
            
            return( null );
        }
    }
    
    
    
    /**
     * Multi-line text: empty text maps to no parameter, so an empty string is never returned as a
     * value.
     */
    class ParamTextArea extends JTextArea implements ParamField {
        
        private ParamDef def = null;
        
        public String getParamName() {
            return( def.getName() );
        }
        
        public void setDef( ParamDef def ) {
            this.def = def;
        }
        
        public void setParam( Param param ) {
            
            String value = param.getValue();
            
            if( value != null ) {
                setText( value );
            }
        }
        
        public Param getParam() {
            
            String name = def.getName();
            String value = getText();
            if( value.length() > 0 ) {
                return( new Param( name, value ) );
            }
            return( null );
        }
    }
    
    
    
    /**
     * Single-line text with the same rule that empty text means no parameter. Spaces are kept as
     * typed, so " " counts as a present value.
     */
    class ParamTextField extends JTextField implements ParamField {
        
        private ParamDef def = null;
        
        public String getParamName() {
            return( def.getName() );
        }
        
        public void setDef( ParamDef def ) {
            this.def = def;
        }
        
        public void setParam( Param param ) {
            
            String value = param.getValue();
            if( value != null ) {
                setText( value );
            }
        }
        
        public Param getParam() {
            
            String name = def.getName();
            String value = getText();
            if( value.length() > 0 ) {
                return( new Param( name, value ) );
            }
            return( null );
        }
    }
    
    
    
    
    /**
     * Common view of every row widget. setDef must be called before the other methods, since they
     * all read the definition's name.
     */
    interface ParamField {
        
        public String getParamName();
        public void setDef( ParamDef def );
        public void setParam( Param param );
        public Param getParam();
    }
}
