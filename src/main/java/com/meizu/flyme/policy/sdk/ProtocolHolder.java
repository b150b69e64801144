package com.meizu.flyme.policy.sdk;

import okhttp3.Protocol;

/**
 * 可暴露当前协议使用情况的API.
 *
 */
public interface ProtocolHolder {

    /**
     * Returns the protocol the client used to communicate with the server.
     */
    Protocol protocol();
}
