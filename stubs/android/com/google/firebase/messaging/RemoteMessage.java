// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message carrying its data
// key/value pairs (getData()). Built with RemoteMessage.Builder, as in the real library.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The stub's RemoteMessage keeps only the target and a copy of the data map. build() copies the
 * builder's map, so later addData or setData calls on the same builder leave built messages
 * unchanged.
 */
public final class RemoteMessage {
    private final String to;
    private final Map<String, String> data;

    private RemoteMessage(String to, Map<String, String> data) {
        this.to = to;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }

    public String getTo() {
        return to;
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();

        /**
         * The stub accepts any value, even an empty one. The library's Builder throws
         * IllegalArgumentException for an empty to.
         */
        public Builder(@NonNull String to) {
            this.to = to;
        }

        @NonNull
        public Builder setData(@NonNull Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        @NonNull
        public Builder addData(@NonNull String key, String value) {
            data.put(key, value);
            return this;
        }

        @NonNull
        public RemoteMessage build() {
            return new RemoteMessage(to, data);
        }
    }
}
