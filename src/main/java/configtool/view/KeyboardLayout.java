/*
 * Builds the group selector buttons on a button-image icon: fourteen group buttons, each of which
 * selects the tab at its own index, followed by two fixed buttons, "Select All" and "Page", which
 * start disabled. The load methods clear a panel, pick a grid for the requested number of groups,
 * set the button labels using the HTML helpers of MultiLineButtonnames, and add the buttons. The
 * same button objects are reused for each load, so every load overwrites their labels.
 */
package configtool.view;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class KeyboardLayout extends MultiLineButtonnames{
    private JButton m_groupButton;
    private ImageIcon m_icon;
    /**
     * Each instance holds its own 16 buttons, whose listeners select tabs in its own pane.
     */
    private List<JButton> KeyboardTable = new ArrayList<JButton>();
    /**
     * The count of group buttons and fixed buttons together; the group buttons occupy indexes 0 to
     * 13 and the fixed buttons indexes 14 and 15.
     */
    private int m_nElements = 16;
    private JTabbedPane m_tab;

    public KeyboardLayout(final JTabbedPane t){
        m_tab = t;
        // The image must be on the classpath at this path, because getResource returns null
        // otherwise and the icon cannot be built.
        m_icon = new ImageIcon(getClass().getResource("/resources/button.png"));
        for(int i=1;i<m_nElements-1;i++){
            m_groupButton = new JButton();
            m_groupButton.setHorizontalTextPosition(SwingConstants.CENTER);
            m_groupButton.setIcon(m_icon);
            // Button i-1 selects tab i-1, so the first button selects tab 0.
            m_groupButton.addActionListener(new ArrayListener(i-1,m_tab));
            KeyboardTable.add(m_groupButton);
        }
        m_groupButton = new JButton();
        m_groupButton.setHorizontalTextPosition(SwingConstants.CENTER);
        m_groupButton.setIcon(m_icon);
        m_groupButton.setText("Select All");
        m_groupButton.setEnabled(false);
        KeyboardTable.add(m_groupButton);

        m_groupButton = new JButton();
        m_groupButton.setHorizontalTextPosition(SwingConstants.CENTER);
        m_groupButton.setIcon(m_icon);
        m_groupButton.setText("Page");
        m_groupButton.setEnabled(false);
        KeyboardTable.add(m_groupButton);
    }
    private class ArrayListener implements ActionListener
    {
        private final int i;
        private JTabbedPane m_tab;
        public ArrayListener(int i, JTabbedPane t)
        {
            m_tab = t;
            this.i = i;
        }

        @Override
        public void actionPerformed(ActionEvent evt)
        {
            System.out.println("Key " + (i) + " pressed!");
            // With no pane, as in main, a click only prints; the index check leaves the selection
            // unchanged when the pane has fewer tabs than the button's index.
            if(m_tab != null){
                if(i>=0 && m_tab.getTabCount() > i)
                    m_tab.setSelectedIndex(i);
            }
        }
    }
    public JButton GetButtonAt(int nIdx){
        if(nIdx<m_nElements) return KeyboardTable.get(nIdx);
        else return null;
    }
    /**
     * One group gives a 1x1 grid, two give 1x2, and any other count gives 2x8; a count of zero or
     * less adds no buttons, and a count above 16 reaches a null button from GetButtonAt.
     */
    public void LoadPanelGen(int nGroups,JPanel panel){
        panel.setVisible(false);
        panel.removeAll();
        
        switch (nGroups){
            case 1:{
                panel.setLayout(new GridLayout(1,1));    
            }break;
            case 2:{
                panel.setLayout(new GridLayout(1,2));    
            }break;
            default:{
                panel.setLayout(new GridLayout(2,8));    
            }break;
        }
        
        JButton b = null;
        for(int i=1;i<=nGroups;i++){
            b = GetButtonAt(i-1);
            // A two-group layout labels its buttons A and B, and every other layout labels them
            // with their group numbers.
            b.setText((nGroups==2)?makePS1name(i):makeButtName(i));
            panel.add(b);
        }
        // Only with exactly 14 groups are the two fixed buttons added, so the 2x8 grid is then
        // filled with 14 + 2 = 16 buttons.
        if(m_nElements-2 == nGroups){
            panel.add(GetButtonAt(m_nElements-2));
            panel.add(GetButtonAt(m_nElements-1));
        }
        
        panel.setVisible(true);
    }
    private void LoadPanelPS1(JPanel panel){//Just two button layout
        panel.setVisible(false);
        panel.removeAll();
        panel.setLayout(new GridLayout(1,2));
        JButton b = null;
        for(int i=1;i<3;i++){
            b = GetButtonAt(i-1);
            b.setText(makePS1name(i));
            panel.add(b);
        }
        panel.setVisible(true);
    }
    /**
     * Always shows the full 2x8 layout with all fourteen group buttons and both fixed buttons,
     * whatever the number of configured groups.
     */
    public void LoadPanel(JPanel panel){
        panel.setVisible(false);
        panel.removeAll();
        panel.setLayout(new GridLayout(2,8));
        JButton b = null;
        for(int i=1;i<m_nElements-1;i++){
            b = GetButtonAt(i-1);
            b.setText(makeButtName(i));
            panel.add(b);
        }
        panel.add(GetButtonAt(m_nElements-2));
        panel.add(GetButtonAt(m_nElements-1));
        panel.setVisible(true);
    }
    public void createAndShowGUI(){
        JFrame frame = new JFrame("Group Matrix Example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel panel = (JPanel) frame.getContentPane();
        LoadPanelPS1(panel);
        frame.pack();
        frame.setVisible(true);
    }
    public static void main(String[] args){
        // A null pane makes the buttons only print their index when clicked, and the window uses
        // the two-button layout.
        final KeyboardLayout kl = new KeyboardLayout(null);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                kl.createAndShowGUI();
            }
        });
    }
}
