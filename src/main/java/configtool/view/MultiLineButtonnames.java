/*
 * Supplies HTML label strings for the group buttons, and a word-wrap helper that breaks text into
 * lines which fit a button icon's width.
 */
package configtool.view;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class MultiLineButtonnames{
    /**
     * For example, 5 gives four centred lines: "5", an empty line, "Page" and "Group 5".
     */
    protected String makeButtName(int nIdx){ //Name for regular group buttons
        return (
            "<html><Center>"+nIdx+"<br><br>"+"Page"+"<br>"+"Group"+" "+nIdx+"<Center><html>"
            );
    }
    /**
     * Index 1 is labelled A and every other index B, while the group number still shows nIdx.
     */
    protected String makePS1name(int nIdx){ //Name for PS1 buttons
        return (nIdx==1)?("<html><Center>A<br><br>"+"Page"+"<br>"+"Group"+" "+nIdx+"<Center><html>"):("<html><Center>B<br><br>"+"Page"+"<br>"+"Group"+" "+nIdx+"<Center><html>");
    }
    /**
     * Greedy wrap by pixel width measured in a fixed font, with a limit of the icon width minus
     * 10: for a 60-pixel icon the limit is 50, so words of width 30 and 25 give 30 on the first
     * line, and since 30 + 25 = 55 is at least 50 the second word starts a new line; the width of
     * spaces is not counted, and the first word gets a leading space.
     */
    protected String wrapText(String string, ImageIcon icon, JButton button){
        String returnString = "<html>";
        int maxLineWidth = icon.getIconWidth() - 10;
        FontMetrics metrics = button.getFontMetrics(new Font("Helvetica Neue",0,15));
        int lineWidth = 0;

        StringTokenizer tokenizer = new StringTokenizer(string, " ");
        while(tokenizer.hasMoreElements())
        {
            String word = (String) tokenizer.nextElement();
            int stringWidth = metrics.stringWidth(word);

            if(stringWidth + lineWidth >= maxLineWidth)
            {
                returnString += "<br>" + word;
                lineWidth = 0;
            }
            else {
               returnString += " " + word;
            }
            lineWidth += stringWidth;
        }
        returnString += "<html>";
        return returnString;
    }
}
