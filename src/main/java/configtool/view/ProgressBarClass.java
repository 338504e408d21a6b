/*
 * Runs the controller's push-configuration call on a background SwingWorker while a modal dialog
 * shows an indeterminate progress bar. createAndShowGUI stores the static dialog first and then
 * builds the panel, whose constructor starts the task at once. The final setVisible(true) blocks
 * until the worker's progress change to 100 arrives on the event thread. propertyChange then hides
 * the dialog, which returns control to the caller.
 */
package configtool.view;

import configtool.controller.ConfigError;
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

public class ProgressBarClass extends JPanel implements PropertyChangeListener 
{
	private JProgressBar progressBar;
	private Task         task;
	/**
	 * Static so that propertyChange can hide the dialog. Only one progress dialog is tracked at a
	 * time.
	 */
	private static JDialog frame = null;
	private ControllerInterface m_iC;
	private boolean      m_bSetSysPass;
	private String       m_sPassOld;
	private String       m_sPassNew;

	class Task extends SwingWorker<Void, Void> 
	{
		@Override
		public Void doInBackground() 
		{
			ConfigError err = ConfigError.EOK;
			setProgress(0);

			try
			{ 
				// When this flag is true, the push is skipped and the task only reports
				// completion.
				if (!m_bSetSysPass)
				{
					m_iC.PushConfigButtonClicked(err);
				}
			}
			catch (Exception e)
			{
				System.out.println("Exception: " + e.toString());
				m_iC.ERROR("Exception: " + e.toString());
			}
			// The jump from 0 to 100 fires the only progress event that closes the dialog.
			// setProgress(0) at the start fires nothing, because progress already starts at 0.
			setProgress(100);
			return null;
		}

		@Override
		public void done() 
		{
			Toolkit.getDefaultToolkit().beep();
			// Setting the cursor to null reverts to the parent's cursor, undoing the wait cursor
			// set in the constructor.
			setCursor(null);
		}
	}

	public ProgressBarClass(ControllerInterface iC, boolean bSetSysPass,String sPassOld,String sPassNew) 
	{
		super(new BorderLayout());
		m_iC = iC;
		m_bSetSysPass = bSetSysPass;
		m_sPassOld    = sPassOld;
		m_sPassNew    = sPassNew;
		
		progressBar = new JProgressBar();
		// JProgressBar starts determinate, so this switches it to an animated bar with no real
		// percentage.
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
			int progress = (Integer) evt.getNewValue();
			progressBar.setValue(progress);
			frame.setVisible(false);
		}
	}

	// We create a modal dialog from here
	public static void createAndShowGUI(ControllerInterface iCI,JFrame Parent,boolean bPushSysPass,String sPassOld,String sPassNew) 
	{
		// The dialog must be assigned before the panel is constructed, because the task the
		// constructor starts can call propertyChange, which uses it.
		frame = new JDialog();

		frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		frame.setTitle("Progress");
		frame.setModal(true);
		frame.setResizable(false);
		JComponent newContentPane = new ProgressBarClass(iCI, bPushSysPass, sPassOld, sPassNew);
		newContentPane.setOpaque(true); // content panes must be opaque
		frame.setContentPane(newContentPane);
		frame.pack();
		frame.setAlwaysOnTop(true);
		frame.setModal(true);
		frame.setLocationRelativeTo(Parent);
		frame.setVisible(true);
	}
}
