/*
 * Starts the application once on a real ConfigToolModel and checks the main window's tabs, menu
 * and device table. It also checks the group INI file written at start-up and how hardware codes
 * and master strings map to names and group counts.
 */
package configtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import configtool.model.ConfigToolModel;
import configtool.model.INIParser;
import configtool.utils.DeviceTypes;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigToolStartTest {
    private static TestKit m_kit;

    @BeforeClass
    public static void Start() throws Exception {
        // Deleting the INI file first means the [G14] section checked below must come from
        // start-up, not from an earlier run.
        new File(INIParser.FILENAME).delete();
        m_kit = new TestKit(new ConfigToolModel());
    }

    @Test
    public void StartOpensTheMainWindow() throws Exception {
        assertTrue(m_kit.view.isShowing());
        JTabbedPane tabs = TestKit.Find(m_kit.view.getContentPane(), JTabbedPane.class, null);
        assertEquals("Discover Zones", tabs.getTitleAt(0));
        assertEquals("Group Setup", tabs.getTitleAt(1));
        JMenu advanced = m_kit.view.getJMenuBar().getMenu(0);
        assertEquals("Advanced", advanced.getText());
        assertEquals("Interfaces", advanced.getItem(0).getText());
        // Only checks that the second Advanced item has text, not what the text is.
        assertNotNull(advanced.getItem(1).getText());

        JTable table = m_kit.view.GetDevTable().GetTable();
        // Ten columns, from Zone ID at index 0 to Set Groups at index 9.
        assertEquals(10, table.getColumnCount());
        assertEquals("Zone ID", table.getColumnName(0));
        assertEquals("Set Groups", table.getColumnName(9));

        String sIni = Files.readString(new File(INIParser.FILENAME).toPath());
        assertTrue(sIni.contains("[G14]"));
        assertEquals("Group 14", INIParser.GetGroupNameAt(14));
    }

    @Test
    public void HardwareTypesGiveNamesAndGroupKeys() {
        assertEquals("PS16", DeviceTypes.GetHWType(25));
        assertEquals("Ann60", DeviceTypes.GetHWType(41));
        assertEquals("PS1", DeviceTypes.GetHWType(42));
        // The group count follows the hardware name before the first double underscore: PS16 gives
        // 14, PS1 gives 2 and Ann60 gives 1. PS16 is not mistaken for PS1.
        assertEquals(14, m_kit.view.GetnGroupsFromGroupSetupStringDefault("PS16__Lobby__10.0.0.1"));
        assertEquals(2, m_kit.view.GetnGroupsFromGroupSetupStringDefault("PS1__Office__10.0.0.2"));
        assertEquals(1, m_kit.view.GetnGroupsFromGroupSetupStringDefault("Ann60__Hall__10.0.0.3"));
        // An unknown hardware field such as 99 falls back to 14 groups.
        assertEquals(14, m_kit.view.GetnGroupsFromGroupSetupStringDefault("99__Gateway__10.0.0.4"));
    }
}
