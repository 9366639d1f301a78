/*
 * Pull command whose start method wraps a listener in the filtering pull callback and runs the
 * pull through the inherited exec.
 */
package com.github.dockerjava.core.command;

import com.github.dockerjava.api.command.HackPullImageResultCallback;
import com.github.dockerjava.api.command.PullImageCmd;
import com.github.dockerjava.api.listener.PullImageCallbackListener;
import com.github.dockerjava.api.model.AuthConfig;

public class HackPullImageCmd extends PullImageCmdImpl {

    public HackPullImageCmd(PullImageCmd.Exec exec, AuthConfig authConfig, String imageUri) {
        super(exec, authConfig, imageUri);
    }

    /**
     * Returns that same callback, so the caller can follow the pull after starting it.
     */
    public HackPullImageResultCallback start(PullImageCallbackListener listener) {
        return exec(new HackPullImageResultCallback(listener));
    }
}
