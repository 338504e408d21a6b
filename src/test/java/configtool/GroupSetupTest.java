/*
 * Runs Group Setup against a device process started on local port 18091 and discovered as a PS16
 * master named Lobby. A second ZoneList row adds a PS1 master named Office at the same address.
 * Tests open Group Setup from the Discover tab and edit groups through checkboxes, buttons and tab
 * titles. They check what INIParser and GroupConfigState hold and which option-pane messages
 * appear. Tests that add rows or change status restore them, so the next test again sees the same
 * two online masters.
 */
package configtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import configtool.controller.ConfigError;
import configtool.controller.GroupConfigState;
import configtool.model.INIParser;
import configtool.model.ZoneList;
import configtool.view.GroupMembersTableModel;
import configtool.view.KeyboardLayout;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Group Setup against the device stand-in on 127.0.0.1, discovered as a PS16 master; a second row
 * plays a PS1 master at the same address.
 */
public class GroupSetupTest {
    /**
     * Both rows use this address, so both masters reach the same device process.
     */
    private static final String sIP = "127.0.0.1:18091";
    private static TestKit m_kit;
    private static Process m_device;
    private static JTabbedPane m_tabs;
    private static JTabbedPane m_groupTabs;

    @BeforeClass
    public static void Start() throws Exception {
        // Hardware code 25 is PS16, as ConfigToolStartTest checks, so this master has 14 groups.
        m_device = TestKit.StartDevice(18091, "--id", "1", "--name", "Lobby", "--hw", "25", "--type", "Master",
                "--mac", "00:08:E1:00:00:01");
        m_kit = new TestKit(TestKit.QuietModel());
        m_kit.Discover();
        // Row 1, added after the discovered row 0, so the two masters differ only in hardware,
        // name and MAC.
        ZoneList.InsertRow(-1, "00:08:E1:00:00:02",
                new String[] {"2", "Office", "ON LINE", "PS1", "Master", sIP, "00:08:E1:00:00:02", "2.1", "", ""});
        m_kit.controller.OnDiscoverEvent(ZoneList.GetCurrentDevTableData(), ZoneList.GetZoneData());
        m_tabs = (JTabbedPane) TestKit.Get(m_kit.view, "jTabbedPaneDiscoverZones");
        m_groupTabs = (JTabbedPane) TestKit.Get(m_kit.view, "jTabbedPaneGROUPs");
    }

    @AfterClass
    public static void Stop() throws Exception {
        m_device.destroy();
    }

    @Before
    public void BackToDiscover() throws Exception {
        // Each test starts on the Discover tab with no row selected and no unsent group edits, so
        // leaving a tab asks nothing unless the test itself made an edit.
        GroupConfigState.SetGroupConfigState(false);
        SwingUtilities.invokeAndWait(() -> {
            m_kit.view.SetTab(0);
            m_kit.view.GetDevTable().GetTable().clearSelection();
        });
    }

    private static void OpenGroupSetup() throws Exception {
        SwingUtilities.invokeAndWait(() -> m_kit.view.SetTab(1));
    }

    private static void Press(String sButton) throws Exception {
        JButton button = (JButton) TestKit.Get(m_kit.view, sButton);
        SwingUtilities.invokeAndWait(() -> button.doClick());
    }

