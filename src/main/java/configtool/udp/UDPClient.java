package configtool.udp;

import configtool.interfaces.UDPCallbackInterface;
import configtool.utils.DeviceStatus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements a UDP network client with a constant discover period.
 */
public  class UDPClient extends Thread
{
    // Class based debug mode
    private static boolean DEBUG =true;

    /**
     * Sent by SendDiscover every discover period; Send appends the trailing newline.
     */
    private final String sDiscoverCMD="c=65535";

    /* Size of the datagrams being received */
    private static final int PACKETSIZE=1024;
    /* Default discover period */
    private static final int nTIMEOUT_ms=3000;
    /* Receive timeout */
    private static final int nRTIMEOUT_ms=1000;

    /* Time of the last discover */
    private long m_lasttime;
    /**
     * Counts discover periods completed by run, one per pass through the receive loop.
     */
    private int m_nThreadUptime;
    private InetAddress m_destinationIP;
    private InetAddress m_localIP;

    private int m_port;
    /**
     * Static, so shared by all instances; FindInterfaces clears and refills it, and Init binds to
     * the interface in its last entry.
     */
    private static List <String[]> m_InterfaceList=new ArrayList<String[]>();

    /* UDP Socket */
    private DatagramSocket m_UDPsocket;
    
    /* Discover period in milliseconds */
    private int m_nDiscoverPeriod_ms=nTIMEOUT_ms;

    /* Callback interface*/
    private UDPCallbackInterface m_cb;

    /* Usually incomming network data packets buffer */
    byte[] m_data;
    DatagramPacket m_receivepacket;
    
    /* Flags for signaling pause and paused states */
    private volatile boolean m_bPause;
    private volatile boolean m_bPaused;
    /* Set by End to stop the run loop */
    private volatile boolean m_bEnd;


    // Device initialization flag
    private boolean m_bInitDone;

    // Device status vector
    private DeviceStatus m_DevStatus;

    /**
     * 
     * @param nT discover period in milliseconds
     */
    public void SetPeriod_ms(int nT)
    {
        m_nDiscoverPeriod_ms=nT;
    }
    /**
     * 
     * @return discover period in milliseconds
     */
    public int GetPeriod_ms()
    {
        return m_nDiscoverPeriod_ms;
    }

    
    /**
     * @return broadcast address of the last address of the last non-loopback interface
     */
    public InetAddress GetBrodcastIP() throws SocketException
    {
        // Return
        InetAddress BC_addr=null;
        // Discover available network adapters
        //------------------------------------------------------------
        Enumeration e = NetworkInterface.getNetworkInterfaces();
        // Every address overwrites the result, so it ends as the broadcast of the last address
        // seen; null when there is none or that address has no broadcast, as with IPv6.
        while(e.hasMoreElements()) // search interfaces
        {
            NetworkInterface ni = (NetworkInterface) e.nextElement();
            if(ni.isLoopback()) continue;
            for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) // search addresses
            {
                BC_addr=interfaceAddress.getBroadcast();
            }

        }
        return BC_addr;
    }
