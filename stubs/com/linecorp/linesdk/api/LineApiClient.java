package com.linecorp.linesdk.api;

/**
 * Stand-in for the LINE SDK, which no registry here serves: the client for one LINE channel.
 */
public interface LineApiClient {
}
