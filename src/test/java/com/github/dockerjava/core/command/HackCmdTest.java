/*
 * Checks which progress items each hack command hands to its listener. Instead of a real engine,
 * each test passes a lambda as the exec, which parses canned JSON lines into response items,
 * delivers them and completes the callback. The listener appends to a shared list that is asserted
 * afterwards.
 */
package com.github.dockerjava.core.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.dockerjava.api.async.ResultCallback;
import com.github.dockerjava.api.exception.DockerClientException;
import com.github.dockerjava.api.model.BuildResponseItem;
import com.github.dockerjava.api.model.PullResponseItem;
import com.github.dockerjava.api.model.PushResponseItem;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class HackCmdTest {

    /**
     * JUnit 4 makes a fresh instance for each test, so this list starts empty every time.
     */
    private final List<Object> seen = new ArrayList<>();

    // Does as docker-java's exec with the engine's JSON lines (single-quoted here).
    private static <T> Void feed(ResultCallback<T> callback, Class<T> type, String... lines) {
        try {
            for (String line : lines) {
                // Swapping single quotes for double ones turns each line into valid JSON.
                callback.onNext(new ObjectMapper().readValue(line.replace('\'', '"'), type));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Without completion, the await calls in the tests would block.
        callback.onComplete();
        return null;
    }

    @Test
    public void buildHandsTheListenerEachStreamLine() {
        assertEquals("f1", new HackBuildImageCmd((cmd, cb) -> feed(cb, BuildResponseItem.class, "{'stream':'Step 1/1'}",
                "{'aux':{'Digest':'f1'}}", "{'stream':'Successfully built f1'}")).start(seen::add).awaitImageId());
        assertEquals("[Step 1/1, Successfully built f1]", seen.toString());
    }

    @Test
    public void pullHandsTheListenerItemsWithStatusAndId() throws InterruptedException {
        // Only the first item has both a status and an id, so only id 1 reaches the listener.
        new HackPullImageCmd((cmd, cb) -> feed(cb, PullResponseItem.class, "{'status':'Pulling','id':'1'}", "{'id':'2'}",
                "{'status':'Downloaded newer image'}"), null, "a").start(item -> seen.add(item.getId())).awaitCompletion();
        assertEquals("[1]", seen.toString());
    }

    @Test
    public void pushHandsTheListenerItemsWithStatusAndId() {
        // Here the second item is the only one with both fields, so only id 2 is recorded.
        new HackPushImageCmd((cmd, cb) -> feed(cb, PushResponseItem.class, "{'id':'1'}", "{'status':'Pushed','id':'2'}",
                "{'status':'digest'}"), null, "a").start(item -> seen.add(item.getId())).awaitSuccess();
        assertEquals("[2]", seen.toString());
    }

    @Test
    public void pullErrorReachesNoListenerAndAwaitingThrows() {
        // The earlier Pulling item has no id, so the list stays empty, and the error item makes
        // awaitCompletion throw.
        assertThrows(DockerClientException.class, new HackPullImageCmd((cmd, cb) -> feed(cb, PullResponseItem.class,
                "{'status':'Pulling'}", "{'error':'no'}"), null, "a").start(seen::add)::awaitCompletion);
        assertEquals("[]", seen.toString());
    }
}
