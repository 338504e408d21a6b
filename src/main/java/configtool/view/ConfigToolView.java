/*
 * The main Swing window of a device configuration tool, with two tabs: one lists the discovered
 * devices, and one edits which zone IDs belong to each group of a chosen master device. It also
 * has an Advanced menu for network interfaces and the system password. The constructor runs
 * initComponents to build the widgets and layouts, then setup_about, then CreateGUI to load
 * localized labels, icons, tables, the group matrix and the menu. ConnectController must be called
 * before any handler that uses m_iCon runs. Group edits are held in INIParser and flagged in the
 * static GroupConfigState; SaveGroupChanges offers to send them before the master changes, before
 * a return to the Discover tab, on window close and on quit. Device rows flow from ZoneList into
 * the master combo box, the Export dialog and the group tabs.
 */
package configtool.view;

import com.apple.eawt.Application;

import configtool.controller.ConfigError;
import configtool.controller.GroupConfigState;
import configtool.interfaces.ConfigToolViewInterface;
import configtool.interfaces.ControllerInterface;
import configtool.model.ConfigToolModel;
import configtool.model.INIParser;
import configtool.model.ZoneList;
import configtool.utils.DeviceTypes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

@SuppressWarnings("serial")
public class ConfigToolView extends javax.swing.JFrame implements ConfigToolViewInterface {

    /**
     * Besides extra console output, this switch also guards the block in ReloadMasterListComboBox
     * that sets the fallback key count for an unrecognised first master. Turning it off changes
     * behaviour there, not only logging.
     */
    private static final boolean DEBUG = true;
    public static final String COPYRIGHT = "\u00A9";
    /**
     * Hardware values compared against DeviceTypes.GetHWValue in GetnGroupsFromGroupSetupString to
     * choose how many group keys and group tabs a master gets.
     */
    private static final int nPS16Type = 25;
    private static final int nPS1Type = 42;
    private static final int nAnn60 = 41;
    /**
     * Group key count for the first hardware value, also used as the fallback when the type is not
     * recognised. ReloadMasterListComboBox indexes m_groupNames up to this count, so the array
     * needs at least this many entries; it holds 14.
     */
    private static final int nPS16GROUPKEYS = 14;
    private static final int nPS1GROUPBUTTONS = 2;
    private static final int nAnn60GROUPBUTTONS = 1;
    /**
     * Shared error object. It starts as EOK, is passed to ReloadGroupConfigFromDevice and is read
     * again by callers afterwards to decide whether tabs and keys may be rebuilt.
     */
    private ConfigError m_err;
    private Locale m_currentLocale;
    private ResourceBundle m_rb;
    /**
     * Controller, null until ConnectController is called. The menu, button and About handlers call
     * through it without a null check.
     */
    private ControllerInterface m_iCon;
    private DiscoverTable m_jDevTable = null;
    /**
     * Built on the first Export and rebuilt on every later Export; the Print and Save buttons of
     * the export dialog act on whichever instance is current.
     */
    private stripedJTableClass m_jExpTable = null; //Export TABLE DECLARATION
    private GroupMembersTableModel m_jGroupMembersTable = null;
    /**
     * Created once, on the first Export. It supplies the column headers and the renderer for the
     * notes column of every later export table.
     */
    private ExportTableModel m_ETmodel = null;
    private static JTableHeader m_ETtableheader;
    private JScrollPane m_ETableScrollpane;
    private ConfigToolModel m_iM;
    private static ImageIcon m_icon;
    private static ImageIcon m_iconE;
    private static ImageIcon m_iconI;
    private static ImageIcon m_iconW;
    /**
     * Modal dialog owned by this frame. Showing it in the Export handler blocks that handler until
     * the dialog is closed.
     */
    private JDialog m_Eframe; //Export
    /**
     * Set to true in the constructor only when os.name contains "mac" and the mrj.version property
     * exists. setup_about and SetLauncherIconOnMacOSX read it afterwards.
     */
    public static boolean MAC_OS_X = false;
    public static String OS = "unknown";
    public static String udirname = "unknown";
    private GroupMatrix m_groupMatrix; //group matrix
    /**
     * Captured right after the GroupMatrix is built, and restored whenever edits are sent or
     * reloaded, to undo the black background used to mark edited groups.
     */
    private Color m_groupTabsBackground; //default background of the group tabs
    private KeyboardLayout m_keys; //STATIC MAP OF KEYB.
    /**
     * True while ReloadMasterListComboBox empties and refills the combo box, so that
     * jComboBoxMasterListActionPerformed ignores the action events those changes fire and does not
     * prompt or read from a device mid-refill.
     */
    private boolean m_bPopulatingMasters = false;
    /**
     * Tab titles used before a device's own group names are read. There are 14 of them, the
     * largest group key count this class hands out.
     */
    private String[] m_groupNames = {"Group 1", "Group 2", "Group 3", "Group 4", "Group 5", "Group 6", "Group 7",
        "Group 8", "Group 9", "Group 10", "Group 11", "Group 12", "Group 13", "Group 14"}; //default group names
    private TabTitleEditListener m_tabeditor; //editor for tabs titles
    private JMenuBar m_jMenuBar; //menu bar
    private JMenu m_jMenuAdvanced; //menu
    private JMenu m_jMenuInterface; //dynamic menu of interfaces
    /**
     * Action command of the last chosen interface, empty until one is chosen.
     * UpdateInterfaceMenuItems uses it to select the same radio item again after the menu is
     * rebuilt.
     */
    private String m_sLastInterface = "";
    /**
     * Replaced on every UpdateInterfaceMenuItems call, so only the current radio items take part
     * in the one-selection rule.
     */
    private ButtonGroup m_MenuInterfaceButtonGroup;
    private JFileChooser INIFileChooser;
    private javax.swing.JLabel LogLabel;
    private javax.swing.JLabel NameLabel;
    private javax.swing.JPanel TitlePanel;
    private javax.swing.JButton jButton15;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButtonClearAllZoneIDs;
    private javax.swing.JButton jButtonExport;
    private javax.swing.JButton jButtonGet;
    private javax.swing.JButton jButtonGroupKey;
    private javax.swing.JButton jButtonGroupSetupHelp;
    private javax.swing.JButton jButtonHelp;
    private javax.swing.JButton jButtonImportFile;
    private javax.swing.JButton jButtonPrint;
    private javax.swing.JButton jButtonPushconfig;
    private javax.swing.JButton jButtonRefresh;
    private javax.swing.JButton jButtonSave;
    private javax.swing.JButton jButtonSaveAndSend;
    private javax.swing.JButton jButtonSaveAs;
    private javax.swing.JButton jButtonSelectAllZoneIds;
    private javax.swing.JButton jButtonSetGroupName;
    private javax.swing.JCheckBox jCheckBoxGroupIdSelect;
    private javax.swing.JComboBox jComboBoxMasterList;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanelDiscoverTable;
    private javax.swing.JPanel jPanelDiscoverZones;
    private javax.swing.JPanel jPanelExportFrame;
    private javax.swing.JPanel jPanelExportTable;
    private javax.swing.JPanel jPanelGroupMatrix;
    private javax.swing.JPanel jPanelGroupMembersTable;
    private javax.swing.JPanel jPanelGroupSetup;
    private javax.swing.JPanel jPanelGroupTable;
    private javax.swing.JPanel jPanelKeyLayout;
    private javax.swing.JPanel jPanelMain;
    private javax.swing.JPanel jPanelSetGroupName;
    private javax.swing.JPanel jPanelTargetZoneIDs;
    private javax.swing.JTabbedPane jTabbedPaneDiscoverZones;
    private javax.swing.JTabbedPane jTabbedPaneGROUPs;

    /**
     * Creates the main window of the configuration tool
     */
    public ConfigToolView(ConfigToolModel iM) {

        // Each window starts with no pending error, so the first combo or tab event does not act
        // on a failure code left from elsewhere.
        m_err = ConfigError.EOK;

        // May be null, as in main. Then m_iM.GetAppVer() in CreateGUI throws inside that method's
        // try block, and the labels and tab titles set after that call keep their initComponents
        // defaults.
        m_iM = iM;

        OS = System.getProperty("os.name");
        // Created this early, with this frame as owner and modal set to true, so the Export
        // handler can fill and show it later without building a dialog each time.
        m_Eframe = new JDialog((JFrame) this, true);

        // Mac detection needs both tests: os.name must contain "mac", and the mrj.version system
        // property must be present.
        if (-1 != OS.toLowerCase().indexOf("mac")) { //checking if it is OS X
            if (null != System.getProperty("mrj.version")) {
                MAC_OS_X = true; //checking if Mac OS X
            }
        }

        // Must run before CreateGUI, which configures INIFileChooser, the labels, panels and tab
        // panes created here; those fields are null until this call.
        initComponents();
        // Runs before the menu bar exists. It only registers About and Quit handlers when MAC_OS_X
        // is true.
        setup_about();
        //a menu bar at the top of the window        
        m_jMenuBar = new JMenuBar();

        // menu Advanced for interfaces
        m_jMenuAdvanced = new JMenu();
        // Both menus must exist before CreateGUI, which sets their text and nests the interface
        // menu inside the Advanced menu.
        m_jMenuInterface = new JMenu();

        m_currentLocale = new Locale("en", "US");
        // Loaded before CreateGUI because every label, menu text and message below reads from it.
        // A missing bundle makes getBundle throw and the constructor fail.
        m_rb = ResourceBundle.getBundle("resources.NamesBundle", m_currentLocale); //init resource bundle

        // Also wires the tables, the group matrix, the keyboard panel, the menu bar, the password
        // dialogs and the close listener, and finally packs the window.
        CreateGUI(); // read resource file and set the proper labels

        // The file chooser opens in the process working directory when that path is a directory;
        // otherwise it keeps its own default.
        udirname = System.getProperty("user.dir");
        File f1 = new File(udirname);
        if (f1.isDirectory()) {
            System.out.println("Setting Directory to " + udirname);
            INIFileChooser.setCurrentDirectory(f1);
        } else {
            System.out.println(udirname + " is not a directory");
        }

    }

