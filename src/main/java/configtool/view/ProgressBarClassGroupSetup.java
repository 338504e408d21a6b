/*
 * Drives a group-configuration update inside a modal progress dialog, following the same dialog
 * and SwingWorker sequence as the plain progress panel. The worker asks the controller to save and
 * send the configuration, then reads it back from the device, retrying a few times. When the
 * read-back succeeds, it clears the group-config state and refreshes the selected master group.
 * The final error code chooses the information or error message sent to the controller.
 */
package configtool.view;

import configtool.controller.ConfigError;
import configtool.controller.GroupConfigState;
import configtool.interfaces.ControllerInterface;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

// Saves and sends a group configuration, then reads it back from the device in a modal progress dialog.
public class ProgressBarClassGroupSetup extends JPanel implements PropertyChangeListener 
{
	private JProgressBar progressBar;
	private Task         task;
	private static JDialog frame = null;
	private ControllerInterface m_iC;
	private String       m_sFile;
	private String       m_sIP;
	private int          m_nGroupKeys;
	/**
	 * Maximum number of read-back attempts after a successful send.
	 */
	private static final    int nRETRYCNT = 3;
	class Task extends SwingWorker<Void, Void> 
	{
		@Override
		public Void doInBackground() 
		{
			ConfigError err = ConfigError.EOK;
			setProgress(0);
			int t=0;
			
			// The controller reports its outcome through err, which is read back with GetLastError
			// after each call.
			m_iC.PushSaveAndSendButtonClicked(m_sFile, m_sIP, m_nGroupKeys, err);
			if( err.GetLastError() == ConfigError.EOK )
			{
				try
				{
					// Waits 3 s before the first read-back and another 3 s after each failed
					// attempt. With all three attempts failing, that adds up to 12 s of sleeping
					// before the last error is reported.
					Thread.sleep(3000);
					for( t=0;t<nRETRYCNT;t++ )
					{
						m_iC.GetGroupConfigFromDevice( m_sIP ,err);
						if( err.GetLastError() == ConfigError.EOK )
						{
							System.out.println("Trial (" + t + ")OOOOOOOOOOOOOOOOOOKKKKKKKKKKKKKKKK :" + err.GetLastErrorString());
							// Reached only when the device returned its configuration, so the
							// pending group-config state is cleared here.
							GroupConfigState.SetGroupConfigState(false);
							setProgress(100);
							break;
						}
						else
						{
							Thread.sleep(3000);
						}
					}
				}
				catch (Exception e)
				{
					// An interrupted sleep or any other exception ends the retries. err keeps its
					// last value, and the switch reports that value.
					System.out.println("Exception: " + e.toString());
				}
			}
			// Covers every path, including a failed send and exhausted retries. The progress event
			// can hide the dialog before the messages below have been issued.
			setProgress(100);
			
			// Only these four codes produce a message, and any other code ends the task silently.
			// The push and read-back failures also tell the user that the file was saved and can
			// be re-imported.
			switch( err.GetLastError() )
			{
			case EOK:
				m_iC.UpdateSelectedMasterGroupConfig();
				m_iC.INFO(m_iC.GetResourceBundle().getString("iCONFIGSAVED" )+ m_sFile);
				break;
			case ECONFIGFILEIO:
				m_iC.ERROR( m_iC.GetResourceBundle().getString("eSAVECONFIG")+ m_sIP + "!\n" + err.GetLastExp() );
				break;
			case ECONFIGPUSH:
				m_iC.ERROR( m_iC.GetResourceBundle().getString("eSENDCONFIG") + m_sIP + "!\n" + err.GetLastExp() + "\n" + 
						m_iC.GetResourceBundle().getString("iCONFIGSAVED" )+ m_sFile + "\n" +
						m_iC.GetResourceBundle().getString("iREIMPORT"));
				break;
			case ECONFIGGET:
				m_iC.ERROR( m_iC.GetResourceBundle().getString("eGETCONFIG")+ m_sIP + "!\n" + err.GetLastExp() + "\n" + 
						m_iC.GetResourceBundle().getString("iCONFIGSAVED" )+ m_sFile + "\n" +
						m_iC.GetResourceBundle().getString("iREIMPORT"));
				break;
			default:
				break;
			}
			return null;
		}

		@Override
		public void done() 
		{
			Toolkit.getDefaultToolkit().beep();
			setCursor(null);
		}
	}

	public ProgressBarClassGroupSetup(ControllerInterface iC, String sFile,String sIP,int nGroupKeys) 
	{
		super(new BorderLayout());
		
		m_sFile      = sFile;
		m_sIP        = sIP;
		m_nGroupKeys = nGroupKeys;
		m_iC         = iC;
		
		progressBar = new JProgressBar();
		boolean interm = progressBar.isIndeterminate();
		progressBar.setIndeterminate(!interm);
		JPanel panel = new JPanel();
		panel.add(progressBar);
		add(panel, BorderLayout.PAGE_START);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		task = new Task();
		task.addPropertyChangeListener(this);
		task.execute();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) 
	{
		if ("progress" == evt.getPropertyName()) 
		{
			int nProgress = (Integer) evt.getNewValue();
			progressBar.setValue(nProgress);
			frame.setVisible(false);
		}
	}

	public static void createAndShowGUI(ControllerInterface iCI,JFrame Parent,String sFile,String sIP,int nGroupKeys)
	{
		// Assigned before the panel is built, because the panel's task can fire progress events as
		// soon as it starts.
		frame = new JDialog();

		frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		frame.setTitle("Progress");
		frame.setModal(true);
		frame.setResizable(false);
		JComponent newContentPane = new ProgressBarClassGroupSetup(iCI,sFile,sIP,nGroupKeys);
		newContentPane.setOpaque(true); // content panes must be opaque
		frame.setContentPane(newContentPane);
		frame.pack();
		frame.setAlwaysOnTop(true);
		frame.setModal(true);
		frame.setLocationRelativeTo(Parent);
		frame.setVisible(true);
	}
}
