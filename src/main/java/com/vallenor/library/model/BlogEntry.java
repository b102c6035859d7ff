package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A post of a blog feed. It opens as a web page (its alternate link) and can be shared.
 */
public class BlogEntry extends RecentEntry implements RecentEntry.SharableItem {

    public BlogEntry(@NonNull Church church) {
        super(church);
    }

    protected BlogEntry(Parcel in) {
        super(in);
    }

    @NonNull
    @Override
    public String getAreaType() {
        return "blog";
    }

    public static final Parcelable.Creator<BlogEntry> CREATOR = new Parcelable.Creator<BlogEntry>() {
        @Override
        public BlogEntry createFromParcel(Parcel in) {
            return new BlogEntry(in);
        }

        @Override
        public BlogEntry[] newArray(int size) {
            return new BlogEntry[size];
        }
    };
}
