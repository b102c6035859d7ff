// Stand-in for androidx.emoji2.widget.EmojiTextView (the emoji2-views artifact is not served
// here): an AppCompatTextView that renders emoji through EmojiCompat, as the original does, using
// emoji2-views-helper's EmojiTextViewHelper.
package androidx.emoji2.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

public class EmojiTextView extends AppCompatTextView {

    private EmojiTextViewHelper helper;

    public EmojiTextView(@NonNull Context context) {
        super(context);
        init();
    }

    public EmojiTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHelper().updateTransformationMethod();
    }

    private EmojiTextViewHelper getHelper() {
        if (helper == null) {
            helper = new EmojiTextViewHelper(this);
        }
        return helper;
    }

    @Override
    public void setFilters(@NonNull InputFilter[] filters) {
        super.setFilters(getHelper().getFilters(filters));
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        getHelper().setAllCaps(allCaps);
    }
}
