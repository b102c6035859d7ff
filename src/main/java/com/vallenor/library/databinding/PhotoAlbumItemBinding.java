package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Data binding for the photo album grid item
 */
public abstract class PhotoAlbumItemBinding extends ViewDataBinding {
    /**
     * Set once in the constructor; the implementation passes the view stored at index 0 of its
     * bindings array.
     */
    @NonNull
    public final ImageView image;

    /**
     * default constructor
     *
     * @param _bindingComponent binding component
     * @param _root View
     * @param _localFieldCount count
     * @param _image image view
     */
    protected PhotoAlbumItemBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
                               final ImageView _image) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = _image;
    }

    /**
     * inflates the item with the default component
     *
     * @param _inflater inflater to use
     * @return created object
     */
    @NonNull
    public static PhotoAlbumItemBinding inflate(@NonNull final LayoutInflater _inflater) {
        // Uses the default component and no parent, so the view comes back unattached.
        return inflate(_inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflates the item into the given parent with the default component
     *
     * @param _root Viewgroup to use as parent
     * @return created object
     */
    @NonNull
    public static PhotoAlbumItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup _root,
                                                final boolean _attachToRoot) {
        // All inflate overloads end at the same layout, griditem_photoalbum; this one only adds
        // the default component.
        return inflate(inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflates the item into the given parent
     *
     * @param _root Viewgroup to use as parent
     * @return created object
     */
    @Deprecated
    @NonNull
    public static PhotoAlbumItemBinding inflate(@NonNull final LayoutInflater _inflater, @Nullable final ViewGroup _root, final boolean _attachToRoot, @Nullable final Object _component) {
        // The cast throws ClassCastException if the binding returned for griditem_photoalbum is
        // not a PhotoAlbumItemBinding.
        return (PhotoAlbumItemBinding) ViewDataBinding.inflateInternal(_inflater, R.layout.griditem_photoalbum, _root, _attachToRoot, _component);
    }

    /**
     * inflates the item without a parent
     *
     * @param _inflater inflater to use
     * @return created object
     */
    @Deprecated
    @NonNull
    public static PhotoAlbumItemBinding inflate(@NonNull final LayoutInflater _inflater, @Nullable final Object _component) {
        // Always inflates without a parent and without attaching, whatever component is passed.
        return (PhotoAlbumItemBinding) ViewDataBinding.inflateInternal(_inflater, R.layout.griditem_photoalbum, null, false, _component);

    }

    /**
     * binds the item
     *
     * @param _view view
     * @return Bind result
     */
    public static PhotoAlbumItemBinding bind(@NonNull final View _view) {
        return bind(_view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * binds the item
     *
     * @param _view view
     * @return Bind result
     */
    @Deprecated
    public static PhotoAlbumItemBinding bind(@NonNull final View _view, @Nullable final Object _component) {
        // As with inflate, the result is cast, so a binding of another type throws
        // ClassCastException here.
        return (PhotoAlbumItemBinding) ViewDataBinding.bind(_component, _view, R.layout.griditem_photoalbum);
    }
}
