// Stand-in for the Giphy SDK's com.giphy.sdk.ui.views.GiphyGridView (SDK not served here). There is
// no Giphy service here, so the grid stays empty: setting its content reports zero results to the
// callback, which lets the screen show its "no GIFs" state.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.giphy.sdk.ui.pagination.GPHContent;

public class GiphyGridView extends FrameLayout {

    private GPHGridCallback callback;
    private GPHContent content;

    public GiphyGridView(Context context) {
        super(context);
    }

    public GiphyGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GiphyGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    public GPHGridCallback getCallback() {
        return callback;
    }

    public void setCallback(@Nullable GPHGridCallback callback) {
        this.callback = callback;
    }

    @Nullable
    public GPHContent getContent() {
        return content;
    }

    public void setContent(@Nullable GPHContent content) {
        this.content = content;
        if (callback != null) callback.contentDidUpdate(0);
    }
}
