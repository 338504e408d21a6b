/*
 * Keeps group definitions in an INI document held in one static ini4j Ini that every method
 * shares: sections G1 to G14, each with a Name and a space-separated IDs list. Init or
 * InitWithStream must load m_ini before any group accessor runs, since each one dereferences it,
 * and End clears it. A group's IDs appear in three forms: a list of integers, the stored text, and
 * four 32-bit masks written as byte-swapped unsigned decimals, which GetIDsFromMask turns back
 * into text. Changes stay in memory until SaveDefaultFile or SaveFile writes them.
 */
package configtool.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ini4j.Ini;

public final class INIParser {

    /**
     * Separator between the mask words in the text that GetIDsFromMask reads.
     */
    private static final String sSEP = ":";
    /**
     * GetIDsFromMask skips this many leading characters before the first mask word.
     */
    private static final int nIDMASKOFFSET = 4;
    public static final boolean DEBUG = true;
    public static final String FILENAME = "default.ini";
    /**
     * Group indexes are 1-based, so valid indexes run from 1 to this value.
     */
    public static final int nNUMGROUPS = 14;
    private static Ini m_ini = null;
    /**
     * Current group selection; it starts at 1, and SetCurrentGroup stores any value without a
     * check.
     */
    private static int m_nCurrentID = 1;

    public static String GedDefaultFile() {
        return (FILENAME);
    }

    public static void Init(String sFile) throws Exception {
        File inideffile = new File(sFile);
        // A missing file is created, filled with the skeleton and stored at once; if createNewFile
        // reports false, the method returns with m_ini left unset.
        if (!inideffile.exists()) {
            try {
                if (!inideffile.createNewFile()) {
                    return;
                }
            } catch (IOException ex) {
                Logger.getLogger(INIParser.class.getName()).log(Level.SEVERE, null, ex);
            }
            m_ini = new Ini(new File(inideffile.getAbsolutePath()));
            CreateINISkeleton();
            m_ini.store();
            if (DEBUG) {
                System.out.printf("%s.Init(): File %s created.\n", INIParser.class.getName(), inideffile.getAbsoluteFile());
            }

        } else if (DEBUG) {
            System.out.printf("%s.Init(): File %s exists already\n", INIParser.class.getName(), inideffile.getAbsoluteFile());
            m_ini = new Ini(new File(inideffile.getAbsolutePath()));
        }
    }

    public static void InitWithStream(InputStreamReader isr) throws Exception {
        m_ini = new Ini(isr);
    }

    public static void End() {
        if (m_ini != null) {
            m_ini.clear();
            m_ini = null;
        }
        if (DEBUG) {
            System.out.printf("%s.End() endeded \n", INIParser.class.getName());
        }
    }

    /**
     * Builds sections G1 to G14, each named "Group i" with an empty IDs value.
     */
    private static void CreateINISkeleton() {
        for (int i = 1; i < nNUMGROUPS + 1; i++) {
            m_ini.add("G" + i);
            m_ini.put("G" + i, "Name", "Group " + i);
            m_ini.put("G" + i, "IDs", "");
        }
    }

    public static long getUnsignedInt(int x) {
        // Masking with a long drops the sign extension, so -1 becomes 4294967295.
        return x & 0xffffffffL;
    }

    /**
     * Reverses the byte order of the low 32 bits; for example 0x80000000 becomes 0x00000080, which
     * is 128.
     */
    public static int ByteSwap(long value) {
        long b1 = (value) & 0xFF;
        long b2 = (value >> 8) & 0xFF;
        long b3 = (value >> 16) & 0xFF;
        long b4 = (value >> 24) & 0xFF;

        return (int) ((b1 << 24) | (b2 << 16) | (b3 << 8) | b4);
    }

    /**
     * Packs group IDs 1 to 128 into four 32-bit words, 32 IDs per word, with the lowest ID of each
     * word in the top bit. Each word is then byte-swapped and written as an unsigned decimal.
     * Example: ID 1 sets word 0 to 0x80000000, which swaps to 0x00000080, so sRet[0] is "128"; ID
     * 32 sets bit 0 of word 0. With no entries, all four strings stay "0".
     */
    public static String[] GetGroupMaskAt(int nIdx) {
        List<Integer> list = GetGroupIDsAt(nIdx);
        int[] nMask = new int[4];
        String[] sRet = new String[4];
        for (int i = 0; i < 4; i++) {
            sRet[i] = "0";
            nMask[i] = 0;
        }
        if (null != list) {
            Iterator it = list.iterator();
            int nID = 0;
            int nShift = 0;
            int nMaskIdx = 0;
            while (it.hasNext()) {
                nID = (int) (it.next());
                nShift = (32 - (nID % 32));
                nMaskIdx = (nID - 1) / 32;
                // An ID that is a multiple of 32 gives a shift of 32, which would wrap in an int
                // shift, so it maps to bit 0, the last slot of its word.
                if (32 == nShift) {
                    nShift = 0;
                }
                nMask[nMaskIdx] |= (1 << nShift);
            }
            for (int i = 0; i < nMask.length; i++) {
                sRet[i] = String.format("%d", getUnsignedInt(ByteSwap(nMask[i])));
            }
            printLongArr(nMask);
            ZoneList.printStringArr(sRet);
        } else {
            System.out.println("No group entries found");
        }
        return (sRet);
    }

