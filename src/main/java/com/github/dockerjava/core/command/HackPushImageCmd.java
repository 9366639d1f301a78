/*
 * Push command whose start method wraps a listener in the filtering push callback and runs the
 * push through the inherited exec.
 */
package com.github.dockerjava.core.command;

import com.github.dockerjava.api.command.HackPushImageResultCallback;
import com.github.dockerjava.api.command.PushImageCmd;
import com.github.dockerjava.api.listener.PushImageCallbackListener;
import com.github.dockerjava.api.model.AuthConfig;

public class HackPushImageCmd extends PushImageCmdImpl {

    public HackPushImageCmd(PushImageCmd.Exec exec, AuthConfig authConfig, String name) {
        super(exec, authConfig, name);
    }

    /**
     * Returns that same callback, so the caller can follow the push after starting it.
     */
    public HackPushImageResultCallback start(PushImageCallbackListener listener) {
        return exec(new HackPushImageResultCallback(listener));
    }
}
