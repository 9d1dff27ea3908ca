package com.vallera.oversea.newapi.response;

/**
 * Receiver of IGetProduct's product results.
 */
public interface InfoCallback {
}
