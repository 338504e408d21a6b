/*
 * Backs the device table with a DefaultTableModel whose user edits of zone ID and name go straight
 * to the controller. SetTableDataDirty rebuilds the rows on each discovery update and overlays
 * pending or failed edits, and a per-row state array tells the renderer which rows to colour.
 * Clicks on the Web UI and Set Groups columns are forwarded to the controller. ConnectController
 * must be called before edits or clicks reach anyone, and CreateTable must run before any other
 * method, since it creates the model and table they use.
 */
package configtool.view;

import configtool.interfaces.ControllerInterface;
import configtool.model.ZoneList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Device table of the Discover Zones tab, in ZoneList's ten columns. Zone ID and name are
 * editable; the Web UI and Set Groups cells act as buttons.
 */
public class DiscoverTable {
    /**
     * Row states kept in m_nRowState; zero is clean, so a freshly allocated array marks every row
     * clean.
     */
    private static final int nCLEAN = 0;
    private static final int nMODIFIED = 1;
    private static final int nINERROR = 2;
    private static final Color m_modified_color = Color.yellow;
    private static final Color m_error_color = new Color(255, 150, 150);
    /**
     * Filled from resource keys lDTHead1 upwards, so key lDTHeadN names model column N-1; for
     * example lDTHead10 names column 9.
     */
    private String[] colNames = new String[ZoneList.nCOLUMNCNT];
    /**
     * Initial rows handed to the model in CreateTable; later updates go through SetTableDataDirty
     * instead.
     */
    private String[][] m_data;
    private stripedJTableClass m_table;
    private DefaultTableModel m_model;
    private ControllerInterface m_iCon = null;
    /**
     * Per row: whether the ID and name shown are a pending edit or a failed one.
     */
    private int[] m_nRowState = new int[0];

    public DiscoverTable(ResourceBundle rb, String[][] data) {
        for (int i = 1; i <= ZoneList.nCOLUMNCNT; i++) {
            colNames[i - 1] = rb.getString(String.format("lDTHead%d", i));
        }
        m_data = data;
    }

    public void CreateTable(JPanel panel) {
        m_model = new DefaultTableModel(m_data, colNames) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int col) {
                // JTable converts view columns to model columns before asking, so only the ID and
                // name model columns accept edits.
                return (col == ZoneList.nZONEIDIDX || col == ZoneList.nZONENAMEIDX);
            }

            @Override
            public void setValueAt(Object value, int row, int col) {
                // The model stores the value before the controller is told, so the controller can
                // already read it from the table. addRow and setRowCount do not pass through this
                // method, so table refreshes report nothing.
                super.setValueAt(value, row, col);
                // Only the cell editor sets values, so each call is a committed user edit.
                if (m_iCon != null) {
                    m_iCon.OnZoneConfigChangeEvent(row, col, value.toString());
                }
            }
        };
        m_table = new stripedJTableClass(m_model) {
            private static final long serialVersionUID = 1L;

            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
                // The view column is converted before comparing, and only columns up to the name
                // index are tinted; selected rows keep the selection colour.
                Component cmp = super.prepareRenderer(renderer, row, col);
                // Pending edits are yellow, failed ones red.
                if (!isRowSelected(row) && convertColumnIndexToModel(col) <= ZoneList.nZONENAMEIDX
                        && row < m_nRowState.length && m_nRowState[row] != nCLEAN) {
                    cmp.setBackground(m_nRowState[row] == nMODIFIED ? m_modified_color : m_error_color);
                }
                return cmp;
            }
        };
        // Reordering is disabled, so the column model's view indices equal ZoneList's model
        // indices. The getColumn calls below rely on this.
        m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_table.getTableHeader().setReorderingAllowed(false);
        JScrollPane scrollPane = new JScrollPane(m_table);
        m_table.setFillsViewportHeight(true);
        panel.setLayout(new BorderLayout());
        JTableHeader header = m_table.getTableHeader();
        panel.add(header, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);

        m_table.getColumnModel().getColumn(ZoneList.nSTATUSIDX).setCellRenderer(new JTableStatusRowRenderer());
        // One button is shared by both columns and shows the column heading as its text; the cell
        // value is ignored.
        TableCellRenderer buttonRenderer = new TableCellRenderer() {
            private final JButton m_button = new JButton();

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int col) {
                m_button.setText(table.getColumnName(col));
                return m_button;
            }
        };
        m_table.getColumnModel().getColumn(ZoneList.nWEBUI).setCellRenderer(buttonRenderer);
        m_table.getColumnModel().getColumn(ZoneList.nSETGROUPS).setCellRenderer(buttonRenderer);
        stripedJTableClass.FormatTable(m_table);

        m_table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = m_table.rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 below the last row, which the check below drops; the column
                // is converted to the model index so it matches ZoneList's constants.
                int col = m_table.convertColumnIndexToModel(m_table.columnAtPoint(e.getPoint()));
                if (row < 0 || m_iCon == null) {
                    return;
                }
                if (col == ZoneList.nWEBUI) {
                    m_iCon.OnWebUIEvent("http://" + m_model.getValueAt(row, ZoneList.nIPIDX));
                } else if (col == ZoneList.nSETGROUPS) {
                    // Group Setup takes its master from the selected row.
                    m_table.setRowSelectionInterval(row, row);
                    // The row is selected before the tab changes, so the selection is already in
                    // place when Group Setup reads it.
                    m_iCon.SetTab(1);
                }
            }
        });
    }//end CreateTable

    public stripedJTableClass GetTable() {
        return m_table;
    }

    public void ConnectController(ControllerInterface iCon) {
        // Until this is called, edits only change the model and clicks do nothing.
        m_iCon = iCon;
    }

    /**
     * Shows the discovered rows as they are; null empties the table.
     */
    public void SetTableData(String[][] data) {
        SetTableDataDirty(data, null);
    }

    /**
     * Shows the discovered rows, but a zone that info marks modified or in error shows info's ID
     * and name.
     */
    public void SetTableDataDirty(String[][] data, String[][] info) {
        // Read before setRowCount(0), which clears the selection.
        int nSel = m_table.getSelectedRow();
        m_model.setRowCount(0);
        // A new array resets every row to clean, so a state not reported again by ZoneList
        // disappears on the next update. Null data gives an empty table.
        m_nRowState = new int[(data == null) ? 0 : data.length];
        for (int row = 0; row < m_nRowState.length; row++) {
            // Rows are matched to ZoneList by index, and a modified zone takes precedence over one
            // in error. For example, if info[0] is {"1","Reception",...} and zone 0 is modified,
            // row 0 shows Reception in yellow.
            if (info != null && row < info.length) {
                if (ZoneList.ZoneIsModified(row)) {
                    m_nRowState[row] = nMODIFIED;
                } else if (ZoneList.ZoneIsInError(row)) {
                    m_nRowState[row] = nINERROR;
                }
                if (m_nRowState[row] != nCLEAN) {
                    // This writes into the caller's data array, so the overlaid ID and name remain
                    // in it after the call.
                    data[row][ZoneList.nZONEIDIDX] = info[row][0];
                    data[row][ZoneList.nZONENAMEIDX] = info[row][1];
                }
            }
            m_model.addRow(data[row]);
        }
        // Rows keep their order, so the selection is kept across updates.
        if (nSel >= 0 && nSel < m_model.getRowCount()) {
            m_table.setRowSelectionInterval(nSel, nSel);
        }
    }
}
