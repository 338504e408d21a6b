/*
 * View operations the controller drives: choosing a tab, localized strings, info, error and
 * warning messages, the device table, and refreshing that table from zone data given as old and
 * new tables or as one table.
 */
package configtool.interfaces;

import configtool.view.DiscoverTable;

import java.util.ResourceBundle;

public interface ConfigToolViewInterface
{
    public void     SetTab(int nTab);

    ResourceBundle GetResourceBundel();

    public void ShowInfo(String sMsg);

    public void ShowError(String sMsg);
	
    public void ShowWarn(String sMsg);

    public DiscoverTable GetDevTable();

    public void     ConnectController(ControllerInterface iCTC);

    void UpdateDevTableWithDirtyZoneConfig(String[][] oldData, String[][] newData);

    void UpdateDevTableWithCleanZoneConfig(String[][] data);

}
