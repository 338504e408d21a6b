/*
 * Zone manager operations: choosing and listing interfaces, starting and sending device discovery,
 * pushing zone tables, and OnDiscoverUpdate, which DiscoverZones calls after each table change.
 */
package configtool.interfaces;

import configtool.controller.ConfigError;

import java.util.List;

public interface ZoneManagerInterface
{
    public void      ConnectController(ControllerInterface iCTC);

    public boolean   PushConfig(String[][] data, ConfigError err);

    public void      StartPeriodicDevDiscover() throws Exception;

    public void      SendDevDiscover();

    public void      OnDiscoverUpdate();

	public boolean   SetInterface(String sInterfaceName) throws Exception;

	public List<String[]> GetNetInterfaces() throws Exception;	
}
