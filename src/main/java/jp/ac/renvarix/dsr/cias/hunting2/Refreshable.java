package jp.ac.renvarix.dsr.cias.hunting2;

/**
 * Interface with a refresh() method
 */
public interface Refreshable {
    /**
     * Reloads the implementer's content.
     */
    public void refresh();
}
