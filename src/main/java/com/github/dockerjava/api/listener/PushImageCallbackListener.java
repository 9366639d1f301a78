/*
 * Contract for receiving push progress items that carry status and id.
 */
package com.github.dockerjava.api.listener;

import com.github.dockerjava.api.model.PushResponseItem;

public interface PushImageCallbackListener {

    void watchPushProcess(PushResponseItem item);
}
