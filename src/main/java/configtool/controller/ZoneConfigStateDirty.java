/*
 * Dirty state, holding user edits that have not been pushed. Edits are written and marked without
 * changing state, and a discovery event reloads from the zone list and redraws the table with the
 * discovery info. A push sends all zone data and pauses if the model returns true. It returns to
 * clean only when the shared last error is EOK.
 */
package configtool.controller;

import configtool.interfaces.ZoneSetupState;
import configtool.model.ZoneList;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ZoneConfigStateDirty implements ZoneSetupState {

    private ZoneConfig m_context;

    @SuppressWarnings("LeakingThisInConstructor")
    public ZoneConfigStateDirty(ZoneConfig context) {
        m_context = context;
    }

    @Override
    public void OnPushConfig(ConfigError err) {
        System.out.printf("%s.PushConfig(): state dirty pushing to devices\n", ZoneConfigStateClean.class.getName());
        boolean bOneOK = m_context.Getmodel().PushConfig(ZoneList.GetZoneData(), err);
        if (bOneOK) {
            try {
                // Blocks the calling thread for three discovery periods, which Thread.sleep reads
                // as milliseconds; a period of 2000 gives a 6000 ms pause, and an interrupt is
                // only logged.
                Thread.sleep(3 * m_context.Getmodel().GetDiscoveryPeriod());

            } catch (InterruptedException ex) {
                Logger.getLogger(ConfigToolController.class.getName()).log(Level.SEVERE, null, ex);

            }
        }
        // Reads the static last error shared by all ConfigError constants, so any error set
        // earlier and not cleared keeps this state dirty.
        if (err.GetLastError() == ConfigError.EOK) {
            m_context.SetState(m_context.GetCleanState());
        }
    }

    @Override
    public void OnGUIInput(int row, int col, String sVal) {
        System.out.printf("%s.OnGUIInput (): User input detected. State is dirty state\n", ZoneConfigStateClean.class.getName());
        ZoneList.UpdateZoneDataCell(row, col, sVal);
        ZoneList.SetZoneAsModified(row);
    }

    @Override
    public void OnDiscoverEvent(String[][] data, String[][] info)
    {
        // Unlike the clean state, InitZoneData is not called first, and the table is drawn with
        // the dirty variant that also receives info.
        ZoneList.LoadZoneDataFromZoneList();
        m_context.GetView().UpdateDevTableWithDirtyZoneConfig(data,info);
    }
}
