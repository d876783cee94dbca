package jp.ac.renvarix.dsr.cias.hunting2;

/**
 * One row of the navigation drawer. id 0 marks a divider; title is used only by TEXT rows, the
 * other rows show titleRes.
 */
public final class NavigationItem {
    /**
     * Real rows need a non-zero id, because 0 marks a divider.
     */
    public final int id;
    public final int type;
    public final int iconRes;
    public final int titleRes;
    public final String title;

    NavigationItem(int id, int type, int iconRes, int titleRes, String title) {
        this.id = id;
        this.type = type;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.title = title;
    }
}
