/*
 * Moves group settings between devices and the local INI store over HTTP with password
 * authentication. GetGroupConfig downloads a device's group setup page into the default INI file
 * through SendURLGet. If the request fails with a ProtocolException it retries once with a new
 * password, then reloads and resaves INIParser. PushGroupConfig encodes group names and ID masks
 * from INIParser into one setup query and sends it with SendURLPush. Results go to the static
 * ConfigError status plus the exception text in the caller's err object. A controller must be
 * connected first, because both paths read the password from it.
 */
package configtool.model;

import configtool.controller.ConfigError;
import configtool.interfaces.ControllerInterface;
import configtool.utils.StringEscapeCharsClass;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupManager 
{
    private static final boolean DEBUG = true;

    private ControllerInterface m_iCTC;	

    /* Error authentication return code */
    private static final String sE401E = "code: 401";

    private static final String sGETFILE = "/groupsetup.html";
	
    public void SendURLPush(String sURL, String sPass) throws Exception
    {	Authenticator.setDefault (new Authenticator() 
        {
            protected PasswordAuthentication getPasswordAuthentication() 
            {
                return new PasswordAuthentication("", URLDecoder.decode(sPass, StandardCharsets.UTF_8).toCharArray());
            }
        });	
    
        URI uri = null;
        URL url = null;	
        // Parsing as a URI first gives a precise syntax error; the report quotes the single
        // character at the failing index.
        try{
            uri = new URI( sURL );
        } catch( URISyntaxException e ) {	
            m_iCTC.ERROR( m_iCTC.GetResourceBundle().getString("eURIERROR1")
                                    + e.getReason() 
                                    + " " + sURL.substring( e.getIndex(), e.getIndex()+1 )
                                    + m_iCTC.GetResourceBundle().getString("eURIERROR2") ); 
            throw e;
        }
        try {
            url = uri.toURL();
        } catch (IllegalArgumentException ex) { 
            Logger.getLogger(GroupManager.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        } catch (MalformedURLException ex) {
            Logger.getLogger(GroupManager.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }	
        System.out.println("Original URI  : " + uri); 
        System.out.println("Converted URL : " + url);	

        BufferedReader reader = null;
	// Connect and read each time out after three seconds. Opening the input stream performs the
	// request, and an HTTP error status surfaces as an exception; the response body is not read.
	URLConnection con = url.openConnection();
	con.setConnectTimeout(3000);
	con.setReadTimeout(3000);	
	con.connect();  	
        InputStreamReader isr = new InputStreamReader(con.getInputStream(), "UTF-8");
        try {
            reader = new BufferedReader( isr );
            reader.close();
        } finally {
            if(reader != null)
            {
                    try{
                            reader.close();
                    }catch(IOException ignore) {}
            }
        }			
        isr.close();	
    }
	
    /**
     * Downloads the page and rewrites the default INI file from it; FileOutputStream truncates the
     * old contents.
     */
    public void SendURLGet(String sURL, String sPass) throws Exception
    {
        Authenticator.setDefault (new Authenticator() 
        {
            protected PasswordAuthentication getPasswordAuthentication() 
            {
                return new PasswordAuthentication("", URLDecoder.decode(sPass, StandardCharsets.UTF_8).toCharArray());
            }
        });		
        URL url = new URL(sURL);
        BufferedReader reader = null;
        URLConnection con = url.openConnection();
        con.setDoOutput(true);
        con.setConnectTimeout(3000);
        con.setReadTimeout(3000);
        con.connect();		
        InputStreamReader isr = new InputStreamReader(con.getInputStream(), "UTF-8");
        String line;
        try (OutputStreamWriter osw = new OutputStreamWriter(
                                    new FileOutputStream(INIParser.GedDefaultFile()), "UTF-8")) {
            reader = new BufferedReader(isr);
            while ((line = reader.readLine()) != null)
            {
                // Lines containing // are left out of the file but still echoed to the console. A
                // line mentioning IDs is rewritten as IDs= followed by what
                // INIParser.GetIDsFromMask derives from the whole line.
                if(!line.contains("//")) 
                {
                    if(line.contains("IDs")) 
                    {
                        line = "IDs=" + INIParser.GetIDsFromMask(line);
                    }
                    osw.write(line + "\n");
                }
                System.out.println(line);
            }	
            reader.close();
        } finally {
            if(reader != null)
            {
                try{
                    reader.close();
                }catch(IOException ignore) {}	
            }
            isr.close();
        }
    }
	
    public void GetGroupConfig(String sIP, ConfigError err)
    {	
        String sURL = "";
        String sPass = m_iCTC.GetSysPass();
        System.out.printf("%s.GetGroupConfig(): GETTING group data from device %s:\n",
                GroupManager.class.getName(), sIP);		
        sURL = "http://" + sIP + sGETFILE;
        System.out.printf("[%s]\n", sURL);

        try{
            SendURLGet(sURL, sPass);
            ConfigError.SetError(ConfigError.EOK);
            err.SetExp("");
        } catch (ProtocolException ex) {
            Logger.getLogger(GroupManager.class.getName()).log(Level.SEVERE, null, ex);
            m_iCTC.OnPasswordRequestDetected(sIP);
            sPass = m_iCTC.GetSysPass();
            System.out.println("====["+sURL+"]======");
            try {
                SendURLGet(sURL, sPass);
                ConfigError.SetError(ConfigError.EOK);
                err.SetExp("");	
            } catch (ProtocolException e) {
                // A second ProtocolException returns at once, so the INI data is not reloaded and
                // the password error stays set.
                ConfigError.SetError(ConfigError.ECONFIGPASSWORD);
                err.SetExp(e.toString());
                m_iCTC.ERROR(m_iCTC.GetResourceBundle().getString("ePASSREQUEST")+sIP);
                return;
            } catch (Exception ste) {
                ConfigError.SetError(ConfigError.ECONFIGGET);
                err.SetExp(ste.toString());
                Logger.getLogger(GroupManager.class.getName()).log(Level.SEVERE, null, ste);
            }
        } catch (Exception ste) {
            // Other failures set ECONFIGGET but still fall through to the reload below, which
            // changes the status only if it fails itself.
            ConfigError.SetError(ConfigError.ECONFIGGET);
            err.SetExp(ste.toString());
            Logger.getLogger(GroupManager.class.getName()).log(Level.SEVERE, null, ste);
        } 
        // Closing and reopening INIParser on the default file loads the newly downloaded data,
        // which is then saved back. This also runs after a failed download and reloads whatever
        // the file holds.
        try {
            INIParser.End();	
            INIParser.Init(INIParser.GedDefaultFile());
            INIParser.SaveDefaultFile();
        } catch (Exception ex) {
            Logger.getLogger(GroupManager.class.getName()).log(Level.SEVERE, null, ex);
            ConfigError.SetError(ConfigError.ECONFIGFILEIO);
            err.SetExp(ex.toString());
        }
    }
    
    /**
     * Groups are numbered from 1, and each mask array must hold at least four entries. Name keys
     * start at S1200 and step by 16, and mask keys start at D900 and step by 4. For nGroups=2 the
     * query is S1200=name1&D900&D904&D908&D912 with their values, then &S1216=name2&D916 through
     * D928. With nGroups of 0 the bare setup.cgi URL is still sent.
     */
    public void PushGroupConfig(String sIP, int nGroups, ConfigError err)
    {
        String[] sGMask = INIParser.GetGroupMaskAt(1);
        int nGNameAddr = 200;
        int nGIDAddr  = 900;
        String sURL = "http://" + sIP +"/setup.cgi?";
        for(int i=1; i<=nGroups; i++)
        {
            sGMask = INIParser.GetGroupMaskAt(i);
            /* Escape characters that are not allowed in the URL query */
            String sName = StringEscapeCharsClass.EscapeSpecialChars(INIParser.GetGroupNameAt(i));

            sURL += "S1" + nGNameAddr + "=" + sName;						
            nGNameAddr += 16;

            for(int j=0; j<4; j++)
            {
                sURL += "&D"+nGIDAddr+"="+sGMask[j];
                nGIDAddr += 4;
            }
            if(i<nGroups)sURL+="&";
        }
	
        String sPass = m_iCTC.GetSysPass();
        try{
            System.out.println(sURL);
            SendURLPush(sURL, sPass);	
        }catch(Exception ex)
        {	
            Logger.getLogger(GroupManager.class.getName()).log(Level.SEVERE, null, ex);
            ConfigError.SetError(ConfigError.ECONFIGPUSH);
            err.SetExp(ex.toString());
            return;
        } 
        // EOK is set only after the request returns without an exception.
        ConfigError.SetError(ConfigError.EOK);
        err.SetExp("");	
    }
	
    public void ConnectController(ControllerInterface iCTC)
    {
        // Only the first controller is kept; later calls print a notice and are otherwise ignored.
        if(m_iCTC == null) m_iCTC = iCTC;
        else {
                System.out.printf("%s.ConnectController(): Controller instance already conected!\n",
                            ZoneManager.class.getName());
        }
    }
}
