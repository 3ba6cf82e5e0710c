package libs.hrmlib.core;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the observers that add themselves (ObserverActivity, ObserverFragmentActivity,
 * ObserverService) of application events through update(this, qualifier).
 */
public class BaseApplication extends Application implements Observable {

	private final List<Observer> mObservers = new ArrayList<Observer>();

	@Override
	public void addObserver(Observer observer) {
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	@Override
	public void deleteObserver(Observer observer) {
		mObservers.remove(observer);
	}

	protected void notifyObservers(String qualifier) {
		// A copy, so an observer may delete itself while it is told.
		for (Observer observer : new ArrayList<Observer>(mObservers)) {
			observer.update(this, qualifier);
		}
	}

	@Override
	public void onTerminate() {
		notifyObservers("APPLICATION_QUIT_EVENT");
		super.onTerminate();
	}
}
