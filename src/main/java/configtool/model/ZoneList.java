/*
 * Holds the discovered devices as a static, ordered table of string rows, with column positions
 * given by the n...IDX constants, plus a parallel 128-row edit buffer whose rows pair with table
 * rows by index. Table rows are inserted, replaced, moved and removed by position or by MAC, and
 * InsertRow uses the MAC to refuse duplicates. For each row, the buffer keeps an ID, name, IP, MAC
 * and a state flag: "M" for a pending edit, "E" for a failed one, or empty for clean.
 * LoadZoneDataFromZoneList refreshes the buffer from the table. InitZoneData must run before any
 * flag is read, because buffer cells start as null.
 */
package configtool.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public final class ZoneList {

    private static final boolean DEBUG = false;
    private static final String sVersion = "1.0";
    private static final String sMODIFIED = "M";
    private static final String sINERROR = "E";
    private static final String sOFFLINE = "OFF LINE";
    private static final String sONLINE = "ON LINE";
    /**
     * Capacity of both the device table (InsertRow refuses rows past it) and the edit buffer.
     */
    public static final int nEND = 128;
    public static final int nCOLUMNCNT = 10;
    public static final int nZONEINFOCOLUMNCNT = 5;
    public static final int nZONEIDIDX = 0;
    public static final int nZONENAMEIDX = 1;
    public static final int nSTATUSIDX = 2;
    public static final int nHWTYPE = 3;
    public static final int nDEVTYPE = 4;
    public static final int nIPIDX = 5;
    public static final int nMACIDX = 6;
    public static final int nFWVERIDX = 7;
    public static final int nNOTEIDX = 7;
    public static final int nWEBUI = 8;
    public static final int nSETGROUPS = 9;
    /**
     * Rows are stored by reference, so a caller still holding an inserted array sees later
     * SetCellAt changes.
     */
    private static List<String[]> DeviceTable = new ArrayList<String[]>();

    /**
     * Columns are 0 ID, 1 name, 2 IP, 3 MAC and 4 state flag.
     */
    private static String[][] m_ZoneData = new String[nEND][nZONEINFOCOLUMNCNT];

    public ZoneList() {
        LoadZoneDataFromZoneList();

    }

    public static void ClearList() {
        DeviceTable.clear();
    }

    /**
     * Sets every cell to an empty string, which clears every state flag and lets the flag tests
     * call matches without meeting a null cell.
     */
    public static void InitZoneData() {
        for (int i = 0; i < nEND; i++) {
            for (int j = 0; j < nZONEINFOCOLUMNCNT; j++) {
                m_ZoneData[i][j] = "";
            }
        }
    }

    /**
     * Walks a snapshot of the table, so buffer rows beyond the current table size are left
     * untouched.
     */
    public static void LoadZoneDataFromZoneList() {
        String[][] src = GetCurrentDevTableData();
        if (src != null) {
            for (int row = 0; row < src.length; row++) {
                // A pending or failed edit keeps its ID and name; IP and MAC always follow the
                // device.
                if (!ZoneIsModified(row) && !ZoneIsInError(row)) {
                    m_ZoneData[row][0] = src[row][nZONEIDIDX];
                    m_ZoneData[row][1] = src[row][nZONENAMEIDX];
                }
                m_ZoneData[row][2] = src[row][nIPIDX];
                m_ZoneData[row][3] = src[row][nMACIDX];
            }
        }
    }

    public static void UpdateZoneDataCell(int row, int col, String data) {
        // Bounds are checked against the current table size rather than nEND; out-of-range writes
        // are dropped.
        if (row >= 0 && row < GetElementCount() && col >= 0 && col < nZONEINFOCOLUMNCNT) {
            m_ZoneData[row][col] = data;
        }
    }

    /**
     * Returns fresh arrays for the first GetElementCount buffer rows, so editing the result does
     * not alter the buffer; returns null when the table is empty.
     */
    public static String[][] GetZoneData() {
        if (GetElementCount() > 0) {
            String[][] sArr = new String[GetElementCount()][nZONEINFOCOLUMNCNT];
            for (int row = 0; row < GetElementCount(); row++) {
                System.arraycopy(m_ZoneData[row], 0, sArr[row], 0, sArr[row].length);
            }
            return sArr;
        } else {
            System.out.printf("%s.GetZoneData(): no zones data array is null/n", ZoneList.class.getName());
            return (null);
        }
    }

    public static boolean ZoneIsModified(int row) {
        // matches tests the whole cell, so only a flag of exactly "M" counts.
        if (m_ZoneData[row][4].matches(sMODIFIED)) {
            return true;
        }
        return false;
    }

    public static boolean ZoneIsInError(int row) {
        if (m_ZoneData[row][4].matches(sINERROR)) {
            return true;
        }
        return false;
    }

    public static boolean ZoneIsOnline(int row) {
        if (GetRow(row)[nSTATUSIDX].matches(sONLINE)) {
            return true;
        }
        return false;
    }

    public static void SetZoneClean(int row) {
        m_ZoneData[row][4] = "";
    }

    public static void SetZoneAsModified(int row) {
        m_ZoneData[row][4] = sMODIFIED;
    }

    public static void SetZoneInError(int row) {
        m_ZoneData[row][4] = sINERROR;
    }

    public static boolean GetDevStatusAt(int row) {
        // Any status other than exactly "OFF LINE" counts as reachable, including an empty one.
        return (GetRow(row)[nSTATUSIDX].matches(sOFFLINE) ? false : true);
    }

    public static void SetDevONLINE(int nIdx) {
        SetCellAt(nIdx, nSTATUSIDX, sONLINE);
    }

    public static String GetVer() {
        return sVersion;
    }

    public static void printStringArr(String str[]) {
        for (int i = 0; i < str.length; i++) {
            System.out.printf("[%s]", str[i]);
        }
        System.out.printf("\n");
    }

    public static void printDoubleStringArray(String str[][]) {
        if (str != null) {
            if (str.length > 0) {
                for (int i = 0; i < str.length; i++) {
                    printStringArr(str[i]);
                }
            }
        } else {
            System.out.printf("Null array input\n");
        }
    }

    /**
     * Prints the first nCOLUMNCNT cells of each row in table order.
     */
    public static void PrintDevTable() {
        System.out.printf("\n");
        String[] value;
        Iterator it = DeviceTable.iterator();
        int i = 0;
        while (it.hasNext()) {
            value = (String[]) it.next();
            for (int k = 0; k < nCOLUMNCNT; k++) {
                System.out.printf("[%s]", value[k]);
            }
            System.out.printf("\n");
            i++;
        }
    }

    public static int GetMaxElementCount() {
        return nEND;
    }

    public static String[] GetRow(int nIdx) {
        if (0 <= nIdx && nIdx < DeviceTable.size()) {
            return DeviceTable.get(nIdx);
        }
        return null;
    }

    public static String GetDevNameAtRow(int nIdx) {
        if (0 <= nIdx && nIdx < DeviceTable.size()) {
            return DeviceTable.get(nIdx)[nZONENAMEIDX];
        }
        return null;
    }

    public static int GetElementCount() {
        return DeviceTable.size();
    }

    /**
     * Copies the first nCOLUMNCNT cells of each row into new arrays, so each stored row must hold
     * at least that many; returns null for an empty table.
     */
    public static String[][] GetCurrentDevTableData() {
        int nCount = DeviceTable.size();
        int i = 0;
        String[] value;

        if (nCount > 0) {
            String[][] sRet = new String[nCount][nCOLUMNCNT];
            Iterator it = DeviceTable.iterator();
            while (it.hasNext()) {
                value = (String[]) it.next();
                System.arraycopy(value, 0, sRet[i], 0, nCOLUMNCNT);
                i++;
            }
            return sRet;
        }
        return null;
    }

    /**
     * StringTokenizer skips empty fields, so "a;;b" split on ";" yields two fields, not three.
     */
    public static String[] GetTableLineTokens(String InfoLine, String sSeparator) {
        StringTokenizer st = new StringTokenizer(InfoLine, sSeparator);
        int nRet = st.countTokens();
        String[] fields = new String[nRet];
        int i = 0;
        while (st.hasMoreTokens()) {
            fields[i] = st.nextToken();
            i++;
        }
        return fields;
    }

    /**
     * Moves row nIdx up one place by lifting out the row above and reinserting it at nIdx: [A, B,
     * C] with nIdx 2 becomes [A, C, B]. Returns 0 after a move and -1 when nIdx is 0 or out of
     * range. Only the table moves; buffer rows stay where they are.
     */
    public static int SwapRowUp(int nIdx) {
        int nRet = -1;
        int nCount = DeviceTable.size();
        if (nCount > 1 && nIdx > 0 && nIdx < nCount) {
            String[] tmp = DeviceTable.get(nIdx - 1);
            DeviceTable.remove(nIdx - 1);
            DeviceTable.add(nIdx, tmp);
            nRet = 0;
        }
        return nRet;
    }

    /**
     * Moves row nIdx down one place by lifting out the row below and reinserting it at nIdx: [A,
     * B, C] with nIdx 0 becomes [B, A, C]. Returns -1 for the last row or an out-of-range index.
     */
    public static int SwapRowDown(int nIdx) {
        int nRet = -1;
        int nCount = DeviceTable.size();
        if (nCount > 1 && nIdx >= 0 && nIdx < nCount - 1) {
            String[] tmp = DeviceTable.get(nIdx + 1);
            DeviceTable.remove(nIdx + 1);
            DeviceTable.add(nIdx, tmp);
            nRet = 0;
        }
        return nRet;
    }

    public static void RemoveRow(int nIdx) {
        int nCount = DeviceTable.size();
        if (nIdx >= 0 && nIdx < nCount) {
            DeviceTable.remove(nIdx);
        }
    }

    /**
     * Returns 0 after removing the first row with that MAC, and -1 when the table is empty or no
     * row matches.
     */
    public static int RemoveRowByMAC(String MAC) {
        int nRet = 0;
        int nCount = DeviceTable.size();
        if (0 != nCount) {
            int nIdx = FindMACMatch(MAC);
            if (nIdx >= 0) {
                RemoveRow(nIdx);
                nRet = 0;
            } else {
                nRet = -1;
            }
        } else {
            nRet = -1;
        }
        nCount = DeviceTable.size();
        return nRet;
    }

    /**
     * Returns -2 when the table already holds nEND rows, -1 when the given MAC is already present,
     * and 0 otherwise. The duplicate check uses the MAC argument, not the MAC column of sArr. An
     * index outside 0 to the row count appends at the end.
     */
    public static int InsertRow(int nIdx, String MAC, String[] sArr) {
        int nRet = 0;
        int nCount = DeviceTable.size();
        if (nCount < nEND) {
            if (-1 != FindMACMatch(MAC)) {
                nRet = -1;
            } else {

                if (nIdx >= 0 && nIdx <= nCount) {
                    DeviceTable.add(nIdx, sArr);
                } else {
                    DeviceTable.add(sArr);
                }
                printDoubleStringArray(GetCurrentDevTableData());
                nRet = 0;
            }

        } else {
            nRet = -2;
        }
        return nRet;
    }

    /**
     * Returns the index of the replaced row, or -1 with no change when the MAC is absent.
     */
    public static int ReplaceExisitngRow(String sMAC, String[] sArr) {
        int nRet = FindMACMatch(sMAC);
        if (nRet >= 0) {
            DeviceTable.set(nRet, sArr);
        }
        return nRet;
    }

    /**
     * No bounds check here; List.set throws IndexOutOfBoundsException for a bad index.
     */
    public static void SetRowAt(int nIdx, String[] sArr) {
        DeviceTable.set(nIdx, sArr);
    }

    public static void SetCellAt(int row, int col, String sS) {
        String[] sArr;
        if (row < GetElementCount()) {
            if (col < nCOLUMNCNT) {
                sArr = DeviceTable.get(row);
                // Writes into the stored array itself, so the set call below stores the same
                // reference again.
                sArr[col] = sS;
                DeviceTable.set(row, sArr);
            } else {
                System.out.printf("%s.SetCellAt(): Out of bound col index %d found.\n", ZoneList.class.getName(), col);
            }
        } else {
            System.out.printf("%s.SetCellAt(): Out of bound row index %d found. Should be < %d\n", ZoneList.class.getName(), row, GetElementCount());
        }
    }

    /**
     * Compares the MAC column exactly and case-sensitively; returns the index of the first match,
     * or -1.
     */
    public static int FindMACMatch(String sMAC) {
        String[] value;
        int nIdx = -1;
        Iterator it = DeviceTable.iterator();
        int i = 0;
        while (it.hasNext()) {
            value = (String[]) it.next();

            if (sMAC.equals(value[nMACIDX])) {
                nIdx = i;
                break;
            }
            i++;
        }
        return nIdx;
    }
}
