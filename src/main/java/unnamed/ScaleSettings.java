package unnamed;

/** Size of the picture inside the square, as a fraction of the plain fit. */
public class ScaleSettings {

    private float scale;

    public ScaleSettings() {
    }

    public ScaleSettings(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
