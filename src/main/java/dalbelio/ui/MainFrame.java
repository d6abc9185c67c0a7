/*
 * Builds the application's main Swing window. In it a user logs in, picks a database function from
 * the Function menu, fills in that function's parameters in a setup dialog and runs it on a
 * background thread, with the output shown in the central ComboPanel. Function factories are
 * registered by name into Function submenus. Choosing one makes it the current factory, Set up
 * stores a ParamSet for it, and Execute asks the factory for a Function that carries those
 * parameters and the Rollback choice. Actions and factories reach the frame through
 * ActionInterface, which shares one SqlProcessor and forwards launches, errors, messages and table
 * or text output. After each selection, setup, login change or run-state change, StateManager
 * recomputes which menus and buttons are enabled.
 */
package dalbelio.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.co.torratia.hskbio.parameters.Param;
import jp.co.torratia.hskbio.parameters.ParamDefSet;
import jp.co.torratia.hskbio.parameters.ParamSet;
import jp.co.torratia.hskbio.parameters.ParamsDialog;

import dalbelio.action.ExitAction;
import dalbelio.action.Launchable;
import dalbelio.action.LoginAction;
import dalbelio.action.LogoutAction;
import dalbelio.action.NewWindowAction;
import dalbelio.function.Function;
import dalbelio.function.FunctionFactory;
import dalbelio.function.addcautionnote.AddCautionNoteFactory;
import dalbelio.function.addcomment.AddCommentFactory;
import dalbelio.function.adddataflow.AddDataflowFactory;
import dalbelio.function.adddblink.AddDBLINKFactory;
import dalbelio.function.addkeyword.AddKeywordFactory;
import dalbelio.function.addreference.AddReferenceFactory;
import dalbelio.function.addsetid.AddSetidFactory;
import dalbelio.function.addsubcon.AddSubconFactory;
import dalbelio.function.addworkingflag.AddWorkingFlagFactory;
import dalbelio.function.canceldist.CancelDistFactory;
import dalbelio.function.changestatus.ChangeStatusFactory;
import dalbelio.function.charge.ChargeFactory;
import dalbelio.function.checkcautionnote.CheckCautionNoteFactory;
import dalbelio.function.checkcharge.CheckChargeFactory;
import dalbelio.function.checkchargebyuser.CheckChargeBUFactory;
import dalbelio.function.checkcomment.CheckCommentFactory;
import dalbelio.function.checkcontact.CheckContactFactory;
import dalbelio.function.checkdblink.CheckDBLINKFactory;
import dalbelio.function.checkholddate.CheckHoldDateFactory;
import dalbelio.function.checkkeyword.CheckKeywordFactory;
import dalbelio.function.checklastdf.CheckLastDfFactory;
import dalbelio.function.checkorganism.CheckOrganismFactory;
import dalbelio.function.checksetid.CheckSetidFactory;
import dalbelio.function.checkstatus.CheckStatusFactory;
import dalbelio.function.checksubcon.CheckSubconFactory;
import dalbelio.function.checkworkingflag.CheckWorkingFlagFactory;
import dalbelio.function.chkreference.CheckReferenceFactory;
import dalbelio.function.delcautionnote.DeleteCautionNoteFactory;
import dalbelio.function.delcomment.DeleteCommentFactory;
import dalbelio.function.deldblink.DeleteDBLINKFactory;
import dalbelio.function.delkeyword.DeleteKeywordFactory;
import dalbelio.function.delreference.DeleteReferenceFactory;
import dalbelio.function.delsetid.DeleteSetidFactory;
import dalbelio.function.delsubcon.DeleteSubconFactory;
import dalbelio.function.delworkingflag.DeleteWorkingFlagFactory;
import dalbelio.function.discharge.DisChargeFactory;
import dalbelio.function.distribute.DistributeFactory;
import dalbelio.function.inscautionnote.InsertCautionNoteFactory;
import dalbelio.function.inscomment.InsertCommentFactory;
import dalbelio.function.insdblink.InsertDBLINKFactory;
import dalbelio.function.inskeyword.InsertKeywordFactory;
import dalbelio.function.insreference.InsertReferenceFactory;
import dalbelio.function.inssubcon.InsertSubconFactory;
import dalbelio.function.updcautionnote.UpdateCautionNoteFactory;
import dalbelio.function.updcomment.UpdateCommentFactory;
import dalbelio.function.updcontact.UpdateContactFactory;
import dalbelio.function.upddblink.UpdateDBLINKFactory;
import dalbelio.function.updholddate.UpdateHoldDateFactory;
import dalbelio.function.updkeyword.UpdateKeywordFactory;
import dalbelio.function.updorganism.UpdateOrganismFactory;
import dalbelio.function.updreference.UpdateReferenceFactory;
import dalbelio.function.updsetid.UpdateSetidFactory;
import dalbelio.function.updsubcon.UpdateSubconFactory;
import dalbelio.function.updworkingflag.UpdateWorkingFlagFactory;
import dalbelio.sql.SqlProcessor;
import dalbelio.ui.parts.ComboPanel;

