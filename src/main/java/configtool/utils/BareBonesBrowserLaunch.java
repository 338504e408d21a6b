package configtool.utils;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a URL in the system's web browser.
 */
public final class BareBonesBrowserLaunch
{
    /**
     * Uses java.awt.Desktop where it can browse, else the platform's opener. A failure is thrown
     * to the caller.
     */
    public static void openURL(String sURL) throws Exception
    {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
        {
            Desktop.getDesktop().browse(new URI(sURL));
            return;
        }
        String sOS = System.getProperty("os.name").toLowerCase();
        String[] sCmd;
        if (sOS.contains("win"))
        {
            sCmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", sURL};
        }
        else if (sOS.contains("mac"))
        {
            sCmd = new String[] {"open", sURL};
        }
        else
        {
            sCmd = new String[] {"xdg-open", sURL};
        }
        System.out.printf("%s.openURL(): starting %s\n", BareBonesBrowserLaunch.class.getName(), sCmd[0]);
        Runtime.getRuntime().exec(sCmd);
    }
}
