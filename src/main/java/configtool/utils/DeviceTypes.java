package configtool.utils;

import java.io.InputStream;

public  final class DeviceTypes
{
    // Class based debug mode
    private static boolean DEBUG=false;
    // Types list
    private static SimpleList HW_List = null;

    public static void Init()
    {
        InputStream hwList;
        // Loaded through this class, so the resource is found in the application's own jar. A
        // missing resource gives a null stream; addFileData then adds nothing, so the list stays
        // empty rather than null. The stream is closed once parsed.
        hwList=DeviceTypes.class.getResourceAsStream("/resources/HW_List.txt");

        try (hwList)
        {
            HW_List=new SimpleList();
            HW_List.addFileData(hwList);
            System.out.printf("Imported HW List data OK!\n");

        }
        catch(Exception error)
        {
            System.out.printf("Can't get HW List data because: "+error.getMessage()+"\n");
            // Null only after an exception; GetHWValue then returns 0 and GetHWType returns null.
            HW_List=null;
        }
    }

    /**
     *@param s device type
     *@return int value for UDP command
     */
   public static int GetHWValue(String s)
    {
        if (HW_List != null)
        {
            // 0 also comes back when no name matches, so that case looks the same as a missing
            // list.
            int i= HW_List.getIdx(s);
            if(DEBUG)System.out.printf("got HW Value:%d from"+s+"\n",i);
            return i;
        }
        else
            return 0;
    }
   /**
    * 
    * @param nHWtype int value for UDP command
    * @return device type
    */
    public static String GetHWType(int nHWtype)
    {
        if (HW_List != null)
        {
             String s;
             // Unknown numbers come back as their decimal text, not null.
             s=HW_List.getName(nHWtype);
             if(DEBUG)System.out.printf("got HW name %d -> %s\n",nHWtype,s);
             return s;
        }
        else
        {
             if (DEBUG)System.out.println("got HW_list = null :"+nHWtype+"\r\n");
             return null;
        }
    }
}
