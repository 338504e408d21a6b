/*
 * Routes GUI callbacks to the model and the view. The constructor registers the controller with
 * both and creates a ZoneConfig, which keeps the current clean, dirty or error state for edits,
 * discovery results and config pushes. Message dialogs and table updates are posted to the Swing
 * event thread with invokeLater, so they can be triggered from any thread. Browser launches run on
 * their own thread. A static password string is shared between the password dialogs and
 * GetSysPass.
 */
package configtool.controller;

import configtool.interfaces.ControllerInterface;
import configtool.model.ConfigToolModel;
import configtool.model.ZoneList;
import configtool.utils.BareBonesBrowserLaunch;
import configtool.view.ConfigToolView;

import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/*
 *  Controller: routes GUI callbacks to the model and the view.
 */
public class ConfigToolController implements ControllerInterface {

    private static final boolean DEBUG = false;
    
    private ConfigToolModel m_model;
    private ConfigToolView m_view;
    private ZoneConfig m_ZoneConfig;
    /**
     * Static, so the value is shared by every controller instance; the constructor resets it to
     * empty.
     */
    private static String m_CurrPass = "";

    public ConfigToolController(ConfigToolModel m, ConfigToolView v) {
        m_CurrPass = "";

        m_model = m;
        m_model.ConnectController(this);

        m_view = v;
        m_view.ConnectController(this);
        m_view.AddInterfaceMenuListener();
        // The zone state machine starts in its clean state.
        m_ZoneConfig = new ZoneConfig(m, v);
    }

    public String GetAppVer() {
        return m_model.GetAppVer();
    }

    @Override
    public void INFO(String s) {
        // Copied into a final local so the anonymous Runnable can capture it; the dialog appears
        // later on the event thread, and INFO returns at once.
        final String s_ = s;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                m_view.ShowInfo(s_);
            }
        });

    }

    @Override
    public void ERROR(String s) {
        final String s_ = s;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                m_view.ShowError(s_);
            }
        });
    }

    @Override
    public void WARN(String s) {
        final String s_ = s;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                m_view.ShowWarn(s_);
            }
        });
    }

    @Override
    public ResourceBundle GetResourceBundle() {
        return m_view.GetResourceBundel();
    }

    @Override
    public void SetTab(int nIdx) {
        m_view.SetTab(nIdx);
    }

    @Override
    public void PushSaveAndSendButtonClicked(String sFile, String sIP, int nGroups, ConfigError err) {
        // Save runs before send and both report into the same err object; Send is called whatever
        // the save produced.
        m_model.SaveConfig(sFile, err);
        m_model.Send(sFile, sIP, nGroups, err);
    }

    @Override
    public void GetGroupConfigFromDevice(String sIP, ConfigError err) {
        m_model.GetGroupConfigFromMaster(sIP, err);

    }

    public void SetErrorState() {
        // In the error state, later discovery events keep the edited zone data and draw the dirty
        // table, and a push resends the current zone data.
        m_ZoneConfig.SetState(m_ZoneConfig.GetErrorState());
    }

    /*
     Thread for opening the WebUI
     */
    private class WebUIThread implements Runnable {

        private String m_sURL = "";

        public WebUIThread(String sURL) {
            m_sURL = sURL;
        }

        @Override
        public void run() {

            System.out.println("Running WebUI from a thread!");
            try {
                BareBonesBrowserLaunch.openURL(m_sURL);
            } catch (Exception e) {
                // ERROR posts the dialog to the event thread, so it can be called from this worker
                // thread.
                ERROR(m_view.GetResourceBundel().getString("eBROWSER") + ": " + e.toString());
            }
            System.out.println("Exiting WebUI thread.");
        }
    }

    /**
     * Switches to clean first, which drops pending edits: the zone data is rebuilt from the zone
     * list, a discovery request is sent, and the device table is redrawn without edit markings.
     */
    public void RefreshButtonClicked() {
        m_ZoneConfig.SetState(m_ZoneConfig.GetCleanState());
        ZoneList.InitZoneData();
        ZoneList.LoadZoneDataFromZoneList();
        m_model.SendDiscover();
        m_view.UpdateDevTableWithCleanZoneConfig(ZoneList.GetCurrentDevTableData());
    }

    public void PushConfigButtonClicked(ConfigError err) {
        m_ZoneConfig.PushConfig(err);
    }

    //Handle GUI events
    public void OnDiscoverEvent(final String[][] data, final String[][] info) {

        // The membership table reload and the state's handling of the new data both run on the
        // event thread, one after the other in this order.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                m_view.ReloadGroupMembershipTable();
                m_ZoneConfig.OnDiscoverEvent(data, info);
            }
        });
    }

    public void OnWebUIEvent(String sURL) {
        System.out.println("Starting browser with " + sURL);
        // A new thread per request keeps the caller from blocking while the browser starts.
        new Thread(new WebUIThread(sURL)).start();
    }

    @Override
    public void OnZoneConfigChangeEvent(int row, int col, String sVal) {
        // Delegated to the current state: in the clean state the first edit switches to dirty,
        // while in the dirty or error state the cell is only updated and marked modified.
        m_ZoneConfig.OnGUIInput(row, col, sVal);
    }

    /**
     * Returns false after logging and showing the exception, and true once the write has
     * completed.
     */
    public boolean SaveExportTableButtonClicked(String sName, String[][] data) {
        try {
            m_model.WriteDataToCVSfile(sName, data);
        } catch (Exception ex) {
            Logger.getLogger(ConfigToolController.class.getName()).log(Level.SEVERE, null, ex);
            ERROR(ex.toString());
            return false;
        }
        return true;
    }

    public void UpdateSelectedMasterGroupConfig() {

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                m_view.UpdateGroupMatrixAndTabs();
            }
        });
    }

    /**
     * Returns the interface chosen by the view and also applies it to the model; with an empty
     * list nothing is requested and null is returned. Exceptions from reading the interface list
     * reach the caller.
     */
    public String UpdateInterfacesInView() throws Exception {
        List<String[]> list = m_model.GetInterfaceList();
        String sSelectedInterface = m_view.UpdateInterfaceMenuItems(list);

        if (list.size() > 0) {
            OnInterfaceMenuEvent(sSelectedInterface);
            return sSelectedInterface;
        } else {
            return null;
        }
    }

    public void OnInterfaceMenuEvent(String sInterfaceName) {
        try {
            m_model.RequestInterfaceChange(sInterfaceName);
        } catch (Exception e) {

            // Failures are shown to the user instead of being thrown, so callers of this handler
            // need no try block.
            ERROR(GetResourceBundle().getString("eINTERFACESET") + e.toString());

        }
    }

    public void OnSystemPassEvent() {
        GetSysPass();
        // The dialog is given the current password; an unchanged result is reported as ePASS, and
        // any other value replaces the shared password.
        String sNew = m_view.SystemPasswordMenuSelected(m_CurrPass);
        if (sNew.equals(m_CurrPass))
        {
            ERROR(m_view.GetResourceBundel().getString("ePASS"));
        }
        else
        {
            m_CurrPass = sNew;
            INFO(GetResourceBundle().getString("iNEWPASSSET"));
        }
     }
    
    public void OnPasswordRequestDetected(String sIP)
    {
        // Whatever the pop-up returns replaces the shared password directly, without the equality
        // check done in OnSystemPassEvent.
        m_CurrPass = m_view.PasswordPopUpRequested(sIP);
    }
    public String GetSysPass() {
        return m_CurrPass;
    }
}
