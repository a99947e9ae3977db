/*
 * The phases of an AndroidUserData collection: not started, running on the background thread, or
 * finished with the snapshot filled.
 */
package com.belrolin.analytics;

public enum UserDataStatus {
    None,
    InitializationInProgress,
    Initialized
}
