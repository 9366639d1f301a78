/*
 * Contract for receiving pull progress items that carry status and id.
 */
package com.github.dockerjava.api.listener;

import com.github.dockerjava.api.model.PullResponseItem;

public interface PullImageCallbackListener {

    void watchPullProcess(PullResponseItem item);
}
