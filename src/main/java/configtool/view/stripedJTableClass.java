/*
 * Extends JTable to color rows at render time, giving alternate rows a light blue background
 * unless a row is selected. The static FormatTable sets preferred column widths for any JTable by
 * column index. main shows a small four-row sample table.
 */
package configtool.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

// Striped JTable: even rows keep the table background, odd unselected rows are light blue.
public class stripedJTableClass extends JTable
{
	/**
	 * Returned by GetVer.
	 */
	private static final String	sVersion = "1.0";
	
	public static String GetVer()
	{
		return(sVersion);
	}
	
	public stripedJTableClass(final String[][] data, final String[] fields) 
	{
		super(data, fields);
	}

	public stripedJTableClass(final TableModel model) { super(model); }

	@Override
	public Component prepareRenderer(final TableCellRenderer renderer, final int nRow,final int nColumn) 
	{
		// Renderer components are shared between cells, so the background is set for both even and
		// odd rows. Otherwise a color set for one row would carry over to the next. Selected rows
		// keep the selection color applied by the superclass.
		final Component cmp = super.prepareRenderer(renderer, nRow, nColumn);
		if (!isRowSelected(nRow))
			cmp.setBackground(nRow % 2 == 0 ? getBackground() : new Color(207, 227, 255));
		return cmp;
	}
	
	public static void FormatTable( JTable table )
	{
		TableColumn column  = null;
		int         nCCnt   = table.getColumnModel().getColumnCount();
		
	 // Widths depend only on the index. For nine columns, column 0 gets 20, column 4 gets 100, and
	 // columns 7 and 8 get 40. Columns 1 to 3, 5 and 6 keep their default width.
	 for (int i = 0; i < nCCnt; i++) 
     {//set up column width
         column = table.getColumnModel().getColumn(i);
         if (i > 6)
         {
             column.setPreferredWidth(40);
         }
         if (i == 0)
         {
             column.setPreferredWidth(20);
         }
         if (i == 4)
         {
             column.setPreferredWidth(100);
         }
     }
	}
	
	public static void main(final String[] argv) 
	{
		final String[][] data = { { "A0", "B0", "C0" }, { "A1", "B1", "C1" }, { "A2", "B2", "C2" }, { "A3", "B3", "C3" } };
		final String[] fields = { "A", "B", "C" };

		final JFrame frame = new JFrame("a JTable with striped empty space");
		final stripedJTableClass table = new stripedJTableClass(data, fields);
		final JScrollPane pane = new JScrollPane(table);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(pane);
		frame.setSize(400, 120);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
