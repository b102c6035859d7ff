package com.vallenor.library.model;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One livestream of a church: its schedule, the video, the chat and the sermon notes.
 * <p>
 * Decoded from XML (the church configuration's livestream element, or the single
 * {@code <channel>} of a livestream feed). Each value is read from an attribute of that name or,
 * when there is no such attribute, from a child element of that name:
 * {@code id, title, startTime, endTime} (ISO-8601, e.g. 2026-12-20T10:00:00Z),
 * {@code repeatWeekly, simulated, enableChat, clearChatHistoryPerSession} (true/false),
 * {@code videoUrl, feedURL, talkJsChatId, appsChatId, notesUrl} and
 * {@code chatModeratorIds} (comma-separated people user ids).
 */
public class LiveStream {
    private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;
    private static final long AFTER_END_CHAT_MS = 30L * 60 * 1000;

    private final Church church;
    private String id;
    private String title;
    private Date startTime;
    private Date endTime;
    private boolean repeatWeekly;
    private boolean simulated;
    private String videoURL;
    private String feedURL;
    private boolean enableChat;
    private String talkJsChatId;
    private String appsChatId;
    private boolean clearChatHistoryPerSession;
    private List<String> leaders = new ArrayList<>();
    private String sermonNotesUrl;
    private LivestreamChat chat;

    public LiveStream(Church church) {
        this.church = church;
    }

    public LiveStream decodeFromXML(Element e) {
        id = value(e, "id");
        title = value(e, "title");
        startTime = date(value(e, "startTime"));
        endTime = date(value(e, "endTime"));
        repeatWeekly = Boolean.parseBoolean(value(e, "repeatWeekly"));
        simulated = Boolean.parseBoolean(value(e, "simulated"));
        videoURL = value(e, "videoUrl");
        feedURL = value(e, "feedURL");
        enableChat = Boolean.parseBoolean(value(e, "enableChat"));
        talkJsChatId = value(e, "talkJsChatId");
        appsChatId = value(e, "appsChatId");
        clearChatHistoryPerSession = Boolean.parseBoolean(value(e, "clearChatHistoryPerSession"));
        String moderators = value(e, "chatModeratorIds");
        leaders = new ArrayList<>();
        if (moderators != null) {
            for (String m : Arrays.asList(moderators.split(","))) {
                if (!m.trim().isEmpty()) leaders.add(m.trim());
            }
        }
        sermonNotesUrl = value(e, "notesUrl");
        return this;
    }

    /**
     * Attribute value, else the text of the first child element with that name; blank gives null.
     */
    private static String value(Element e, String name) {
        String v = e.hasAttribute(name) ? e.getAttribute(name) : null;
        if (v == null) {
            NodeList children = e.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                    v = child.getTextContent();
                    break;
                }
            }
        }
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static Date date(String iso) {
        if (iso == null) return null;
        try {
            return Date.from(OffsetDateTime.parse(iso).toInstant());
        } catch (Exception ex) {
            return null;
        }
    }

    public Church getChurch() {
        return church;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public boolean getRepeatWeekly() {
        return repeatWeekly;
    }

    public void setRepeatWeekly(boolean repeatWeekly) {
        this.repeatWeekly = repeatWeekly;
    }

    public boolean getSimulated() {
        return simulated;
    }

    public boolean isSimulated() {
        return simulated;
    }

    public void setSimulated(boolean simulated) {
        this.simulated = simulated;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getFeedURL() {
        return feedURL;
    }

    public void setFeedURL(String feedURL) {
        this.feedURL = feedURL;
    }

    public boolean getEnableChat() {
        return enableChat;
    }

    public void setEnableChat(boolean enableChat) {
        this.enableChat = enableChat;
    }

    /**
     * Chat is enabled and there is a chat to join (in-app or web).
     */
    public boolean getHasChat() {
        return enableChat && (notBlank(appsChatId) || notBlank(talkJsChatId));
    }

    public String getTalkJsChatId() {
        return talkJsChatId;
    }

    public void setTalkJsChatId(String talkJsChatId) {
        this.talkJsChatId = talkJsChatId;
    }

    public String getAppsChatId() {
        return notBlank(appsChatId) ? appsChatId : null;
    }

    public void setAppsChatId(String appsChatId) {
        this.appsChatId = appsChatId;
    }

    public boolean getClearChatHistoryPerSession() {
        return clearChatHistoryPerSession;
    }

    public void setClearChatHistoryPerSession(boolean clearChatHistoryPerSession) {
        this.clearChatHistoryPerSession = clearChatHistoryPerSession;
    }

    /**
     * People user ids of the chat moderators.
     */
    public List<String> getLeaders() {
        return leaders;
    }

    public void setLeaders(List<String> leaders) {
        this.leaders = leaders != null ? leaders : new ArrayList<>();
    }

    /**
     * The leaders of the in-app chat: the stream's moderators.
     */
    public List<String> getAppsChatLeaders() {
        return leaders;
    }

    public String getSermonNotesUrl() {
        return sermonNotesUrl;
    }

    public void setSermonNotesUrl(String sermonNotesUrl) {
        this.sermonNotesUrl = sermonNotesUrl;
    }

    public LivestreamChat getChat() {
        return chat;
    }

    public void setChat(LivestreamChat chat) {
        this.chat = chat;
    }

    /**
     * Whole weeks to add to a weekly stream once the chat window after its last occurrence (30
     * minutes after the end) has passed; 0 for one-off streams.
     */
    private long weeksShift() {
        if (!repeatWeekly || endTime == null) return 0;
        long closed = endTime.getTime() + AFTER_END_CHAT_MS;
        long now = System.currentTimeMillis();
        if (closed >= now) return 0;
        return ((now - closed) / WEEK_MS + 1) * WEEK_MS;
    }

    /**
     * The start of this occurrence (the next one for weekly streams whose last one has ended).
     */
    public Date getFinalStartTime() {
        return startTime == null ? null : new Date(startTime.getTime() + weeksShift());
    }

    public Date getFinalEndTime() {
        return endTime == null ? null : new Date(endTime.getTime() + weeksShift());
    }

    public boolean isLive() {
        Date start = getFinalStartTime();
        Date end = getFinalEndTime();
        long now = System.currentTimeMillis();
        return start != null && end != null && start.getTime() <= now && now < end.getTime();
    }

    /**
     * The church's livestream area showing this stream (its directId is this id), or null.
     */
    public com.vallenor.library.area.AbstractArea getDirectArea(Church church) {
        for (com.vallenor.library.area.AbstractArea area : church.<com.vallenor.library.area.AbstractArea>getAllAreaByType("livestream")) {
            if (area instanceof com.vallenor.library.area.LiveStreamVideoArea
                    && id != null && id.equals(((com.vallenor.library.area.LiveStreamVideoArea) area).getDirectId()))
                return area;
        }
        return null;
    }

    private static boolean notBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
