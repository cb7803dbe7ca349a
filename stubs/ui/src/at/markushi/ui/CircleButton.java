// Stand-in for the CircleButton library (at.markushi.ui), which no registry serves: a round image
// button that fills a circle with app:cb_color behind its android:src image.
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read by name so no R class is needed; a reference (@color/...) or a literal colour.
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue(APP_NS, "cb_color", 0);
            color = res != 0 ? context.getColor(res) : attrs.getAttributeIntValue(APP_NS, "cb_color", color);
        }
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int fill = color;
        if (!isEnabled()) {
            fill = Color.argb(96, 128, 128, 128);
        } else if (isPressed()) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] *= 0.8f;
            fill = Color.HSVToColor(Color.alpha(color), hsv);
        }
        paint.setColor(fill);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}
