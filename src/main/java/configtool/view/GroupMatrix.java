/*
 * Builds 128 numbered check boxes that stand for zone IDs 1 to 128 and lays them out as an 8 by 16
 * grid inside a tab. When a box is clicked, the selected IDs are stored for the current group in
 * INIParser, the active tab is marked, the group config state is set to true, and the members
 * table is reloaded with the selected IDs. UpdateColors paints each box green or grey from the
 * device status in ZoneList. Box index and zone ID differ by one throughout: the box at index 4
 * has the label "5" and stands for ID 5.
 */
package configtool.view;

import configtool.controller.GroupConfigState;
import configtool.model.INIParser;
import configtool.model.ZoneList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

// 16x8 JCheckBox interface
public class GroupMatrix{
    private final static boolean DEBUG = false;
    private JCheckBox m_jCB = null;
    private JTabbedPane m_groupPane;
    private CheckBoxListener m_cbl;
    private static final int m_nElements = 128;
    /**
     * Static, so the list is shared by all instances, and each constructor appends another 128
     * boxes to it.
     */
    private static List<JCheckBox> CheckBoxTable = new ArrayList<JCheckBox>();
    /**
     * Static and reused, so every call to GetSelectedIDs clears and refills this same list object.
     */
    private static List<Integer> ClickedList = new ArrayList<Integer>();
    private GroupMembersTableModel m_tableModel;
    /**
     * Indexed by zone ID minus one; UpdateColors sets it together with the box colour.
     */
    private boolean[] bStatus = new boolean[m_nElements];//Tracks on/off line status
    private final Color m_background_color = new Color(240,240,240);

    public GroupMatrix(GroupMembersTableModel m,final JTabbedPane groupPane){
        m_groupPane = groupPane;
        m_groupPane.setBackground(m_background_color);
        for(int i = 0;i<m_nElements;i++) bStatus[i]=false;
        m_tableModel = m;
        m_cbl = new CheckBoxListener();

        // Labels run from 1 to 128, so a box's label always equals its list index plus one.
        for(int i=1;i<=m_nElements;i++){
            m_jCB = new JCheckBox(Integer.toString(i));
            m_jCB.setPreferredSize(new Dimension(34, 42));
            m_jCB.setHorizontalAlignment(SwingConstants.CENTER);
            m_jCB.setHorizontalTextPosition(SwingConstants.CENTER);
            m_jCB.setVerticalTextPosition(SwingConstants.BOTTOM);
            m_jCB.addActionListener(m_cbl);
            m_jCB.setOpaque(true);

            m_jCB.setBackground(m_background_color);
            CheckBoxTable.add(m_jCB);
        }
    }
    private class CheckBoxListener implements ActionListener{
        @Override
        public void actionPerformed(ActionEvent e) {
            // The selection is first saved to INIParser for the current group, then the tab and
            // state flag are updated, and finally the members table is rebuilt from the same
            // selection.
            INIParser.SetGroupIDsAt(INIParser.GetCurrentGroup(),GetSelectedIDs());
            int nIdx = m_groupPane.getSelectedIndex();
            m_groupPane.setForegroundAt(nIdx, Color.yellow);
            m_groupPane.setBackgroundAt(nIdx, Color.black);
            GroupConfigState.SetGroupConfigState(true);
            m_tableModel.ReloadTable(GetSelectedIDs());
        }//end actionPerformed
    }

