/*
 * Tracks, per zone, how many discover periods remain before a device counts as offline, and writes
 * ON LINE or OFF LINE into the ZoneList status column. DeviceIsAlive sets a zone's count to 2.
 * Each UpdateStatus marks zones with a positive count online and decrements their count, and it
 * calls the callback with a null packet once per zone.
 */
package configtool.utils;

import configtool.interfaces.UDPCallbackInterface;
import configtool.model.ZoneList;

/**
 * Class for device status checking
 */
public class DeviceStatus
{
    private static final boolean DEBUG=false;
    
    private int[] m_nStatus;
    private UDPCallbackInterface m_cb;
    // Timeout in units of Discover Period
    private static final int nTIMEOUT_IN_DISCOVER_PERIODS=2;
        

    public DeviceStatus(UDPCallbackInterface iCB)
    {
            m_cb=iCB;
            m_nStatus=new int[ZoneList.nEND];
            for(int i=0;i<ZoneList.nEND;i++) m_nStatus[i]=0;
    }

    public void ResetStatus()
    {        
        for(int i=0;i<ZoneList.nEND;i++) m_nStatus[i]=0;
    }
    
 public void UpdateStatus()
 {
     for (int i=0;i<ZoneList.GetElementCount();i++)
     {
        if(m_nStatus[i]>0)
        {
            ZoneList.SetCellAt(i, ZoneList.nSTATUSIDX, "ON LINE");
            m_nStatus[i]--;
        }
        else
        {
            ZoneList.SetCellAt(i, ZoneList.nSTATUSIDX, "OFF LINE");
        }
        // Update visual
        m_cb.OnUDPpacket(null);
     }
 }

 public void DeviceIsAlive(int nIdx)
 {
  // Device is alive    
     if(DEBUG)System.out.println("Device alive. Timout set.");
     m_nStatus[nIdx]=nTIMEOUT_IN_DISCOVER_PERIODS;

 }

 public boolean GetStatusAt(int nIdx)
 {
     // True while the zone's countdown is positive; e.g. after DeviceIsAlive (2) and two
     // UpdateStatus calls (1, then 0) it is false.
     if(m_nStatus[nIdx]>0)
         return true;
     else
         return false;
 }
     
}
