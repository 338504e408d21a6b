package configtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import configtool.controller.ConfigError;
import configtool.controller.ConfigToolController;
import configtool.model.ZoneList;

import java.lang.reflect.Field;
import java.net.Authenticator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Discovery, Push Config and the passwords, against the device stand-in on 127.0.0.1.
 */
public class ZonePushTest {
    private static TestKit m_kit;
    private Process m_device;

    @BeforeClass
    public static void Start() throws Exception {
        m_kit = new TestKit(TestKit.QuietModel());
    }

    @Before
    public void Clean() throws Exception {
        ZoneList.ClearList();
        SwingUtilities.invokeAndWait(() -> m_kit.controller.RefreshButtonClicked());
        // The field is static, which is why set takes null as its object; emptying it keeps a
        // password typed in one test from being used by the next.
        Field pass = ConfigToolController.class.getDeclaredField("m_CurrPass");
        pass.setAccessible(true);
        pass.set(null, "");
    }

    @After
    public void Stop() throws Exception {
        // Waiting for the process to exit frees port 18081 before the next test starts its own
        // device on it.
        m_device.destroy();
        m_device.waitFor();
    }

    private void StartDevice(String sPass) throws Exception {
        m_device = TestKit.StartDevice(18081, "--id", "1", "--name", "Lobby", "--hw", "25", "--type", "Master",
                "--mac", "00:08:E1:00:00:01", "--fw", "2.1", "--pass", sPass);
        m_kit.Discover();
    }

    private static String DeviceReply() throws Exception {
        // The string is built from the whole 1024-byte buffer, so trim is needed to drop the
        // trailing zero bytes after the reply.
        return new String(TestKit.AskDevice().getData()).trim();
    }

    private static CompletableFuture<Void> Push() {
        // Running the push off the calling thread leaves the test free to answer the dialogs the
        // push opens, which would otherwise block it.
        return CompletableFuture.runAsync(() -> m_kit.controller.PushConfigButtonClicked(ConfigError.EOK));
    }

    /** Answers the Advanced > System Password dialog; the result message stays open. */
    private static void SetSystemPassword(String sOld, String sNew) throws Exception {
        // The item is found by position (first menu, second item), so reordering that menu breaks
        // this helper.
        JMenuItem item = m_kit.view.getJMenuBar().getMenu(0).getItem(1);
        // invokeLater rather than invokeAndWait, because the click opens a modal dialog that would
        // not return until answered.
        SwingUtilities.invokeLater(() -> item.doClick());
        // The three passwords fill the dialog's password fields in order: the old one, then the
        // new one twice.
        TestKit.Answer(JOptionPane.OK_OPTION, sOld, sNew, sNew);
    }

    private static void EditAndPush(String sID, String sName) throws Exception {
        // Column 0 is the zone ID and column 1 the name, both in row 0, the only discovered
        // device.
        m_kit.controller.OnZoneConfigChangeEvent(0, 0, sID);
        m_kit.controller.OnZoneConfigChangeEvent(0, 1, sName);
        Push().get(30, TimeUnit.SECONDS);
    }

    @Test
    public void DiscoveryFillsTheDeviceTable() throws Exception {
        StartDevice("");
        JTable table = m_kit.view.GetDevTable().GetTable();
        String[] sExpected = {"1", "Lobby", "ON LINE", "PS16", "Master", "127.0.0.1:18081", "00:08:E1:00:00:01", "2.1"};
        for (int col = 0; col < sExpected.length; col++) {
            assertEquals(sExpected[col], table.getValueAt(0, col));
        }
    }

    @Test
    public void PushConfigChangesTheDevice() throws Exception {
        StartDevice("");
        EditAndPush("7", "Main Hall");
        assertTrue(DeviceReply().contains("<ZONEID>7</ZONEID>"));
        assertTrue(DeviceReply().contains("<NAME>Main Hall</NAME>"));

        // Discovering again shows that the table takes the pushed values back from the device.
        m_kit.Discover();
        assertEquals("7", m_kit.view.GetDevTable().GetTable().getValueAt(0, 0));
        assertEquals("Main Hall", m_kit.view.GetDevTable().GetTable().getValueAt(0, 1));
    }

    @Test
    public void PasswordRequestAsksThePopupAndRetries() throws Exception {
        StartDevice("secret");
        m_kit.controller.OnZoneConfigChangeEvent(0, 1, "Refused");
        CompletableFuture<Void> push = Push();
        TestKit.Answer(JOptionPane.OK_OPTION, "wrong");
        push.get(30, TimeUnit.SECONDS);
        assertEquals(ConfigError.ECONFIGPASSWORD, ConfigError.EOK.GetLastError());
        assertTrue(ZoneList.ZoneIsInError(0));
        // The error message is a second dialog; it must be closed here or it would stay open for
        // the next push.
        assertEquals("The password was refused by the device at 127.0.0.1:18081", TestKit.Answer(JOptionPane.OK_OPTION));

        m_kit.controller.OnZoneConfigChangeEvent(0, 1, "Accepted");
        push = Push();
        // The retry asks the popup again, and the correct password lets the new name through.
        TestKit.Answer(JOptionPane.OK_OPTION, "secret");
        push.get(30, TimeUnit.SECONDS);
        assertTrue(DeviceReply().contains("<NAME>Accepted</NAME>"));
    }

    @Test
    public void OfflineModifiedZoneSendsNothing() throws Exception {
        StartDevice("");
        ZoneList.SetCellAt(0, ZoneList.nSTATUSIDX, "OFF LINE");
        m_kit.controller.OnZoneConfigChangeEvent(0, 1, "Silent");
        CompletableFuture<Void> push = Push();
        // The message dialog is answered before waiting on the push, since the push cannot finish
        // while it is open.
        assertEquals("The zone is OFF LINE and was not updated: 127.0.0.1:18081", TestKit.Answer(JOptionPane.OK_OPTION));
        push.get(30, TimeUnit.SECONDS);
        assertTrue(DeviceReply().contains("<NAME>Lobby</NAME>"));
    }

    @Test
    public void SystemPasswordMenuSetsThePasswordPushesUse() throws Exception {
        StartDevice("secret");
        SetSystemPassword("", "secret");
        assertEquals("The new system password is set.", TestKit.Answer(JOptionPane.OK_OPTION));
        assertEquals("secret", m_kit.controller.GetSysPass());

        // A wrong old password and a correct one whose new value equals the current both leave the
        // password as it was.
        for (String sOld : new String[] {"wrong", "secret"}) {
            SetSystemPassword(sOld, "secret");
            assertTrue(TestKit.Answer(JOptionPane.OK_OPTION).startsWith("The system password was not changed"));
            assertEquals("secret", m_kit.controller.GetSysPass());
        }

        // No password popup is answered here, so the push must authenticate with the system
        // password alone.
        EditAndPush("3", "Protected");
        assertTrue(DeviceReply().contains("<NAME>Protected</NAME>"));
    }

    @Test
    public void GroupReadSendsTheSystemPasswordAsTyped() throws Exception {
        StartDevice("my pass+1");
        SetSystemPassword("", "my pass+1");
        TestKit.Answer(JOptionPane.OK_OPTION);
        CompletableFuture.runAsync(() -> m_kit.model.GetGroupConfigFromMaster("127.0.0.1:18081", ConfigError.EOK))
                .get(30, TimeUnit.SECONDS);
        // The default Authenticator is JVM-wide, so it is cleared to keep it away from later HTTP
        // requests in other tests.
        Authenticator.setDefault(null);
        assertEquals(ConfigError.EOK, ConfigError.EOK.GetLastError());
    }
}
