/*
 * Shows a one-row modal prompt that asks for a device password and returns what was typed,
 * escaped. createPasswordFrame must be called before OnPasswordPopUp, because it stores the bundle
 * and the parent component and creates the shared field. OnPasswordPopUp returns an empty string
 * on Cancel or close.
 */
package configtool.view;

import configtool.utils.StringEscapeCharsClass;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public final class PasswordPopUp
{
	private static final String 	    sE401E = "code: 401";
	private static ResourceBundle	  m_rb  = null;

	private static JPanel 	 		    m_userPanel;
	private static JPanel 			    m_userPanelPopuUp;
	/**
	 * Parent component for every prompt. It is fixed by createPasswordFrame, not passed per call.
	 */
	private static java.awt.Component	m_guiFrame;
	private static JPasswordField 	m_passwordFld;

	public static void createPasswordFrame(ResourceBundle rb, final java.awt.Component guiFrame)
	{
		m_rb = rb;
		m_guiFrame  = guiFrame;
		
		// PopUp Password panel
		m_userPanelPopuUp = new JPanel();
		m_userPanelPopuUp.setLayout(new GridLayout(1, 2));
		final JLabel passlbl = new JLabel(m_rb.getString("lPassword"));
		m_passwordFld        = new JPasswordField();
		m_userPanelPopuUp.add(passlbl);
		m_userPanelPopuUp.add(m_passwordFld);
	}
	
	public static String OnPasswordPopUp(String sIP) 
	{
		// Clears text left over from the previous prompt.
		m_passwordFld.setText("");
		// The dialog title is the bundle's lPassPopUpName text followed by the device address in
		// parentheses.
		int input = JOptionPane.showConfirmDialog(m_guiFrame,
				m_userPanelPopuUp,
				m_rb.getString("lPassPopUpName") + " (" + sIP + ")",
				JOptionPane.OK_CANCEL_OPTION,
				-1);

		// Enter password for device -----------------------------------------------------------------------------
		if (input == JOptionPane.OK_OPTION) 
		{
			char[] enteredPassword = m_passwordFld.getPassword();
			System.out.println("\nPassword entered.");
			// The entered text is escaped by StringEscapeCharsClass before it is returned.
			return(StringEscapeCharsClass.EscapeSpecialChars(String.valueOf(enteredPassword)));
		}
		else {return("");}
	}
}
