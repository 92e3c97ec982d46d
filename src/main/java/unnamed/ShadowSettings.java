/*
 * Mutable holder that CanvasView's onDraw reads to build its shadow layer. The no-argument
 * constructor leaves the colour at 0, the offset null, and blur and opacity at 0.
 */
package unnamed;

/** Drop shadow: colour, offset, blur (fraction of the shorter drawn side) and opacity (0..1). */
public class ShadowSettings {

    private int color;
    /**
     * Held by reference; CanvasView multiplies its x and y by the longer drawn side.
     */
    private OffsetSettings offset;
    private float blur;
    /**
     * CanvasView turns this into alpha as (int) (opacity * 255), so 1 gives 255.
     */
    private float opacity;

    public ShadowSettings() {
    }

    public ShadowSettings(int color, OffsetSettings offset, float blur, float opacity) {
        this.color = color;
        this.offset = offset;
        this.blur = blur;
        this.opacity = opacity;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public OffsetSettings getOffset() {
        return offset;
    }

    public void setOffset(OffsetSettings offset) {
        this.offset = offset;
    }

    public float getBlur() {
        return blur;
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
