/*
 * Stand-in for a networked paging device, for trying and testing the tool without hardware. It is
 * not the device's firmware: it answers the discover broadcast and the HTTP requests that the tool
 * sends, from its own state.
 *
 * Run: java stubs/PagingDevice.java --ip 10.77.0.11 --mac 00:08:E1:00:00:11 --id 1 --name Lobby
 *           --hw 25 --type Master --fw 1.0 --pass secret --port 80
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class PagingDevice
{
    private static final int nDISCOVERPORT = 12301;
    private static final int nGROUPS = 14;

    private final Map<String, String> m_opt = new HashMap<String, String>();
    private final String[] m_sGroupName = new String[nGROUPS + 1];
    private final String[][] m_sGroupMask = new String[nGROUPS + 1][4];

    public static void main(String[] args) throws Exception
    {
        new PagingDevice(args).Start();
    }

    public PagingDevice(String[] args)
    {
        m_opt.put("ip", "127.0.0.1");
        m_opt.put("mac", "00:08:E1:00:00:01");
        m_opt.put("id", "1");
        m_opt.put("name", "Zone 1");
        m_opt.put("hw", "25");
        m_opt.put("type", "Master");
        m_opt.put("fw", "1.0");
        m_opt.put("pass", "");
        m_opt.put("port", "80");
        for (int i = 0; i + 1 < args.length; i += 2) {
            m_opt.put(args[i].replace("--", ""), args[i + 1]);
        }
        for (int g = 1; g <= nGROUPS; g++) {
            m_sGroupName[g] = "Group " + g;
            for (int w = 0; w < 4; w++) m_sGroupMask[g][w] = "0";
        }
    }

    public void Start() throws Exception
    {
        int nPort = Integer.parseInt(m_opt.get("port"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(m_opt.get("ip")), nPort), 0);
        server.createContext("/", this::OnHttp);
        server.start();

        DatagramSocket udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(nDISCOVERPORT));
        System.out.printf("PagingDevice %s: HTTP on %d, discover on %d\n", GetReportedIP(), nPort, nDISCOVERPORT);
        byte[] buf = new byte[1024];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            udp.receive(p);
            String sCmd = new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII).trim();
            if (!sCmd.startsWith("c=")) continue;
            byte[] reply = GetDiscoverReply().getBytes(StandardCharsets.UTF_8);
            udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
        }
    }

    private String GetReportedIP()
    {
        String sPort = m_opt.get("port");
        return sPort.equals("80") ? m_opt.get("ip") : m_opt.get("ip") + ":" + sPort;
    }

    private synchronized String GetDiscoverReply()
    {
        return "<DEVICE><APPNAME>SimplePaging</APPNAME><VERSION>" + m_opt.get("fw") + "</VERSION><IP>" + GetReportedIP()
                + "</IP><MAC>" + m_opt.get("mac") + "</MAC><HWTYPE>" + m_opt.get("hw") + "</HWTYPE><DEVTYPE>" + m_opt.get("type")
                + "</DEVTYPE><NAME>" + Xml(m_opt.get("name")) + "</NAME><ZONEID>" + m_opt.get("id") + "</ZONEID></DEVICE>";
    }

    private static String Xml(String sS)
    {
        return sS.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void OnHttp(HttpExchange ex) throws java.io.IOException
    {
        Map<String, String> query = new HashMap<String, String>();
        String sQuery = ex.getRequestURI().getRawQuery();
        if (sQuery != null) {
            for (String sPair : sQuery.split("&")) {
                int n = sPair.indexOf('=');
                if (n > 0) query.put(sPair.substring(0, n), URLDecoder.decode(sPair.substring(n + 1), StandardCharsets.UTF_8));
            }
        }
        String sPath = ex.getRequestURI().getPath();
        System.out.printf("PagingDevice %s: %s %s\n", GetReportedIP(), ex.getRequestMethod(), sPath);
        if (!IsAuthorized(ex, query)) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"device\"");
            Reply(ex, 401, "Password required");
            return;
        }
        if (sPath.equals("/setup.cgi")) {
            Reply(ex, 200, ApplySetup(query));
        } else if (sPath.equals("/groupsetup.html")) {
            Reply(ex, 200, GetGroupSetup());
        } else if (sPath.equals("/")) {
            Reply(ex, 200, "<html><body><h1>" + Xml(m_opt.get("name")) + "</h1><p>Zone " + m_opt.get("id") + ", "
                    + m_opt.get("type") + ", MAC " + m_opt.get("mac") + "</p></body></html>");
        } else {
            Reply(ex, 404, "Not found");
        }
    }

    private boolean IsAuthorized(HttpExchange ex, Map<String, String> query)
    {
        String sPass = m_opt.get("pass");
        if (sPass.isEmpty() || sPass.equals(query.get("a"))) return true;
        String sAuth = ex.getRequestHeaders().getFirst("Authorization");
        if (sAuth == null || !sAuth.startsWith("Basic ")) return false;
        String sUserPass = new String(Base64.getDecoder().decode(sAuth.substring(6).trim()), StandardCharsets.UTF_8);
        return sPass.equals(sUserPass.substring(sUserPass.indexOf(':') + 1));
    }

    /**
     * W538 zone ID, S503 zone name; group g's name at S(1200+16(g-1)), its mask words at
     * D(900+16(g-1)+4w).
     */
    private synchronized String ApplySetup(Map<String, String> query)
    {
        if (query.containsKey("W538")) m_opt.put("id", query.get("W538"));
        if (query.containsKey("S503")) m_opt.put("name", query.get("S503"));
        for (int g = 1; g <= nGROUPS; g++) {
            String sName = query.get("S" + (1200 + 16 * (g - 1)));
            if (sName != null) m_sGroupName[g] = sName;
            for (int w = 0; w < 4; w++) {
                String sWord = query.get("D" + (900 + 16 * (g - 1) + 4 * w));
                if (sWord != null) m_sGroupMask[g][w] = sWord;
            }
        }
        return "<html><body>OK</body></html>";
    }

    private synchronized String GetGroupSetup()
    {
        StringBuilder sb = new StringBuilder();
        for (int g = 1; g <= nGROUPS; g++) {
            sb.append("[G").append(g).append("]\nName=").append(m_sGroupName[g]).append("\nIDs=")
              .append(String.join(":", m_sGroupMask[g])).append("\n");
        }
        return sb.toString();
    }

    private static void Reply(HttpExchange ex, int nCode, String sBody) throws java.io.IOException
    {
        byte[] body = sBody.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(nCode, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
