/*
 * Static hook that receives a listener, message and exception for subscription errors; its body
 * takes no action.
 */
package app.pusher;

import com.pusher.client.channel.SubscriptionEventListener;

public final class SubscriptionErrorLogger {
    public static void logSubscriptionError(final SubscriptionEventListener listener, final String message, final Exception e) {
    }
}
