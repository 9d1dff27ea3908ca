package com.fenvitix.core.interfaces;

import android.content.Intent;

/**
 * Receives the game activity's events that INTLSDK forwards; each does nothing unless overridden.
 */
public interface IActivityEventHandler {
    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    default void onResume() {
    }

    default void onDestroy() {
    }
}
