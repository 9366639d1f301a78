/*
 * Build callback that hands each text line of engine output to a listener, while the superclass
 * still handles every item for the image-id lookup.
 */
package com.github.dockerjava.api.command;

import com.github.dockerjava.api.listener.BuildImageCallbackListener;
import com.github.dockerjava.api.model.BuildResponseItem;

public class HackBuildImageResultCallback extends BuildImageResultCallback {

    private final BuildImageCallbackListener listener;

    public HackBuildImageResultCallback(BuildImageCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(BuildResponseItem item) {
        // The superclass runs first so awaitImageId sees every item.
        super.onNext(item);
        // Items without stream text, such as the aux digest item, are not passed on.
        if (item.getStream() != null) {
            listener.watchBuildStep(item.getStream());
        }
    }
}
