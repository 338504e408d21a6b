/*
 * Checks three discovery rules in isolation: how SimpleList reads a type table and matches names,
 * after how many status updates a silent device goes off line, and that the UDP client's thread
 * ends on request.
 */
package configtool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import configtool.model.ZoneList;
import configtool.udp.UDPClient;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class DiscoveryRulesTest {

    @Test
    public void SimpleListSkipsRemarksAndMatchesNamesAsSubstringsInOrder() {
        SimpleList list = new SimpleList();
        list.addFileData(new ByteArrayInputStream(
                "-- remark\n# 7: not an entry\n3: Sensor Unit\r\n25:PS16\n42:PS1\n99:No newline".getBytes()));
        assertEquals("Sensor Unit", list.getName(3));
        assertEquals("7", list.getName(7));
        assertEquals("99", list.getName(99));
        // Matching is by substring in file order: "PS16__Lobby" also contains "PS1", but 25 comes
        // first; "PS1__Office" lacks "PS16", so it gets 42. A name with no match gives 0.
        assertEquals(25, list.getIdx("PS16__Lobby__10.0.0.1"));
        assertEquals(42, list.getIdx("PS1__Office__10.0.0.2"));
        assertEquals(0, list.getIdx("Gateway"));
    }

    @Test
    public void SilentDeviceTurnsOfflineOnTheThirdUpdate() {
        ZoneList.ClearList();
        ZoneList.InsertRow(-1, "00:08:E1:00:00:01",
                new String[] {"1", "Lobby", "", "PS16", "Master", "10.0.0.1", "00:08:E1:00:00:01", "2.1", "", ""});
        DeviceStatus status = new DeviceStatus(packet -> { });
        status.DeviceIsAlive(0);
        status.UpdateStatus();
        status.UpdateStatus();
        assertEquals("ON LINE", ZoneList.GetRow(0)[ZoneList.nSTATUSIDX]);
        // One alive mark lasts through two updates; the third turns the zone OFF LINE.
        status.UpdateStatus();
        assertEquals("OFF LINE", ZoneList.GetRow(0)[ZoneList.nSTATUSIDX]);
    }

    @Test
    public void EndStopsTheDiscoverLoop() throws Exception {
        UDPClient client = new UDPClient(packet -> { });
        client.start();
        client.End();
        // join bounds the wait to 5 seconds, so a loop that ignores End fails the test instead of
        // hanging it.
        client.join(5000);
        assertFalse(client.isAlive());
    }
}
