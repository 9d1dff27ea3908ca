/*
 * getOlgId outcome with the same three cases; a failure names the step, profile check or validity
 * check.
 */
package com.galratix.android.sdk.olgid;

public interface DmmGetOlgIdCallback {
    void onCancel(DmmOlgId dmmOlgId);

    void onSuccess(DmmOlgId dmmOlgId, DmmOlgIdResult dmmOlgIdResult);

    void onFailure(DmmOlgId dmmOlgId, DmmGetOlgIdProgress dmmGetOlgIdProgress, DmmOlgIdResult dmmOlgIdResult);
}
