package com.meizu.flyme.policy.sdk;

/**
 * A download request, known to the dispatcher by its id.
 */
class DownloadRequest {
    private final int id;

    DownloadRequest(int id) {
        this.id = id;
    }

    int getId() {
        return id;
    }
}
