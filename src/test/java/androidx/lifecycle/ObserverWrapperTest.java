/*
 * Checks that a wrapper forced active on a LiveData holding "v" triggers the data's onActive, then
 * receives the value, and triggers onInactive when set inactive again, recording each event in one
 * shared list.
 */
package androidx.lifecycle;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ObserverWrapperTest {
    @Test
    public void theFirstActiveObserverActivatesTheDataAndTheLastInactiveOneDeactivatesIt() {
        List<String> calls = new ArrayList<>();
        MutableLiveData<String> data = new MutableLiveData<String>("v") {
            @Override
            protected void onActive() {
                calls.add("active");
            }

            @Override
            protected void onInactive() {
                calls.add("inactive");
            }
        };
        ObserverWrapper wrapper = new ObserverWrapper(data, value -> calls.add("value " + value)) {
            @Override
            public boolean shouldBeActive() {
                return true;
            }
        };
        // The asserted order shows that turning active delivers the current value right after
        // onActive.
        wrapper.setActive(true);
        wrapper.setActive(false);
        assertEquals(Arrays.asList("active", "value v", "inactive"), calls);
    }
}
