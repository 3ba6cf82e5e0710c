/*
 * Base Service that observes the application for as long as it exists and stops itself when the
 * application announces it is quitting. update turns the quit event string into a Handler message,
 * handleMessage forwards it to dispachMessage on the main thread, and dispachMessage calls
 * stopSelf. Subclasses that override dispachMessage without calling the base version lose the
 * self-stop.
 */
package libs.hrmlib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public abstract class ObserverService extends Service implements Observer {
	
	public static final String ACTION_START = "START";
	public static final String ACTION_SEND_DATA = "SEND_DATA";
	public static final String ACTION_STOP = "STOP";
	
	public static final int HANDLE_APPLICATION_QUIT_EVENT = 0;
	public static final int HANDLE_APPLICATION_ERROR_EVENT = 1;
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			dispachMessage(msg);
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Start observing Application changes.
		((BaseApplication) getApplication()).addObserver(this);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		// Stop observing Application changes.
		((BaseApplication) getApplication()).deleteObserver(this);
	}

	/**
	 * Returning null refuses binding, so the service can only be started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void update(Observable o, Object arg) {
		String qualifier = (String) arg;
		
		if (qualifier.equals("APPLICATION_QUIT_EVENT")) {
			Message message = mHandler.obtainMessage(HANDLE_APPLICATION_QUIT_EVENT);
            mHandler.sendMessage(message);
		}
		if (qualifier.equals("APPLICATION_ERROR_EVENT")) {
			
		}
	}
	
	/**
	 * Runs on the Handler's thread; protected so subclasses can react to more message codes.
	 */
	protected void dispachMessage(Message msg)
	{
		switch (msg.what)
		{   
			case HANDLE_APPLICATION_QUIT_EVENT:
				stopSelf();
				break;
			case HANDLE_APPLICATION_ERROR_EVENT:
				break;
		}
	}
}
