/*
 * Holds four fixed int constants named as styles, all static.
 */
package resource.style;

public final class StyleIds {
    public static final int firstStyle = 2131886084;
    public static final int fourthStyle = 2131886410;
    public static final int secondStyle = 2131886238;
    public static final int thirdStyle = 2131886423;
}
