/*
 * Reads one XML device reply and returns single fields from it as strings. Call Init once to build
 * the parser and CreateDoc to parse a reply before calling any getter, because each getter reads
 * the document that CreateDoc stored in m_doc. Each getter takes the text of the first element
 * with a given tag anywhere under the root. GetTableRow puts those values into a row array laid
 * out by the ZoneList column indexes, and main parses a sample reply and prints the values to the
 * console.
 */
package configtool.utils;

import configtool.model.ZoneList;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParserClass {
    private static boolean DEBUG = false;
    /**
     * Each instance has its own factory; the features are set on it in Init, before any builder is
     * created from it.
     */
    private DocumentBuilderFactory m_domFactory = DocumentBuilderFactory.newInstance();
    private DocumentBuilder m_builder;
    private Document m_doc;

    public XMLParserClass(){
        m_domFactory.setNamespaceAware(true);

    }
    /**
     * Must run before CreateDoc, because m_builder stays null until here; setFeature throws
     * ParserConfigurationException if the underlying parser does not support a feature.
     */
    public void Init() throws Exception{
        // Device replies must not pull in external entities or DTDs
        m_domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        m_domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        m_domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The builder is created only after all three features are set, so that every document it
        // parses uses them.
        m_builder = m_domFactory.newDocumentBuilder();
    }
    /**
     * m_doc is assigned only if parsing succeeds, so a reply that fails with SAXException leaves
     * the previously parsed document in place for the getters.
     */
    public void CreateDoc(String sS)throws Exception{
        InputSource is = new InputSource(new StringReader(sS));
        m_doc = m_builder.parse(is);
    }
    /**
     * getElementsByTagName searches the whole subtree, so a nested APPNAME also counts; if the tag
     * is absent, item(0) is null and the call throws NullPointerException.
     */
    public String GetAppName()throws Exception{
        Element e = m_doc.getDocumentElement();
        NodeList nl = e.getElementsByTagName("APPNAME");
        return (nl.item(0).getTextContent());
    }
    public String GetFWVer()throws Exception{
        Element e = m_doc.getDocumentElement();
        NodeList nl = e.getElementsByTagName("VERSION");
        return (nl.item(0).getTextContent());
    }
    public String GetIP()throws Exception{
        Element e = m_doc.getDocumentElement();
        NodeList nl = e.getElementsByTagName("IP");
        return (nl.item(0).getTextContent());
    }
    public String GetMAC()throws Exception{
        Element e = m_doc.getDocumentElement();
        NodeList nl = e.getElementsByTagName("MAC");
        return (nl.item(0).getTextContent());
    }
    /**
     * Maps the numeric HWTYPE to a name through DeviceTypes and falls back to the raw text when
     * the lookup returns null; text that is not a number throws NumberFormatException before the
     * lookup.
     */
    private String GetHWType()throws Exception{
        Element e = m_doc.getDocumentElement();
        NodeList nl = e.getElementsByTagName("HWTYPE");
        int nHWtype = Integer.parseInt(nl.item(0).getTextContent());
        String s = DeviceTypes.GetHWType(nHWtype);
        if( s != null ) return s;
        return (nl.item(0).getTextContent());
    }
    public String GetZoneName()throws Exception{
        Element e = m_doc.getDocumentElement();
        NodeList nl = e.getElementsByTagName("NAME");
        return (nl.item(0).getTextContent());
    }
    public String GetZoneID()throws Exception{
        Element e = m_doc.getDocumentElement();
        NodeList nl = e.getElementsByTagName("ZONEID");
        return (nl.item(0).getTextContent());
    }
    public String GetDevType()throws Exception{
        Element e = m_doc.getDocumentElement();
        NodeList nl = e.getElementsByTagName("DEVTYPE");
        return(nl.item(0).getTextContent());
    }
    /**
     * The row has ten slots, and those not set here stay empty strings; if any tag is missing, the
     * getter throws and no partial row is returned.
     */
    public String[] GetTableRow()throws Exception{
        String[] sArr = {"","","","","","","","","",""};
        sArr[ZoneList.nZONEIDIDX]= GetZoneID();
        sArr[ZoneList.nZONENAMEIDX]= GetZoneName();
        sArr[ZoneList.nHWTYPE]= GetHWType();
        sArr[ZoneList.nDEVTYPE]= GetDevType();
        sArr[ZoneList.nIPIDX]= GetIP();
        sArr[ZoneList.nMACIDX]= GetMAC();
        sArr[ZoneList.nFWVERIDX]= GetFWVer();
        return sArr;
    }
    /**
     * Parses a hard-coded sample reply and prints each field, then the row as "{[..][..]}"; any
     * failure is logged instead of being thrown.
     */
    public static void main(String[] args)
        throws ParserConfigurationException, SAXException, IOException,
               XPathExpressionException{
                XMLParserClass xml = new XMLParserClass();
                try {
                    xml.Init();
                    String sS = "<DEVICE><APPNAME>Replicator</APPNAME><VERSION>02.0b1 (130513)</VERSION> <IP>192.168.2.47</IP><MAC>00:08:E1:02:A7:88</MAC><HWTYPE>41</HWTYPE><DEVTYPE>Slave</DEVTYPE><NAME>this is new xon</NAME><ZONEID>5</ZONEID></DEVICE>";
                    xml.CreateDoc(sS);
                    System.out.println("Len of string is "+sS.length());
                    System.out.println(xml.GetAppName());
                    System.out.println(xml.GetFWVer());
                    System.out.println(xml.GetHWType());
                    System.out.println(xml.GetIP());
                    System.out.println(xml.GetMAC());
                    System.out.println(xml.GetZoneName());
                    String[] sArr= xml.GetTableRow();
                    System.out.printf("{");
                    for(int i=0;i<sArr.length;i++){
                    System.out.printf("[%s]",sArr[i]);
                    }
                    System.out.printf("}\n");
                } catch (Exception ex) {
                    Logger.getLogger(XMLParserClass.class.getName()).log(Level.SEVERE, null, ex);
                }

        }
}
