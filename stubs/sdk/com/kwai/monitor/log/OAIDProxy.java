/*
 * Stand-in for the Kuaishou statistics SDK: where it asks the app for the OAID.
 */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
