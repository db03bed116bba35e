package prinerel.sdk;

/**
 * The app's native ad layout and the ids of its views.
 */
public class PrineRelViewBinder {
    public int layoutId;
    public int iconImageId;
    public int mainImageId;
    public int titleId;
    public int textId;
    public int callToActionId;
}
