package unnamed;

/** Shadow offset as fractions of the drawn picture's longer side. */
public class OffsetSettings {

    private float x;
    private float y;

    public OffsetSettings() {
    }

    public OffsetSettings(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