    /**
     * Finishes the window that initComponents built. It applies resource-bundle texts and icons,
     * creates the discover and group tables, GroupMatrix, KeyboardLayout and the tab title editor,
     * builds the Advanced menu and close handling, and wraps jPanelMain in a scroll pane as the
     * frame's only content.
     */
    private void CreateGUI() {

        // The INI filter is both added and made the active one, so the import dialog shows only
        // .ini and .INI files until the user switches filters.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Configuration files", "ini", "INI");
        INIFileChooser.addChoosableFileFilter(filter);
        INIFileChooser.setFileFilter(filter);

        // These UIManager defaults apply to components created afterwards, such as the option-pane
        // dialogs shown by ShowInfo, ShowError and ShowWarn.
        UIManager.put("OptionPane.background", Color.white);
        UIManager.put("Panel.background", Color.white);

        // A single try covers every icon and label step, so the first exception skips all the
        // steps after it in this block while the rest of CreateGUI still runs.
        try {
            m_icon = new ImageIcon(getClass().getResource("/resources/favicon.png"));
            m_iconE = new ImageIcon(getClass().getResource("/resources/error.png"));
            m_iconI = new ImageIcon(getClass().getResource("/resources/info.png"));
            m_iconW = new ImageIcon(getClass().getResource("/resources/warning.png"));
            // Must come after m_icon is loaded, since the dock icon is taken from it.
            SetLauncherIconOnMacOSX();
            setIconImage(m_icon.getImage());
            NameLabel.setText(m_rb.getString("lAppTitle") + " " + m_iM.GetAppVer()); // set the Window title name
            setTitle(m_rb.getString("lAppTitle"));
            jButtonRefresh.setText(m_rb.getString("btRefresh")); // set the button Refresh name
            jButtonPushconfig.setText(m_rb.getString("btPushConfig")); // set the button   
            jButtonExport.setText(m_rb.getString("btExport")); // set the button 
            // The Help, group Help and Save As buttons are hidden; their handlers are empty.
            jButtonHelp.setVisible(false);
            jButtonGroupSetupHelp.setVisible(false);
            jButtonSaveAs.setVisible(false);
            // Index 0 is Discover Zones and index 1 is Group Setup, fixed by the order of addTab
            // calls in initComponents. Several handlers test these indices.
            jTabbedPaneDiscoverZones.setTitleAt(1, m_rb.getString("tabGroupSetup"));
            jTabbedPaneDiscoverZones.setTitleAt(0, m_rb.getString("tabDiscoverZones"));
        } catch (Exception e) {
            System.out.printf("Loading resource error: %s\n", e.toString());
        }

        JScrollPane scrollPane = new JScrollPane(jPanelMain);

        jButtonSetGroupName.setVisible(false);
        /**
         * Device discovery Table *
         */
        String[][] data = null;
        // The discover table starts without rows; controller callbacks fill it later through
        // UpdateDevTableWithCleanZoneConfig or UpdateDevTableWithDirtyZoneConfig.
        m_jDevTable = new DiscoverTable(m_rb, data);
        m_jDevTable.CreateTable(jPanelDiscoverTable);
        // With this property, a cell edit is committed when the table loses focus, so values typed
        // in the discover table are not left in an open editor.
        m_jDevTable.GetTable().putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // Zone list table - group setup
        m_jGroupMembersTable = new GroupMembersTableModel(m_rb);
        // The members table also starts empty; ReloadTable replaces its rows whenever a group's
        // IDs change.
        m_jGroupMembersTable.CreateTable(jPanelGroupMembersTable, (String[][]) null);

        // Target zone IDs Groups Table - group setup
        m_groupMatrix = new GroupMatrix(m_jGroupMembersTable, jTabbedPaneGROUPs);
        // Read after the GroupMatrix constructor because that constructor can set the tab pane's
        // background, and this is the value restored after edits are cleared.
        m_groupTabsBackground = jTabbedPaneGROUPs.getBackground(); // as the group matrix set it
        // Puts the matrix into the single placeholder tab. ReloadGroupTabsNum and the group tab
        // handler later move it into whichever tab is selected.
        m_groupMatrix.LoadPanel(jPanelGroupMatrix); // tab for group

        //keyboard layout
        m_keys = new KeyboardLayout(jTabbedPaneGROUPs);
        // One listener serves both as change listener and mouse listener on the group tabs, so it
        // sees tab switches and clicks on tab titles.
        m_tabeditor = new TabTitleEditListener(jTabbedPaneGROUPs);
        jTabbedPaneGROUPs.addChangeListener(m_tabeditor);
        jTabbedPaneGROUPs.addMouseListener(m_tabeditor);

        // menu Advanced
        m_jMenuAdvanced.setText(m_rb.getString("mAdvanced"));
        m_jMenuInterface.setText(m_rb.getString("mInterfaces"));
        m_jMenuAdvanced.add(m_jMenuInterface);
        // The System Password item only forwards to the controller; SystemPasswordMenuSelected is
        // the path the controller has back to the password dialog.
        JMenuItem miSystemPass = new JMenuItem(m_rb.getString("mSystemPassword"));
        miSystemPass.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                m_iCon.OnSystemPassEvent();
            }
        });
        m_jMenuAdvanced.add(miSystemPass);
        m_jMenuBar.add(m_jMenuAdvanced);

        // The window closes with EXIT_ON_CLOSE, and window listeners run before that exit, so
        // pending group edits are offered for sending first.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                SaveGroupChanges();
            }
        });

        // password dialogs
        PasswordDialog.createPasswordFrame(m_rb);
        PasswordPopUp.createPasswordFrame(m_rb, this);

        setJMenuBar(m_jMenuBar);

        // Replaces the GroupLayout that initComponents put on the content pane, so the frame shows
        // only the scrollable main panel.
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(scrollPane,
                java.awt.BorderLayout.CENTER);
        pack();
    }

    /**
     * Creates every widget and lays them out with the swing-layout GroupLayout, using fixed pixel
     * sizes. The texts set here are defaults; CreateGUI overwrites several of them from the
     * resource bundle. Panels with only an empty size rule act as placeholders that other classes
     * fill later.
     */
    private void initComponents() {

        jPanelExportFrame = new JPanel();
        jButtonPrint = new JButton();
        jButtonSave = new JButton();
        jPanelExportTable = new JPanel();
        jPanelSetGroupName = new JPanel();
        jButton15 = new JButton();
        jButton2 = new JButton();
        jPanelGroupTable = new JPanel();
        jCheckBoxGroupIdSelect = new JCheckBox();
        jPanelMain = new JPanel();
        TitlePanel = new JPanel();
        NameLabel = new JLabel();
        LogLabel = new JLabel();
        jTabbedPaneDiscoverZones = new JTabbedPane();
        jPanelDiscoverZones = new JPanel();
        jButtonRefresh = new JButton();
        jButtonPushconfig = new JButton();
        jButtonExport = new JButton();
        jButtonHelp = new JButton();
        jPanelDiscoverTable = new JPanel();
        jPanelGroupSetup = new JPanel();
        jComboBoxMasterList = new JComboBox<String>();
        jButtonSaveAs = new JButton();
        jButtonGet = new JButton();
        jButtonSaveAndSend = new JButton();
        jLabel3 = new JLabel();
        jButtonImportFile = new JButton();
        jPanelKeyLayout = new JPanel();
        jButtonGroupSetupHelp = new JButton();
        jPanelTargetZoneIDs = new JPanel();
        jTabbedPaneGROUPs = new JTabbedPane();
        jPanelGroupMatrix = new JPanel();
        jButtonSelectAllZoneIds = new JButton();
        jButtonClearAllZoneIDs = new JButton();
        jButtonSetGroupName = new JButton();
        jPanelGroupMembersTable = new JPanel();
        jButtonGroupKey = new JButton();
        INIFileChooser = new JFileChooser();

        // The Print and Save buttons belong to the export dialog panel, not to the main tabs.
        jButtonPrint.setText("Print");
        jButtonPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonPrintActionPerformed(evt);
            }
        });

        jButtonSave.setText("Save");
        jButtonSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
            }
        });

        // Placeholder 1084 by 490 pixels. The Export handler later switches it to a BorderLayout
        // holding the export table.
        GroupLayout jPanelExportTableLayout = new GroupLayout(jPanelExportTable);
        jPanelExportTable.setLayout(jPanelExportTableLayout);
        jPanelExportTableLayout.setHorizontalGroup(
            jPanelExportTableLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 1084, Short.MAX_VALUE)
        );
        jPanelExportTableLayout.setVerticalGroup(
            jPanelExportTableLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 490, Short.MAX_VALUE)
        );

        GroupLayout jPanelExportFrameLayout = new GroupLayout(jPanelExportFrame);
        jPanelExportFrame.setLayout(jPanelExportFrameLayout);
        jPanelExportFrameLayout.setHorizontalGroup(
            jPanelExportFrameLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelExportFrameLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelExportFrameLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelExportTable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanelExportFrameLayout.createSequentialGroup()
                        .add(jButtonPrint)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jButtonSave)))
                .addContainerGap())
            .add(jPanelExportFrameLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 1124, Short.MAX_VALUE))
        );
        jPanelExportFrameLayout.setVerticalGroup(
            jPanelExportFrameLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelExportFrameLayout.createSequentialGroup()
                .add(27, 27, 27)
                .add(jPanelExportFrameLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButtonPrint)
                    .add(jButtonSave))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelExportTable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(jPanelExportFrameLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 575, Short.MAX_VALUE))
        );

        // OK and Cancel on the group-name panel get no listeners here.
        jButton15.setText("OK");

        jButton2.setText("Cancel");

        GroupLayout jPanelGroupTableLayout = new GroupLayout(jPanelGroupTable);
        jPanelGroupTable.setLayout(jPanelGroupTableLayout);
        jPanelGroupTableLayout.setHorizontalGroup(
            jPanelGroupTableLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 280, Short.MAX_VALUE)
        );
        jPanelGroupTableLayout.setVerticalGroup(
            jPanelGroupTableLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 172, Short.MAX_VALUE)
        );

        GroupLayout jPanelSetGroupNameLayout = new GroupLayout(jPanelSetGroupName);
        jPanelSetGroupName.setLayout(jPanelSetGroupNameLayout);
        jPanelSetGroupNameLayout.setHorizontalGroup(
            jPanelSetGroupNameLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelSetGroupNameLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelSetGroupNameLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelGroupTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanelSetGroupNameLayout.createSequentialGroup()
                        .add(jButton15)
                        .addPreferredGap(LayoutStyle.RELATED, 122, Short.MAX_VALUE)
                        .add(jButton2)))
                .addContainerGap())
        );
        jPanelSetGroupNameLayout.setVerticalGroup(
            jPanelSetGroupNameLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanelSetGroupNameLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelGroupTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanelSetGroupNameLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButton2)
                    .add(jButton15)))
        );

        jCheckBoxGroupIdSelect.setFont(new Font("Lucida Grande", 0, 12)); // NOI18N
        jCheckBoxGroupIdSelect.setText("1");
        jCheckBoxGroupIdSelect.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jCheckBoxGroupIdSelect.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jCheckBoxGroupIdSelect.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

        // The main panel wants 1119 by 919 pixels. Because CreateGUI wraps it in a scroll pane, a
        // smaller window shows scroll bars instead of squeezing the tabs.
        jPanelMain.setPreferredSize(new Dimension(1119, 919));

        TitlePanel.setBackground(new Color(255, 255, 255));
        TitlePanel.setPreferredSize(new Dimension(1000, 92));

        NameLabel.setFont(new Font("Lucida Grande", 0, 24)); // NOI18N
        NameLabel.setText("Simple Paging Configuration Tool");

        // Logo label. Its click handler, LogLabelMouseClicked, is empty.
        LogLabel.setIcon(new ImageIcon(getClass().getResource("/resources/barix.png"))); // NOI18N
        LogLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                LogLabelMouseClicked(evt);
            }
        });

        GroupLayout TitlePanelLayout = new GroupLayout(TitlePanel);
        TitlePanel.setLayout(TitlePanelLayout);
        TitlePanelLayout.setHorizontalGroup(
            TitlePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, TitlePanelLayout.createSequentialGroup()
                .add(LogLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(485, 485, 485)
                .add(NameLabel)
                .add(95, 95, 95))
        );
        TitlePanelLayout.setVerticalGroup(
            TitlePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(TitlePanelLayout.createSequentialGroup()
                .add(LogLabel, GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)
                .addContainerGap())
            .add(TitlePanelLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(NameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(36, 36, 36))
        );

        // Switching between Discover Zones and Group Setup drives the save prompt, the master list
        // reload and enabling of the interface menu, all in jTabbedPaneDiscoverZonesStateChanged.
        jTabbedPaneDiscoverZones.setPreferredSize(new Dimension(1000, 827));
        jTabbedPaneDiscoverZones.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jTabbedPaneDiscoverZonesStateChanged(evt);
            }
        });

        jButtonRefresh.setText("Refresh");
        jButtonRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRefreshActionPerformed(evt);
            }
        });

        jButtonPushconfig.setText("Push Config");
        jButtonPushconfig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonPushconfigActionPerformed(evt);
            }
        });

        jButtonExport.setText("Export");
        jButtonExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExportActionPerformed(evt);
            }
        });

        jButtonHelp.setText("Help");
        jButtonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonHelpActionPerformed(evt);
            }
        });

        // Placeholder 1058 by 720 pixels that DiscoverTable.CreateTable fills in CreateGUI.
        GroupLayout jPanelDiscoverTableLayout = new GroupLayout(jPanelDiscoverTable);
        jPanelDiscoverTable.setLayout(jPanelDiscoverTableLayout);
        jPanelDiscoverTableLayout.setHorizontalGroup(
            jPanelDiscoverTableLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 1058, Short.MAX_VALUE)
        );
        jPanelDiscoverTableLayout.setVerticalGroup(
            jPanelDiscoverTableLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 720, Short.MAX_VALUE)
        );

        GroupLayout jPanelDiscoverZonesLayout = new GroupLayout(jPanelDiscoverZones);
        jPanelDiscoverZones.setLayout(jPanelDiscoverZonesLayout);
        jPanelDiscoverZonesLayout.setHorizontalGroup(
            jPanelDiscoverZonesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelDiscoverZonesLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelDiscoverZonesLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelDiscoverZonesLayout.createSequentialGroup()
                        .add(jPanelDiscoverTable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(jPanelDiscoverZonesLayout.createSequentialGroup()
                        .add(jButtonRefresh)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jButtonPushconfig)
                        .addPreferredGap(LayoutStyle.RELATED, 680, Short.MAX_VALUE)
                        .add(jButtonExport)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jButtonHelp)
                        .add(27, 27, 27))))
        );
        jPanelDiscoverZonesLayout.setVerticalGroup(
            jPanelDiscoverZonesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelDiscoverZonesLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelDiscoverZonesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButtonRefresh)
                    .add(jButtonHelp)
                    .add(jButtonExport)
                    .add(jButtonPushconfig))
                .add(18, 18, 18)
                .add(jPanelDiscoverTable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Added first, so this tab has index 0.
        jTabbedPaneDiscoverZones.addTab("Discover Zones", jPanelDiscoverZones);

        // Sample entries only. ReloadMasterListComboBox removes them and adds real masters before
        // the Group Setup tab is used.
        jComboBoxMasterList.setModel(new DefaultComboBoxModel<String>(new String[] { "Zone 1 ", "Zone 4", "Zone 5" }));
        jComboBoxMasterList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxMasterListActionPerformed(evt);
            }
        });

        jButtonSaveAs.setText("Save As");
        jButtonSaveAs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSaveAsActionPerformed(evt);
            }
        });

        // Group Setup's own Refresh button. It rereads the selected master's group config and
        // clears the edited marking.
        jButtonGet.setText("Refresh");
        jButtonGet.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonGetActionPerformed(evt);
            }
        });

        jButtonSaveAndSend.setText("Save & Send");
        jButtonSaveAndSend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSaveAndSendActionPerformed(evt);
            }
        });

        jLabel3.setFont(new Font("Lucida Grande", 1, 13)); // NOI18N
        jLabel3.setText("GROUP MEMBERS");

        jButtonImportFile.setText(" Import File");
        jButtonImportFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonImportFileActionPerformed(evt);
            }
        });

        // Holds the group keys that KeyboardLayout.LoadPanelGen draws for the chosen master's key
        // count.
        jPanelKeyLayout.setBorder(BorderFactory.createTitledBorder("KEYBOARD"));

        GroupLayout jPanelKeyLayoutLayout = new GroupLayout(jPanelKeyLayout);
        jPanelKeyLayout.setLayout(jPanelKeyLayoutLayout);
        jPanelKeyLayoutLayout.setHorizontalGroup(
            jPanelKeyLayoutLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 638, Short.MAX_VALUE)
        );
        jPanelKeyLayoutLayout.setVerticalGroup(
            jPanelKeyLayoutLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 183, Short.MAX_VALUE)
        );

        jButtonGroupSetupHelp.setText("Help");

        jPanelTargetZoneIDs.setBorder(BorderFactory.createTitledBorder(null, "Target Zone IDs", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", 0, 18))); // NOI18N

        // Each switch of group tab loads that group's IDs into the matrix and the members table.
        jTabbedPaneGROUPs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jTabbedPaneGROUPsStateChanged(evt);
            }
        });

        jPanelGroupMatrix.setBackground(new Color(255, 255, 255));
        jPanelGroupMatrix.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        GroupLayout jPanelGroupMatrixLayout = new GroupLayout(jPanelGroupMatrix);
        jPanelGroupMatrix.setLayout(jPanelGroupMatrixLayout);
        jPanelGroupMatrixLayout.setHorizontalGroup(
            jPanelGroupMatrixLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 544, Short.MAX_VALUE)
        );
        jPanelGroupMatrixLayout.setVerticalGroup(
            jPanelGroupMatrixLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 343, Short.MAX_VALUE)
        );

        // Only placeholder tab; ReloadGroupTabsNum removes it and adds one tab per group.
        jTabbedPaneGROUPs.addTab("Group 1", jPanelGroupMatrix);

        jButtonSelectAllZoneIds.setText("Select All");
        jButtonSelectAllZoneIds.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSelectAllZoneIdsActionPerformed(evt);
            }
        });

        jButtonClearAllZoneIDs.setText("Clear All");
        jButtonClearAllZoneIDs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonClearAllZoneIDsActionPerformed(evt);
            }
        });

        // The button is hidden in CreateGUI; its handler shows jPanelSetGroupName in a new frame.
        jButtonSetGroupName.setText("Set Group Name");
        jButtonSetGroupName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSetGroupNameActionPerformed(evt);
            }
        });

        GroupLayout jPanelTargetZoneIDsLayout = new GroupLayout(jPanelTargetZoneIDs);
        jPanelTargetZoneIDs.setLayout(jPanelTargetZoneIDsLayout);
        jPanelTargetZoneIDsLayout.setHorizontalGroup(
            jPanelTargetZoneIDsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelTargetZoneIDsLayout.createSequentialGroup()
                .add(jPanelTargetZoneIDsLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jButtonSetGroupName)
                    .add(jPanelTargetZoneIDsLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanelTargetZoneIDsLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanelTargetZoneIDsLayout.createSequentialGroup()
                                .add(jButtonSelectAllZoneIds)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jButtonClearAllZoneIDs))
                            .add(jTabbedPaneGROUPs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelTargetZoneIDsLayout.setVerticalGroup(
            jPanelTargetZoneIDsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelTargetZoneIDsLayout.createSequentialGroup()
                .add(jButtonSetGroupName)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTabbedPaneGROUPs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(jPanelTargetZoneIDsLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButtonSelectAllZoneIds)
                    .add(jButtonClearAllZoneIDs)))
        );

        GroupLayout jPanelGroupMembersTableLayout = new GroupLayout(jPanelGroupMembersTable);
        jPanelGroupMembersTable.setLayout(jPanelGroupMembersTableLayout);
        jPanelGroupMembersTableLayout.setHorizontalGroup(
            jPanelGroupMembersTableLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 423, Short.MAX_VALUE)
        );
        jPanelGroupMembersTableLayout.setVerticalGroup(
            jPanelGroupMembersTableLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 430, Short.MAX_VALUE)
        );

        GroupLayout jPanelGroupSetupLayout = new GroupLayout(jPanelGroupSetup);
        jPanelGroupSetup.setLayout(jPanelGroupSetupLayout);
        jPanelGroupSetupLayout.setHorizontalGroup(
            jPanelGroupSetupLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelGroupSetupLayout.createSequentialGroup()
                .add(jPanelGroupSetupLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelGroupSetupLayout.createSequentialGroup()
                        .add(24, 24, 24)
                        .add(jPanelGroupSetupLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanelGroupSetupLayout.createSequentialGroup()
                                .add(jPanelTargetZoneIDs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jPanelGroupSetupLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jPanelGroupSetupLayout.createSequentialGroup()
                                        .add(jLabel3)
                                        .add(187, 187, 187))
                                    .add(jPanelGroupMembersTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .add(jPanelGroupSetupLayout.createSequentialGroup()
                                .add(jComboBoxMasterList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jButtonGet)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jButtonSaveAndSend)
                                .add(29, 29, 29)
                                .add(jButtonSaveAs)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jButtonImportFile)
                                .add(4, 4, 4)
                                .add(jButtonGroupSetupHelp))))
                    .add(jPanelGroupSetupLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanelKeyLayout, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(26, Short.MAX_VALUE))
        );
        jPanelGroupSetupLayout.setVerticalGroup(
            jPanelGroupSetupLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelGroupSetupLayout.createSequentialGroup()
                .add(jPanelGroupSetupLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButtonSaveAs)
                    .add(jComboBoxMasterList, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jButtonGet)
                    .add(jButtonSaveAndSend)
                    .add(jButtonImportFile)
                    .add(jButtonGroupSetupHelp))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelGroupSetupLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jPanelGroupSetupLayout.createSequentialGroup()
                        .add(jLabel3)
                        .add(22, 22, 22)
                        .add(jPanelGroupMembersTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.LEADING, jPanelTargetZoneIDs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED, 24, Short.MAX_VALUE)
                .add(jPanelKeyLayout, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(40, Short.MAX_VALUE))
        );

        // Added second, so this tab has index 1, the value tested for Group Setup elsewhere.
        jTabbedPaneDiscoverZones.addTab("Group Setup", jPanelGroupSetup);

        GroupLayout jPanelMainLayout = new GroupLayout(jPanelMain);
        jPanelMain.setLayout(jPanelMainLayout);
        jPanelMainLayout.setHorizontalGroup(
            jPanelMainLayout.createParallelGroup(GroupLayout.LEADING)
            .add(TitlePanel, 0, 1119, Short.MAX_VALUE)
            .add(jTabbedPaneDiscoverZones, GroupLayout.DEFAULT_SIZE, 1119, Short.MAX_VALUE)
        );
        jPanelMainLayout.setVerticalGroup(
            jPanelMainLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelMainLayout.createSequentialGroup()
                .add(TitlePanel, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTabbedPaneDiscoverZones, GroupLayout.DEFAULT_SIZE, 850, Short.MAX_VALUE)
                .addContainerGap())
        );

        jButtonGroupKey.setIcon(new ImageIcon(getClass().getResource("/resources/button.png"))); // NOI18N
        jButtonGroupKey.setText("Group 1");
        jButtonGroupKey.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        // Closing the window ends the process; the windowClosing listener added in CreateGUI runs
        // first.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // This layout is temporary; CreateGUI replaces the content pane layout with a
        // BorderLayout.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 261, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 249, Short.MAX_VALUE)
        );

        pack();
    }

    private void LogLabelMouseClicked(MouseEvent evt) {
    }

    /**
     * When GroupConfigState says groups were edited, asks whether to send them to the device named
     * in the state. Yes starts a group-setup progress dialog that sends "<name>.ini" to the IP
     * parsed from the name, with a key count derived from the name, and restores the tab colours.
     * Both answers clear the edited flag, so the question comes once per set of edits. The dialog
     * has no parent and no title.
     */
    private void SaveGroupChanges() {
        if (true == GroupConfigState.GetGroupConfigState()) {// if group config changed

            // The device name is a combo item text such as "hw__name__ip", stored by
            // ReloadMasterListComboBox or the combo handler; that is why the IP can be cut from
            // it.
            String sS = GroupConfigState.GetDeviceName();
            int option = JOptionPane.showConfirmDialog(null, "You have made changes to the groups of device:\n"
                    + sS + "\n Save changes?", null, JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
                System.out.println("Sending Group config to IP " + FindSelectedMasterIP(sS));

                System.out.println("\nDevice Name " + sS + "text after\n");
                // FindSelectedMasterIP and GetnGroupsFromGroupSetupStringDefault both take the
                // full item text; a type that GetHWValue does not recognise falls back to 14 group
                // keys.
                ProgressBarClassGroupSetup.createAndShowGUI(m_iCon, this, sS + ".ini", FindSelectedMasterIP(sS),
                        GetnGroupsFromGroupSetupStringDefault(sS));
                jTabbedPaneGROUPs.setForeground(Color.black);
                jTabbedPaneGROUPs.setBackground(m_groupTabsBackground);
            }
            // Cleared after either answer, so choosing No also stops later prompts for these
            // edits.
            GroupConfigState.SetGroupConfigState(false);
        }
    }
    /**
     * Runs when the master selection changes. It offers to send the previous master's edits,
     * records the new master as the current device, loads the stored group IDs, then rereads the
     * config from the device. Only when that read ends with EOK are the group tabs and keys
     * rebuilt for the new master's type.
     */
    private void jComboBoxMasterListActionPerformed(java.awt.event.ActionEvent evt) {
        // master combo box handler
        if (false == m_bPopulatingMasters) { // ignore events while the list is being populated, otherwise load the new configuration and groups
            // save the old configuration if there are changes
            SaveGroupChanges();
            // -1 means nothing is selected. With an empty list the user is sent back to Discover
            // Zones; otherwise the first master is selected and used.
            int nSel = jComboBoxMasterList.getSelectedIndex();
            if (nSel < 0) {
                if (0 == jComboBoxMasterList.getItemCount()) {
                    ShowError(m_rb.getString("eNODEVICE1"));
                    SetTab(0); // go to discover tab
                    return;
                } else {
                    nSel = 0; // set to default 
                    jComboBoxMasterList.setSelectedIndex(nSel);
                }
            }

            // Stored so that SaveGroupChanges and the send buttons later target this master.
            GroupConfigState.SetDeviceName(jComboBoxMasterList.getItemAt(nSel).toString());

            System.out.println("Initial SEL=" + nSel);
            System.out.println("Final SEL=" + nSel);

            // A new master starts with no edited marking on the group tabs.
            jTabbedPaneGROUPs.setForeground(Color.black);
            jTabbedPaneGROUPs.setBackground(m_groupTabsBackground);

            // INIParser numbers groups from 1, so combo position nSel is looked up as group nSel +
            // 1; a null list leaves the matrix and table unchanged.
            List<Integer> list = INIParser.GetGroupIDsAt(nSel + 1);
            if (list != null) {
                m_groupMatrix.SetCheckBoxFromList(list); //set the check boxes in the group matrix
                m_jGroupMembersTable.ReloadTable(list); // set the table of selected groups
            }
            // This overwrites m_err. On failure it has already sent the user to Discover Zones, so
            // the tab and key rebuild below is skipped.
            ReloadGroupConfigFromDevice(m_err);
            if (m_err.GetLastError() == ConfigError.EOK) {
                // if there is something to import the zone list is OK
                String sS = jComboBoxMasterList.getSelectedItem().toString();
                System.out.println(sS + " from Master List\n");
                // Example: a master whose type maps to 2 keys gets 2 group tabs and 2 keys, and an
                // unknown type gets 14.
                int nGroupKeys = GetnGroupsFromGroupSetupStringDefault(sS);
                ReloadGroupTabsNum(nGroupKeys, INIParser.GetGroupNames());
                m_keys.LoadPanelGen(nGroupKeys, jPanelKeyLayout); // load the group keys               
            }
        }
    }

    /**
     * Imports group settings from a chosen INI file. The parser is closed, loads the chosen file,
     * saves it as the default file, and is reopened on that default file, so later edits work on
     * the copy. On any exception it reopens the default file and leaves the groups unmarked. On
     * success the groups are flagged as edited and the current tab's IDs and all tab names are
     * reloaded.
     */
    private void jButtonImportFileActionPerformed(java.awt.event.ActionEvent evt) {
        INIFileChooser.setDialogTitle("Import INI file");
        int returnVal = INIFileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = INIFileChooser.getSelectedFile();
            System.out.println("=============================================>" + file.toString());
            // The current parser is closed before Init so that only the chosen file is loaded.
            INIParser.End();
            try {
                INIParser.Init(file.toString());
                INIParser.SaveDefaultFile();
                INIParser.End();
                INIParser.Init(INIParser.GedDefaultFile());
            } catch (Exception ex) {
                // The error is shown and logged; the nested try below makes sure the parser is
                // open on the default file even after a failed import.
                ShowError(ex.toString());
                Logger.getLogger(ConfigToolView.class.getName()).log(Level.SEVERE, null, ex);
                // The parser goes back to the default file, and the groups are not marked edited.
                INIParser.End();
                try {
                    INIParser.Init(INIParser.GedDefaultFile());
                } catch (Exception e) {
                    Logger.getLogger(ConfigToolView.class.getName()).log(Level.SEVERE, null, e);
                }
                return;
            }

            // Flagged so that switching master or tab, closing or quitting offers to send the
            // imported groups.
            GroupConfigState.SetGroupConfigState(true);             //edited groups change fonts
            int nGroupIdx = jTabbedPaneGROUPs.getSelectedIndex();
            // The master item text decides the tab count used below.
            String sS = jComboBoxMasterList.getItemAt(jComboBoxMasterList.getSelectedIndex()).toString();

            // -1 means no group tab exists, in which case only the edited flag is set.
            if (nGroupIdx >= 0) {
                // list of selected ids in tab
                List<Integer> list = INIParser.GetGroupIDsAt(nGroupIdx + 1);
                // reload the selected button series
                m_groupMatrix.SetCheckBoxFromList(list);

                // The rebuild replaces all group tabs with the imported names, then marks the
                // whole tab pane yellow on black.
                if (m_groupMatrix != null) {
                    System.out.println(sS + " from Master List on Action\n");
                    ReloadGroupTabsNum(GetnGroupsFromGroupSetupStringDefault(sS), INIParser.GetGroupNames());
                    // Yellow text on black is the marker for edited groups. Sending or reloading
                    // puts back the black text and the default background.
                    jTabbedPaneGROUPs.setBackground(Color.black);
                    jTabbedPaneGROUPs.setForeground(Color.yellow);                  
                }
            }

        }
    }

    /**
     * Each click builds a new frame and moves jPanelSetGroupName into it, since a Swing component
     * has only one parent at a time.
     */
    private void jButtonSetGroupNameActionPerformed(java.awt.event.ActionEvent evt) {
        JFrame frame = new JFrame();
        frame.add(jPanelSetGroupName);

        frame.pack();
        frame.setVisible(true);

    }

    /**
     * JTable.print shows the print dialog and returns true when printing finished and false when
     * the user cancelled; printer failures arrive as PrinterException and are shown with a prefix
     * from the bundle.
     */
    private void jButtonPrintActionPerformed(java.awt.event.ActionEvent evt) {

        try {
            boolean complete = m_jExpTable.print();
            if (complete) {
                ShowInfo(m_rb.getString("iPRINTOK"));
            } else {
                ShowInfo(m_rb.getString("iPRINTCANCEL"));
            }
        } catch (PrinterException pe) {
            ShowError(m_rb.getString("ePRINT") + pe.toString());
        }

    }

    /**
     * Info, error and warning messages all use a modal dialog with no parent, a title from the
     * bundle and an icon loaded in CreateGUI; an icon that failed to load is still null here.
     */
    public void ShowInfo(String s) {
        JOptionPane.showMessageDialog(null, s, m_rb.getString("sINFOpref"), JOptionPane.INFORMATION_MESSAGE, m_iconI);
    }

    public void ShowError(String s) {
        JOptionPane.showMessageDialog(null, s, m_rb.getString("sERRORpref"), JOptionPane.ERROR_MESSAGE, m_iconE);
    }

    public void ShowWarn(String s) {
        JOptionPane.showMessageDialog(null, s, m_rb.getString("sWARNpref"), JOptionPane.WARNING_MESSAGE, m_iconW);
    }

    /**
     * Copies every cell of the export table model into a String grid through toString, including
     * the editable notes column, and hands it to the controller to write as Export.csv. The
     * confirmation appears only when the controller returns true.
     */
    private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt) {

        int nRows = m_jExpTable.getModel().getRowCount();
        int nCols = m_jExpTable.getModel().getColumnCount();

        String[][] data = new String[nRows][nCols];
        for (int row = 0; row < nRows; row++) {
            for (int col = 0; col < nCols; col++) {
                data[row][col] = m_jExpTable.getModel().getValueAt(row, col).toString();
            }
        }
        if (m_iCon.SaveExportTableButtonClicked("Export.csv", data)) {
            ShowInfo("File saved to " + "Export.csv in the application folder.");
        }
        return;
    }

    /**
     * Shows the Export dialog: takes the current device rows, drops column 2 and adds an empty
     * notes column 7, builds a read-only table except for the notes column, and shows it in the
     * modal export dialog. Without device rows it shows the no-device error instead.
     */
    private void jButtonExportActionPerformed(java.awt.event.ActionEvent evt) {

        // from ZoneList to excel data
        //stopping the cell editig in the Discover table it will be readonly in the Export table.
        m_jDevTable.GetTable().editingStopped(null);
        // Open cell edits in the discover table are stopped first so the rows read here include
        // them; null means there are no devices.
        String[][] RowText = ZoneList.GetCurrentDevTableData();
        if (RowText != null) {
            // shift columns left and add a new empty last column
            for (int i = 0; i < RowText.length; i++) {
                for (int col = 2; col < 7; col++) {

                    RowText[i][col] = RowText[i][col + 1];
                }

                RowText[i][7] = "";
            }

            // The column model is built only once, on the first export.
            if (m_jExpTable == null) {
                m_ETmodel = new ExportTableModel(m_rb);
            }

            // On a repeat export the previous scroll pane is removed first, so the panel holds
            // only the new table.
            if (m_jExpTable != null) {
                jPanelExportTable.remove(m_ETableScrollpane);
            }

            // DefaultTableModel is the default table model implementation        

            DefaultTableModel model = new DefaultTableModel(RowText, m_ETmodel.returnTableColumns()) {

                @Override
                public boolean isCellEditable(int row, int col) {
                    if (7 == col) {
                        return true;
                    } else {
                        return false;
                    }

                }
            };

            // Column 7 uses the note renderer from m_ETmodel and the other columns use the striped
            // table's own renderers.
            m_jExpTable = new stripedJTableClass(model) {
                @Override
                public TableCellRenderer getCellRenderer(int row, int col) {
                    if (7 == col) {
                        return ConfigToolView.this.m_ETmodel.GetNoteRenderer();
                    } else {
                        return super.getCellRenderer(row, col);
                    }
                }
            };

            //final table ready
            m_jExpTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            ListSelectionModel selModel = m_jExpTable.getSelectionModel();
            // The first row starts selected in single-selection mode.
            selModel.setSelectionInterval(0, 0);

            m_ETableScrollpane = new JScrollPane(m_jExpTable);
            jPanelExportTable.setLayout(new BorderLayout());

            m_ETtableheader = m_jExpTable.getTableHeader();

            // The header goes in the NORTH slot and the scroll pane in CENTER of the BorderLayout
            // set just above.
            jPanelExportTable.add(m_ETtableheader, BorderLayout.NORTH);
            jPanelExportTable.add(m_ETableScrollpane,
                    java.awt.BorderLayout.CENTER);
            // The dialog takes the main window's current size. setVisible blocks here until the
            // user closes it, because the dialog is modal.
            m_Eframe.setPreferredSize(new Dimension(this.getWidth(), this.getHeight()));
            m_Eframe.add(jPanelExportFrame);
            m_Eframe.pack();
            m_Eframe.setVisible(true);
        } else {
            ShowError(m_rb.getString("eNODEVICE"));
        }

    }

    /**
     * Open edits in the discover table are committed first; the progress dialog then pushes the
     * discover table's config through the controller.
     */
    private void jButtonPushconfigActionPerformed(java.awt.event.ActionEvent evt) {
        //stopping the cell editig in the Discover table before it is sent to the devices.
        m_jDevTable.GetTable().editingStopped(null);
        ProgressBarClass.createAndShowGUI(m_iCon, this, false, "", "");
    }

    /**
     * Commits open edits, then asks the controller to rediscover devices.
     */
    private void jButtonRefreshActionPerformed(java.awt.event.ActionEvent evt) {
        // stopping the cell editig in the discover table before refresh        
        m_jDevTable.GetTable().editingStopped(null);
        m_iCon.RefreshButtonClicked();
    }

    /**
     * Maps a device string to its group key count through DeviceTypes.GetHWValue. The three known
     * values give 14, 1 or 2 keys; any other value gives 0. Example: a string whose hardware value
     * is 42 returns nPS1GROUPBUTTONS, which is 2.
     */
    public int GetnGroupsFromGroupSetupString(String s) {
        int nGroupKeys = 0;
        switch (DeviceTypes.GetHWValue(s)) {
            case nPS16Type: // LIMITATIONS
                return nPS16GROUPKEYS;
            case nAnn60: // LIMITATIONS
                return nAnn60GROUPBUTTONS;
            case nPS1Type:
                return nPS1GROUPBUTTONS; // LIMITATIONS
        }
        return nGroupKeys;
    }

    /**
     * Same as GetnGroupsFromGroupSetupString, but 0 becomes 14, so callers that build tabs and
     * keys always get at least one.
     */
    public int GetnGroupsFromGroupSetupStringDefault(String s) {
        int nGroupKeys = GetnGroupsFromGroupSetupString(s);
        System.out.println(s);
        System.out.printf(" nGroupKeys:%d \n", nGroupKeys);

        // default if value was not set
        if (nGroupKeys == 0) {
            nGroupKeys = nPS16GROUPKEYS;
        }
        return nGroupKeys;
    }

    /**
     * Rebuilds the group tabs: one empty panel per group, titled from sNames, which needs at least
     * nGroups entries. When the first tab is added, JTabbedPane selects it and fires
     * jTabbedPaneGROUPsStateChanged, which sets group 1 as current and loads its IDs. The matrix
     * is then moved into the selected tab. nGroups must be at least 1 so that a tab is selected.
     */
    public void ReloadGroupTabsNum(int nGroups, String[] sNames) {
        jTabbedPaneGROUPs.removeAll();
        JPanel panel = null;
        for (int i = 0; i < nGroups; i++) {
            panel = new JPanel();
            jTabbedPaneGROUPs.addTab(sNames[i], null, panel, m_rb.getString("iGROUPRENAMEHELP"));
        }
        // get selected tab
        int nIdx = jTabbedPaneGROUPs.getSelectedIndex();

        // make connection between the panel and the tab
        panel = (JPanel) jTabbedPaneGROUPs.getComponentAt(nIdx);
        // GroupMatrix is a single panel, so it is moved into the selected tab rather than copied
        // into every tab.
        m_groupMatrix.LoadPanel(panel);
    }

    /**
     * Refills the master combo box from ZoneList with masters and gateways that are not OFF. The
     * master selected in the discover table is preferred, otherwise the first one is used. Group
     * tabs and keys are then rebuilt for its type. Returns true when at least one master was
     * added; with no devices or no masters it returns to Discover Zones with an error and returns
     * false.
     */
    public boolean ReloadMasterListComboBox() {
        int nDevcnt = ZoneList.GetElementCount();
        if (nDevcnt > 0) {
            int nMasterCnt = 0;
            // -1 when no discover row is selected; then the first master is chosen below.
            int nSelectedRow = m_jDevTable.GetTable().getSelectedRow();
            int nListSelIdx = -1;
            int nGroupKeys = 0;
            // remove items from combobox
            jComboBoxMasterList.removeAllItems();
            // reload devices in memory
            String[][] table = ZoneList.GetCurrentDevTableData();
            String sMaster = "";
            // Loop index i is compared with the discover table's selected row, so the discover
            // table rows must be in the same order as the ZoneList data.
            for (int i = 0; i < nDevcnt; i++) {
                // Only rows whose device type is exactly "Master" or "Gateway", and whose status
                // does not contain "OFF", become combo items.
                if (table[i][ZoneList.nDEVTYPE].matches("Master") || table[i][ZoneList.nDEVTYPE].matches("Gateway")) {
                    if (!table[i][ZoneList.nSTATUSIDX].contains("OFF")) {
                        if (table[i][ZoneList.nZONENAMEIDX].isEmpty()) {
                            String zone_name = "C";
                            // Builds "C" plus the two characters at offsets 9, 12 and 15 of the
                            // MAC. For example, "AB:CD:EF:12:34:56" gives "C123456". The MAC must
                            // be at least 17 characters long.
                            for (int j = 9; j < 16; j += 3) {
                                zone_name += table[i][ZoneList.nMACIDX].substring(j, j + 2);
                            }
                            System.out.println(table[i][ZoneList.nHWTYPE] + " from Zone List\n");
                            // Item format is "<hwtype>__<name>__<ip>". FindSelectedMasterIP reads
                            // the text after the last underscore, so the IP must stay last and
                            // must not contain an underscore.
                            sMaster = table[i][ZoneList.nHWTYPE] + "__" + zone_name + "__" + table[i][ZoneList.nIPIDX];
                        } else {
                            // A named device uses its zone name as the middle part of the item,
                            // for example "hw__Lobby__ip".
                            sMaster = table[i][ZoneList.nHWTYPE] + "__" + table[i][ZoneList.nZONENAMEIDX] + "__" + table[i][ZoneList.nIPIDX];
                        }
                        // The selected discover row is a master, so its combo position is the
                        // count of masters added so far, and its key count comes from its hardware
                        // type column.
                        if (i == nSelectedRow) {
                            nListSelIdx = nMasterCnt; // index of master at combo
                            System.out.println(table[i][ZoneList.nHWTYPE] + " from Zone List\n");
                            nGroupKeys = GetnGroupsFromGroupSetupStringDefault(table[i][ZoneList.nHWTYPE]);
                            GroupConfigState.SetDeviceName(sMaster); // pass device name and config state
                        }
                        jComboBoxMasterList.addItem(sMaster);
                        nMasterCnt++;
                    }
                }

            }
            // select the first one
            String sS = "";
            if (jComboBoxMasterList.getItemCount() > 0) {
                // No selected master: the first item is used, and its key count is derived from
                // the whole item text instead of the type column.
                if (nListSelIdx < 0) {
                    if (DEBUG) {
                        System.out.println("----------------------- NO MASTER WAS SELECTED ---------------------\n");
                    }
                    nListSelIdx = 0;
                    sS = jComboBoxMasterList.getItemAt(nListSelIdx).toString();
                    GroupConfigState.SetDeviceName(sS);

                    // get the number of group keys for the first one and set is as default
                    nGroupKeys = GetnGroupsFromGroupSetupString(sS);

                    if (DEBUG) {
                        // The default branch sets nGroupKeys to 14 when the first master's type is
                        // unknown, and it runs only when DEBUG is true.
                        switch (nGroupKeys)
                        {
                            case nAnn60GROUPBUTTONS:
                                System.out.println(sS +"----------------------- 1st Master is Annuncicom 60--------\n");
                                break;

                            case nPS1GROUPBUTTONS:
                                System.out.println("----------------------- 1st Master is PS1  ---------------------\n");
                                break;

                            case nPS16GROUPKEYS:
                                System.out.println("----------------------- 1st Master is PS16 ---------------------\n");
                                break;

                            default:
                                nGroupKeys = nPS16GROUPKEYS;
                                System.out.println("----------------------- 1st Master is GW ---------------------------\n");
                                break;
                        }
                    }
                }
                // set master selected index
                jComboBoxMasterList.setSelectedIndex(nListSelIdx);
                // Set the number of group tabs according to the master type
                ReloadGroupTabsNum(nGroupKeys, m_groupNames);
                //load the group buttons
                m_keys.LoadPanelGen(nGroupKeys, jPanelKeyLayout); // load the coresponding keyboard
                return true;

            } else {
                // no masters to display go back to the discover tab
                jTabbedPaneDiscoverZones.setSelectedIndex(0);
                ShowError(m_rb.getString("eNODEVICE1"));
                return false;
            }
        } else {
            // go back to the discover tab
            jTabbedPaneDiscoverZones.setSelectedIndex(0);
            ShowError(m_rb.getString("eNODEVICE"));
            return false;
        }
    }

    /**
     * Refreshes the members table and matrix colours from the matrix's current selection. It does
     * this only while Group Setup, tab 1, is showing.
     */
    public void ReloadGroupMembershipTable() {
        int nIdx = jTabbedPaneDiscoverZones.getSelectedIndex();
        if (1 == nIdx) { // update group setup
            m_jGroupMembersTable.ReloadTable(m_groupMatrix.GetSelectedIDs());
            m_groupMatrix.UpdateColors();
        }
    }

    /**
     * Tab 0 offers to send pending group edits and enables the interface menu. Tab 1 disables that
     * menu, refills the master list with the populating flag set, and on success resets matrix
     * colours and reads the selected master's config.
     */
    private void jTabbedPaneDiscoverZonesStateChanged(javax.swing.event.ChangeEvent evt) {
        int nIdx = jTabbedPaneDiscoverZones.getSelectedIndex();
        if (DEBUG) {
            System.out.printf("Tab selected index is %d\n", nIdx);
        }
        // Leaving for Discover Zones is one of the points where pending group edits must be
        // offered, before the user can rediscover devices.
        if (0 == nIdx) { // discover tab, save existing config
            SaveGroupChanges();
            if (m_jMenuInterface != null)            {
                m_jMenuInterface.setEnabled(true);
            }
        }

        if (1 == nIdx) // group setup
        {
            // Interfaces cannot be changed while Group Setup is showing, since a change clears the
            // device list that the group tabs come from.
            if (m_jMenuInterface != null)            {
                m_jMenuInterface.setEnabled(false);
            }
            // The flag is cleared before the device read on success and cleared again below, so it
            // is false after both paths.
            m_bPopulatingMasters = true;
            if (ReloadMasterListComboBox()) {
                m_bPopulatingMasters = false;
                m_groupMatrix.ResetColors();
                ReloadGroupConfigFromDevice(m_err);
            }
            m_bPopulatingMasters = false;
        }
    }

    private void jButtonSaveAsActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Makes the newly selected tab's group current in INIParser as 1-based nIdx + 1, takes that
     * group's IDs from the model, moves the matrix into the tab's panel and reloads the members
     * table. -1, as during removeAll, is skipped.
     */
    private void jTabbedPaneGROUPsStateChanged(javax.swing.event.ChangeEvent evt) {
        int nIdx = jTabbedPaneGROUPs.getSelectedIndex();
        if (nIdx >= 0) {
            JPanel panel = (JPanel) jTabbedPaneGROUPs.getComponentAt(nIdx);
            if (m_groupMatrix != null) {
                INIParser.SetCurrentGroup(nIdx + 1);
                List<Integer> list = m_iM.GetIDsForGroup(nIdx + 1);
                m_groupMatrix.SetCheckBoxFromList(list);
                m_groupMatrix.LoadPanel(panel);
                m_jGroupMembersTable.ReloadTable(list);
            }
        }
    }

    /**
     * Selects every zone ID in the matrix, writes the selection into the current INIParser group,
     * refreshes the members table, flags the groups as edited and marks only the current tab
     * yellow on black.
     */
    private void jButtonSelectAllZoneIdsActionPerformed(java.awt.event.ActionEvent evt) {
        m_groupMatrix.SelectAll();
        INIParser.SetGroupIDsAt(INIParser.GetCurrentGroup(), m_groupMatrix.GetSelectedIDs());
        m_jGroupMembersTable.ReloadTable(m_groupMatrix.GetSelectedIDs());
        GroupConfigState.SetGroupConfigState(true); // group has been edited
        int nIdx = jTabbedPaneGROUPs.getSelectedIndex(); // select the changed group
        jTabbedPaneGROUPs.setForegroundAt(nIdx, Color.yellow); // set foreground color
        jTabbedPaneGROUPs.setBackgroundAt(nIdx, Color.black); // set background color
    }

    /**
     * Mirror of Select All: empties the matrix, stores the empty selection in the current group,
     * flags it as edited and marks the current tab.
     */
    private void jButtonClearAllZoneIDsActionPerformed(java.awt.event.ActionEvent evt) {
        m_groupMatrix.DeselectAll();
        INIParser.SetGroupIDsAt(INIParser.GetCurrentGroup(), m_groupMatrix.GetSelectedIDs());
        m_jGroupMembersTable.ReloadTable(m_groupMatrix.GetSelectedIDs());
        GroupConfigState.SetGroupConfigState(true); // group has been edited
        int nIdx = jTabbedPaneGROUPs.getSelectedIndex(); // select the changed group
        jTabbedPaneGROUPs.setForegroundAt(nIdx, Color.yellow); // set foreground color
        jTabbedPaneGROUPs.setBackgroundAt(nIdx, Color.black); // set background color
    }

    /**
     * Sends only when edits are flagged. It uses the combo item text for the file name
     * "<item>.ini", the target IP and the key count, then restores the tab pane colours.
     */
    private void jButtonSaveAndSendActionPerformed(java.awt.event.ActionEvent evt) {
        if (GroupConfigState.GetGroupConfigState()) {
            int nSel = jComboBoxMasterList.getSelectedIndex();
            String sS = jComboBoxMasterList.getItemAt(nSel).toString();
            System.out.println("Sending Group config to IP " + FindSelectedMasterIP(sS));
            ProgressBarClassGroupSetup.createAndShowGUI(m_iCon, this, sS + ".ini",
                    FindSelectedMasterIP(sS), GetnGroupsFromGroupSetupStringDefault(sS)); //send of the new config            
            jTabbedPaneGROUPs.setForeground(Color.black);
            jTabbedPaneGROUPs.setBackground(m_groupTabsBackground);
        }
    }

    /**
     * Returns the text after the last underscore. Example: "T__Hall__addr" gives "addr". An item
     * with no underscore, or with one only at position 0, gives "".
     */
    private String FindSelectedMasterIP(String sS) {
        int nIPStart = sS.lastIndexOf('_');
        if (nIPStart > 0) {
            return sS.substring(nIPStart + 1, sS.length());
        }
        return "";
    }

    /**
     * Applies a freshly read config: loads group nSel + 1 into the matrix and table when present,
     * then rebuilds the tabs with the parser's group names and a key count from the item text.
     */
    public void UpdateGroupMatrixAndTabs() {
        int nSel = jComboBoxMasterList.getSelectedIndex();

        String sS = jComboBoxMasterList.getItemAt(nSel).toString();
        List<Integer> list = INIParser.GetGroupIDsAt(nSel + 1);
        if (list != null) {
            m_groupMatrix.SetCheckBoxFromList(list); //set the check boxes in the group matrix
            m_jGroupMembersTable.ReloadTable(list); // set the table of selected groups            
        }
        System.out.println(sS + " from Master List Reload Group Config\n");
        int nGroupKeys = GetnGroupsFromGroupSetupStringDefault(sS);
        ReloadGroupTabsNum(nGroupKeys, INIParser.GetGroupNames());
    }

    /**
     * Reads the selected master's group config from the device. It retries once after an error,
     * then gives up and sends the user to the Discover tab, leaving the failed error for the caller.
     */
    public void ReloadGroupConfigFromDevice(ConfigError err) {
        // Each read starts fresh.
        ConfigError.SetError(ConfigError.EOK);
        // Cleared so that this read gets its full retry.
        m_err.setErrCnt(0);
        int nSel = jComboBoxMasterList.getSelectedIndex();
        // The selected item text supplies both the IP for the read and the name in the messages.
        String sS = jComboBoxMasterList.getItemAt(nSel).toString();

        System.out.printf("%s ReloadGroupConfigFromDevice: Sel:%d\n", sS, nSel);

        // At most two reads happen. The first failure shows the retry notice and raises the count
        // to 1; a second failure breaks out.
        while (true) {    // get the group config from the device, retry once on error
            // GetGroupConfigFromMaster reports its result in err, but the exit test below reads
            // m_err, so callers must pass m_err, as all callers in this class do.
            m_iM.GetGroupConfigFromMaster(FindSelectedMasterIP(sS), err);

            switch (err.GetLastError()) {
                // Success rebuilds the matrix, members table and tabs from the data just read.
                case EOK:
                    UpdateGroupMatrixAndTabs();
                    break;
                case ECONFIGFILEIO:
                    ShowError(m_rb.getString("eSAVECONFIG") + sS + "!\n" + err.GetLastExp());
                    break;
                case ECONFIGPUSH:
                    ShowError(m_rb.getString("eSENDCONFIG") + sS + "!\n" + err.GetLastExp());
                    break;
                case ECONFIGGET:
                    ShowError(m_rb.getString("eGETCONFIG") + sS + "!\n" + err.GetLastExp());
                    break;
                default:
                    break;

            }

            if (m_err.GetLastError() == ConfigError.EOK) {
                m_err.setErrCnt(0);
                return;
            }
            // A failed read clears the edited flag, so the user is not asked to send edits to a
            // master that cannot be read.
            GroupConfigState.SetGroupConfigState(false); // no Group changes
            if (m_err.getErrCnt() >= 1) {
                break;
            }
            ShowInfo(sS + " " + m_rb.getString("iRETRYONCE"));
            m_err.IncErrCnt();
        }
        // After the second failure the user is told to select the master again and is moved to
        // Discover Zones.
        ShowInfo(sS + " " + m_rb.getString("iSELECTAGAIN"));
        jTabbedPaneDiscoverZones.setSelectedIndex(0); //Discover zones tab
        // Clears the message and count; the error code stays, so the caller sees the failure.
        m_err.SetExp("");
        m_err.setErrCnt(0);

    }

    /**
     * Rereads the config, then clears the edited flag and tab colours whether or not the read
     * worked.
     */
    private void jButtonGetActionPerformed(java.awt.event.ActionEvent evt) {
        ReloadGroupConfigFromDevice(m_err);
        GroupConfigState.SetGroupConfigState(false); // no changes
        jTabbedPaneGROUPs.setForeground(Color.black);
        jTabbedPaneGROUPs.setBackground(m_groupTabsBackground);
    }

    private void jButtonHelpActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Starts the window on the Swing event thread with no model and no controller attached.
     */
    public static void main(String args[]) {

        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new ConfigToolView(null).setVisible(true);
            }
        });
    }

    /**
     * The discover table gets the same controller, so its own events reach it.
     */
    public void ConnectController(ControllerInterface iCTCon) {
        m_iCon = iCTCon;
        m_jDevTable.ConnectController(iCTCon);
    }

    /**
     * data holds the rows and info the differing zone configs; both are passed to the discover
     * table.
     */
    public void UpdateDevTableWithDirtyZoneConfig(String[][] data, String[][] info) {

        //List of zones with differences
        m_jDevTable.SetTableDataDirty(data, info);

    }

    public void UpdateDevTableWithCleanZoneConfig(String[][] data) {
        // List of zones with read/only
        m_jDevTable.SetTableData(data);
    }

    public DiscoverTable GetDevTable() {
        return m_jDevTable;
    }

    /**
     * Sets the Dock icon through com.apple.eawt, and only when MAC_OS_X is true.
     */
    private void SetLauncherIconOnMacOSX() {
        if (MAC_OS_X) {
            Application app = Application.getApplication();
            app.setDockIconImage(m_icon.getImage());
        }
    }

    /**
     * On macOS, looks up OSXAdapter by name and calls its static setAboutHandler and
     * setQuitHandler with this window and the Method objects for handleAbout and handleQuit.
     * Renaming either handler makes getDeclaredMethod fail; the generic catch only logs this, and
     * no handler is registered.
     */
    private void setup_about() {
        if (MAC_OS_X) {
            try {
                // register handleAbout and handleQuit with the OSXAdapter through reflection
                Class class_OSXAdapter = Class.forName("configtool.view.OSXAdapter");
                Class class_Method = Class.forName("java.lang.reflect.Method");
                Class class_Object = Class.forName("java.lang.Object");

                if (class_OSXAdapter != null && class_Method != null && class_Object != null) {
                    Method regAbout = class_OSXAdapter.getDeclaredMethod("setAboutHandler",
                            new Class[]{class_Object, class_Method});
                    // fire handleAbout method when about is invoked
                    regAbout.invoke(null, new Object[]{this, getClass().getDeclaredMethod("handleAbout", (Class[]) null)});
                    regAbout = class_OSXAdapter.getDeclaredMethod("setQuitHandler",
                            new Class[]{class_Object, class_Method});
                    regAbout.invoke(null, new Object[]{this, getClass().getDeclaredMethod("handleQuit", (Class[]) null)});
                }
            } catch (ClassNotFoundException cnfe) {
                System.out.println("This version of Mac OS X does not support the Apple EAWT.  "
                        + "ApplicationEvent handling has been disabled (" + cnfe + ")");
            } catch (Exception ex) {
                System.out.println("Mac OS X Adapter could not talk to EAWT:" + ex.toString());
            }
        }
    }

    // General info dialog; fed to the OSXAdapter as the method to call when
    // "About" is selected from the application menu
    public void handleAbout() {
        ImageIcon icon = new ImageIcon(this.getClass().getResource("/resources/barix.png"));
        JOptionPane.showMessageDialog(null,
                " " + m_rb.getString("lAppTitle") + "\n Version " + m_iCon.GetAppVer() + ""
                + "\n Acme " + COPYRIGHT + " 2013\n" + " All Rights reserved.\n",
                "About", JOptionPane.INFORMATION_MESSAGE, icon);
        System.out.printf("Ver=%s\n", m_iCon.GetAppVer());

    }

    // General quit handler; fed to the OSXAdapter as the method to call to quit the application
    public void handleQuit() {

        SaveGroupChanges();

        System.exit(0);
    }

    public ResourceBundle GetResourceBundel() {
        return m_rb;
    }

    /**
     * Indices outside the tab range are ignored.
     */
    public void SetTab(int nIdx) {
        if (nIdx >= 0) {
            if (nIdx < jTabbedPaneDiscoverZones.getTabCount()) {
                jTabbedPaneDiscoverZones.setSelectedIndex(nIdx);
            }
        }
    }

    /**
     * Rebuilds the interface menu as radio items. s[0] is the action command, s[1] the label. The
     * text is "s1 (s0)" when s1 is non-empty and s0 does not match it as a regex, otherwise s0.
     * Example: {"eth0","LAN"} shows "LAN (eth0)", and {"eth0",""} shows "eth0". Returns the
     * selected command, or the literal "null" for an empty list.
     */
    public String UpdateInterfaceMenuItems(List<String[]> l) {
        m_jMenuInterface.removeAll();
        m_MenuInterfaceButtonGroup = new ButtonGroup();
        if (l.size() > 0) {
            for (String[] s : l) {
                String sItem = s[1];
                JMenuItem mi = new JRadioButtonMenuItem();

                if (sItem.length() > 0 && !(s[0].matches(s[1]))) {
                    mi.setText(s[1] + " (" + s[0] + ")");
                }
                else {
                    mi.setText(s[0]);
                }
                // Choosing an interface commits table edits, resets matrix colours, tells the
                // controller, clears the stored device list and the table, and starts a new
                // discovery.
                mi.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        System.out.printf("%s.UpdateInterfaceMenuItems() : -------------------->> Interface menu Item Command is %s\n",
                                ConfigToolView.class.getName(), ae.getActionCommand());
                        m_sLastInterface = ae.getActionCommand();
                        //stopping the cell editig in the Discover table before it is sent to the devices.
                        m_jDevTable.GetTable().editingStopped(null);
                        m_groupMatrix.ResetColors();
                        m_iCon.OnInterfaceMenuEvent(ae.getActionCommand());
                        ZoneList.ClearList();
                        //clear devices table
                        m_jDevTable.SetTableData((String[][]) null);
                        //initiate discover
                        m_iCon.RefreshButtonClicked();
                    }
                });
                mi.setActionCommand(s[0]);
                m_MenuInterfaceButtonGroup.add(mi);
                m_jMenuInterface.add(mi);

            }
            // Items are selected one by one in add order; the ButtonGroup keeps only the latest
            // selection. The walk stops at the item matching m_sLastInterface, or ends on the last
            // item when none matches. Example: items A, B, C with last "B" select B; with last ""
            // they select C.
            Enumeration<AbstractButton> list = m_MenuInterfaceButtonGroup.getElements();
            JRadioButtonMenuItem b = null;

            while (list.hasMoreElements()) {
                b = (JRadioButtonMenuItem) list.nextElement();
                b.setSelected(true);

                if (b.getActionCommand().equals(m_sLastInterface)) {
                    break;
                }
            }
            if (null != b) {
                m_sLastInterface = b.getActionCommand();
                System.out.printf("%s.UpdateInterfaceMenuItems() : -------------------->> Selected interface is %s\n",
                        ConfigToolView.class.getName(), b.getActionCommand());
                return b.getActionCommand();
            }
        }
        // The literal "null" is what the mouse handler in AddInterfaceMenuListener tests for as
        // "no interfaces".
        return "null";
    }

    public String SystemPasswordMenuSelected(String sOld) { // opens the password dialog and returns the old/new password to the controller which invoked it
        return PasswordDialog.OnPasswordSet(this, sOld);
    }

    public String PasswordPopUpRequested(String sIP) {
        return PasswordPopUp.OnPasswordPopUp(sIP);
    }

    /**
     * Adds two listeners. Opening the menu asks the controller to refresh the interfaces: a
     * changed selection clears the devices and rediscovers, and a null result only clears them. A
     * mouse press also refreshes and shows an error when the result is null or "null".
     */
    public void AddInterfaceMenuListener() { // refresh the interfaces every time the interface menu is selected
        m_jMenuInterface.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent me) {
                System.out.printf("%s.AddAdvancedMenuListener(): >>>>>>>>>>>>>>>>>>>>>>>>> Interface Menu item selected\n", ConfigToolView.class.getName());
                // Saved before the controller refresh, which can rebuild the menu and change the
                // selection, so the comparison below sees the old value.
                String sOldInterface = m_sLastInterface;
                String sS = null;
                try {
                    sS = m_iCon.UpdateInterfacesInView();
                   
                    for (int i = 0; i < m_jMenuInterface.getItemCount(); i++) {
                      System.out.printf("%s.AddAdvancedMenuListener(): Interface menu item(%d)=%s \n", ConfigToolView.class.getName(), i,
                          m_jMenuInterface.getItem(i).getText());
                    }
                  
                    System.out.printf("%s.AddAdvancedMenuListener(): <<<<<<<<<<<<<<<<<<<<<<<<< Interface menu item updated\n", ConfigToolView.class.getName());
                } catch (Exception ex) {
                    ShowError(m_rb.getString("eGETINTERFACES"));
                    Logger.getLogger(ConfigToolView.class.getName()).log(Level.SEVERE, null, ex);
                }

               if (null != sS) {
                    // Only a changed interface clears the devices and starts a new discovery.
                    if (!sOldInterface.equals(sS)) {
                        //stopping the cell editig in the Discover table before it is sent to the devices.
                        m_jDevTable.GetTable().editingStopped(null);
                        m_groupMatrix.ResetColors();
                        ZoneList.ClearList();
                        m_jDevTable.SetTableData((String[][]) null);
                        m_iCon.OnInterfaceMenuEvent(sS);
                        //initiate discover
                        m_iCon.RefreshButtonClicked();
                    }
                }
               else  { // remove old data as no valid interface was found
                    //stopping the cell editig in the Discover table before it is sent to the devices.
                    m_jDevTable.GetTable().editingStopped(null);
                    m_groupMatrix.ResetColors();
                    ZoneList.ClearList();
                   m_jDevTable.SetTableData((String[][]) null);
                  }
               }
            @Override
             public void menuDeselected(MenuEvent me) {
            }

            @Override
            public void menuCanceled(MenuEvent me) {
            }
        });
        // A press on the menu also refreshes the interfaces, but it does not clear devices or
        // start a discovery; it only reports when none was found.
        m_jMenuInterface.addMouseListener(new MouseAdapter() {
       @Override
       public void mousePressed(MouseEvent e) {
         String sS = null;
         try {
           sS = m_iCon.UpdateInterfacesInView();
           for (int i = 0; i < m_jMenuInterface.getItemCount(); i++) {
             System.out.printf("%s.AddAdvancedMenuListener(): Interface menu item(%d)=%s \n", ConfigToolView.class.getName(), i, m_jMenuInterface.getItem(i).getText());
           }
           System.out.printf("%s.AddAdvancedMenuListener(): <<<<<<<<<<<<<<<<<<<<<<<<< Interface menu item updated\n", ConfigToolView.class.getName());
         } catch (Exception ex) {
           ShowError(m_rb.getString("eGETINTERFACES"));
           Logger.getLogger(ConfigToolView.class.getName()).log(Level.SEVERE, null, ex);
         }

         // Both a null result and the literal "null" that UpdateInterfaceMenuItems returns for an
         // empty list count as no interface.
         if ((sS == null) || (sS.matches("null"))) {
           ShowError(m_rb.getString("eGETINTERFACES"));
         }
       }
     });
    }
    

}
