package configtool.utils;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Class for generation of CVS data files with "Excel'ish" syntax
 */
public class CVSWriter
{
    /**
     * Writes a two-dimensional array of data to a .cvs file
     * @param data :Two-dimensional string array
     * @param sName :File name and path
     * @throws Exception :
     */
    public void WriteArrayToCVSFile(String[][] data,String sName ) throws Exception
    {
        int row=0;
        int col=0;
        FileWriter fwo=new FileWriter(sName);
        BufferedWriter bwo=new BufferedWriter(fwo);
        // Both writers are closed on every path, after a failed write as well.
        try (fwo; bwo)
        {
            for (row=0; row<data.length; row++)
            {
                // The column count comes from the first row; every row needs at least that many cells,
                // and at least one. A quote inside a cell is doubled.
                for (col=0; col<data[0].length-1; col++)
                {
                    bwo.write("\"" + data[row][col].replace("\"", "\"\"") + "\",");
                }
                // The last cell closes the line with a newline instead of a comma; an empty array
                // gives an empty file.
                bwo.write("\"" + data[row][col].replace("\"", "\"\"") + "\"\n");
            }
        }
    }
}
