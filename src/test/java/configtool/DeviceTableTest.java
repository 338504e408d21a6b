package configtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import configtool.model.ConfigToolModel;
import configtool.model.ZoneList;
import configtool.view.stripedJTableClass;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Discover tab's device table, with rows as discovery leaves them in ZoneList. The model sends
 * nothing: its discover command and interface list are replaced.
 */
public class DeviceTableTest {
    private static TestKit m_kit;
    private static JTable m_table;
    /**
     * Every name passed to RequestInterfaceChange, in call order; tests read only the last entry.
     */
    private static final List<String> m_sInterfaceChanges = new ArrayList<String>();

    @BeforeClass
    public static void Start() throws Exception {
        m_kit = new TestKit(new ConfigToolModel() {
            @Override
            public void SendDiscover() {
            }

            @Override
            public List<String[]> GetInterfaceList() {
                // One interface has a description that differs from its name, and the other has a
                // description equal to its name. The menu shows them as "Lab network (lab0)" and
                // "lab1".
                return List.of(new String[] {"lab0", "Lab network"}, new String[] {"lab1", "lab1"});
            }

            @Override
            public boolean RequestInterfaceChange(String sName) {
                m_sInterfaceChanges.add(sName);
                return true;
            }
        });
        m_table = m_kit.view.GetDevTable().GetTable();
    }

    @Before
    public void Clean() throws Exception {
        // The list is cleared and refreshed before inserting, so pending edits and rows from the
        // previous test do not carry over.
        ZoneList.ClearList();
        SwingUtilities.invokeAndWait(() -> m_kit.controller.RefreshButtonClicked());
        ZoneList.InsertRow(-1, "00:08:E1:00:00:01",
                new String[] {"1", "Lobby", "ON LINE", "PS16", "Master", "10.0.0.1", "00:08:E1:00:00:01", "2.1", "", ""});
        Discovered();
    }

    private static void Discovered() throws Exception {
        // Passes the table rows and the zone data to the controller just as a discovery result
        // would, then lets the view's queued updates run.
        m_kit.controller.OnDiscoverEvent(ZoneList.GetCurrentDevTableData(), ZoneList.GetZoneData());
        TestKit.Flush();
    }

