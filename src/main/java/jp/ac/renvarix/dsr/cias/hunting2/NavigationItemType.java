package jp.ac.renvarix.dsr.cias.hunting2;

/**
 * Kinds of navigation drawer rows, as drawn by NavigationDrawerAdapter.
 */
public final class NavigationItemType {
    /** A screen entry (home, target, result, online); highlighted when it is the current screen. */
    public static final int SCREEN = 1;
    /** A screen entry that cannot be chosen now (online while offline). */
    public static final int DISABLED_SCREEN = 2;
    /** The offline-mode checkbox. */
    public static final int CHECKBOX = 3;
    /** The offline-mode checkbox, shown but not clickable (on the online screen). */
    public static final int DISABLED_CHECKBOX = 4;
    /** A secondary entry (settings, about, help). */
    public static final int ITEM = 5;
    /** A plain text row (the account name). */
    public static final int TEXT = 6;
    /** A separator row. */
    public static final int DIVIDER = 7;

    /**
     * Holds constants only, so it cannot be instantiated. The types run from 1 to 7, and 0 is none
     * of them.
     */
    private NavigationItemType() {
    }
}
