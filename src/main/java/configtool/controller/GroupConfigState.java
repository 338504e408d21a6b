/*
 * Keeps a group-configuration dirty flag and a device name in static fields, so every caller reads
 * and writes the same two values.
 */
package configtool.controller;

public final class GroupConfigState {

    private static boolean m_bConfigDirty = false;
    private static String m_sDevName = "";

    public static boolean GetGroupConfigState() {
        return m_bConfigDirty;
    }

    public static void SetGroupConfigState(boolean b) {
        m_bConfigDirty = b;
    }

    public static void SetDeviceName(String s) {
        m_sDevName = s;
    }

    public static String GetDeviceName() {
        return m_sDevName;
    }
}
