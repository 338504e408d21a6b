/*
 * Connects device discovery to a controller and pushes edited zone settings to the devices over
 * HTTP. Discovery updates arrive in OnDiscoverUpdate, which forwards snapshots of the ZoneList
 * device table and edit buffer to the controller. PushConfig walks the rows marked modified and
 * sends each reachable device a setup request carrying its ID, its name and the system password.
 * It records each outcome as a clean or error flag in ZoneList and in the static ConfigError
 * state. ConnectController must run before PushConfig, whose first statements call the controller.
 */
package configtool.model;

import configtool.controller.ConfigError;
import configtool.interfaces.ControllerInterface;
import configtool.interfaces.ZoneManagerInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZoneManager implements ZoneManagerInterface {

    /**
     * Text looked for in an exception message to recognise an HTTP 401 reply.
     */
    private static final String sE401E = "code: 401";
    private static final boolean DEBUG = true;
    private static final String SETUP_ZONE_NAME = "503=";
    private static final String SETUP_ZONE_ID = "538=";
    private ControllerInterface m_iCTC = null;
    private DiscoverZones m_Discover = new DiscoverZones(this);

    public ZoneManager() {
        m_Discover.SetDebug(false);
    }

    public int GetDiscoverPerido() {
        return (m_Discover.GetDiscoveryPeriod());
    }

    @Override
    public void StartPeriodicDevDiscover() throws Exception {
        m_Discover.Init();
        m_Discover.StartDiscovery();
    }

    public void SendDevDiscover() {
        m_Discover.SendDiscoverCMD();
    }

    @Override
    public void OnDiscoverUpdate() {
        if (DEBUG) {
            System.out.printf("%s OnDiscoverUpdate() called\n", ZoneManager.class.getName());
            ZoneList.PrintDevTable();
        }
        if (null != m_iCTC) {
            m_iCTC.OnDiscoverEvent(ZoneList.GetCurrentDevTableData(), ZoneList.GetZoneData());
        }
    }

    /**
     * Only the first controller is kept; later calls leave it in place and log a message.
     */
    public void ConnectController(ControllerInterface iCTC) {
        if (m_iCTC == null) {
            m_iCTC = iCTC;
        } else {
            System.out.printf("%s.ConnectController(): Controller instance already conected!\n", ZoneManager.class.getName());
        }
    }

    /**
     * Opens the connection with 3-second connect and read timeouts and closes the response without
     * reading it. For an http URL, a failure status surfaces as an IOException from
     * getInputStream, and PushConfig inspects that exception's message.
     */
    public void SendURL(String sURL) throws Exception {
        URL url = new URL(sURL);
        BufferedReader reader = null;
        URLConnection con = url.openConnection();
        con.setConnectTimeout(3000);
        con.setReadTimeout(3000);
        con.connect();
        InputStreamReader isr = new InputStreamReader(con.getInputStream(), "UTF-8");
        try {
            reader = new BufferedReader(isr);
            reader.close();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        isr.close();
    }

    @Override
    public boolean PushConfig(String[][] data, ConfigError err) {

        boolean bOnePushOK = false;
        String sURL = "";
        String sURLNoPass = "";
        String sName = "";
        String sPass = m_iCTC.GetSysPass();
        // Resets the shared error state, so only failures from this push remain afterwards.
        ConfigError.SetError(ConfigError.EOK);
        System.out.printf("SENDING......... with array of %d devices:\n", data.length);
        for (int i = 0; i < data.length; i++) {
            if (ZoneList.ZoneIsModified(i)) {
                // Offline devices are only reported, and they stay flagged modified for a later
                // push.
                if (ZoneList.GetDevStatusAt(i)) {
                    try {
                        // Only the name is URL-encoded; the ID and IP go into the URL as stored.
                        sName = URLEncoder.encode(data[i][1], "UTF-8");
                        // the password is kept out of the console output
                        sURLNoPass = "http://" + data[i][2] + "/setup.cgi?W" + SETUP_ZONE_ID + data[i][0] + "&S" + SETUP_ZONE_NAME + sName + "&a=";
                        sURL = sURLNoPass + sPass;
                        System.out.printf("[%s]\n", sURLNoPass + "***");
                        SendURL(sURL);
                        ZoneList.SetZoneClean(i);
                        bOnePushOK = true;
                    } catch (Exception ex) {
                        String sE = ex.toString();
                        // On a 401, the controller is asked for that device's password, the
                        // password is fetched again and the request is retried once; either way
                        // the loop then moves on to the next row.
                        if (sE.contains(sE401E)) {
                            m_iCTC.OnPasswordRequestDetected(data[i][2]);
                            sPass = m_iCTC.GetSysPass();
                            sURLNoPass = "http://" + data[i][2] + "/setup.cgi?W" + SETUP_ZONE_ID + data[i][0] + "&S" + SETUP_ZONE_NAME + sName + "&a=";
                            sURL = sURLNoPass + sPass;
                            System.out.println("====[" + sURLNoPass + "***" + "]======");
                            try {
                                SendURL(sURL);
                                ZoneList.SetZoneClean(i);
                                bOnePushOK = true;
                            } catch (Exception e) {
                                ZoneList.SetZoneInError(i);
                                if (e.toString().contains(sE401E)) {
                                    ConfigError.SetError(ConfigError.ECONFIGPASSWORD);
                                    m_iCTC.SetErrorState();
                                    m_iCTC.ERROR(m_iCTC.GetResourceBundle().getString("ePASSREQUEST") + data[i][2]);
                                } else {
                                    ConfigError.SetError(ConfigError.ECONFIGPUSH);
                                    m_iCTC.SetErrorState();
                                    m_iCTC.ERROR("Exception: " + e.toString());
                                }
                            }
                            Logger.getLogger(ZoneManager.class.getName()).log(Level.SEVERE, null, ex);
                        } else {
                            ConfigError.SetError(ConfigError.ECONFIGPUSH);
                            ZoneList.SetZoneInError(i);
                            m_iCTC.SetErrorState();
                            m_iCTC.ERROR("Exception: " + ex.toString());
                            // Any other failure stops the loop, so later modified rows stay unsent
                            // and still flagged.
                            break;
                        }
                    }
                } else {
                    m_iCTC.INFO(m_iCTC.GetResourceBundle().getString("iUNAVAILABLE") + data[i][2]);
                }
            }
        }
        return (bOnePushOK);
    }

    public List<String[]> GetNetInterfaces() throws Exception {
        return (m_Discover.GetInterfaceNames());
    }

    public boolean SetInterface(String sName) throws Exception {
        return (m_Discover.SetInterface(sName));
    }
}
