/*
 * Clean state, meaning no pending user edits. A push only logs a message. The first GUI edit
 * writes the cell, marks the row modified and switches the context to dirty. A discovery event
 * reinitialises the zone data, reloads it from the zone list and redraws the device table without
 * edit markings.
 */
package configtool.controller;

import configtool.interfaces.ZoneSetupState;
import configtool.model.ZoneList;

public class ZoneConfigStateClean implements ZoneSetupState {

    private ZoneConfig m_context;

    @SuppressWarnings("LeakingThisInConstructor")
    public ZoneConfigStateClean(ZoneConfig context) {
        m_context = context;
    }

    @Override
    public void OnPushConfig(ConfigError err) {
        System.out.printf("%s.PushConfig(): state clean nothing to push\n", ZoneConfigStateClean.class.getName());
    }

    @Override
    public void OnGUIInput(int row, int col, String sValue) {
        System.out.printf("%s.OnEdit(): User input detected changing to dirty state\n", ZoneConfigStateClean.class.getName());
        ZoneList.UpdateZoneDataCell(row, col, sValue);
        ZoneList.SetZoneAsModified(row);
        // Later edits go to the dirty state, which records them without switching again.
        m_context.SetState(m_context.GetDirtyState());
    }

    @Override
    public void OnDiscoverEvent(String[][] data, String[][] info)
    {
        // The zone data mirrors the discovered devices.
        ZoneList.InitZoneData();
        ZoneList.LoadZoneDataFromZoneList();
        m_context.GetView().UpdateDevTableWithCleanZoneConfig(data);
    }
}
