package com.fenvitix;

import android.util.SparseArray;

import com.fenvitix.core.interfaces.IActivityEventHandler;

/**
 * The Twitter plugin's handlers of the game activity's events, by key.
 */
public class TwitterLifeCycleObserver {
    public static final SparseArray<IActivityEventHandler> mActivityMessageQueue = new SparseArray<>();
}
