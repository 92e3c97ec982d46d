/*
 * Draws the current EditState as a picture with a drop shadow, centred on a coloured square, and
 * keeps the undo and redo stacks. Undo moves the shown state onto undonePresets and pops the last
 * entry of presets, and redo does the reverse, so each call moves exactly one state. getPresets
 * and getUndonePresets return the live lists rather than copies, so states can be pushed by adding
 * to them. Both undo and redo redraw through setCurrentPreset before calling the listener, so a
 * listener must be set before either is used.
 */
package pea.nocrop.squarepic.dp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.EditState;

/**
 * The editor's preview: draws the current EditState the way DropImageActivity.renderEditedBitmap
 * does, on a square of the view's width. It also keeps the undo stack (presets) and the redo
 * stack (undonePresets); undo and redo hand the state they return to through the listener.
 */
public class CanvasView extends View {

    /**
     * The host's callbacks: restorePreset runs after an undo, applyPreset after a redo, and
     * onCanvasTouched on each finger-down.
     */
    public interface CanvasListener {
        void restorePreset(EditState editState);

        void applyPreset(EditState editState);

        void onCanvasTouched();
    }

    /**
     * The state that onDraw paints. While it is null, nothing is drawn beyond the view's own
     * background.
     */
    public EditState currentPreset;
    private final List<EditState> presets = new ArrayList<>();
    private final List<EditState> undonePresets = new ArrayList<>();
    private CanvasListener listener;
    private final Paint paint = new Paint();
    private final RectF bounds = new RectF();

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setShadowLayer on a rectangle draws nothing on a hardware layer before API 28.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setCanvasViewListener(CanvasListener listener) {
        this.listener = listener;
    }

    public void setCurrentPreset(EditState editState) {
        currentPreset = editState;
        invalidate();
    }

    public List<EditState> getPresets() {
        return presets;
    }

    public List<EditState> getUndonePresets() {
        return undonePresets;
    }

    /** Goes back to the last stored state; the shown one is kept for redo. */
    public void undo() {
        if (presets.isEmpty()) {
            return;
        }
        undonePresets.add(currentPreset);
        setCurrentPreset(presets.remove(presets.size() - 1));
        listener.restorePreset(currentPreset);
    }

    /** Re-applies the last undone state; the shown one goes back on the undo stack. */
    public void redo() {
        if (undonePresets.isEmpty()) {
            return;
        }
        presets.add(currentPreset);
        setCurrentPreset(undonePresets.remove(undonePresets.size() - 1));
        listener.applyPreset(currentPreset);
    }

    /**
     * Ignores the height spec and makes the view as tall as it is wide, so the preview is always
     * square. The width is the spec's size whatever its mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    /**
     * Reports only ACTION_DOWN, so the listener hears once per gesture. The event then goes to
     * View as usual, and super's return value decides whether the rest of the gesture arrives.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onCanvasTouched();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentPreset == null || currentPreset.getBitmap() == null) {
            return;
        }
        Bitmap bitmap = currentPreset.getBitmap();

        canvas.drawColor(currentPreset.getBackgroundColor() != null ? currentPreset.getBackgroundColor() : Color.WHITE);

        // Fits the whole picture inside the view. A 400x200 bitmap in an 800x800 view gets ratio
        // min(2, 4) = 2, which draws it at 800x400.
        float ratio = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        // A scale of 0 means unset and keeps the plain fit. Any other value multiplies the fit, so
        // 0.5 turns the 800x400 example into 400x200.
        if (currentPreset.getScaleSettings().getScale() != 0) {
            ratio *= currentPreset.getScaleSettings().getScale();
        }
        // Centres the scaled picture. For 400x200 in 800x800, left = 400 - 200 = 200 and top = 400
        // - 100 = 300.
        float left = getWidth() / 2f - bitmap.getWidth() / 2f * ratio;
        float top = getHeight() / 2f - bitmap.getHeight() / 2f * ratio;
        bounds.set(left, top, left + bitmap.getWidth() * ratio, top + bitmap.getHeight() * ratio);

        // Blur follows the shorter drawn side and offset the longer one, so the shadow keeps its
        // look at any preview size. A blur of 0.05 on a 400x200 picture gives a radius of 10.
        float smallSide = Math.min(bounds.width(), bounds.height());
        float bigSide = Math.max(bounds.width(), bounds.height());

        paint.setAntiAlias(true);
        paint.setColor(Color.DKGRAY);
        // Opacity from 0 to 1 becomes the alpha byte and replaces the colour's own alpha. For
        // example, 0.5 gives 127 after truncation.
        paint.setShadowLayer(
                smallSide * currentPreset.getShadowSettings().getBlur(),
                bigSide * currentPreset.getShadowSettings().getOffset().getX(),
                bigSide * currentPreset.getShadowSettings().getOffset().getY(),
                ColorUtils.setAlphaComponent(currentPreset.getShadowSettings().getColor(),
                        (int) (currentPreset.getShadowSettings().getOpacity() * 255F)));

        // The grey rectangle is there to cast the shadow. The bitmap is drawn over the same bounds
        // and covers it wherever the picture is opaque, leaving the shadow around the edges.
        canvas.drawRect(bounds, paint);
        canvas.drawBitmap(bitmap, null, bounds, null);
    }
}
