/*
 * Builds one shared, static panel for changing a password and shows it in a modal OK/Cancel dialog
 * each time a password change is asked for. createPasswordFrame must run first, because it stores
 * the resource bundle and creates the three password fields that OnPasswordSet clears and reads.
 * OnPasswordSet returns the escaped new password only when the old-password field equals the
 * current value and both new-password fields match. In every other case it returns the current
 * value unchanged. main runs a sample of this sequence on the event thread.
 */
package configtool.view;

import configtool.utils.StringEscapeCharsClass;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public final class PasswordDialog
{
	/**
	 * Stays null until createPasswordFrame runs, so calling OnPasswordSet before it fails with a
	 * NullPointerException.
	 */
	private static ResourceBundle	m_rb  = null;

	/**
	 * These components are created once and reused by every dialog, so all callers share their
	 * contents.
	 */
	private static JPanel 			  m_userPanel;
	private static JPasswordField 	m_passwordFldold;
	private static JPasswordField 	m_passwordFldnew;
	private static JPasswordField 	m_passwordFldnew1;	

	public static void main(String[] args) {	
		ResourceBundle	rb = ResourceBundle.getBundle( "resources.NamesBundle", new Locale("en", "US"));
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				PasswordDialog.createPasswordFrame(rb);
				JFrame guiFrame = new JFrame();
				String sS = PasswordDialog.OnPasswordSet(guiFrame, "192.168.11.222");
				System.out.println("Password dialog returned [" + sS +"]");
			}
		});
	}
	
	public static void createPasswordFrame(ResourceBundle rb)
	{
		m_rb = rb;
		
	    m_userPanel = new JPanel();
	    // Three rows of label and field, filled left to right by the add calls below: old, new,
	    // then confirm.
	    m_userPanel.setLayout(new GridLayout(3, 2));
	    final JLabel passwordLblold      = new JLabel(m_rb.getString("lOldPassword"));
	    m_passwordFldold                 = new JPasswordField();
	    final JLabel passwordLblnew      = new JLabel(m_rb.getString("lNewPassword"));
	    m_passwordFldnew                 = new JPasswordField();
	    final JLabel passwordLblnew1     = new JLabel(m_rb.getString("lConfirmPassword"));
	    m_passwordFldnew1                = new JPasswordField();
	    
	    m_userPanel.add(passwordLblold);
	    m_userPanel.add(m_passwordFldold);
	    m_userPanel.add(passwordLblnew);
	    m_userPanel.add(m_passwordFldnew);
	    m_userPanel.add(passwordLblnew1);
	    m_userPanel.add(m_passwordFldnew1);
	}
	
	public static String OnPasswordSet(final java.awt.Component guiFrame,String sOld) 
	{
		// The fields keep their text between dialogs, so they are emptied before each showing.
		m_passwordFldnew.setText("");
		m_passwordFldnew1.setText("");
		m_passwordFldold.setText("");
		// A message type of -1 is JOptionPane.PLAIN_MESSAGE, so no icon is shown. Closing the
		// window returns CLOSED_OPTION, which is handled the same as Cancel.
		final int input = JOptionPane.showConfirmDialog(guiFrame,
				m_userPanel,
				m_rb.getString("lPasswordPanelName"),
				JOptionPane.OK_CANCEL_OPTION,
				-1);

		// The new password is accepted only if the old one matches and the new one is confirmed
		final char[] currentPassword = sOld.toCharArray();
		if (input == JOptionPane.OK_OPTION) 
		{
			char[] oldPassword       = m_passwordFldold.getPassword();
			char[] enteredPassword   = m_passwordFldnew.getPassword();
			char[] confirmedPassword = m_passwordFldnew1.getPassword();
			// Arrays.equals checks the length and every character. With current value "abc", old
			// field "abc" and both new fields "x1", the escaped "x1" is returned. If the confirm
			// field holds "x2", "abc" is returned instead. Two empty new fields also count as a
			// match.
			if(Arrays.equals(currentPassword,oldPassword) && Arrays.equals(enteredPassword,confirmedPassword))
			{
				return(StringEscapeCharsClass.EscapeSpecialChars(String.valueOf(enteredPassword)));
			}	
			else 
			{
				System.out.println("\n Password is entered incorreclty!");
				// Overwrites the character arrays returned by the fields before giving up on them.
				Arrays.fill(oldPassword, '0');
				Arrays.fill(enteredPassword, '0');
				Arrays.fill(confirmedPassword, '0');
				return(sOld);
			}
		}
		// Cancel or close leaves the password unchanged.
		return(sOld);
	}
}
