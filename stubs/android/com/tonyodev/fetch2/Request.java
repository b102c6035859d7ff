// Stand-in for Fetch2's com.tonyodev.fetch2.Request (library not served here): a URL to download
// into a file. Its id is derived from both, as in Fetch2, so the same pair always gets the same id.
package com.tonyodev.fetch2;

public class Request {

    private final String url;
    private final String file;
    private final int id;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        this.id = url.hashCode() * 31 + file.hashCode();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }
}
