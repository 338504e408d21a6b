/*
 * Holds the localized header names for an eight-column export table and a shared cell renderer
 * that paints cells orange. The names are read once from a ResourceBundle in the constructor, and
 * a missing key makes the constructor throw.
 */
package configtool.view;

import java.awt.Color;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ExportTableModel {
    private static final int nCols = 8;
    private String[] columnNames = new String[nCols];
    private JTableNoteRenderer m_NoteRenderer;

    public static class JTableNoteRenderer extends DefaultTableCellRenderer
     {
          @Override
          public Component getTableCellRendererComponent(JTable table,
                  Object value, boolean isSelected, boolean hasFocus, int row, int col)
          {
              Component comp = super.getTableCellRendererComponent(
                      table, value, isSelected, hasFocus, row, col);

              // The background is orange whatever the selection state; only the foreground
              // changes, to black when selected and to the table's own colour otherwise.
              comp.setBackground(Color.orange);
              if(isSelected) comp.setForeground(Color.BLACK);
              else comp.setForeground(table.getForeground());

              return comp;
          }
    }
    public ExportTableModel(ResourceBundle rb){
        String sS = "";
        // Column slots 0 to 6 take lDTHead1 and lDTHead2 and then lDTHead4 to lDTHead8, skipping
        // lDTHead3: for example, i=3 reads lDTHead4 into slot 2, and i=7 reads lDTHead8 into slot
        // 6.
        for(int i=1;i<nCols;i++){
            if(i<=2) sS = String.format("lDTHead%d", i);
            else sS =String.format("lDTHead%d", i+1);
                columnNames[i-1] = rb.getString(sS);
            }
        // The eighth column's name comes from a different key family than the first seven.
        columnNames[7] = rb.getString("lETHead1");

        m_NoteRenderer = new JTableNoteRenderer();
    }
    public String[] returnTableColumns(){
        // Returns the internal array itself, so a caller that changes its entries changes this
        // model's headers.
        return this.columnNames;
    }
    public JTableNoteRenderer GetNoteRenderer(){
        return m_NoteRenderer;
    }
}
