package com.vallenor.library.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.vallenor.library.LibApplication;
import com.vallenor.library.util.ThemeHelper;

/**
 * An area or menu icon: either a drawable resource or a FontAwesome glyph (code point), drawn at
 * one of the fixed {@link SIZE}s.
 */
public class Icon {

    private static final String TAG = Icon.class.getSimpleName();

    /**
     * FontAwesome font file in the app's assets; without it the glyph is drawn with the default
     * typeface.
     */
    private static final String FONTAWESOME_ASSET = "fonts/fontawesome-webfont.ttf";

    private static Typeface fontAwesome;

    public enum TYPE {
        IMAGE, FONTAWESOME_FONT
    }

    /**
     * Box sizes (dp) the icon is drawn in.
     */
    public enum SIZE {
        ACTIVITY_ICON(16), MENU(24), MORE_ITEM(24), ABOUT_US_BUTTON(24), EVENT_CALENDAR(32), PAGELAYOUT_LISTVIEW(32);

        private final int dp;

        SIZE(int dp) {
            this.dp = dp;
        }

        public int getDp() {
            return dp;
        }
    }

    private final TYPE type;
    private final int value;

    /**
     * @param value a drawable resource id for {@link TYPE#IMAGE}, a code point for
     *              {@link TYPE#FONTAWESOME_FONT}
     */
    public Icon(TYPE type, int value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Decodes the icon attribute of the church configuration: "fa:f0c9" (FontAwesome code point in
     * hex) or "drawable:name" (a drawable resource). Returns null for anything else.
     */
    public static Icon decode(String code) {
        if (code == null) return null;
        code = code.trim();
        try {
            if (code.startsWith("fa:")) {
                return new Icon(TYPE.FONTAWESOME_FONT, Integer.parseInt(code.substring(3), 16));
            } else if (code.startsWith("drawable:")) {
                Context ctx = LibApplication.getInstance();
                int id = ctx.getResources().getIdentifier(code.substring(9), "drawable", ctx.getPackageName());
                if (id != 0) return new Icon(TYPE.IMAGE, id);
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "decode() invalid icon: " + code);
        }
        return null;
    }

    public Drawable getDrawable(SIZE size) {
        return getDrawable(size, Color.BLACK);
    }

    /**
     * A new drawable of the icon in the given colour, with bounds set to the size's box.
     */
    public Drawable getDrawable(SIZE size, int color) {
        Context ctx = LibApplication.getInstance();
        int px = (int) ThemeHelper.dipToPixels(size.getDp());
        Drawable d;
        if (type == TYPE.IMAGE) {
            d = ContextCompat.getDrawable(ctx, value);
            if (d == null) return null;
            d = DrawableCompat.wrap(d.mutate());
            DrawableCompat.setTint(d, color);
        } else {
            String glyph = new String(Character.toChars(value));
            d = new GlyphDrawable(glyph, px, getFontAwesome(ctx), color);
        }
        d.setBounds(0, 0, px, px);
        return d;
    }

    /**
     * Sets the icon on a toolbar menu item, in the nav bar's complementary colour.
     */
    public void setAsMenuIcon(Church church, MenuItem item) {
        if (item == null) return;
        int color = church != null ? church.getNavBarComplementaryColor() : Color.WHITE;
        item.setIcon(getDrawable(SIZE.MENU, color));
    }

    /**
     * Sets the icon on an item of a drop-down (sub) menu, in the church's theme colour.
     */
    public void setAsSubMenuIcon(Church church, MenuItem item) {
        if (item == null) return;
        int color = church != null ? church.getThemeColor() : Color.BLACK;
        item.setIcon(getDrawable(SIZE.MENU, color));
    }

    private static synchronized Typeface getFontAwesome(Context ctx) {
        if (fontAwesome == null) {
            try {
                fontAwesome = Typeface.createFromAsset(ctx.getAssets(), FONTAWESOME_ASSET);
            } catch (RuntimeException e) {
                fontAwesome = Typeface.DEFAULT;
            }
        }
        return fontAwesome;
    }

    /**
     * One glyph centred in the drawable's bounds.
     */
    private static class GlyphDrawable extends Drawable {
        private final String glyph;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GlyphDrawable(String glyph, int size, Typeface typeface, int color) {
            this.glyph = glyph;
            this.size = size;
            paint.setTextSize(size * 0.85f);
            paint.setTypeface(typeface);
            paint.setColor(color);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(glyph, b.exactCenterX(), y, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }
    }
}
