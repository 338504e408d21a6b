package configtool.view;

import configtool.controller.GroupConfigState;
import configtool.model.INIParser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Renames a group tab in place: a double-click on a tab edits its title, Enter commits the name to
 * the group configuration, and Escape or a change of tab cancels. Tab index 0 is group 1.
 */
public class TabTitleEditListener extends MouseAdapter implements ChangeListener
{
    private final JTabbedPane m_tabbedPane;
    private final JTextField m_editor = new JTextField(10);
    private int m_nEditIdx = -1;

    public TabTitleEditListener(final JTabbedPane tabbedPane)
    {
        m_tabbedPane = tabbedPane;
        m_editor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                RenameTab();
            }
        });
        m_editor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) CancelEditing();
            }
        });
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        CancelEditing();
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        int nIdx = m_tabbedPane.indexAtLocation(e.getX(), e.getY());
        if (e.getClickCount() == 2 && nIdx >= 0)
        {
            CancelEditing();
            m_nEditIdx = nIdx;
            m_editor.setText(m_tabbedPane.getTitleAt(nIdx));
            m_tabbedPane.setTabComponentAt(nIdx, m_editor);
            m_editor.selectAll();
            m_editor.requestFocusInWindow();
        }
    }

    /**
     * The name goes into the group configuration, and the tab is marked edited (yellow on black)
     * so that Save & Send sends it.
     */
    private void RenameTab()
    {
        int nIdx = m_nEditIdx;
        String sName = m_editor.getText().trim();
        CancelEditing();
        if (nIdx < 0 || sName.isEmpty()) return;
        System.out.printf("%s.RenameTab(): group %d renamed to %s\n", TabTitleEditListener.class.getName(), nIdx + 1, sName);
        INIParser.SetGroupName(nIdx + 1, sName);
        m_tabbedPane.setTitleAt(nIdx, INIParser.GetGroupNameAt(nIdx + 1));
        GroupConfigState.SetGroupConfigState(true);
        m_tabbedPane.setForegroundAt(nIdx, Color.yellow);
        m_tabbedPane.setBackgroundAt(nIdx, Color.black);
    }

    private void CancelEditing()
    {
        if (m_nEditIdx >= 0 && m_nEditIdx < m_tabbedPane.getTabCount()
                && m_tabbedPane.getTabComponentAt(m_nEditIdx) == m_editor)
        {
            m_tabbedPane.setTabComponentAt(m_nEditIdx, null);
        }
        m_nEditIdx = -1;
    }
}
