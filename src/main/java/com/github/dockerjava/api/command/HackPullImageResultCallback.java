/*
 * Pull callback that keeps the parent's handling of each pull progress item and also forwards
 * items to a listener.
 */
package com.github.dockerjava.api.command;

import com.github.dockerjava.api.listener.PullImageCallbackListener;
import com.github.dockerjava.api.model.PullResponseItem;

public class HackPullImageResultCallback extends PullImageResultCallback {

    private final PullImageCallbackListener listener;

    public HackPullImageResultCallback(PullImageCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(PullResponseItem item) {
        super.onNext(item);
        // Only items carrying both a status and an id reach the listener; the parent still sees
        // every item.
        if (item.getStatus() != null && item.getId() != null) {
            listener.watchPullProcess(item);
        }
    }
}