/**
 * @return instance of DeviceStatus class
 */
    public DeviceStatus GetDevStatusObject()
    {
        return m_DevStatus;
    }
    /**
     * @param sIP - destination IP address
     * @param port - destination port
     */
    public void Init(String sIP, int port) throws Exception
    {
        // Port and host must be set before SetInterface, which binds the socket to m_port and aims
        // the receive packet at m_destinationIP.
        SetPort(port);
        SetHostIP(sIP);
        SetPeriod_ms(nTIMEOUT_ms);

        FindInterfaces();
        int size=GetLastInterfaceCount();
        // With no usable interface, m_bInitDone is left as it was and no socket is created.
        if(size>0)
        {
            // Entry [0] is the system name that SetInterface matches; the last up, non-loopback
            // interface found is chosen.
            if(SetInterface(GetInterfaceNames().get(size-1)[0]))
            {
                m_bInitDone=true;
            }
            else
            {
                System.out.printf("UDP init failed!\n",m_destinationIP);
                m_bInitDone=false;
            }
        }
    }

    /**
     * 
     */
    public void End()
    {
        // Stops the run loop and frees the port; interrupt and close cut its sleep or receive short.
        m_bEnd=true;
        this.interrupt();
        if (m_UDPsocket != null)
        {
            m_UDPsocket.close();
        }
        m_bInitDone=false;
    }
    
    /**
     * 
     */
    public int GetLastInterfaceCount()
    {
           return m_InterfaceList.size();
    }
    
    
    /**
     * 
     */
    public List<String[]> GetInterfaceNames()
    {
            return m_InterfaceList;
    }

    /**
     *
     */
    public boolean SetInterface(String sS) throws Exception
    {
        if(DEBUG) System.out.printf("%s.SetInterface(): started. \n",UDPClient.class.getName());
        boolean ret=false;
        // The run loop must be parked before the socket is replaced. interrupt cuts its period
        // sleep short, and the wait polls every 10 ms until run reports m_bPaused; before run
        // starts, m_bPaused is already true, so nothing is waited for.
        if (!m_bPause)
        {
            m_bPause=true;
            this.interrupt();
            while (!m_bPaused)
            {
                Thread.sleep(10);
            }
        }
        try
        {
            Enumeration e = NetworkInterface.getNetworkInterfaces();
            while(e.hasMoreElements()) // search interfaces
            {
                NetworkInterface ni = (NetworkInterface) e.nextElement();
                if (!sS.equals(ni.getName()))
                    continue;
                Enumeration ips = ni.getInetAddresses();

                while (ips.hasMoreElements())// search ip's addresses
                {
                    InetAddress local_addr = (InetAddress) ips.nextElement();
                    // Updated for every address seen, so it ends on the bound IPv4 address, or on the
                    // last address when none qualifies.
                    m_localIP=local_addr;

                    // Choose first non-loopback IP address
                    if (!local_addr.isLoopbackAddress())
                    {
                        // Choose only IPv4 addresses
                        if(local_addr.getAddress().length == 4)
                        {
                            // The old socket is closed first so the new one can bind the same local
                            // port.
                            if(m_UDPsocket != null)
                            {
                               m_UDPsocket.disconnect();
                               m_UDPsocket.close();
                               if(DEBUG) System.out.printf("%s.SetInterface(): Old UDP Socket closed \n",UDPClient.class.getName());
                            }
                            /* Create a new Datagram socket myPort. */
                            m_UDPsocket = new DatagramSocket(m_port, local_addr);
                            if(DEBUG) System.out.printf("%s.SetInterface(): Interface (%s) is set: Created Socket (%s:%s)\n",UDPClient.class.getName(),ni.getDisplayName(), local_addr.toString(),m_port);
                            SetReceiveTimeout(nRTIMEOUT_ms);
                            // True only once a socket is made on an IPv4 address of the named interface.
                            ret=true;
                            // Wraps the shared m_data buffer; Receive reuses this one packet for every
                            // datagram.
                            m_receivepacket = new DatagramPacket(m_data, m_data.length,m_destinationIP, m_port);
                        break;

                        } //-- IP4 addresses only
                    } //-- First non-loopback address
                } //-- While search IP adresses
            } //-- While search interfaces
        }
        finally
        {
            // Cleared even when no interface matched or the bind failed, which resumes the loop.
            m_bPause=false;
        }
        if(DEBUG) System.out.printf("%s.SetInterface(): ended. \n",UDPClient.class.getName());
        return ret;
    }

    /**
     * 
     * @throws Exception
     */
    public void FindInterfaces() throws Exception
    {
        if(DEBUG) System.out.printf("%s.FindInterfaces() started.\n",UDPClient.class.getName());
        // Pause looping
        if (!m_bPaused)
        {
            m_bPause=true;
            this.interrupt();
            while (!m_bPaused)
            {
                sleep(10);
            }
        }
        // Cleared in place, so lists returned earlier by GetInterfaceNames change with it.
        m_InterfaceList.clear();
        // DO searching
        Enumeration e = NetworkInterface.getNetworkInterfaces();
        while(e.hasMoreElements()) // search interfaces
        {
            NetworkInterface ni = (NetworkInterface) e.nextElement();

            if(DEBUG) System.out.printf("%s: Found Interface %s. checking ...\n",UDPClient.class.getName(),ni.getDisplayName());
            // Is interface loopback ?
            if(ni.isLoopback())
            {
                if(DEBUG) System.out.printf("%s: Interface %s is loopback.\n",UDPClient.class.getName(),ni.getDisplayName());
                continue;
            }
            // Is interface UP ?
            if(!ni.isUp())
            {
                if(DEBUG) System.out.printf("%s: Interface %s is down.\n",UDPClient.class.getName(),ni.getDisplayName());
                continue;
            }
            if(DEBUG) System.out.printf("%s: Interface %s is up. Adding to list.\n",UDPClient.class.getName(),ni.getDisplayName());
            // Add to list
            String s[]={ni.getName(),ni.getDisplayName()};
            m_InterfaceList.add(s);
        }

        // Start looping again
        m_bPause=false;
        if(DEBUG) System.out.printf("%s.FindInterfaces() ended.\n",UDPClient.class.getName());
    }
    
    /**
     *
     * @param bVal
     */
    public void SetPauseFlag(boolean bVal)
    {
        m_bPause=bVal;
    }
    /**
     *
     * @return
     */
    public boolean GetPauseFlag()
    {
        return m_bPause;
    }