    /**
     * Reverses GetGroupMaskAt. After the prefix is skipped, each colon-separated token is parsed
     * and byte-swapped, and its bits are read from 31 down to 0 as consecutive IDs, so each token
     * accounts for 32 IDs. The token "128" swaps to the top bit and yields " 1". The result is
     * space-separated with a leading space; a non-numeric token makes Long.parseLong throw.
     */
    public static String GetIDsFromMask(String sS) {
        sS = sS.substring(nIDMASKOFFSET);
        if (DEBUG) {
            System.out.printf("%s.GetIDsFromMask(%s) started!\n", GroupManager.class.getName(), sS);
        }
        StringTokenizer st = new StringTokenizer(sS, sSEP);
        String IDlist = "";
        long nVal = 0;
        int nID = 1;
        while (st.hasMoreTokens()) {
            // ByteSwap returns an int, which sign-extends into nVal, but only bits 31 to 0 are
            // tested, so the upper bits do not matter.
            nVal = ByteSwap(Long.parseLong(st.nextToken()));
            for (int i = 31; i >= 0; i--) {
                if (0 != (nVal & 1L << i)) {
                    IDlist += " " + nID;
                }
                nID++;
            }
        }
        return (IDlist);
    }

    /**
     * Returns null for an index outside 1 to 14, for a null stored value or for one with no
     * tokens; otherwise returns the parsed IDs in stored order.
     */
    public static List<Integer> GetGroupIDsAt(int nIdx) {
        String sS;
        StringTokenizer st;
        List<Integer> list = null;
        if ((nIdx >= 1) && (nIdx <= nNUMGROUPS)) {
            sS = m_ini.get("G" + nIdx, "IDs");
            if (DEBUG) {
                System.out.printf("IDs=[%s]\n", sS);
            }
            if (sS != null) {
                st = new StringTokenizer(sS);
                if (st.countTokens() > 0) {
                    list = new ArrayList<Integer>();
                    while (st.hasMoreTokens()) {

                        try {

                            list.add(Integer.parseInt(st.nextToken()));

                        } catch (Exception e) {
                            System.out.println(e.toString());
                            // The first non-numeric token ends parsing; IDs read before it stay in
                            // the list.
                            break;
                        }
                    }
                }
            }
        }
        PrintList(list);
        return (list);
    }

    /**
     * Rewrites the group's IDs as " id id ...", keeping only IDs from 1 to ZoneList.nEND in list
     * order, duplicates included; [0, 1, 2] stores " 1 2". An index out of range leaves the
     * document unchanged.
     */
    public static void SetGroupIDsAt(int nIdx, List<Integer> lVals) {
        if (DEBUG) {
            System.out.printf("%s.SetGroupAt() started with Group id %d \n", INIParser.class.getName(), nIdx);
        }
        if ((nIdx > 0) && (nIdx <= nNUMGROUPS)) {
            int nId;
            Iterator it = lVals.iterator();
            String sS = "";
            if (DEBUG) {
                System.out.printf("%s.SetGroupAt() list cointains %d elements\n ", INIParser.class.getName(), lVals.size());
            }
            while (it.hasNext()) {
                nId = (int) (it.next());
                if ((nId >= 1) && (nId <= ZoneList.nEND)) {
                    sS = sS + " " + nId;
                }
            }
            if (DEBUG) {
                System.out.printf("IDs=[%s]\n", sS);
            }
            m_ini.put("G" + nIdx, "IDs", sS);
        }
    }

    public static String[] GetGroupNames() {
        String[] sS = new String[nNUMGROUPS];
        for (int i = 1; i <= nNUMGROUPS; i++) {
            sS[i - 1] = GetGroupNameAt(i);
        }
        return (sS);
    }

    public static String GetGroupNameAt(int nIdx) {
        if ((nIdx > 0) && (nIdx <= nNUMGROUPS)) {
            return (m_ini.get("G" + nIdx, "Name"));
        } else {
            return ("");
        }
    }

    public static void SetGroupName(int nIdx, String sName) {

        if ((nIdx > 0) && (nIdx <= nNUMGROUPS)) {
            // Names longer than 15 characters are cut to their first 15.
            if (sName.length() <= 15) {
                m_ini.put("G" + nIdx, "Name", sName);
            } else {
                m_ini.put("G" + nIdx, "Name", sName.substring(0, 15));
            }
        }
    }

    public static int GetCurrentGroup() {
        return (m_nCurrentID);
    }

    public static void SetCurrentGroup(int id) {
        m_nCurrentID = id;
    }

    public static void ClearINI() {
        m_ini.clear();
    }

    /**
     * The default file is resolved against the working directory, not against the path given to
     * Init.
     */
    public static void SaveDefaultFile() throws Exception {
        File f = new File(FILENAME);
        m_ini.store(f);
    }

    public static void SaveFile(String sFile) throws Exception {
        File f = new File(sFile);
        m_ini.store(f);
    }

    public static void PrintList(List<Integer> l) {
        if (l != null) {
            Iterator it = l.iterator();
            while (it.hasNext()) {
                System.out.printf("[%s]\n", it.next());
            }
        }
    }

    public static void main(String[] args) throws Exception {

        new INIParser();
        Init(GedDefaultFile());
        List<Integer> list = new ArrayList<Integer>();
        String sS = "";
        // The list grows on each pass, so group i receives IDs 1 to i (0 is dropped) and the name
        // "012...i". Indexes 0 and 15 to 19 are ignored by both setters, and group 14's name is
        // cut to "012345678910111".
        for (int i = 0; i < 20; i++) {
            sS = sS + i;
            list.add(i);
            SetGroupIDsAt((i), list);
            SetGroupName(i, sS);
        }
        PrintList(GetGroupIDsAt(nNUMGROUPS));
        SaveDefaultFile();
        End();

    }

    public static void printLongArr(int arr[]) {
        System.out.printf("Array size is %d\n", arr.length);
        for (int i = 0; i < arr.length; i++) {
            System.out.printf("[0x%08x]", arr[i]);
        }
        System.out.printf("\n");
    }
}
