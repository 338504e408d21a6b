/*
 * Thread that sets a volatile trigger flag after each sleep of m_nPeriod milliseconds; a polling
 * caller reads it with GetTimerTriggerFlag and clears it with ResetTimerTriggerFlag. The flag is a
 * boolean, not a count, so periods that end before a reset merge into one trigger.
 */
package configtool.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/************************************************************/
// Timer class
public class TimerClass extends Thread
{
      private volatile boolean m_bTimerTrigger;
      private int m_nPeriod;

	public TimerClass(int nPeriod)
        {
            m_nPeriod =nPeriod;
            m_bTimerTrigger =false;
        }
	public boolean GetTimerTriggerFlag()
	{
	    return m_bTimerTrigger;    
	}

	public void ResetTimerTriggerFlag()
	{
	    m_bTimerTrigger=false;
	}

	public void run()
	{
	    System.out.println ("TIMER Thread started....");                
            while ( true)
            {
                // Periodic checking
                try
                {
                    System.out.println("--------------> TIMER started...");
                    sleep(m_nPeriod);
                    System.out.printf("[%d] TIMER trigerred -------------",System.currentTimeMillis());
					// Trigger Timer
					m_bTimerTrigger = true;
                } catch (InterruptedException ex)
                {

                    // An interrupt is logged without setting the flag, and the next full sleep
                    // begins; the loop has no exit.
                    Logger.getLogger(TimerClass.class.getName()).log(Level.SEVERE, null, ex);
                }
           }
	}
    }
