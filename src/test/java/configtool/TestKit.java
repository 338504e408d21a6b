package configtool;

import configtool.controller.ConfigToolController;
import configtool.model.ConfigToolModel;
import configtool.model.DiscoverZones;
import configtool.utils.DeviceTypes;
import configtool.view.ConfigToolView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/**
 * Test helpers: the program joined as ConfigTool.main joins it (without periodic discovery), the
 * device stand-in from stubs/ on 127.0.0.1, and answers to the program's dialogs.
 */
public class TestKit {
    public ConfigToolModel model;
    public ConfigToolView view;
    public ConfigToolController controller;

    public TestKit(ConfigToolModel m) throws Exception {
        model = m;
        view = new ConfigToolView(model);
        controller = new ConfigToolController(model, view);
        model.Init();
        DeviceTypes.Init();
        SwingUtilities.invokeAndWait(() -> view.setVisible(true));
    }

    /** The program's model, but for the discover command it broadcasts: tests send nothing. */
    public static ConfigToolModel QuietModel() {
        return new ConfigToolModel() {
            @Override
            public void SendDiscover() {
            }
        };
    }

    /** Starts a stand-in device on 127.0.0.1:nPort and waits until it answers HTTP. */
    public static Process StartDevice(int nPort, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java",
                new File("../stubs/PagingDevice.java").getAbsolutePath(), "--ip", "127.0.0.1", "--port", "" + nPort));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        for (int i = 0; i < 100; i++) {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + nPort + "/").openConnection();
                con.getResponseCode();
                return p;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("stand-in did not start");
    }

    /** Sends the discover command to the stand-in and returns its reply. */
    public static DatagramPacket AskDevice() throws Exception {
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            s.setSoTimeout(5000);
            byte[] cmd = "c=65535\n".getBytes();
            s.send(new DatagramPacket(cmd, cmd.length, InetAddress.getLoopbackAddress(), 12301));
            DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
            s.receive(p);
            return p;
        }
    }

    /** Feeds the stand-in's reply to the model's DiscoverZones, as UDPClient does. */
    public void Discover() throws Exception {
        DiscoverZones dz = (DiscoverZones) Get(Get(model, "m_ZM"), "m_Discover");
        Object xml = Get(dz, "m_xml");
        xml.getClass().getMethod("Init").invoke(xml);
        dz.OnUDPpacket(AskDevice());
        Flush();
    }

    public static Object Get(Object o, String sField) throws Exception {
        Class<?> c = o.getClass();
        while (!List.of(c.getDeclaredFields()).stream().anyMatch(f -> f.getName().equals(sField))) c = c.getSuperclass();
        Field f = c.getDeclaredField(sField);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits until the Swing event thread has handled what is queued. */
    public static void Flush() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    public static <T extends Component> T Find(Container c, Class<T> type, String sText) {
        for (Component cmp : c.getComponents()) {
            if (type.isInstance(cmp) && (sText == null
                    || (cmp instanceof AbstractButton && sText.equals(((AbstractButton) cmp).getText())))) {
                return type.cast(cmp);
            }
            if (cmp instanceof Container) {
                T t = Find((Container) cmp, type, sText);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits for a shown dialog that holds a component of the type. */
    public static <T extends Component> T WaitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 150; i++) {
            for (Window w : Window.getWindows()) {
                T t = (w instanceof JDialog && w.isShowing()) ? Find(w, type, null) : null;
                if (t != null) return t;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no dialog with " + type.getSimpleName());
    }

    /**
     * Waits for a JOptionPane, types the passwords into its fields, closes it with the option and
     * returns its message (the text of the title for a password panel).
     */
    public static String Answer(int nOption, String... sPass) throws Exception {
        JOptionPane pane = WaitFor(JOptionPane.class);
        String[] sMsg = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            List<JPasswordField> fields = new ArrayList<JPasswordField>();
            Collect(pane, fields);
            for (int i = 0; i < sPass.length; i++) fields.get(i).setText(sPass[i]);
            sMsg[0] = String.valueOf(pane.getMessage());
            pane.setValue(nOption);
        });
        return sMsg[0];
    }

    private static void Collect(Container c, List<JPasswordField> fields) {
        for (Component cmp : c.getComponents()) {
            if (cmp instanceof JPasswordField) fields.add((JPasswordField) cmp);
            else if (cmp instanceof Container) Collect((Container) cmp, fields);
        }
    }
}
