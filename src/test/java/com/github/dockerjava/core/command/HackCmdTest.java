package com.github.dockerjava.core.command;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.dockerjava.api.async.ResultCallback;
import com.github.dockerjava.api.exception.DockerClientException;
import com.github.dockerjava.api.model.BuildResponseItem;
import com.github.dockerjava.api.model.PullResponseItem;
import com.github.dockerjava.api.model.PushResponseItem;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class HackCmdTest {

    // Skips unknown fields as docker-java does; single quotes keep the lines readable.
    private static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

    private static final String ERROR = "{'error':'boom','errorDetail':{'message':'boom'}}";

    private final List<Object> seen = new ArrayList<>();

    // As docker-java's exec does with the engine's answer: an item a JSON line, then completion.
    private static <T> Void feed(ResultCallback<T> callback, Class<T> type, String... lines) {
        try {
            for (String line : lines) {
                callback.onNext(JSON.readValue(line, type));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        callback.onComplete();
        return null;
    }

    @Test
    public void buildHandsTheListenerEachStreamLine() {
        String id = new HackBuildImageCmd((cmd, cb) -> feed(cb, BuildResponseItem.class, "{'stream':'Step 1/1 : FROM a'}",
                "{'aux':{'ID':'sha256:f1'}}", "{'stream':'Successfully built f1'}")).start(seen::add).awaitImageId();
        assertEquals(Arrays.asList("Step 1/1 : FROM a", "Successfully built f1"), seen);
        assertEquals("f1", id);
    }

    @Test
    public void pullHandsTheListenerItemsWithStatusAndId() throws InterruptedException {
        new HackPullImageCmd((cmd, cb) -> feed(cb, PullResponseItem.class, "{'status':'Pulling from a','id':'1'}",
                "{'id':'f1'}", "{'status':'Status: Downloaded newer image for a:1'}"), null, "a:1")
                .start(item -> seen.add(item.getId() + " " + item.getStatus())).awaitCompletion();
        assertEquals(Arrays.asList("1 Pulling from a"), seen);
    }

    @Test
    public void pushHandsTheListenerItemsWithStatusAndId() {
        new HackPushImageCmd((cmd, cb) -> feed(cb, PushResponseItem.class, "{'id':'f1'}",
                "{'status':'Pushed','id':'f1'}", "{'status':'1: digest: sha256:f1 size: 2'}"), null, "a:1")
                .start(item -> seen.add(item.getId() + " " + item.getStatus())).awaitSuccess();
        assertEquals(Arrays.asList("f1 Pushed"), seen);
    }

    @Test
    public void engineErrorReachesNoListenerAndAwaitingThrows() {
        assertThrows(DockerClientException.class, new HackBuildImageCmd((cmd, cb) -> feed(cb,
                BuildResponseItem.class, ERROR)).start(seen::add)::awaitImageId);
        // docker-java's pull callback reads the first item's status, so the error comes after one.
        assertThrows(DockerClientException.class, new HackPullImageCmd((cmd, cb) -> feed(cb,
                PullResponseItem.class, "{'status':'Pulling from a'}", ERROR), null, "a").start(seen::add)::awaitCompletion);
        assertThrows(DockerClientException.class, new HackPushImageCmd((cmd, cb) -> feed(cb,
                PushResponseItem.class, ERROR), null, "a").start(seen::add)::awaitSuccess);
        assertEquals(Arrays.asList(), seen);
    }
}