/**
 * Main window frame
 */
public class MainFrame extends JFrame {
    /**
     * Runs functions on worker threads and holds the single running flag that StateManager reads
     * to lock the UI.
     */
    LaunchManager launchManager = new LaunchManager();
    StateManager stateManager = new StateManager();
    /**
     * Null when the frame is built with the no-argument constructor.
     */
    FrameManager frameManager = null;
    /**
     * Created before the actions below because each action and each function factory is given this
     * facade rather than the frame itself.
     */
    ActionInterface ai = new ActionInterface();
    FunctionManager funcManager = new FunctionManager();
    /**
     * The one processor returned by ai.getProcessor(); its connection state drives login, logout
     * and button enabling.
     */
    SqlProcessor processor = new SqlProcessor();
    ExitAction exitAction = new ExitAction(ai);
    NewWindowAction newWindowAction = new NewWindowAction(ai);
    LoginAction loginAction = new LoginAction(ai);
    LogoutAction logoutAction = new LogoutAction(ai);
    /**
     * Built with this frame as owner while fields are still being initialised; getLoginInfo reuses
     * this one dialog for every login.
     */
    ConnectDialog loginDialog = new ConnectDialog(this, ai);

    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    /**
     * Read-only; shows user@host - schema while connected and is blank otherwise.
     */
    JTextField textLoginInfo = new JTextField();
    /**
     * Read-only; shows the name of the function last picked from the Function menu.
     */
    JTextField textFunction = new JTextField();
    JButton buttonSetup = new JButton();
    JButton buttonExecute = new JButton();
    /**
     * Filler in column 2 that shares the spare width with the text fields, keeping the buttons
     * apart from the function name.
     */
    Component glue1;

    JMenuBar menuBar = new JMenuBar();
    JMenu menuFile = new JMenu();
    JMenu menuFunction = new JMenu();
    JMenu menuWindow = new JMenu();
    JMenu menuHelp = new JMenu();

    ComboPanel comboPanel1 = new ComboPanel();
    /**
     * Labelled Rollback; enabled only when the current factory supports rollback, and then its
     * tick picks the commit mode given to each new Function.
     */
    private JCheckBox checkTest = new JCheckBox();

    /**Construct the frame*/
    public MainFrame() {
        // Standalone window with no frame manager, so the default close operation stays in effect.
        this(null);
    }

