/*
 * Contract for receiving build progress as plain step strings.
 */
package com.github.dockerjava.api.listener;

public interface BuildImageCallbackListener {

    void watchBuildStep(String step);
}
