/*
 * Stand-in for Lifecycle's InitializerViewModelFactory (2.5+, not in the served 2.2.0): a
 * ViewModel factory built from initializers; only its type is used here.
 */
package creation;

import androidx.lifecycle.ViewModelProvider;

public abstract class InitializerFactory implements ViewModelProvider.Factory {
}
