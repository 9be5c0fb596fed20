package com.kwai.monitor.log;

/**
 * Stand-in for the Kuaishou statistics SDK: where it asks the app for the OAID.
 */
public interface OAIDProxy {
    String getOAID();
}