    private static void Edit(int nRow, int nCol, String sValue) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Editing runs on the event thread. stopCellEditing commits through the model's
            // setValueAt, which is how the edit reaches the controller.
            m_table.editCellAt(nRow, nCol);
            ((JTextField) m_table.getEditorComponent()).setText(sValue);
            m_table.getCellEditor().stopCellEditing();
        });
    }

    @Test
    public void EditMarksZoneModifiedAndStaysShown() throws Exception {
        // Column 1 is the zone name. Zone data rows hold ID, name, IP and MAC at indices 0 to 3,
        // as the assertions below read them.
        Edit(0, 1, "Reception");
        assertTrue(ZoneList.ZoneIsModified(0));
        assertEquals("Reception", ZoneList.GetZoneData()[0][1]);
        assertEquals("10.0.0.1", ZoneList.GetZoneData()[0][2]);

        ZoneList.InsertRow(-1, "00:08:E1:00:00:02",
                new String[] {"2", "Office", "ON LINE", "PS1", "Master", "10.0.0.2", "00:08:E1:00:00:02", "2.1", "", ""});
        Discovered();
        // After a new discovery, the table still shows the pending name, while the discovered
        // ZoneList row keeps the device's own name.
        assertEquals("Reception", m_table.getValueAt(0, 1));
        assertEquals("Lobby", ZoneList.GetRow(0)[1]);
        assertEquals("Reception", ZoneList.GetZoneData()[0][1]);
        assertEquals("10.0.0.2", ZoneList.GetZoneData()[1][2]);
        assertEquals("00:08:E1:00:00:02", ZoneList.GetZoneData()[1][3]);
    }

    @Test
    public void RefreshDropsPendingEdits() throws Exception {
        // An ID edit that refresh must discard; the table and a later discovery both show the
        // device's ID 1 again.
        Edit(0, 0, "9");
        JButton refresh = (JButton) TestKit.Get(m_kit.view, "jButtonRefresh");
        SwingUtilities.invokeAndWait(() -> refresh.doClick());
        assertFalse(ZoneList.ZoneIsModified(0));
        assertEquals("1", m_table.getValueAt(0, 0));

        Discovered();
        assertEquals("1", m_table.getValueAt(0, 0));
        assertEquals("1", ZoneList.GetZoneData()[0][0]);
    }

    @Test
    public void ExportShowsDevicesWithANoteAndSavesThem() throws Exception {
        JButton export = (JButton) TestKit.Get(m_kit.view, "jButtonExport");
        // invokeLater rather than invokeAndWait, so the test thread is free to find and drive the
        // window the click opens.
        SwingUtilities.invokeLater(() -> export.doClick());
        stripedJTableClass table = TestKit.WaitFor(stripedJTableClass.class);
        // Only the added Note column, index 7, can be edited; column 2 holds the hardware type.
        assertEquals("Note", table.getColumnName(7));
        assertTrue(table.isCellEditable(0, 7));
        assertFalse(table.isCellEditable(0, 1));
        assertEquals("PS16", table.getValueAt(0, 2));

        JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(table);
        SwingUtilities.invokeAndWait(() -> table.setValueAt("Front desk", 0, 7));
        SwingUtilities.invokeLater(() -> TestKit.Find(dialog, JButton.class, "Save").doClick());
        assertTrue(TestKit.Answer(JOptionPane.OK_OPTION).contains("Export.csv"));
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
        // One line of eight quoted fields: ID, name, hardware, type, IP, MAC, version and note.
        // The status column is left out.
        assertEquals("\"1\",\"Lobby\",\"PS16\",\"Master\",\"10.0.0.1\",\"00:08:E1:00:00:01\",\"2.1\",\"Front desk\"\n",
                Files.readString(new File("Export.csv").toPath()));

        ZoneList.ClearList();
        SwingUtilities.invokeLater(() -> export.doClick());
        // With no rows, export shows a message instead of the dialog.
        assertEquals("No devices were discovered.", TestKit.Answer(JOptionPane.OK_OPTION));
    }

    @Test
    public void WebUICellOpensTheBrowserOrShowsWhyNot() throws Exception {
        Rectangle r = m_table.getCellRect(0, ZoneList.nWEBUI, true);
        // The click lands 2 pixels inside the Web UI cell of row 0, so the table's mouse listener
        // resolves it to that cell.
        SwingUtilities.invokeAndWait(() -> m_table.dispatchEvent(new MouseEvent(m_table, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false)));
        // This machine has no desktop browser: the launch fails, and the failure is shown.
        assertTrue(TestKit.Answer(JOptionPane.OK_OPTION).startsWith("The web browser could not be opened: java.io.IOException"));
    }

    @Test
    public void ChoosingAnInterfaceMovesDiscoveryAndClearsDevices() throws Exception {
        JMenu menu = m_kit.view.getJMenuBar().getMenu(0);
        JMenu interfaces = (JMenu) menu.getItem(0);
        // After selecting the menu, its items are present and the last change request is for lab1,
        // as the assertions below check.
        SwingUtilities.invokeAndWait(() -> interfaces.setSelected(true));
        assertEquals("Lab network (lab0)", interfaces.getItem(0).getText());
        assertEquals("lab1", interfaces.getItem(1).getText());
        assertEquals("lab1", m_sInterfaceChanges.get(m_sInterfaceChanges.size() - 1));

        ZoneList.InsertRow(-1, "00:08:E1:00:00:02",
                new String[] {"2", "Office", "ON LINE", "PS1", "Master", "10.0.0.2", "00:08:E1:00:00:02", "2.1", "", ""});
        Discovered();
        // Choosing lab0 requests it and empties both ZoneList and the table, even though two
        // devices were listed.
        SwingUtilities.invokeAndWait(() -> interfaces.getItem(0).doClick());
        assertEquals("lab0", m_sInterfaceChanges.get(m_sInterfaceChanges.size() - 1));
        assertEquals(0, ZoneList.GetElementCount());
        assertEquals(0, m_table.getRowCount());
    }
}
