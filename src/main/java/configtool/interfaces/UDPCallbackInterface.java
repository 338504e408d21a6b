/*
 * Callback for received datagrams; DiscoverZones implements it and treats null as a view refresh
 * only.
 */
package configtool.interfaces;

import java.net.DatagramPacket;

public interface UDPCallbackInterface
{
    void OnUDPpacket(DatagramPacket packet);
}
