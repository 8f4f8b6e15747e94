/*
 * Holds a Boolean LiveData that starts as TRUE and, on construction, schedules UiTask(2, this)
 * with no delay on its own single-thread executor, which onCleared shuts down.
 */
package app.background;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.billing.UiTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SplashViewModel extends ViewModel {
	public final LiveData liveData;
	public final LiveData state;
	public final ScheduledExecutorService executor;

	public SplashViewModel() {
		LiveData mutableLiveData = new MutableLiveData(Boolean.TRUE);
		this.liveData = mutableLiveData;
		// Both fields point at the same instance.
		this.state = mutableLiveData;
		ScheduledExecutorService ownAndroidExecutor = Executors.newSingleThreadScheduledExecutor();
		this.executor = ownAndroidExecutor;
		ownAndroidExecutor.schedule(new UiTask(2, this), 0L, TimeUnit.MILLISECONDS);
	}

	@Override
	public final void onCleared() {
		// Shutdown refuses new tasks, while ones already submitted may still run.
		this.executor.shutdown();
	}
}
