package com.galratix.android.sdk.olgid;

/**
 * The framework's settings after configure.
 */
public interface DmmOlgIdSetting {
}
