/*
 * Wraps a read-only five-column Swing table that lists the zones belonging to the selected group.
 * CreateTable must run first, because every other method uses the model it creates. ReloadTable
 * rebuilds the rows from a list of zone IDs by looking up each ID in ZoneList and copying the ID,
 * name, status, IP and MAC columns through AddRowFromZoneList.
 */
package configtool.view;

import configtool.model.ZoneList;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class GroupMembersTableModel{
    private String[] colNames = new String [5];
    private stripedJTableClass m_table;
    private DefaultTableModel m_model;
    private final static int nColCnt = 5;

    /**
     * Slots 0 to 2 take lDTHead1 to lDTHead3, and slots 3 and 4 take lDTHead6 and lDTHead7; a
     * missing key is printed and leaves its slot null instead of aborting.
     */
    public GroupMembersTableModel(ResourceBundle rb){
        String sS = "";
        for(int i=1;i<=3;i++){
            sS = String.format("lDTHead%d", i);
            try{colNames[i-1] = rb.getString(sS);}
            catch(Exception e){ System.out.println(e.toString());}
         }
         for(int i=6;i<=7;i++){
             sS = String.format("lDTHead%d", i);
             try{colNames[i-3] = rb.getString(sS);}
             catch(Exception e){ System.out.println(e.toString());}
          }
    }

    /**
     * The column count comes from colNames, which always has five entries, so the width and
     * renderer settings below can address columns 0 to 4.
     */
    public void CreateTable(JPanel panel,String[][]data)
    {
        m_model = new DefaultTableModel(data,colNames);
        m_table = new stripedJTableClass(m_model){
            private static final long serialVersionUID = 1L;
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        JScrollPane scrollPane = new JScrollPane(m_table);
        m_table.setFillsViewportHeight(true);
        panel.setLayout(new BorderLayout());
        JTableHeader header = m_table.getTableHeader();
        panel.add(header, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        TableCellRenderer statusRenderer = new JTableStatusRowRenderer();
        // Column 2 holds the status value, in the order that AddRowFromZoneList fills the rows.
        m_table.getColumnModel().getColumn(2).setCellRenderer(statusRenderer);
        m_table.getColumnModel().getColumn(0).setMaxWidth(50);
        m_table.getColumnModel().getColumn(2).setMaxWidth(60);
        m_table.getColumnModel().getColumn(3).setMinWidth(80);
        m_table.getColumnModel().getColumn(4).setMinWidth(90);

    }//end CreateTable
    public void AppendTableBlock(String[][]data)
    {
         for(int i=0;i<data.length;i++){
              m_model.addRow(data[i]);
         }
    }//end AppendTableBlock
    public void AddRow(String [] sRow)
    {
        m_model.addRow(sRow);
    }//end AddRow

    public void AddRowFromZoneList(String[] sRow){
        String [] sNewRow = new String [5];
        // Copies the five ZoneList fields into the table's column order: zone ID, name, status,
        // IP, MAC.
        sNewRow[0]=sRow[ZoneList.nZONEIDIDX];sNewRow[1]=sRow[ZoneList.nZONENAMEIDX];sNewRow[2]=sRow[ZoneList.nSTATUSIDX];sNewRow[3]=sRow[ZoneList.nIPIDX];sNewRow[4]=sRow[ZoneList.nMACIDX];
        m_model.addRow(sNewRow);
    }//end AddRowFromZoneList

    public void RemoveRow(int i){
        m_model.removeRow(i);
    }//end RemoveRow
    public void RemoveAll(){
        // Clearing the data vector directly does not notify the table, so the change event fired
        // next is needed for the view to drop the old rows.
        m_model.getDataVector().removeAllElements();
        m_model.fireTableDataChanged();
    }//end RemoveAll
    public stripedJTableClass GetTable(){
        return m_table;
    }
    /**
     * Always clears the table first, so a null or empty list leaves it empty; rows appear in the
     * order of the IDs given, and a zone ID that occurs twice in ZoneList adds two rows.
     */
    public void ReloadTable(List<Integer> IDs){
        RemoveAll();
        if(IDs==null) return;
        Iterator it = IDs.iterator();
        String sID;
        if(IDs.size()>0){
            while(it.hasNext()){
                sID = it.next().toString();
                for(int i=0;i<ZoneList.GetElementCount();i++){
                    String[] sRow = ZoneList.GetRow(i);
                    // matches treats the ID text as a regular expression that must match the whole
                    // field, so for plain digits it is an exact match: "5" matches "5" but not
                    // "15".
                    if(sRow[ZoneList.nZONEIDIDX].matches(sID)){
                        AddRowFromZoneList(sRow);
                    }
                }//end for
            }//end while
            m_model.fireTableDataChanged();
        }

    }//end ReloadTable




    public static void main(String[] args)
    {
        Locale currentLocale;
        ResourceBundle rb;
        currentLocale = new Locale("en", "US");
        rb = ResourceBundle.getBundle("resources.NamesBundle",currentLocale);
        // The sample rows have four values for five columns; DefaultTableModel pads each short row
        // with null up to the column count.
        String[][] data = {  {"1", "name", "192.168.11.10", "ff:ff:ff:ff:ff:ff"},
                             {"2", "a","192.168.11.10", "ff:ff:ff:ff:ff:01"},
        };

        final GroupMembersTableModel gm = new GroupMembersTableModel(rb);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                gm.createAndShowGUI(data);

                gm.RemoveAll();
            }
        });
    }

    private void createAndShowGUI(String[][] data) {
        JFrame frame = new JFrame("Button Example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel panel = (JPanel) frame.getContentPane();
        this.CreateTable(panel, data);

        JScrollPane scrollPane = new JScrollPane(m_table);
        m_table.setFillsViewportHeight(true);
        frame.getContentPane().add( scrollPane, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }
}
