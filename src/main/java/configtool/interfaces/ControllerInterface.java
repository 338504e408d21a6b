/*
 * Controller contract that the model side calls back into. GroupManager reads the password through
 * GetSysPass, calls OnPasswordRequestDetected when a device rejects it and then reads GetSysPass
 * again, and reports localized errors via ERROR using GetResourceBundle strings. ConfigToolModel
 * calls UpdateInterfacesInView after discovery starts. The remaining methods are entry points for
 * view events, plus the INFO, ERROR and WARN message sinks.
 */
package configtool.interfaces;

import configtool.controller.ConfigError;

import java.util.ResourceBundle;

public interface ControllerInterface
{
    public void     SetErrorState(); 
    
    public String  GetSysPass();	
	
    public void     OnPasswordRequestDetected(String sIP);
			
    public void     OnSystemPassEvent();

    public void     OnInterfaceMenuEvent(String sName);
	
    public String   UpdateInterfacesInView() throws Exception;
	
    public void     UpdateSelectedMasterGroupConfig(); 
    
    public void     GetGroupConfigFromDevice(String sIP, ConfigError err);

    public void     PushConfigButtonClicked(ConfigError err);

    public void     PushSaveAndSendButtonClicked(String sFile, String sIP, int nGroups, ConfigError err);

    public void     RefreshButtonClicked();

    public boolean  SaveExportTableButtonClicked(String sFolder, String[][] sData);

    public void     OnDiscoverEvent(String[][] oldData, String[][] newData);

    public void     OnWebUIEvent(String sMsg);
    
    public void     OnZoneConfigChangeEvent(int nZone, int nOff, String sVal);

    public void     INFO(String sMsg);

    public void     ERROR(String sMsg);
	
    public void     WARN(String sMsg);

    public void     SetTab(int nTab);

    ResourceBundle GetResourceBundle();

    public String GetAppVer();

}
