/*
 * Base Activity that joins the application's observer list in onCreate and leaves it in onDestroy,
 * so subclasses hear application-wide events only while alive. On the quit event, update posts a
 * message to its Handler so the reaction runs on the main thread, whichever thread announced the
 * event.
 */
package libs.hrmlib.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public abstract class ObserverActivity extends Activity implements Observer {
	
	/**
	 * Messages handled by this Activity.
	 */
	private static final int HANDLE_APPLICATION_QUIT_EVENT = 0;
	private static final int HANDLE_APPLICATION_ERROR_EVENT = 1;
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{   
				case HANDLE_APPLICATION_QUIT_EVENT:
					break;
				case HANDLE_APPLICATION_ERROR_EVENT:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Start observing Application changes.
		((BaseApplication) getApplication()).addObserver(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Stop observing Application changes.
		((BaseApplication) getApplication()).deleteObserver(this);
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Events arrive as plain strings; a null argument makes the equals call below throw.
		String qualifier = (String) arg;
		
		if (qualifier.equals("APPLICATION_QUIT_EVENT")) {
			Message message = mHandler.obtainMessage(HANDLE_APPLICATION_QUIT_EVENT);
            mHandler.sendMessage(message);
		}
		if (qualifier.equals("APPLICATION_ERROR_EVENT")) {
			
		}
	}
	
}
