package com.galratix.android.lib.auth.listener;

/**
 * Stand-in for DMM's auth library, which is not part of this program.
 */
public enum TokenEventCancelReason {
    USER_CANCELED
}
