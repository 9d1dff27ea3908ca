/*
 * Declares a contract for fetching product info into a callback and clearing purchases, both given
 * an Android Context.
 */
package com.vallera.oversea.business;

import android.content.Context;

import com.vallera.oversea.newapi.response.InfoCallback;

import java.util.HashMap;

public interface IGetProduct {

    /**
     * The result goes to the callback, not a return value.
     */
    void getProductInfo(Context context, HashMap<String, String> params, InfoCallback callback);
    void clearPurchase(Context context);
}