    //Construct the frame
    public MainFrame(FrameManager frManager) {
        // Any failure during setup is only printed, so the constructor can still return a partly
        // built frame.
        try {
            frameManager = frManager;
            if (frameManager != null) {
                // With a manager present the close button does nothing by itself; closing is left
                // to the manager, registered as a window listener.
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                addWindowListener(frameManager);
            }

            // Order matters: widgets and menus must exist before the actions and function submenus
            // are added to menuFunction, and the final update sets the initial enabled states once
            // everything is in place.
            jbInit();
            initActions();
            initFunctions();
            initNotYet();
            stateManager.update(null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Component initialization
    private void jbInit() throws Exception  {
        // Lays out the top panel on a GridBag grid: row 0 holds the login label and a login field
        // spanning five columns; rows 1 and 2 hold the function label and field, the glue over the
        // Rollback box, and the two buttons, each spanning both rows.
        setTitle("DalbeLio");

        glue1 = Box.createGlue();
        jPanel1.setLayout(gridBagLayout1);

        jLabel1.setText("Function: ");
        jLabel2.setText("Login Info: ");

        textLoginInfo.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
        textLoginInfo.setEditable(false);
        textLoginInfo.setColumns(15);

        textFunction.setEditable(false);
        textFunction.setColumns(15);

        buttonSetup.setText("Set up");
        buttonSetup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonSetup_actionPerformed(e);
            }
        });

        buttonExecute.setText("Execute");
        buttonExecute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonExecute_actionPerformed(e);
            }
        });

        jPanel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        menuFile.setMnemonic('F');
        menuFile.setText("File");
        menuFunction.setMnemonic('U');
        menuFunction.setText("Function");
        menuWindow.setMnemonic('W');
        menuWindow.setText("Window");
        menuHelp.setMnemonic('H');
        menuHelp.setText("Help");
        checkTest.setText("Rollback");

        getContentPane().add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(jLabel1, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(textLoginInfo, new GridBagConstraints(1, 0, 5, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(textFunction, new GridBagConstraints(1, 1, 1, 2, 1.0, 0.0
                                                         ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(buttonSetup, new GridBagConstraints(3, 1, 1, 2, 0.0, 0.0
                                                        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(buttonExecute, new GridBagConstraints(4, 1, 1, 2, 0.0, 0.0
                                                          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The glue sits only in row 1, with weight 1.0 in both directions, so the Rollback box
        // below it in row 2 keeps its natural size.
        jPanel1.add(glue1,  new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
                                                   ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(checkTest, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The ComboPanel fills the rest of the window and receives table and text output through
        // ActionInterface.
        getContentPane().add(comboPanel1, BorderLayout.CENTER);
        menuBar.add(menuFile);
        menuBar.add(menuFunction);
        menuBar.add(menuWindow);
        menuBar.add(menuHelp);
        setJMenuBar(menuBar);
    }

    /**
     * Places Exit under File, New Window under Window, and Login and Logout at the top of Function
     * followed by a separator, ahead of the function submenus added next.
     */
    void initActions() {
        menuFile.add(exitAction);
        menuWindow.add(newWindowAction);
        menuFunction.add(loginAction);
        menuFunction.add(logoutAction);
        menuFunction.addSeparator();
    }

    /**
     * Registers every function factory under a named submenu of Function. A submenu is created the
     * first time its name is used, so the separators added here fall between groups in the order
     * written: Charge, a separator, then Status through Set ID, and so on.
     */
    void initFunctions() {
        // Charge
        CheckChargeFactory factory1 = new CheckChargeFactory(ai);
        // Factories are keyed by their function name; if two ever reported the same name, both
        // menu items would resolve to the later factory.
        funcManager.addFactory("Charge", factory1);
        CheckChargeBUFactory factory1b = new CheckChargeBUFactory(ai);
        funcManager.addFactory("Charge", factory1b);
        ChargeFactory factory2 = new ChargeFactory(ai);
        funcManager.addFactory("Charge", factory2);
        DisChargeFactory factory3 = new DisChargeFactory(ai);
        funcManager.addFactory("Charge", factory3);
        menuFunction.addSeparator();

        // Status
        CheckStatusFactory factory4 = new CheckStatusFactory(ai);
        funcManager.addFactory("Status", factory4);
        ChangeStatusFactory factory5 = new ChangeStatusFactory(ai);
        funcManager.addFactory("Status", factory5);

        // The view only has to be set before the user can pick a function, which cannot happen
        // until construction finishes.
        funcManager.setView(textFunction);

        // Hold Date
        CheckHoldDateFactory factory8 = new CheckHoldDateFactory(ai);
        funcManager.addFactory("Hold_date", factory8);
        UpdateHoldDateFactory factory9 = new UpdateHoldDateFactory(ai);
        funcManager.addFactory("Hold_date", factory9);

        // Dataflow
        CheckLastDfFactory factory10 = new CheckLastDfFactory(ai);
        funcManager.addFactory("Dataflow", factory10);
        AddDataflowFactory factory11 = new AddDataflowFactory(ai);
        funcManager.addFactory("Dataflow", factory11);

        // Caution Note
        CheckCautionNoteFactory factory12 = new CheckCautionNoteFactory(ai);
        funcManager.addFactory("Caution Note", factory12);
        UpdateCautionNoteFactory factory13 = new UpdateCautionNoteFactory(ai);
        funcManager.addFactory("Caution Note", factory13);
        InsertCautionNoteFactory factory14 = new InsertCautionNoteFactory(ai);
        funcManager.addFactory("Caution Note", factory14);
        AddCautionNoteFactory factory15 = new AddCautionNoteFactory(ai);
        funcManager.addFactory("Caution Note", factory15);
        DeleteCautionNoteFactory factory16 = new DeleteCautionNoteFactory(ai);
        funcManager.addFactory("Caution Note", factory16);

        // working flag
        CheckWorkingFlagFactory factory17 = new CheckWorkingFlagFactory(ai);
        funcManager.addFactory("Working Flag", factory17);
        AddWorkingFlagFactory factory18 = new AddWorkingFlagFactory(ai);
        funcManager.addFactory("Working Flag", factory18);
        UpdateWorkingFlagFactory factory19 = new UpdateWorkingFlagFactory(ai);
        funcManager.addFactory("Working Flag", factory19);
        DeleteWorkingFlagFactory factory20 = new DeleteWorkingFlagFactory(ai);
        funcManager.addFactory("Working Flag", factory20);

        // set id
        CheckSetidFactory factory21 = new CheckSetidFactory(ai);
        funcManager.addFactory("Set ID", factory21);
        UpdateSetidFactory factory22 = new UpdateSetidFactory(ai);
        funcManager.addFactory("Set ID", factory22);
        AddSetidFactory factory23 = new AddSetidFactory(ai);
        funcManager.addFactory("Set ID", factory23);
        DeleteSetidFactory factory24 = new DeleteSetidFactory(ai);
        funcManager.addFactory("Set ID", factory24);

        menuFunction.addSeparator();

        // Contact
        CheckContactFactory factory25 = new CheckContactFactory(ai);
        funcManager.addFactory("Contact", factory25);
        UpdateContactFactory factory26 = new UpdateContactFactory(ai);
        funcManager.addFactory("Contact", factory26);

        // Reference
        CheckReferenceFactory factory28a = new CheckReferenceFactory(ai);
        funcManager.addFactory("Reference", factory28a);
        UpdateReferenceFactory factory28b = new UpdateReferenceFactory(ai);
        funcManager.addFactory("Reference", factory28b);
        InsertReferenceFactory factory28c = new InsertReferenceFactory(ai);
        funcManager.addFactory("Reference", factory28c);
        AddReferenceFactory factory28d = new AddReferenceFactory(ai);
        funcManager.addFactory("Reference", factory28d);
        DeleteReferenceFactory factory28e = new DeleteReferenceFactory(ai);
        funcManager.addFactory("Reference", factory28e);

        // subcon
        CheckSubconFactory factory29a = new CheckSubconFactory(ai);
        funcManager.addFactory("SubCon", factory29a);
        UpdateSubconFactory factory29b = new UpdateSubconFactory(ai);
        funcManager.addFactory("SubCon", factory29b);
        InsertSubconFactory factory29c = new InsertSubconFactory(ai);
        funcManager.addFactory("SubCon", factory29c);
        AddSubconFactory factory29d = new AddSubconFactory(ai);
        funcManager.addFactory("SubCon", factory29d);
        DeleteSubconFactory factory29e = new DeleteSubconFactory(ai);
        funcManager.addFactory("SubCon", factory29e);

        // comment
        CheckCommentFactory factory30a = new CheckCommentFactory(ai);
        funcManager.addFactory("Comment", factory30a);
        UpdateCommentFactory factory30b = new UpdateCommentFactory(ai);
        funcManager.addFactory("Comment", factory30b);
        InsertCommentFactory factory30c = new InsertCommentFactory(ai);
        funcManager.addFactory("Comment", factory30c);
        AddCommentFactory factory30d = new AddCommentFactory(ai);
        funcManager.addFactory("Comment", factory30d);
        DeleteCommentFactory factory30e = new DeleteCommentFactory(ai);
        funcManager.addFactory("Comment", factory30e);

        // keyword
        CheckKeywordFactory factory31a = new CheckKeywordFactory(ai);
        funcManager.addFactory("Keyword", factory31a);
        UpdateKeywordFactory factory31b = new UpdateKeywordFactory(ai);
        funcManager.addFactory("Keyword", factory31b);
        InsertKeywordFactory factory31c = new InsertKeywordFactory(ai);
        funcManager.addFactory("Keyword", factory31c);
        AddKeywordFactory factory31d = new AddKeywordFactory(ai);
        funcManager.addFactory("Keyword", factory31d);
        DeleteKeywordFactory factory31e = new DeleteKeywordFactory(ai);
        funcManager.addFactory("Keyword", factory31e);

        // DBLINK
        CheckDBLINKFactory factory32a = new CheckDBLINKFactory(ai);
        funcManager.addFactory("DBLINK", factory32a);
        UpdateDBLINKFactory factory32b = new UpdateDBLINKFactory(ai);
        funcManager.addFactory("DBLINK", factory32b);
        InsertDBLINKFactory factory32c = new InsertDBLINKFactory(ai);
        funcManager.addFactory("DBLINK", factory32c);
        AddDBLINKFactory factory32d = new AddDBLINKFactory(ai);
        funcManager.addFactory("DBLINK", factory32d);
        DeleteDBLINKFactory factory32e = new DeleteDBLINKFactory(ai);
        funcManager.addFactory("DBLINK", factory32e);

        menuFunction.addSeparator();

        // Organism
        CheckOrganismFactory factory33a = new CheckOrganismFactory(ai);
        funcManager.addFactory("Organism", factory33a);
        UpdateOrganismFactory factory33b = new UpdateOrganismFactory(ai);
        funcManager.addFactory("Organism", factory33b);

        menuFunction.addSeparator();

        // Distribute
        DistributeFactory factory40 = new DistributeFactory(ai);
        funcManager.addFactory("Distribute", factory40);
        CancelDistFactory factory41 = new CancelDistFactory(ai);
        funcManager.addFactory("Distribute", factory41);
    }

    /**
     * Shows a modal information dialog owned by this frame; ActionInterface forwards messages from
     * functions here.
     */
    public void reportMessage(Object message) {
        JOptionPane.showMessageDialog(this, message);
    }

    /**
     * Builds the dialog body from whichever parts are present. Both parts give a two-line message,
     * since JOptionPane shows an Object array one element per line; one part gives just that text;
     * neither gives "Unknown error". The stack trace goes to standard error whenever an exception
     * is supplied.
     */
    public void reportError(String whatisit, Throwable exc) {
        Object message;
        if (whatisit != null && exc != null) {
            message = new Object[] { whatisit, exc.toString() };
        }
        else if (whatisit != null) {
            message = whatisit;
        }
        else if (exc != null) {
            message = exc.toString();
        }
        else {
            message = "Unknown error";
        }
        if (exc != null) {
            exc.printStackTrace();
        }
        JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the shared connect dialog and returns whatever result that dialog holds once show
     * returns.
     */
    public ConnectInfo getLoginInfo() {
        loginDialog.show();
        return loginDialog.getResult();
    }

    /**
     * Returns the same processor that ActionInterface hands to actions.
     */
    public SqlProcessor getProcessor() {
        return ai.getProcessor();
    }

    /**
     * Opens a Setup dialog built from the current factory's parameter definitions and prefilled by
     * set_default_date. Requires a selected function, which holds because Set up is enabled only
     * when one is set.
     */
    void buttonSetup_actionPerformed(ActionEvent e) {
        ParamDefSet paramDefs = funcManager.getParamDefs();

        ParamSet params = set_default_date();


        ParamsDialog paramDialog = new ParamsDialog(this, "Setup", true);
        paramDialog.ready(paramDefs);
        paramDialog.setParams(params);
        paramDialog.pack();
        paramDialog.show();

        // Only option 1 from the dialog stores the edited set and refreshes the enabled states;
        // any other outcome leaves the previous parameters untouched.
        if (paramDialog.getOption() == 1) {
            params = paramDialog.getParams();
            funcManager.setParamSet(params);
            stateManager.update(null);
        }
    }

    void buttonExecute_actionPerformed(ActionEvent e) {
        Function func = funcManager.getFunction();

        Object sig = func.getSigniture();
        // Marks the frame busy first: wait cursor, with the Function menu, Logout and both buttons
        // disabled, so a second run cannot start. The flag is cleared only through setRunning with
        // false, which this class offers to others via ActionInterface.
        launchManager.setRunning(sig, true);

        // Starts a fresh thread for the function and returns at once, leaving the event thread
        // free.
        launchManager.launch(func);
    }

    /**
     * Modal placeholder message for menu entries that have no function behind them.
     */
    void notyet() {
        JOptionPane.showMessageDialog(this, "Sorry, NOT YET!");
    }

    // 未実装のメニュー項目の設定
    void initNotYet() {
    }

    /**
     * Returns the current parameters, with one exception. For the Add WorkingFlag function with no
     * Limit Date value, it returns a new set holding a Limit Date 21 days from today and, if it is
     * present with a value, the old Accessions parameter; every other old parameter is dropped in
     * that case. Needs a current factory.
     */
    ParamSet set_default_date() {
        ParamSet params = funcManager.getParamSet();
        // AddWorkingFlagFactory
        if (funcManager.curFactory.getFunctionName().equals("Add WorkingFlag")){
            if( ( params == null ) || ( params.getParam("Limit Date (YYYY-MM-DD)") == null ) || ( params.getParam("Limit Date (YYYY-MM-DD)").getValue() == null ) ){

                SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                // Calendar rolls over months and years, e.g. day 25 of a 30-day month becomes day
                // 16 of the following month.
                cal.add(Calendar.DAY_OF_MONTH, 21);
                Param param = new Param("Limit Date (YYYY-MM-DD)", dtf.format( cal.getTime() ));
                ParamSet params21 = new ParamSet();
                params21.putParam(param);

                if( ( params != null ) && ( params.getParam("Accessions") != null ) && ( params.getParam("Accessions").getValue() != null ) ){
                    params21.putParam(params.getParam("Accessions"));
                }

                params = params21;
            }
        }
        return params;
    }


    /**
     * Owns the function registry and the current selection: factories maps each function name to
     * its factory, curFactory is the factory last picked from a menu, and curParams is the set
     * last accepted in Setup.
     */
    class FunctionManager implements ActionListener {
        HashMap factories = new HashMap();
        FunctionFactory curFactory = null;
        ParamSet curParams = null;
        JTextField view = null;

        public void setView(JTextField tc){
            view = tc;
        }

        /**
         * Searches menuFunction's direct children for a submenu whose text equals name, keeping
         * the last match. If none exists, it creates one and appends it to parentMenu. name must
         * not be null.
         */
        private JMenu getSubMenu(JMenu parentMenu, String name){

            JMenu result = null;

            for(int i = 0 ; i < menuFunction.getMenuComponentCount() ; i++){
                Component comp = menuFunction.getMenuComponent(i);
                if( comp instanceof JMenu ){
                    JMenu subMenu = ((JMenu)comp);
                    if( name.equals(subMenu.getText()) ){
                        result = subMenu;
                    }
                }
            }

            if( result == null ){
                result = new JMenu(name);
                parentMenu.add(result);
            }


            return result;
        }

        public void addFactory(String menu, FunctionFactory factory) {
            addFactory(getSubMenu(menuFunction,menu), factory);
        }

        public void addFactory(FunctionFactory factory) {
            addFactory(menuFunction, factory);
        }

        /**
         * Adds one menu item labelled with the function name; because the item's action command is
         * that label, actionPerformed can look the factory up by name.
         */
        private void addFactory(JMenu parentMenu, FunctionFactory factory) {
            String name = factory.getFunctionName();

            factories.put(name, factory);
            JMenuItem item = new JMenuItem(name);
            item.addActionListener(this);
            parentMenu.add(item);

        }

        /**
         * Makes the chosen factory current and shows its name. curParams is kept, so parameters
         * set for an earlier function stay in place and are validated against the new function's
         * definitions.
         */
        public void actionPerformed(ActionEvent e) {
            String name = e.getActionCommand();
            curFactory = (FunctionFactory) factories.get(name);
            view.setText(name);
            stateManager.update(null);

        }

        public boolean isFunctionSet() {
            return (curFactory != null);
        }

        /**
         * True only when a function is chosen, parameters exist and fresh definitions from the
         * factory validate them; any non-null result from validate counts as failure.
         */
        public boolean isExecutable() {
            if (curFactory == null) {
                return false;
            }

            if (curParams == null) {
                return false;
            }

            ParamDefSet paramDefs = curFactory.createParamDefs();

            Object msgList = paramDefs.validate(curParams);
            if (msgList != null) {
                return false;
            }

            return true;
        }

        /**
         * False with nothing selected; otherwise the factory decides.
         */
        public boolean isRollbackSupported() {
            if (curFactory == null) {
                return false;
            }
            return curFactory.isRollbackSupported();
        }

        /**
         * Builds new definitions on each call; returns null when no function is selected.
         */
        public ParamDefSet getParamDefs() {
            if (curFactory == null) {
                return null;
            }
            ParamDefSet paramDefs = curFactory.createParamDefs();
            return paramDefs;
        }

        public ParamSet getParamSet() {
            return curParams;
        }

        public void setParamSet(ParamSet params) {
            this.curParams = params;
        }

        /**
         * Returns null unless both a factory and parameters are set; each call creates a new
         * Function from the factory and hands it the current parameters.
         */
        public Function getFunction() {
            if (curFactory == null) {
                return null;
            }

            if (curParams == null) {
                return null;
            }

            Function func = curFactory.createFunction();

            func.setParams(curParams);
            // Commit mode is set only when the Rollback box is enabled, that is, when the factory
            // supported rollback at the last state update; otherwise the Function keeps whatever
            // mode it started with.
            if (checkTest.isEnabled()) {
                // 2 = rollback, 1 = commit
                func.setCommitMode(checkTest.isSelected() ? 2 : 1);
            }
            return func;
        }

    }

    /**
     * Holds one running flag for the whole frame, not one per function signature.
     */
    class LaunchManager {
        private boolean running = false;

        public LaunchManager() {
        }

        /**
         * Each launch gets its own new thread; nothing here waits for it or keeps a reference to
         * it.
         */
        public void launch(Launchable launchable) {
            Thread th = new Thread(launchable);
            th.start();
        }

        /**
         * Sets the flag, switches the frame cursor between wait and default, then recomputes the
         * enabled states so menus and buttons follow the flag.
         */
        public void setRunning(Object sig, boolean ok) {
            running = ok;
            int newCursor;
            if (running == true) {
                newCursor = Cursor.WAIT_CURSOR;
            }
            else {
                newCursor = Cursor.DEFAULT_CURSOR;
            }
            setCursor(Cursor.getPredefinedCursor(newCursor));

            stateManager.update(sig);
        }

        public boolean isRunning() {
            return running;
        }

    }

    /**
     * The UIFacade handed to actions and factories; each method forwards to the frame's managers,
     * to the frame itself or to the ComboPanel.
     */
    class ActionInterface implements UIFacade {

        public FrameManager getFrameManager() {
            return frameManager;
        }

        public void launch(Launchable ouch) {
            launchManager.launch(ouch);
        }

        public void setRunning(Object sig, boolean ok) {
            launchManager.setRunning(sig, ok);
        }

        public void statusChanged(Object sig) {
            stateManager.update(sig);
        }

        public void reportError(String whatisit, Throwable exc) {
            MainFrame.this.reportError(whatisit, exc);
        }

        public void reportMessage(Object message) {
            MainFrame.this.reportMessage(message);
        }

        public ConnectInfo getLoginInfo() {
            return MainFrame.this.getLoginInfo();
        }

        /**
         * Every caller receives this same SqlProcessor object, so all of them share its connection
         * state.
         */
        public SqlProcessor getProcessor() {
            return processor;
        }

        public void setTableContents(Object[][] table, Object[] root) {
            comboPanel1.setTableContents(table, root);
        }

        public void setTextContents(String text){
            comboPanel1.setTextContents(text);
        }

        public void addTextContents(String text){
            comboPanel1.addTextContents(text);
        }
    }

    /**
     * Derives every enable flag from three facts: whether processor reports a connection, whether
     * a launch is running, and what funcManager holds.
     */
    class StateManager {
        public void update(Object sig) {
            boolean connected = false;

            // A failed connection check is reported and treated as disconnected.
            try {
                connected = processor.isConnected();
            }
            catch (SQLException exc) {
                reportError("Failed to check connection.", exc);
            }

            boolean running = launchManager.isRunning();

            // The Function menu is disabled while running, so the selection cannot change during a
            // run.
            menuFunction.setEnabled(!running);

            loginAction.setEnabled(!connected);

            logoutAction.setEnabled(connected && !running);

            updateLoginDisplay(connected);

            boolean functionSet = funcManager.isFunctionSet();
            boolean executable = funcManager.isExecutable();
            boolean rollbackSupported = funcManager.isRollbackSupported();

            // Check Charge by LoginUser needs no setup. An empty ParamSet is stored so getFunction
            // will not return null, Set up is disabled, and Execute is allowed as soon as the
            // frame is connected and idle. The empty set stays in funcManager after another
            // function is chosen.
            if ((funcManager.curFactory != null && funcManager.curFactory.getFunctionName().equals("Check Charge by LoginUser"))){
                if( funcManager.getParamSet() == null ){
                    funcManager.setParamSet(new ParamSet());
                }
                functionSet = false;
                executable = true;
            }

            // Example: connected, idle, with a function whose parameters validate, both buttons
            // are on; the same state while running turns both off.
            buttonSetup.setEnabled(connected && functionSet && !running);
            buttonExecute.setEnabled(connected && executable && !running);


            // Does not depend on the connection, so the box can be enabled while logged out.
            checkTest.setEnabled(rollbackSupported);

        }

        /**
         * Formats the display as user@host - schema, e.g. u1, db01 and main give u1@db01 - main;
         * the field is cleared when disconnected.
         */
        protected void updateLoginDisplay(boolean connected) {
            if (connected) {
                String username = processor.getConnectedUser();
                String server = processor.getConnectedHost();
                String database = processor.getConnectedSchema();
                String loginString = username + "@" + server + " - " + database;
                textLoginInfo.setText(loginString);
            }
            else {
                textLoginInfo.setText("");
            }
        }

    }

}
