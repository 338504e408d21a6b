/*
 * Collects UDP discovery replies from devices and merges them into the static ZoneList table. A
 * UDPClient, given this object as its callback, sends discover commands to the broadcast address
 * and delivers packets to OnUDPpacket. Init must run before StartDiscovery to set the broadcast
 * address and port and prepare the device type and XML helpers. Each reply is parsed as XML,
 * filtered by application name and reduced to one table row, which either adds a new device or
 * refreshes an existing one found by MAC. After a change the ZoneManager is asked to update the
 * view.
 */
package configtool.model;

import configtool.interfaces.UDPCallbackInterface;
import configtool.interfaces.ZoneManagerInterface;
import configtool.udp.UDPClient;
import configtool.utils.DeviceTypes;
import configtool.utils.XMLParserClass;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiscoverZones implements UDPCallbackInterface
{
    /**
     * Static, so SetDebug on any instance switches verbose packet logging for all of them.
     */
    private static boolean DEBUG = false;
    private static final String sFWAPPNAME = "SimplePaging";	
    private static final String sGLOBALBCAST = "255.255.255.255";
    private final int nDiscoverPort = 12301; 

    private UDPClient m_udpC;	
    private ZoneManagerInterface m_zm;
    private XMLParserClass m_xml = new XMLParserClass();

    public void SetDebug(boolean bVal)
    {
        DEBUG = bVal;
    }
	
    public boolean SetInterface(String sInterfaceName) throws Exception
    {
        return m_udpC.SetInterface(sInterfaceName);
    }
	
    public List<String[]> GetInterfaceNames() throws Exception
    {
        m_udpC.FindInterfaces();
        return m_udpC.GetInterfaceNames(); 
    }

    public DiscoverZones(ZoneManagerInterface zm)
    {	
        m_zm = zm;
        m_udpC = new UDPClient(this); 
    }

    public void Init() throws Exception
    {	
        m_udpC.Init(sGLOBALBCAST, nDiscoverPort);
        DeviceTypes.Init();	
        m_xml.Init();
    }

    /**
     * The period is in milliseconds and is held by the UDP client.
     */
    public void SetDiscoveryPeriod(int nT)
    {
        m_udpC.SetPeriod_ms(nT);
    }

    public int GetDiscoveryPeriod()
    {
        return m_udpC.GetPeriod_ms(); 
    }

    public void StartDiscovery() throws Exception
    {	
        System.out.printf("%s.StartDiscovery() started\n", DiscoverZones.class.getName());
        m_udpC.start();	
    }

    public void SendDiscoverCMD()
    {
        try {
            m_udpC.SendDiscover();
        } catch (IOException ex) {
            Logger.getLogger(DiscoverZones.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String GetUDPpacket() throws IOException
    {	
        DatagramPacket p = m_udpC.Receive();
        // Returns the whole packet buffer as text, or an empty string when Receive yields null.
        if(p != null) return new String(p.getData()); 
        return "";
    }	
	
    /* This is for server receive UDP packet - callback from UDP client */
    public void OnUDPpacket(DatagramPacket packet)
    {
        String[] sArr =null;
        if(packet == null) 
        {
            /* No packet: only refresh the view */
            m_zm.OnDiscoverUpdate();
            return;
        }
        String sS = new String(packet.getData());
        // trim removes leading and trailing characters at or below space, including any zero bytes
        // left at the end of the buffer, before the text is parsed as XML.
        sS = sS.trim();
        if(DEBUG)System.out.printf("%s INFO: packet received from %s:%d size is %d, content %s\n",
                            DiscoverZones.class.getName(), packet.getAddress().toString(), packet.getPort(), sS.length(), sS);
        try{
            m_xml.CreateDoc(sS);
            // matches applies the constant as a regular expression to the whole name, so replies
            // from other applications are dropped without a view update.
            if(!m_xml.GetAppName().matches(sFWAPPNAME))return;
            sArr = m_xml.GetTableRow();
        }catch(Exception ex)
        {
            // Any parse failure drops the packet after printing its text and sender.
            System.out.println("XML parsing error in: "+ sS +" detected from: "+packet.getAddress().toString() + " port:" + packet.getPort());
            return;
        }
        // An empty row is ignored.
        if(sArr.length > 0){
            // A non-negative result is handled as a new device and is taken to be appended, so its
            // index is the last element; any other result goes to the existing-device branch.
            if(ZoneList.InsertRow(-1, sArr[ZoneList.nMACIDX], sArr) >= 0)
            {
                /* the row was inserted as a new device */
                int nIdx = ZoneList.GetElementCount()-1;
                if(nIdx >= 0)
                {
                    System.out.printf("%s.OnUDPpacket(): >>>>>>>>> NEW DEVICE <<<<<<<<<<\n",
                                        DiscoverZones.class.getName());
                    // The device is marked alive in the client's status tracker and ONLINE in the
                    // table at the same index, so both rely on ZoneList order.
                    m_udpC.GetDevStatusObject().DeviceIsAlive(nIdx);
                    if(DEBUG)System.out.printf("%s.OnUDPpacket(): Seting status to 2 for device entry %d\n",
                                        DiscoverZones.class.getName(),nIdx);
                    ZoneList.SetDevONLINE(nIdx);

                    /* a call to the parent to update GUI .. */
                    m_zm.OnDiscoverUpdate();
                }
            }
            else
            {
                if(DEBUG)System.out.println(">>>>>>>> EXISTING DEVICE <<<<<<<<<<\n");
                int nIdx = ZoneList.FindMACMatch(sArr[ZoneList.nMACIDX]);
                if(DEBUG)System.out.printf(">>>>>>>> Found nIdx=%d <<<<<<<<<<\n", nIdx);
                if(nIdx >= 0)
                {
                    m_udpC.GetDevStatusObject().DeviceIsAlive(nIdx);
                    if(DEBUG)System.out.printf("%s.OnUDPpacket(): Seting status to 2 for device entry %d\n",
                            DiscoverZones.class.getName(),nIdx);
                    ZoneList.SetDevONLINE(nIdx);
                    
                    /* Detect the change of something else then the application version in the existing device  */
                    /* update acording to the change */
                    String[] sOld = ZoneList.GetRow(nIdx);
                    // Only the first eight columns are compared, so each row needs at least eight
                    // entries, and changes in later columns trigger nothing. The first differing
                    // column replaces the whole row and ends the method; when no column differs
                    // the view is not refreshed.
                    for(int i=0; i<8; i++)
                    {
                        if(i != ZoneList.nSTATUSIDX) /* the status column is not compared */
                        {
                            if(sOld[i].compareTo(sArr[i]) != 0)
                            {
                                if(DEBUG)System.out.printf("%d:[%s]<>[%s]\n",i, sOld[i], sArr[i]);
                                System.out.printf(">>>>>>>> EXISTING DEVICE PARAMETERS CHANGE DETECTED! UPDATING TABLE ... <<<<<<<<<<\n");
                                ZoneList.ReplaceExisitngRow(sArr[ZoneList.nMACIDX], sArr);
                                // Status is set again after replacing the row, so the device ends
                                // up ONLINE whatever status value the incoming row carried.
                                ZoneList.SetDevONLINE(nIdx);

                                /* a call to the parent to update GUI .. */
                                m_zm.OnDiscoverUpdate();
                                return;
                            }
                            else
                            {
                                if(DEBUG)System.out.printf("%d:[%s]=[%s]\n",i, sOld[i], sArr[i]);
                            }
                        }
                    }
                }
            }
        }
    }
}
