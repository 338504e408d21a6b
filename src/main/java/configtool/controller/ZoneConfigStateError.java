/*
 * Error state, set through the controller's SetErrorState. It handles events the same way as the
 * dirty state: edits are written and marked without a state change, and discovery reloads the zone
 * data without reinitialising it. A push resends all zone data, pauses for three discovery periods
 * if the model returns true, and moves to clean only when the shared last error is EOK.
 */
package configtool.controller;

import configtool.interfaces.ZoneSetupState;
import configtool.model.ZoneList;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ZoneConfigStateError implements ZoneSetupState {

    private ZoneConfig m_context;

    @SuppressWarnings("LeakingThisInConstructor")
    public ZoneConfigStateError(ZoneConfig context) {
        m_context = context;
    }

    @Override
    public void OnPushConfig(ConfigError err) {
        System.out.printf("%s.PushConfig(): state error pushing to devices\n", ZoneConfigStateClean.class.getName());
        boolean bOneOK = m_context.Getmodel().PushConfig(ZoneList.GetZoneData(), err);
        if (bOneOK) {
            try {
                // Pauses three discovery periods in milliseconds on the calling thread, for
                // example 6000 ms for a period of 2000.
                Thread.sleep(3 * m_context.Getmodel().GetDiscoveryPeriod());

            } catch (InterruptedException ex) {
                Logger.getLogger(ConfigToolController.class.getName()).log(Level.SEVERE, null, ex);

            }
        }
        // The shared static last error decides the move to clean, not the result of this push
        // alone.
        if (err.GetLastError() == ConfigError.EOK) {
            m_context.SetState(m_context.GetCleanState());
        }
    }

    @Override
    public void OnGUIInput(int row, int col, String sValue) {
        System.out.printf("%s.OnGUIInput(): User input detected. State is error state\n", ZoneConfigStateClean.class.getName());
        ZoneList.UpdateZoneDataCell(row, col, sValue);
        // Edits never leave the error state; only a push ending with EOK or the controller's
        // refresh moves it to clean.
        ZoneList.SetZoneAsModified(row);
    }

    @Override
    public void OnDiscoverEvent(String[][] data, String[][] info)
    {
        ZoneList.LoadZoneDataFromZoneList();
        m_context.GetView().UpdateDevTableWithDirtyZoneConfig(data,info);
    }
}
