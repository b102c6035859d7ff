// Stand-in for the card scanner's com.tithely.creditcardscanner.CardOverlayView (library not
// served here): the frame drawn over the camera preview that shows where to hold the card, a
// rounded rectangle with the proportions of a payment card, centred, with the rest dimmed.
package com.tithely.creditcardscanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CardOverlayView extends View {

    // ISO/IEC 7810 ID-1 card: 85.60 x 53.98 mm.
    private static final float CARD_RATIO = 85.60f / 53.98f;

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private final Path path = new Path();

    public CardOverlayView(Context context) {
        this(context, null);
    }

    public CardOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Where the card should be, in this view's coordinates.
     */
    public RectF getCardRect() {
        return new RectF(card);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cardWidth = w * 0.85f;
        float cardHeight = cardWidth / CARD_RATIO;
        if (cardHeight > h * 0.85f) {
            cardHeight = h * 0.85f;
            cardWidth = cardHeight * CARD_RATIO;
        }
        card.set((w - cardWidth) / 2f, (h - cardHeight) / 2f, (w + cardWidth) / 2f, (h + cardHeight) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = card.width() * 0.04f;
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRoundRect(card, radius, radius, Path.Direction.CW);
        canvas.drawPath(path, dimPaint);
        canvas.drawRoundRect(card, radius, radius, framePaint);
    }
}
