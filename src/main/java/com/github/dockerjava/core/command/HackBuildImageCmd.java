/*
 * Build command that adds a start method taking a listener, which it wraps in a build result
 * callback before running the command through the inherited exec. Its three constructors pass
 * through to the parent's ways of choosing a build source.
 */
package com.github.dockerjava.core.command;

import com.github.dockerjava.api.command.BuildImageCmd;
import com.github.dockerjava.api.command.HackBuildImageResultCallback;
import com.github.dockerjava.api.listener.BuildImageCallbackListener;

import java.io.File;
import java.io.InputStream;

public class HackBuildImageCmd extends BuildImageCmdImpl {

    public HackBuildImageCmd(BuildImageCmd.Exec exec) {
        super(exec);
    }

    public HackBuildImageCmd(BuildImageCmd.Exec exec, File dockerFileOrFolder) {
        super(exec, dockerFileOrFolder);
    }

    public HackBuildImageCmd(BuildImageCmd.Exec exec, InputStream tarInputStream) {
        super(exec, tarInputStream);
    }

    /**
     * Returns the callback that exec was given, so the caller keeps a handle on the running build.
     */
    public HackBuildImageResultCallback start(BuildImageCallbackListener listener) {
        return exec(new HackBuildImageResultCallback(listener));
    }

}
