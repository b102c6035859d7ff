/*
 * Holds one event's schedule, place and registration link on top of the shared entry fields, and
 * carries them across a Parcel so an event can be passed between screens. The Parcel constructor
 * must read the same fields, in the same order, that writeToParcel writes after the superclass.
 * Coordinates are parsed lazily from the latitude and longitude strings into a cache that the
 * setters clear. When no display date was given, the events area formats one from the start date.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;

import java.util.Date;

/**
 * An entry of an events feed: the c:event element gives its dates, place and registration link.
 */
public class Event extends RecentEntry {

    private Date start;
    private Date end;
    private String displayDate;
    private boolean allDay;
    private boolean multiDay;
    private boolean homeLocation;
    private String registrationUrl;
    private String latitude;
    private String longitude;
    private String address;
    /** Coordinates, from latitude/longitude or from geocoding the address. */
    private LatLng latLng;

    public Event(@NonNull Church church) {
        super(church);
    }

    /**
     * Reads in exactly the order writeToParcel writes. A -1 stands for a missing date, and each
     * boolean travels as one byte. latLng is not in the parcel; getLatLng rebuilds it on demand.
     */
    protected Event(Parcel in) {
        super(in);
        long s = in.readLong();
        start = s == -1 ? null : new Date(s);
        long e = in.readLong();
        end = e == -1 ? null : new Date(e);
        displayDate = in.readString();
        allDay = in.readByte() != 0;
        multiDay = in.readByte() != 0;
        homeLocation = in.readByte() != 0;
        registrationUrl = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(start != null ? start.getTime() : -1);
        dest.writeLong(end != null ? end.getTime() : -1);
        dest.writeString(displayDate);
        dest.writeByte((byte) (allDay ? 1 : 0));
        dest.writeByte((byte) (multiDay ? 1 : 0));
        dest.writeByte((byte) (homeLocation ? 1 : 0));
        dest.writeString(registrationUrl);
        // latLng is left out, so only the coordinates given as text cross the parcel. A value set
        // only through setLatLng does not reach the other side.
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(address);
    }

    @NonNull
    @Override
    public String getAreaType() {
        return "event";
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public String getDisplayDate() {
        // A display date from the feed wins. Without one, an event with a start date has it
        // formatted from that date on every call, since nothing is cached. An event with neither
        // gets null.
        return displayDate != null || start == null ? displayDate : EventsArea.Companion.formatEventStartDate(LibApplication.getInstance(), this);
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public boolean isMultiDay() {
        return multiDay;
    }

    public void setMultiDay(boolean multiDay) {
        this.multiDay = multiDay;
    }

    public boolean isHomeLocation() {
        return homeLocation;
    }

    public void setHomeLocation(boolean homeLocation) {
        this.homeLocation = homeLocation;
    }

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public void setRegistrationUrl(String registrationUrl) {
        this.registrationUrl = registrationUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
        // Clears the cached coordinates so the next getLatLng parses the new pair instead of
        // returning the old one.
        this.latLng = null;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
        this.latLng = null;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The coordinates given by the feed, or the ones set after geocoding; null when neither is
     * known or the feed values are not numbers.
     */
    @Nullable
    public LatLng getLatLng() {
        // Parses only when nothing is cached and both strings have text. For example, " 51.5" and
        // "-0.12" are trimmed and give LatLng(51.5, -0.12).
        if (latLng == null && StringUtils.isNotBlank(latitude) && StringUtils.isNotBlank(longitude)) {
            try {
                latLng = new LatLng(Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim()));
            } catch (NumberFormatException e) {
                // A failed parse caches nothing, so each later call tries again and also returns
                // null.
                return null;
            }
        }
        return latLng;
    }

    public void setLatLng(@Nullable LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * The description as styled text; empty when the event has none.
     */
    public Spanned getContentHTML() {
        String text = getContentOrSummary();
        // Falls back to the empty string when getContentOrSummary returns null, so fromHtml never
        // gets null and the result is empty styled text.
        return Utils.fromHtml(text != null ? text : "");
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
