/*
 * Handlers for a push request, a cell edit by row and column, and a discovery update as old and
 * new tables.
 */
package configtool.interfaces;

import configtool.controller.ConfigError;

public interface ZoneSetupState 
{
    
    void OnPushConfig(ConfigError err);

    void OnGUIInput(int row, int col, String inputText);

    void OnDiscoverEvent(String[][] oldData, String[][] newData);
   
}
