// Stand-in for the Giphy SDK's com.giphy.sdk.ui.pagination.GPHContent (SDK not served here): what
// a GiphyGridView shows, trending GIFs or the results of a search.
package com.giphy.sdk.ui.pagination;

public class GPHContent {

    public static final GPHContent trendingGifs = new GPHContent(null);

    private final String searchQuery;

    private GPHContent(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public static GPHContent searchQuery(String query) {
        return new GPHContent(query);
    }

    /**
     * The search text, or null for trending GIFs.
     */
    public String getSearchQuery() {
        return searchQuery;
    }
}
