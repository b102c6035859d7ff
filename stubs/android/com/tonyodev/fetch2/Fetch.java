// Stand-in for Fetch2's com.tonyodev.fetch2.Fetch (library not served here): enqueue downloads,
// delete them, and listen to their progress. The work is done by FetchImpl with OkHttp.
package com.tonyodev.fetch2;

import androidx.annotation.Nullable;

public interface Fetch {

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    /**
     * Queues the request. func gets the request once it is queued, func2 the error when it cannot
     * be (both on the main thread). A request with the id of a download still known replaces it.
     */
    Fetch enqueue(Request request, @Nullable Func<Request> func, @Nullable Func<Error> func2);

    /**
     * Stops the download if it runs, deletes its file and forgets it.
     */
    Fetch delete(int id);

    void close();

    class Impl {
        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new FetchImpl(configuration);
        }
    }
}
