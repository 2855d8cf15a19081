/*
 * Wraps the single host object of the config answer and exposes it read-only through getHost.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

/**
 * The host config answer: {"host":{...}}.
 */
public class HostDto {
    private Host host;

    public Host getHost() {
        return host;
    }

    @Override
    public String toString() {
        // The host is added by string concatenation, so a missing host prints as null.
        return "HostDto{host=" + host + "}";
    }
}
