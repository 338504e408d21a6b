/*
 * Model facade for the controller: it owns one ZoneManager for discovery and zone pushes, one
 * GroupManager for fetching and pushing group settings over HTTP, and a CSV writer, and forwards
 * calls to them or to the static INIParser group store. ZoneList and INIParser state is static and
 * shared program-wide. ConnectController should run before discovery or group calls, since those
 * paths call back into the controller, and Init must load the INI file before group data is read
 * or saved.
 */
package configtool.model;

import configtool.controller.ConfigError;
import configtool.interfaces.ConfigToolModelInterface;
import configtool.interfaces.ControllerInterface;
import configtool.utils.CVSWriter;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigToolModel implements ConfigToolModelInterface
{
    private static final String m_sVer = "v2.2.2";
    private ControllerInterface m_CTCon;

    private ZoneManager m_ZM = new ZoneManager();
    private GroupManager m_GM = new GroupManager();
    private CVSWriter   m_cvs = new CVSWriter();

    public ConfigToolModel()
    {
        // Prepares the static zone table that discovery fills.
        ZoneList.InitZoneData();
    }

    public void Init() throws Exception
    {
        INIParser.Init(INIParser.GedDefaultFile());
    }

    public int GetDiscoveryPeriod()
    {
        return m_ZM.GetDiscoverPerido();
    }

    public void StartPeriodicDiscovery()
    {
        // Errors are logged, not thrown; if discovery fails to start, the interface list in the
        // view is not refreshed either.
        try {
            m_ZM.StartPeriodicDevDiscover();
            m_CTCon.UpdateInterfacesInView();
        } catch (Exception ex) {
            Logger.getLogger(ConfigToolModel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void SendDiscover()
    {
        m_ZM.SendDevDiscover();
    }

    public void ConnectController(ControllerInterface iCTC)
    {
        // The controller is passed down to both managers; GroupManager keeps only the first one it
        // receives.
        m_CTCon = iCTC;
        m_ZM.ConnectController(iCTC);
        m_GM.ConnectController(iCTC);
    }

     public String GetAppVer()
    {
        return  m_sVer; 
    }
   
    public boolean PushConfig(String[][] data, ConfigError err)
    {
        System.out.printf("%s.PushConfig(): Push Config done!", ConfigToolModel.class.getName());
        return m_ZM.PushConfig(data, err);
    }

    public void WriteDataToCVSfile(String sName, String[][] data) throws Exception
    {
        m_cvs.WriteArrayToCVSFile(data, sName); 
    }

    public void SetGroupMembers(int id, List<Integer> nIDs)
    {
        INIParser.SetGroupIDsAt(id, nIDs);
    }

    public void SetGroupName(int id, String sName)
    {
        INIParser.SetGroupName(id, sName);
    }

    public void SaveConfig(String sFile, ConfigError err)
    {
        // Writes the default INI file first and then a copy to sFile; the first failure stops,
        // leaving ECONFIGFILEIO as the global status and the exception text in err. Only when both
        // writes succeed is the status set to EOK.
        try {
            INIParser.SaveDefaultFile();
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
            ConfigError.SetError(ConfigError.ECONFIGFILEIO);
            err.SetExp(e.toString());
            return;
        }
        System.out.printf("\nSaveAndSend ------------------------------------>>>> %s\n", sFile);
        try {
            INIParser.SaveFile(sFile);
        } catch (Exception e) {
            System.out.println("Exception: " + e.toString());
            ConfigError.SetError(ConfigError.ECONFIGFILEIO);
            err.SetExp(e.toString());
            return;
        }
        ConfigError.SetError(ConfigError.EOK);
        err.SetExp("");	
    }

    public void Send(String sFile, String sIP, int nGroups, ConfigError err)
    {
        // sFile is not used here; the group settings already held in INIParser are pushed to the
        // device at sIP for groups 1 to nGroups.
        m_GM.PushGroupConfig(sIP, nGroups, err);
    }
    
    public List<Integer> GetIDsForGroup(int nIdx)
    {
        return INIParser.GetGroupIDsAt(nIdx);
    }
    
    public void GetGroupConfigFromMaster(String sIP, ConfigError err)
    {
        m_GM.GetGroupConfig(sIP, err);
    }

    /* Target interface methods */
    public boolean RequestInterfaceChange(String sInterfaceName) throws Exception
    {
        return m_ZM.SetInterface(sInterfaceName);
    }

    public List<String[]> GetInterfaceList() throws Exception
    {
        return m_ZM.GetNetInterfaces();
    }
}
