/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view, with a fixed
 * corner radius of 50 pixels.
 */
package smart.app.battery.mobile.charger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        // Passes 0 as the default style attribute, so only the attributes given in layout apply.
        super(context, attrs, 0);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // 둥근 모서리
        float roundPx = 50;

        Path path = new Path();
        // The path is rebuilt on every draw from the current width and height, so resizing is
        // picked up without extra state.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundPx, roundPx, Path.Direction.CW);
        // The clip has to be set before super.onDraw; the image is drawn only inside the rounded
        // path, and corners outside it stay unpainted.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
