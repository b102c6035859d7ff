// Stand-in for Fetch2's com.tonyodev.fetch2.FetchConfiguration (library not served here): how many
// downloads run at once and the namespace that separates Fetch instances.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {

    private final Context context;
    private final int downloadConcurrentLimit;
    private final String namespace;

    private FetchConfiguration(Context context, int downloadConcurrentLimit, String namespace) {
        this.context = context;
        this.downloadConcurrentLimit = downloadConcurrentLimit;
        this.namespace = namespace;
    }

    public Context getAppContext() {
        return context;
    }

    public int getConcurrentLimit() {
        return downloadConcurrentLimit;
    }

    public String getNamespace() {
        return namespace;
    }

    public static class Builder {
        private final Context context;
        private int downloadConcurrentLimit = 1;
        private String namespace = "LibGlobalFetchLib";

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            // Limits below 1 are raised to 1 here, so 0 or a negative value still runs one
            // download. The library throws for a negative limit.
            this.downloadConcurrentLimit = Math.max(1, limit);
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(context, downloadConcurrentLimit, namespace);
        }
    }
}
