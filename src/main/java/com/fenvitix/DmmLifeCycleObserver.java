package com.fenvitix;

import android.util.SparseArray;

import com.fenvitix.core.interfaces.IActivityEventHandler;

/**
 * The DMM plugin's handlers of the game activity's events, by key.
 */
public class DmmLifeCycleObserver {
    public static final SparseArray<IActivityEventHandler> mActivityMessageQueue = new SparseArray<>();
}
