package unnamed;

/** Stand-in for the ad SDK's native-ad options; it holds no settings. */
public class AdOptions {

    public static class Builder {
        public AdOptions build() {
            return new AdOptions();
        }
    }
}