    public void ResetColors(){
        for (int i=0;i<m_nElements;i++)
           SetCheckBoxColorAt(i, m_groupPane.getBackground());
    }
    /**
     * Goes through every ZoneList row and colours the matching box: a zone with ID 5 and status
     * true turns box index 4 green, and status false resets it to the default grey; IDs above 128
     * are skipped.
     */
    public void UpdateColors(){//update background according to device status
        for(int i = 0; i < ZoneList.GetElementCount();i++){//stop at element count, no point going further
            String[] sRow = ZoneList.GetRow(i);
            // A zone ID that is not numeric throws NumberFormatException here and stops the loop.
            int idx = (Integer.parseInt(sRow[ZoneList.nZONEIDIDX])-1);
            if( idx < bStatus.length ){
                if(ZoneList.GetDevStatusAt(i)==true) {
                    bStatus[idx]=true;
                    SetCheckBoxColorAt(idx,Color.green);
                }else {
                    bStatus[idx]=false;
                    SetCheckBoxColorAt(idx,m_background_color);
                }
            }
        }
    }
    /**
     * Returns 1-based IDs in ascending box order; the result is the shared ClickedList, so a
     * caller that needs to keep it must copy it before the next call.
     */
    public List<Integer> GetSelectedIDs(){
        Iterator it = CheckBoxTable.iterator();
        JCheckBox cb = null;
        int i=1;
        ClickedList.clear();
        while(it.hasNext()){
            cb = (JCheckBox) it.next();
            if(cb.isSelected())ClickedList.add(i);
            i++;
        }
        return ClickedList;
    }//end GetSelectedIDs
    public void SelectAll(){
        Iterator it = CheckBoxTable.iterator();
        JCheckBox cb = null;
        while(it.hasNext()){
            cb = (JCheckBox) it.next();
            cb.setSelected(true);
        }
    }
    public void DeselectAll(){
        Iterator it = CheckBoxTable.iterator();
        JCheckBox cb = null;
        while(it.hasNext()){
            cb = (JCheckBox) it.next();
            cb.setSelected(false);
        }
    }
    public int GetElementCount(){
        return m_nElements;
    }

    /**
     * Clears every box first, so the result matches the list exactly; a null list leaves all boxes
     * cleared, and IDs outside 1 to 128 are ignored by SetCheckBoxAt.
     */
    public void SetCheckBoxFromList(List<Integer> list){
        DeselectAll();
        if(list == null) return;
        Iterator it = list.iterator();
        int nIdx;
        while(it.hasNext()){
            nIdx = (Integer) it.next();
            SetCheckBoxAt((nIdx-1));
        }
    }
    public void SetCheckBoxAt(int nIdx){
        if(nIdx>=0 && nIdx<m_nElements){
            CheckBoxTable.get(nIdx).setSelected(true);
        }
    }
    public void SetCheckBoxColorAt(int nIdx, java.awt.Color col)
    {
        if(nIdx>=0 && nIdx<m_nElements){
            CheckBoxTable.get(nIdx).setBackground(col);
        }
    }
    public JCheckBox GetCheckBoxAt(int nIdx){
        if(nIdx<m_nElements) return CheckBoxTable.get(nIdx);
        else return null;
    }
    /**
     * Adding a box to a panel removes it from its previous parent, so the grid can appear in only
     * one tab panel at a time and must be reloaded into a panel when switching tabs.
     */
    public void LoadPanel(JPanel panel){
        panel.setLayout(new GridLayout(8, 16));
        for(int i=0;i<m_nElements;i++) panel.add(GetCheckBoxAt(i));
    }
    public void PrintList(List<Integer> list){
        if(list==null) return;
        Iterator it = list.iterator();
        while(it.hasNext()){
            System.out.printf("[%s]\n",it.next());
        }
    }
    private void createAndShowGUI(){
        JFrame frame = new JFrame("Group Matrix Example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JTabbedPane tab = new JTabbedPane();
        JPanel panel = (JPanel) frame.getContentPane();
        panel.setLayout(new BorderLayout());
        panel.add(tab, BorderLayout.CENTER);
        for(int i=0;i<2;i++){
            panel = new JPanel();
            tab.addTab(String.valueOf(i) , panel);
        }

        int nIdx = tab.getSelectedIndex();
        panel = (JPanel) tab.getComponentAt(nIdx);
        LoadPanel(panel);
        SetCheckBoxColorAt(0,m_background_color);
        frame.pack();
        frame.setVisible(true);
    }//end createAndShowGUI
    public static void main(String[] args){
        // The table model is built with a null bundle, so its header lookups fail, their
        // exceptions are printed and its column names remain null.
        final GroupMatrix dt = new GroupMatrix(new GroupMembersTableModel(null),new JTabbedPane());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dt.createAndShowGUI();
            }
        });
    }

}