//--------------------------------------------------------
    /**
     *
     * @param bVal
     */
    public void SetInitFlag(boolean bVal)
    {
        m_bInitDone=bVal;
    }
    /**
     *
     * @return
     */
    public boolean GetInitFlag()
    {
        return m_bInitDone;
    }
//--------------------------------------------------------
    /**
     *
     * @throws IOException
     */
   public void SendDiscover() throws IOException
    {
        // While paused nothing is sent and no exception is raised.
        if(!m_bPause)
          Send(this.sDiscoverCMD);
       else
          if (DEBUG)System.out.printf("%s.SendDiscover(): reading loop is paused!\n",UDPClient.class.getName());
    }

    /**
     * 
     * @param sMessage
     * @throws IOException
     */
    public void Send(String sMessage) throws IOException
    {
        // Every message is newline-terminated; getBytes uses the platform default charset.
        sMessage+="\n";
        /* Construct a datagram packet that contains the string */
        byte[] data=sMessage.getBytes();
        // m_UDPsocket is null until SetInterface binds one, so sending before that throws
        // NullPointerException.
        DatagramPacket sendpacket = new DatagramPacket(data, data.length,m_destinationIP, m_port);
        /* Send it */
        m_UDPsocket.send(sendpacket);
    }
    
    /**
     *
     * @return received packet, or null while paused
     * @throws IOException
     */
    public DatagramPacket Receive() throws IOException
    {
        if(!m_bPause)
        {
            // Zeroed so a shorter reply doesn't show bytes from the previous one; the same packet
            // object is returned on each call, so callers must copy any data they keep.
            Arrays.fill(m_data, (byte) 0);
            // Receive an Ascii response
            m_UDPsocket.receive(m_receivepacket);
            return m_receivepacket;
        }
            return null;
    }
 
//--------------------------------------------------------
    /**
     *
     * @param nTime receive timeout in milliseconds
     * @throws SocketException
     */
    private void SetReceiveTimeout(int nTime) throws SocketException
    {
           // Bounds each blocking receive, so run rechecks the pause flag and the period at least
           // every 1000 ms; a timeout surfaces as SocketTimeoutException.
           m_UDPsocket.setSoTimeout(nTime);
    }
    
    /**
     * 
     * @return
     */
    public int GetReceiveTimeout() throws Exception
    {
        return  m_UDPsocket.getSoTimeout();
    }
    //--------------------------------------------------------
    /**
     * 
     * @param sIP
     */
    public void SetHostIP(String sIP) throws Exception
    {
        m_destinationIP=InetAddress.getByName(sIP);
    }
    
    /**
     * 
     * @return
     */
    public String GetHostIP()
    {
        return m_destinationIP.getHostAddress();
    }
    //--------------------------------------------------------
    /**
     * 
     * @param port
     */
    public void SetPort(int port)
    {
        m_port=port;
    }
    //--------------------------------------------------------
    /**
     *
     * @return
     */
    public int GetPort()
    {
        return m_port;
    }
    //--------------------------------------------------------
     /**
     *
     * @return
     */
    public int GetThreadAge_in_seconds()
    {
        // Counts discover periods, not seconds; see m_nThreadUptime.
        return this.m_nThreadUptime;
    }
 //----------------------------------------------
  /**
   * 
   * @param iCB callback receiving UDP packets and status updates
   */
  public UDPClient(UDPCallbackInterface iCB)
  {
      // Device status vector init
      m_DevStatus=new DeviceStatus(iCB);
      m_lasttime=0;
      m_destinationIP=null;
      m_localIP=null;
      // Start with paused state
      m_cb=iCB;
      m_port = 0;
      m_UDPsocket=null;
      m_bPause=false;
      // Reported as paused until run starts, so FindInterfaces and SetInterface called before
      // start() don't wait.
      m_bPaused=true;
      m_bInitDone=false;
      m_nThreadUptime=0;
      m_data=new byte[PACKETSIZE];
      m_receivepacket = null;
  }
