package com.vallenor.library.util;

/**
 * State of a network load.
 */
public class NetworkState {

    private NetworkState() {
    }

    public enum Status {
        RUNNING,
        SUCCESS,
        FAILED,
        NO_CONNECTION
    }
}
