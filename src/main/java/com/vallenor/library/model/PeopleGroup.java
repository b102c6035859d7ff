/*
 * Holds one people group and the current user's relation to it, and lets it be listed and opened
 * like other entries through the Entry and ClickTarget methods, whose date, media, log and URL
 * answers are fixed to none. Setters fill the fields after construction, and joinState carries
 * both the server's states and the transient states of a running action. The members, the leader
 * ids and the presence cache read by each member combine to give the leader lists, the
 * online-first orderings and whether the signed-in user leads the group. Equality and hashing use
 * only the id.
 */
package com.vallenor.library.model;

import android.os.Bundle;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A people group (small group) of the church, as listed by the groups service, together with the
 * current user's relation to it.
 */
public class PeopleGroup implements Entry, ClickTarget {

    /**
     * The user's relation to a group. NOT_JOINED, PENDING_APPROVAL and JOINED come from the server;
     * the others are the transient states of a running join, leave or save.
     */
    public enum JOIN_STATE {
        NOT_JOINED, PENDING_APPROVAL, JOINING, JOINED, LEAVING, SAVING, SAVE_ERROR, SAVED
    }

    public static final String AREA_TYPE = "peoplegroups";

    private final Church church;
    private final String areaId;
    private final String id;
    private String title;
    private String summary;
    private String imageURL;
    private boolean isPrivate;
    private boolean isOpen;
    private boolean hasChat;
    /**
     * A group built without a state reads as NOT_JOINED, so isJoined is false until a state is
     * set.
     */
    private JOIN_STATE joinState = JOIN_STATE.NOT_JOINED;
    private int membersCount;
    /**
     * Neither collection is ever null: setMembers and setLeaderIds replace a null argument with an
     * empty collection, so the loops and lookups below need no null checks.
     */
    private List<PeopleGroupMember> members = new ArrayList<>();
    private Set<String> leaderIds = new HashSet<>();
    private GroupMeeting meeting;

    public PeopleGroup(Church church, String areaId, String id) {
        this.church = church;
        this.areaId = areaId;
        this.id = id;
    }

    // region Entry / ClickTarget
    public String getAreaType() {
        return AREA_TYPE;
    }

    public Church getChurch() {
        return church;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getGotoItemId() {
        return id;
    }

    public ClickTarget.GOTOITEMTYPE getGotoItemType() {
        return ClickTarget.GOTOITEMTYPE.AreaItem;
    }

    public Date getDate() {
        return null;
    }

    public String getGotoUrl() {
        return null;
    }

    public String getImageURL() {
        return imageURL;
    }

    public boolean hasImageURL() {
        // Whitespace-only URLs count as no image; only a non-blank URL makes this true.
        return imageURL != null && !imageURL.trim().isEmpty();
    }

    public Map<String, String> getStatLogParamters() {
        return null;
    }

    public String getSummary() {
        return summary;
    }

    public String getVideoURL() {
        return null;
    }

    public boolean hasVideoURL() {
        return false;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The area's arguments plus this group's id as the entry id.
     */
    public Bundle getArguments() {
        Bundle args = new Bundle();
        // When the area id does not resolve to an area, the bundle holds only the entry id.
        AbstractArea area = church.getAreaById(areaId);
        if (area != null) {
            args.putAll(area.getArguments());
        }
        // This is put after the area's arguments, so it replaces any entry id that the area's
        // bundle already carried.
        args.putString("com.vallenor.XTRA_ENTRY_ID", id);
        return args;
    }

    public boolean isUseExternalBrowser() {
        return false;
    }
    // endregion

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * Open groups accept new members (join or request to join).
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean getHasChat() {
        return hasChat;
    }

    public void setHasChat(boolean hasChat) {
        this.hasChat = hasChat;
    }

    public JOIN_STATE getJoinState() {
        return joinState;
    }

    public void setJoinState(JOIN_STATE joinState) {
        this.joinState = joinState;
    }

    public boolean isJoined() {
        return joinState == JOIN_STATE.JOINED;
    }

    /**
     * The member count the server reports, which for private groups may exceed the members listed.
     */
    public int getMembersCount() {
        // Returns the larger of the stored count and the list size. For example, a stored 12 with
        // 3 listed gives 12, and a stored 0 with 3 listed gives 3. The result is never below the
        // number of listed members.
        return Math.max(membersCount, members.size());
    }

    public void setMembersCount(int membersCount) {
        this.membersCount = membersCount;
    }

    public List<PeopleGroupMember> getMembers() {
        return members;
    }

    public void setMembers(List<PeopleGroupMember> members) {
        this.members = members != null ? members : new ArrayList<>();
    }

    public void setLeaderIds(Set<String> leaderIds) {
        this.leaderIds = leaderIds != null ? leaderIds : new HashSet<>();
    }

    public boolean isLeader(String peopleUserId) {
        return leaderIds.contains(peopleUserId);
    }

    /**
     * Only listed members can be returned, so a leader id with no matching member is left out. The
     * result keeps member order.
     */
    public List<PeopleGroupMember> getLeaders() {
        List<PeopleGroupMember> leaders = new ArrayList<>();
        for (PeopleGroupMember member : members) {
            if (isLeader(member.getPeopleUserId())) leaders.add(member);
        }
        return leaders;
    }

    /**
     * True when the logged-in user leads this group.
     */
    public boolean getAmILeader() {
        User user = LibApplication.getInstance().getTHubUtils().getUser();
        // All four conditions must hold: a signed-in user, a known people id, the JOINED state,
        // and that id among the leader ids. A leader whose state is PENDING_APPROVAL, LEAVING or
        // any other non-JOINED value reads false.
        return user != null && user.getPeopleUserId() != null && isJoined() && isLeader(user.getPeopleUserId());
    }

    public GroupMeeting getMeeting() {
        return meeting;
    }

    public void setMeeting(GroupMeeting meeting) {
        this.meeting = meeting;
    }

    public String getMeetingString() {
        // Returns null when no meeting is set; otherwise the meeting formats itself using the
        // application as context.
        return meeting != null ? meeting.getDisplayString(LibApplication.getInstance()) : null;
    }

    /**
     * Members with the online ones first, each part in list order.
     */
    public List<PeopleGroupMember> getOrderedByOnlineMembers() {
        return orderedByOnline(members);
    }

    public List<PeopleGroupMember> getOrderedByOnlineLeaders() {
        return orderedByOnline(getLeaders());
    }

    private static List<PeopleGroupMember> orderedByOnline(List<PeopleGroupMember> list) {
        // Sorting a copy leaves the members list and the leaders list untouched.
        List<PeopleGroupMember> ordered = new ArrayList<>(list);
        // Comparing b to a puts online (true) before offline. Collections.sort is stable, so [A
        // offline, B online, C online] becomes [B, C, A]. The online state is read from the
        // presence cache at each comparison.
        Collections.sort(ordered, (a, b) -> Boolean.compare(b.isOnline(), a.isOnline()));
        return ordered;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id decides equality, so two copies of a group with different titles or join
        // states are equal and stand for each other in sets and lists; hashCode hashes the id
        // alone to match.
        return o instanceof PeopleGroup && id.equals(((PeopleGroup) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
