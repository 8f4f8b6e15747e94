package androidx.lifecycle;

public abstract class ObserverWrapper {
	public boolean active;
	public int lastVersion;
	public final LiveData liveData;
	public final Observer observer;
	// The real LiveData (2.2.0) has no flag of its own for this, so the wrapper keeps it.
	private boolean changingActiveState;

	public ObserverWrapper(LiveData liveData, Observer observer) {
		this.liveData = liveData;
		this.lastVersion = -1;
		this.observer = observer;
	}

	/**
	 * No-op when the state is unchanged. Otherwise moves the LiveData's active count by one, tells
	 * the LiveData when its count leaves or reaches 0 (onActive, onInactive) and, on becoming
	 * active, dispatches to this observer.
	 */
	public final void setActive(boolean newActive) {
		if(newActive == this.active) {
			return;
		}
		this.active = newActive;
		int delta = newActive ? 1 : -1;
		LiveData liveData = this.liveData;
		int previousCount = liveData.mActiveCount;
		liveData.mActiveCount = delta + previousCount;
		// Only the outermost call runs the settle loop; a nested call made while the flag is set
		// only adjusts the count.
		if(!this.changingActiveState) {
			this.changingActiveState = true;
			// Repeat until the active count stops changing.
			while(true) {
				int currentCount = liveData.mActiveCount;
				if(previousCount == currentCount) {
					break;
				}
				boolean becameActive = previousCount == 0 && currentCount > 0;
				boolean becameInactive = previousCount > 0 && currentCount == 0;
				previousCount = currentCount;
				if(becameActive) {
					liveData.onActive();
				} else if(becameInactive) {
					liveData.onInactive();
				}
			}
			this.changingActiveState = false;
		}
		if(this.active) {
			// dispatchingValue is package-private and takes LiveData's own wrapper: hand the value on directly.
			observer.onChanged(liveData.getValue());
		}
	}

	public void onActive() {
	}

	public boolean isAttachedTo(LifecycleOwner owner) {
		return false;
	}

	public abstract boolean shouldBeActive();

}
