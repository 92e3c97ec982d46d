package unnamed;

/**
 * The app's fonts, as paths under assets/.
 */
public final class AppFonts {
    public static final String titleFontPath = "fonts/title.ttf";
    public static final String defaultFontPath = "fonts/default.ttf";
}
