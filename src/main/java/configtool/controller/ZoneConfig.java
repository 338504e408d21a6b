/*
 * Context of a state pattern for zone configuration. It owns one clean, one dirty and one error
 * state, starts in clean, and forwards push, edit and discovery calls to whichever is current. The
 * states switch it by passing one of the getters' instances to SetState, and they reach the model
 * and view through Getmodel and GetView.
 */
package configtool.controller;

import configtool.interfaces.ConfigToolModelInterface;
import configtool.interfaces.ConfigToolViewInterface;
import configtool.interfaces.ZoneSetupState;

/*
 This is the context class for the state
 */
public class ZoneConfig {

    private ZoneSetupState m_state;
    private ZoneSetupState m_DirtyState;
    private ZoneSetupState m_CleanState;
    private ZoneSetupState m_ErrorState;
    private ConfigToolModelInterface m_iModel;
    private ConfigToolViewInterface m_iView;

    public ZoneConfig(ConfigToolModelInterface iM, ConfigToolViewInterface iV) {
        // Each state keeps this context, so the three states are built once here and reused;
        // SetState accepts any ZoneSetupState, but every shown caller passes one of these.
        m_DirtyState = new ZoneConfigStateDirty(this);
        m_CleanState = new ZoneConfigStateClean(this);
        m_ErrorState = new ZoneConfigStateError(this);
        // A new context starts clean, so a push does nothing until the user edits a cell.
        m_state = m_CleanState;
        m_iModel = iM;
        m_iView = iV;
    }

    public void PushConfig(ConfigError err) {
        m_state.OnPushConfig(err);
    }

    public void OnGUIInput(int row, int col, String sValue) {
        m_state.OnGUIInput(row, col, sValue);
    }
    
    public void OnDiscoverEvent(String[][] data, String[][] info) {
        m_state.OnDiscoverEvent(data, info);
    }

    public void SetState(ZoneSetupState newState) {
        m_state = newState;
    }

    public ZoneSetupState GetDirtyState() {
        return m_DirtyState;
    }

    public ZoneSetupState GetCleanState() {
        return m_CleanState;
    }

    public ZoneSetupState GetErrorState() {
        return m_ErrorState;
    }

    public ConfigToolModelInterface Getmodel() {
        return m_iModel;
    }

    public ConfigToolViewInterface GetView() {
        return m_iView;
    }
}
