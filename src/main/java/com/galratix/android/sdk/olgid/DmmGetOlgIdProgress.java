package com.galratix.android.sdk.olgid;

/**
 * The step of getOlgId that a result comes from.
 */
public enum DmmGetOlgIdProgress {
    CheckingProfileRegistered,
    CheckingValidity
}
