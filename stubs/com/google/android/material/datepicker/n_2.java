/*
 * Stand-in for the Material date picker fragment as R8 left it (n_2; its members are obfuscated in
 * the code that calls it): M() is the confirm-button handler.
 */
package com.google.android.material.datepicker;

public class n_2 {
    public boolean confirmed;

    public void M() {
        confirmed = true;
    }
}
