package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.features.sermonseries.SermonSeriesFragment;
import com.vallenor.library.features.sermonseries.SermonSeriesRepository;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.repository.FeedRepository;
import com.vallenor.library.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One sermon series: an area whose feed lists the series' sermons (podcasts). A series is also an
 * entry of its series list, so it carries the list's fields (image, square image, summary, date).
 * Series of a list have the id "appfeed/serieslist/series/&lt;list area id&gt;/&lt;series id&gt;".
 */
public class SermonSeriesArea extends AbstractFeedArea<PodCast, SermonSeriesFragment> implements Entry {

    public static final String AREA_TYPE = "sermonseries";

    private static final String SERIES_ID_FORMAT = "appfeed/serieslist/series/%1$s/%2$s";
    private static final Pattern SERIES_ID_PATTERN = Pattern.compile("^(?:app://)?appfeed/serieslist/series/([^/]+)/([^/]+)$");

    @Nullable
    private String listAreaId;
    private String summary;
    private String imageURL;
    private String squareImageURL;
    private Date date;

    /**
     * A series configured as an area of its own.
     */
    public SermonSeriesArea(Church church, String id) {
        super(church, AREA_TYPE, id, null);
    }

    /**
     * A series of a series list.
     */
    public SermonSeriesArea(Church church, @NonNull String listAreaId, @NonNull String seriesId) {
        super(church, AREA_TYPE, buildSeriesAreaId(listAreaId, seriesId), null);
        this.listAreaId = listAreaId;
    }

    public static String buildSeriesAreaId(String listAreaId, String seriesId) {
        return String.format(SERIES_ID_FORMAT, listAreaId, seriesId);
    }

    /**
     * The [list area id (appfeed id), series id] of a series area id, or null when the id is not
     * one of a series list.
     */
    @Nullable
    public static String[] getSermonSeriesAreaIds(@Nullable String areaId) {
        if (areaId == null) {
            return null;
        }
        Matcher matcher = SERIES_ID_PATTERN.matcher(areaId);
        if (!matcher.matches()) {
            return null;
        }
        return new String[]{matcher.group(1), matcher.group(2)};
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast> getRepository() {
        return (FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast>) (FeedRepository<?, ?>) SermonSeriesRepository.INSTANCE;
    }

    @Nullable
    @Override
    public SermonSeriesFragment getFragment() {
        return SermonSeriesFragment.newInstance(getArguments());
    }

    ////
    // Entry (a row of the series list)
    ////

    @Nullable
    @Override
    public String getAreaId() {
        return listAreaId;
    }

    @Nullable
    @Override
    public Date getDate() {
        return date;
    }

    public void setDate(@Nullable Date date) {
        this.date = date;
    }

    @Nullable
    @Override
    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(@Nullable String imageURL) {
        this.imageURL = imageURL;
    }

    @Override
    public boolean hasImageURL() {
        return StringUtils.isNotBlank(imageURL) || StringUtils.isNotBlank(squareImageURL);
    }

    @Nullable
    public String getSquareImageURL() {
        return squareImageURL;
    }

    public void setSquareImageURL(@Nullable String squareImageURL) {
        this.squareImageURL = squareImageURL;
    }

    @Nullable
    @Override
    public String getSummary() {
        return summary;
    }

    public void setSummary(@Nullable String summary) {
        this.summary = summary;
    }

    @Nullable
    @Override
    public String getVideoURL() {
        return null;
    }

    @Override
    public boolean hasVideoURL() {
        return false;
    }

    @NonNull
    @Override
    public Map<String, String> getStatLogParamters() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getId());
        if (getTitle() != null) params.put("title", getTitle());
        return params;
    }

    /**
     * The feed of the series' sermons; a blank URL keeps the current one.
     */
    public void updateFeedURL(@Nullable String url) {
        if (StringUtils.isNotBlank(url)) {
            setFeedURL(url);
        }
    }
}
