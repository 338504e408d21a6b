/*
 * Callback implementation that prints each received datagram's source address, port and the
 * packet's whole data buffer as text to standard output.
 */
package configtool.udp;

import configtool.interfaces.UDPCallbackInterface;

import java.net.DatagramPacket;

public class UDPEvent implements UDPCallbackInterface 
{
    /**
     * 
     * @param packet
     */
    public void OnUDPpacket(DatagramPacket packet)
    {
        System.out.printf("UDPCallback() INFO: Received packet from IP=%s:%d, %s", packet.getAddress(), packet.getPort(), new String( packet.getData() ) );
    }
}
