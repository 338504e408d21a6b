/*
 * Colours the status text by exact match on the two status strings; a null value matches neither
 * and takes the table's colour.
 */
package configtool.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the status column: ON LINE in green, OFF LINE in red, anything else in the table's
 * colour.
 */
@SuppressWarnings("serial")
public class JTableStatusRowRenderer extends DefaultTableCellRenderer
{
    private static final String sONLINE = "ON LINE";
    private static final String sOFFLINE = "OFF LINE";
    private static final Color m_online_color = new Color(0, 150, 0);

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int col)
    {
        Component comp = super.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, col);

        // DefaultTableCellRenderer's setForeground also stores the colour as its unselected
        // foreground, which the super call reuses for later cells. Every other value must
        // therefore set the table's colour back.
        if (sONLINE.equals(value)) comp.setForeground(m_online_color);
        else if (sOFFLINE.equals(value)) comp.setForeground(Color.red);
        else comp.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());

        return comp;
    }
}