//------------------------------------------------------------------------------------------------
    /**
     * 
     */
    public void run()
  {
      if(DEBUG) System.out.printf("UDP Client Thread started...\n");
      /* The datagram packet to be received from client */
      DatagramPacket packet=null;
      // Both flags are cleared on start, so a pause requested before start() is discarded.
      m_bPause=false;
      m_bPaused=false;
      while(!m_bEnd)
      {
          try
          {
            while(true)
            {

                // While paused, report parked and sleep one period; an interrupt from SetInterface
                // or FindInterfaces ends the sleep with InterruptedException, handled by the outer
                // catch.
                if (m_bPause) ///
                {
                    if(DEBUG) System.out.println("!!!!!!!!! Peridoic discover was paused !!!!!!!");
                    m_bPaused=true;
                    Thread.sleep(m_nDiscoverPeriod_ms);
                    continue;
                }
                else
                    m_bPaused=m_bPause;

                if (DEBUG) System.out.println("Peridoic discover started....");
                //-------------------------------
                // Check zones
               //-------------------------------
                if (DEBUG) System.out.printf("%s.run(): Checking device status.\n", UDPClient.class.getName());
                // Device counters are aged once per period, before the new discover goes out.
                m_DevStatus.UpdateStatus();

                try
                {
                    SendDiscover();
                } catch (Exception e)
                {
                    System.out.println("Discove Exception: "+e.toString());
                    // After a failed send, wait one period, then still listen for a full period.
                    Thread.sleep(m_nDiscoverPeriod_ms);
                }
                m_lasttime = System.currentTimeMillis();
                // Needs m_localIP from SetInterface; when it is null, the exception goes to the
                // outer catch.
                System.out.printf("[%d]---------------> Ascii discover sent (IP=%s)!", m_lasttime,m_localIP.toString());
                System.out.println("["+m_lasttime+"][ms]: ");

                while(true)
                {
                            if (DEBUG) System.out.println("Checking times ....");
                            // Discover period elapsed ?
                            if(System.currentTimeMillis()-m_lasttime>GetPeriod_ms())
                            {
                                m_nThreadUptime++;
                                System.out.println(UDPClient.class.getName()+".run(): Quiting reception loop ....");
                                break;
                            }
                            try
                            {
                                if (DEBUG) System.out.println("Waiting for incomming UDP packet....");
                                // Pause is checked before each receive and after each timeout, so
                                // it takes effect within about one receive timeout.
                                if (m_bPause) 
                                {
                                    if(DEBUG) System.out.println(UDPClient.class.getName()+".run(): receive loop interrupted ....");
                                    break;
                                }
                                packet = Receive();
                            }
                            catch (SocketTimeoutException ignore)
                            {
                                if(DEBUG) System.out.println(UDPClient.class.getName()+".run(): UDP receive() timed out ....");
                                if (m_bPause)
                                {
                                    if(DEBUG) System.out.println(UDPClient.class.getName()+".run(): receive loop interrupted ....");
                                    break;
                                }
                                continue;
                            }
                            // Raise events
                            if (packet != null)
                                m_cb.OnUDPpacket(packet);
                } // while receive

            } // while paused
          } catch (Exception ex) // while(!m_bEnd)
          {
              // Any other failure is logged, followed by a 200 ms wait and a restart of the loop;
              // run returns only after End.
              Logger.getLogger(UDPClient.class.getName()).log(Level.SEVERE, null, ex);
                try {
                    sleep(200);
                } catch (InterruptedException ex1) {
                    Logger.getLogger(UDPClient.class.getName()).log(Level.SEVERE, null, ex1);
                } 
          }

      }
  }

}
