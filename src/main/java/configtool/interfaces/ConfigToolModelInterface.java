/*
 * Operations the controller uses on the model: listing and choosing a network interface, device
 * discovery, pushing zone tables, reading and writing group settings, CSV export and the version
 * string. Failures come back either as thrown exceptions or through a ConfigError argument,
 * depending on the method.
 */
package configtool.interfaces;

import configtool.controller.ConfigError;

import java.util.List;

public interface ConfigToolModelInterface
{
    public List<String[]> GetInterfaceList() throws Exception;	
			
    public boolean  RequestInterfaceChange(String sInterfaceName) throws Exception;
	
    public void     GetGroupConfigFromMaster(String sIP, ConfigError err);	
    
    public List<Integer> GetIDsForGroup(int nIdx); 
    
    public void     WriteDataToCVSfile(String sName, String[][] data) throws Exception;
    
    public void     ConnectController(ControllerInterface iCTC);
    
    public void     SetGroupMembers(int nGroupID, List<Integer> nIDs); 
    
    public void     SetGroupName(int nGroupID, String sName);
    
    public int      GetDiscoveryPeriod();
    
    public void     Init() throws Exception;

    public void     StartPeriodicDiscovery();

    public void     SendDiscover();

    public boolean   PushConfig(String[][] data, ConfigError err);
    
    public void      SaveConfig(String sFile, ConfigError err);
    
    public void      Send(String sFile, String sIP, int nGroups, ConfigError err);
    
    public String GetAppVer();
}
