/*
 * Starts the tool by building the model, a view bound to that model, and a controller that
 * registers itself with both. It then initialises the model and starts periodic discovery, and
 * finally shows the window on the Swing event thread.
 */
import configtool.controller.ConfigToolController;
import configtool.model.ConfigToolModel;
import configtool.view.ConfigToolView;

import java.awt.EventQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigTool {

    public static void main(String[] args) {
        try {
            ConfigToolModel CTmodel = new ConfigToolModel();
            final ConfigToolView CTview = new ConfigToolView(CTmodel);
            new ConfigToolController(CTmodel, CTview);
            CTmodel.Init();
            CTmodel.StartPeriodicDiscovery();
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    CTview.setVisible(true);
                }
            });
        } catch (Exception ex) {
            // A failure during startup is only logged, and if it happens before invokeLater is
            // called the window is never shown.
            Logger.getLogger(ConfigTool.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
