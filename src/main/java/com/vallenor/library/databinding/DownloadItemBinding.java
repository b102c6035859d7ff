/*
 * Abstract data binding for the download row layout (listitem_download_item_layout), exposing its
 * status and title text views. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that one layout id. The overloads
 * that take no component argument pass DataBindingUtil.getDefaultComponent(). A concrete subclass
 * supplies the found views through the protected constructor.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Data binding for one downloaded podcast row: its title and download status.
 */
public abstract class DownloadItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView status;

    @NonNull
    public final TextView title;

    /**
     * The subclass passes the views it found and the number of observable local fields it tracks;
     * the views are stored once and never reassigned.
     */
    protected DownloadItemBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
                                  final TextView _status, final TextView _title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.status = _status;
        this.title = _title;
    }

    @NonNull
    public static DownloadItemBinding inflate(@NonNull final LayoutInflater _inflater) {
        // Chains to the component overload with the default component, so the row is inflated with
        // no parent and is not attached.
        return inflate(_inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DownloadItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup _root,
                                              final boolean _attachToRoot) {
        // A parent lets the inflater build layout params for the row; attachToRoot decides whether
        // the row is also added to that parent.
        return inflate(inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DownloadItemBinding inflate(@NonNull final LayoutInflater _inflater, @Nullable final ViewGroup _root, final boolean _attachToRoot, @Nullable final Object _component) {
        return (DownloadItemBinding) ViewDataBinding.inflateInternal(_inflater, R.layout.listitem_download_item_layout, _root, _attachToRoot, _component);
    }

    @Deprecated
    @NonNull
    public static DownloadItemBinding inflate(@NonNull final LayoutInflater _inflater, @Nullable final Object _component) {
        // Same as the four-argument inflate with a null parent and attach set to false.
        return (DownloadItemBinding) ViewDataBinding.inflateInternal(_inflater, R.layout.listitem_download_item_layout, null, false, _component);
    }

    public static DownloadItemBinding bind(@NonNull final View _view) {
        return bind(_view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DownloadItemBinding bind(@NonNull final View _view, @Nullable final Object _component) {
        // Wraps a view that is already inflated; whatever the library resolves for this layout id
        // is cast to this type.
        return (DownloadItemBinding) ViewDataBinding.bind(_component, _view, R.layout.listitem_download_item_layout);
    }
}
