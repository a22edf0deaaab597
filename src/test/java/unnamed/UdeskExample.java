/*
 * Sends four UdeskApi requests in a fixed order to one server, starting with customerInit, and
 * prints each answer. Each request goes through print, which hands the request a callback and
 * blocks until that callback runs or ten seconds pass, so the calls never overlap.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An example of the library against a running server, under Robolectric as the Android host. The
 * normal test run leaves it out; the README gives the command that runs it. The server's address,
 * the app key and the sdk token come from the system properties server, appKey and sdkToken.
 */
@RunWith(RobolectricTestRunner.class)
public class UdeskExample {

    @Test
    public void run() throws Exception {
        String domain = System.getProperty("server", "127.0.0.1:8089");
        String appKey = System.getProperty("appKey", "demo-key");
        String sdkToken = System.getProperty("sdkToken", "example-user");
        UdeskApi api = UdeskApi.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        print("customerInit", cb -> api.customerInit(context, domain, appKey, sdkToken, null, null, null, null, null, "example", cb));
        print("putReplies", cb -> api.putReplies(domain, appKey, sdkToken, null, "Hello from the example", "example-1", cb));
        print("getTicketReplies", cb -> api.getTicketReplies(domain, appKey, sdkToken, null, 1, 20, cb));
        print("listArticlesJsonApi", cb -> api.listArticlesJsonApi(domain, appKey, null, cb));
    }

    /** Sends one request and prints its answer once it comes. */
    private static void print(String name, Consumer<RequestCallback> request) throws InterruptedException {
        // A count of one lets whichever of onSuccess or onError runs first release the wait.
        CountDownLatch answered = new CountDownLatch(1);
        request.accept(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                System.out.println(name + ": " + response);
                answered.countDown();
            }

            @Override
            public void onError(String message) {
                System.out.println(name + " failed: " + message);
                answered.countDown();
            }
        });
        // The boolean from await is not checked, so a request that gets no answer in ten seconds
        // prints nothing, and the next request starts anyway.
        answered.await(10, TimeUnit.SECONDS);
    }
}
