/*
 * Push callback that keeps the parent's handling of every push progress item and also hands items
 * to a listener given at construction.
 */
package com.github.dockerjava.api.command;

import com.github.dockerjava.api.listener.PushImageCallbackListener;
import com.github.dockerjava.api.model.PushResponseItem;
import com.github.dockerjava.core.command.PushImageResultCallback;

public class HackPushImageResultCallback extends PushImageResultCallback {

    private final PushImageCallbackListener listener;

    public HackPushImageResultCallback(PushImageCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(PushResponseItem item) {
        // Parent handling runs first, so its state is updated before the listener sees the item.
        super.onNext(item);
        // Items lacking either status or id are skipped for the listener only.
        if (item.getStatus() != null && item.getId() != null) {
            listener.watchPushProcess(item);
        }
    }
}