    private static void Click(java.awt.Component c, Rectangle r, int nClicks) throws Exception {
        // The event targets the centre of r; for example, Rectangle(10, 20, 40, 16) gives the
        // point (30, 28). A click count of 2 is what TabTitleEditListener needs to start renaming.
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, nClicks, false)));
    }

    @Test
    public void SetGroupsCellOpensGroupSetupWithThatMaster() throws Exception {
        JTable table = m_kit.view.GetDevTable().GetTable();
        // Set Groups on row 1 selects the PS1 master. Master entries read hardware, name and
        // address joined by double underscores, and PS1 gives 2 group tabs.
        Click(table, table.getCellRect(1, ZoneList.nSETGROUPS, true), 1);
        assertEquals(1, m_tabs.getSelectedIndex());
        JComboBox<?> masters = (JComboBox<?>) TestKit.Get(m_kit.view, "jComboBoxMasterList");
        assertEquals(2, masters.getItemCount());
        assertEquals("PS1__Office__" + sIP, masters.getSelectedItem());
        assertEquals(2, m_groupTabs.getTabCount());

        SwingUtilities.invokeAndWait(() -> m_kit.view.SetTab(0));
        Click(table, table.getCellRect(0, ZoneList.nSETGROUPS, true), 1);
        assertEquals("PS16__Lobby__" + sIP, masters.getSelectedItem());
        assertEquals(14, m_groupTabs.getTabCount());
        assertEquals("Group 1", m_groupTabs.getTitleAt(0));
    }

    @Test
    public void SaveAndSendCarriesGroupsToTheMasterAndBack() throws Exception {
        // The same ConfigError is passed to each call and its last error is read back after each
        // one.
        ConfigError err = ConfigError.EOK;
        m_kit.model.GetGroupConfigFromMaster(sIP, err);
        assertEquals(ConfigError.EOK, err.GetLastError());
        INIParser.SetGroupName(1, "Lobby Call");
        INIParser.SetGroupIDsAt(1, List.of(1, 32, 33, 128));
        INIParser.SetGroupName(14, "All & Every");
        // The file is named after the master entry plus .ini, and it must contain the new group
        // name.
        m_kit.controller.PushSaveAndSendButtonClicked("PS16__Lobby__" + sIP + ".ini", sIP, 14, err);
        assertEquals(ConfigError.EOK, err.GetLastError());
        assertTrue(Files.readString(new File("PS16__Lobby__" + sIP + ".ini").toPath()).contains("Lobby Call"));

        // Local changes made after sending are replaced by the next read from the master. Group 2
        // was never given IDs, so it reads back as null.
        INIParser.SetGroupName(1, "Local only");
        INIParser.SetGroupIDsAt(1, List.of(7));
        m_kit.model.GetGroupConfigFromMaster(sIP, err);
        assertEquals(ConfigError.EOK, err.GetLastError());
        assertEquals("Lobby Call", INIParser.GetGroupNameAt(1));
        assertEquals(List.of(1, 32, 33, 128), INIParser.GetGroupIDsAt(1));
        assertEquals("All & Every", INIParser.GetGroupNameAt(14));
        assertNull(INIParser.GetGroupIDsAt(2));
    }

    @Test
    public void EditingMembersChangesTheCurrentGroup() throws Exception {
        OpenGroupSetup();
        JTable members = ((GroupMembersTableModel) TestKit.Get(m_kit.view, "m_jGroupMembersTable")).GetTable();
        // Group tab index 1 is group 2. Checkbox 1 is zone ID 1, which is Lobby, so the members
        // table shows Lobby.
        SwingUtilities.invokeAndWait(() -> m_groupTabs.setSelectedIndex(1));
        SwingUtilities.invokeAndWait(() -> TestKit.Find(m_kit.view.getContentPane(), JCheckBox.class, "1").doClick());
        assertEquals(List.of(1), INIParser.GetGroupIDsAt(2));
        assertEquals(1, members.getRowCount());
        assertEquals("Lobby", members.getValueAt(0, 1));
        assertTrue(GroupConfigState.GetGroupConfigState());

        Press("jButtonSelectAllZoneIds");
        // Select all gives 128 IDs, but the members table lists only the 2 discovered devices.
        // Clear all leaves null, not an empty list.
        assertEquals(128, INIParser.GetGroupIDsAt(2).size());
        assertEquals(2, members.getRowCount());
        Press("jButtonClearAllZoneIDs");
        assertNull(INIParser.GetGroupIDsAt(2));
        assertEquals(0, members.getRowCount());
    }

    @Test
    public void GroupSetupRefreshDropsEditsAndRetriesAFailedReadOnce() throws Exception {
        OpenGroupSetup();
        SwingUtilities.invokeAndWait(() -> TestKit.Find(m_kit.view.getContentPane(), JCheckBox.class, "9").doClick());
        // Get reloads from the master, so the checkbox 9 edit is dropped and the unsent-edit state
        // is cleared.
        Press("jButtonGet");
        assertNull(INIParser.GetGroupIDsAt(1));
        assertTrue(!GroupConfigState.GetGroupConfigState());

        SwingUtilities.invokeAndWait(() -> m_kit.view.SetTab(0));
        ZoneList.InsertRow(-1, "00:08:E1:00:00:03",
                new String[] {"3", "Gone", "ON LINE", "PS16", "Master", "127.0.0.1:1", "00:08:E1:00:00:03", "2.1", "", ""});
        m_kit.controller.OnDiscoverEvent(ZoneList.GetCurrentDevTableData(), ZoneList.GetZoneData());
        JTable table = m_kit.view.GetDevTable().GetTable();
        SwingUtilities.invokeLater(() -> table.setRowSelectionInterval(2, 2));
        // The selection and the tab change are queued, not waited on, so the test thread can
        // answer the four option panes. The first failure retries once and the second sends the
        // view back to Discover.
        SwingUtilities.invokeLater(() -> m_kit.view.SetTab(1));
        assertTrue(TestKit.Answer(JOptionPane.OK_OPTION).startsWith("Could not read the group configuration from PS16__Gone"));
        assertTrue(TestKit.Answer(JOptionPane.OK_OPTION).endsWith("did not answer, trying once more."));
        assertTrue(TestKit.Answer(JOptionPane.OK_OPTION).startsWith("Could not read the group configuration from PS16__Gone"));
        assertTrue(TestKit.Answer(JOptionPane.OK_OPTION).endsWith("could not be read. Select the master again."));
        TestKit.Flush();
        assertEquals(0, m_tabs.getSelectedIndex());
        // Removes the extra row and rediscovers, so later tests see only the two masters.
        ZoneList.RemoveRow(2);
        m_kit.controller.OnDiscoverEvent(ZoneList.GetCurrentDevTableData(), ZoneList.GetZoneData());
    }

    @Test
    public void LeavingWithUnsentEditsAsksToSendThem() throws Exception {
        OpenGroupSetup();
        SwingUtilities.invokeAndWait(() -> TestKit.Find(m_kit.view.getContentPane(), JCheckBox.class, "3").doClick());
        // Queued because leaving with unsent edits opens a question that must be answered first.
        // NO_OPTION declines sending, and the Discover tab is still reached.
        SwingUtilities.invokeLater(() -> m_kit.view.SetTab(0));
        String sAsk = TestKit.Answer(JOptionPane.NO_OPTION);
        assertTrue(sAsk.contains("changes to the groups of device:\nPS16__Lobby__" + sIP));
        TestKit.Flush();
        assertEquals(0, m_tabs.getSelectedIndex());
    }

    @Test
    public void DoubleClickOnAGroupTabRenamesTheGroup() throws Exception {
        OpenGroupSetup();
        Click(m_groupTabs, m_groupTabs.getBoundsAt(2), 2);
        JTextField editor = (JTextField) m_groupTabs.getTabComponentAt(2);
        SwingUtilities.invokeAndWait(() -> {
            editor.setText("Lobby Call");
            // postActionEvent fires the editor's ActionListener as Enter would, so the rename is
            // committed to group 3, tab index 2.
            editor.postActionEvent();
        });
        assertEquals("Lobby Call", INIParser.GetGroupNameAt(3));
        assertEquals("Lobby Call", m_groupTabs.getTitleAt(2));
        assertTrue(GroupConfigState.GetGroupConfigState());
        GroupConfigState.SetGroupConfigState(false);
    }

    @Test
    public void NoMasterGivesAnErrorAndGoesBackToDiscover() throws Exception {
        // With both rows OFF LINE no master qualifies; setting them online afterwards keeps later
        // tests working.
        ZoneList.SetCellAt(0, ZoneList.nSTATUSIDX, "OFF LINE");
        ZoneList.SetCellAt(1, ZoneList.nSTATUSIDX, "OFF LINE");
        SwingUtilities.invokeLater(() -> m_kit.view.SetTab(1));
        assertEquals("No online master device was found.", TestKit.Answer(JOptionPane.OK_OPTION));
        assertEquals(0, m_tabs.getSelectedIndex());
        ZoneList.SetDevONLINE(0);
        ZoneList.SetDevONLINE(1);
    }

    @Test
    public void ImportFileBecomesTheGroupConfiguration() throws Exception {
        OpenGroupSetup();
        Color background = m_groupTabs.getBackground();
        File ini = new File("import-test.ini");
        // One INI section: group 1 named Imported with space-separated IDs, read back as the list
        // [3, 4].
        Files.writeString(ini.toPath(), "[G1]\nName=Imported\nIDs= 3 4\n");
        JButton importFile = (JButton) TestKit.Get(m_kit.view, "jButtonImportFile");
        SwingUtilities.invokeLater(() -> importFile.doClick());
        JFileChooser chooser = TestKit.WaitFor(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(ini.getAbsoluteFile());
            chooser.approveSelection();
        });
        TestKit.Flush();
        assertEquals("Imported", INIParser.GetGroupNameAt(1));
        assertEquals(List.of(3, 4), INIParser.GetGroupIDsAt(1));
        assertTrue(Files.readString(new File(INIParser.FILENAME).toPath()).contains("Imported"));
        assertTrue(GroupConfigState.GetGroupConfigState());
        // The import marks the tab pane black. Get then restores the pane's own background, while
        // the foreground reads black afterwards.
        assertEquals(Color.black, m_groupTabs.getBackground());
        Press("jButtonGet");
        assertEquals(background, m_groupTabs.getBackground());
        assertEquals(Color.black, m_groupTabs.getForeground());
    }

    @Test
    public void AnotherKeyboardSelectsTabsInItsOwnPane() throws Exception {
        JTabbedPane pane = new JTabbedPane();
        JPanel keys = new JPanel();
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 1; i <= 3; i++) pane.addTab("Group " + i, new JPanel());
            // LoadPanelGen(3, keys) adds buttons to keys for the three tabs. Clicking the third
            // button selects index 2 in this pane, not in the view's group tabs.
            new KeyboardLayout(pane).LoadPanelGen(3, keys);
            ((JButton) keys.getComponent(2)).doClick();
        });
        assertEquals(2, pane.getSelectedIndex());
    }
}
