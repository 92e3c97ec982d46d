/*
 * Mutable bundle of everything CanvasView needs to draw one edit, used both for the shown state
 * and for undo and redo entries. The constructor and setters store references as given, so two
 * states built from the same lists or settings objects share them.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;

/**
 * What the drop-shadow editor shows: the picture, the background colour, the shadow and scale
 * settings, the user's palette and the colours taken from the picture.
 */
public class EditState {

    private Bitmap bitmap;
    /**
     * Boxed so that null can mean no colour has been chosen; CanvasView then paints white.
     */
    private Integer backgroundColor;
    private ShadowSettings shadowSettings;
    /**
     * A scale of 0, which the no-argument ScaleSettings leaves, makes CanvasView draw the picture
     * at its plain fit.
     */
    private ScaleSettings scaleSettings;
    private List<Integer> palette;
    private List<Integer> imageColors;

    /**
     * Leaves every field null. CanvasView draws nothing until a bitmap is set, but once one is
     * set, onDraw also reads the shadow and scale settings directly, so those must be set too.
     */
    public EditState() {
    }

    public EditState(Bitmap bitmap, Integer backgroundColor, ShadowSettings shadowSettings,
                     ScaleSettings scaleSettings, List<Integer> palette, List<Integer> imageColors) {
        this.bitmap = bitmap;
        this.backgroundColor = backgroundColor;
        this.shadowSettings = shadowSettings;
        this.scaleSettings = scaleSettings;
        this.palette = palette;
        this.imageColors = imageColors;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public ShadowSettings getShadowSettings() {
        return shadowSettings;
    }

    public void setShadowSettings(ShadowSettings shadowSettings) {
        this.shadowSettings = shadowSettings;
    }

    public ScaleSettings getScaleSettings() {
        return scaleSettings;
    }

    public void setScaleSettings(ScaleSettings scaleSettings) {
        this.scaleSettings = scaleSettings;
    }

    public List<Integer> getPalette() {
        return palette;
    }

    public void setPalette(List<Integer> palette) {
        this.palette = palette;
    }

    public List<Integer> getImageColors() {
        return imageColors;
    }

    public void setImageColors(List<Integer> imageColors) {
        this.imageColors = imageColors;
    }
}
