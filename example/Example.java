/*
 * Builds the image in the folder given as the first argument and tags it with the second. It then
 * pushes that tag and pulls it back, printing progress from each step. All three commands take
 * their execs from one factory backed by a zero-dependency HTTP client aimed at the configured
 * Docker host. Each step is awaited before the next, and a runtime failure prints its message and
 * exits with status 1.
 */
import com.github.dockerjava.core.DefaultDockerClientConfig;
import com.github.dockerjava.core.DefaultDockerCmdExecFactory;
import com.github.dockerjava.core.command.HackBuildImageCmd;
import com.github.dockerjava.core.command.HackPullImageCmd;
import com.github.dockerjava.core.command.HackPushImageCmd;
import com.github.dockerjava.zerodep.ZerodepDockerHttpClient;

import java.io.File;

// Example FOLDER TAG: builds, pushes and pulls back an image through the engine at DOCKER_HOST.
public class Example {

    public static void main(String[] args) throws InterruptedException {
        DefaultDockerClientConfig config = DefaultDockerClientConfig.createDefaultConfigBuilder().build();
        DefaultDockerCmdExecFactory exec = new DefaultDockerCmdExecFactory(
                new ZerodepDockerHttpClient.Builder().dockerHost(config.getDockerHost()).build(), config.getObjectMapper());
        // init must run before the create...Exec calls below, which rely on the stored config.
        exec.init(config);
        HackBuildImageCmd build = new HackBuildImageCmd(exec.createBuildImageCmdExec(), new File(args[0]));
        build.withTag(args[1]);
        try {
            System.out.println("Image id: " + build.start(System.out::print).awaitImageId());
            // Credentials come from the client config for the tag's registry, and awaitSuccess
            // throws unless the push ended in success.
            new HackPushImageCmd(exec.createPushImageCmdExec(), config.effectiveAuthConfig(args[1]), args[1])
                    .start(item -> System.out.println(item.getId() + ": " + item.getStatus())).awaitSuccess();
            new HackPullImageCmd(exec.createPullImageCmdExec(), null, args[1])
                    .start(item -> System.out.println(item.getId() + ": " + item.getStatus())).awaitCompletion();
        } catch (RuntimeException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
