/*
 * Hook for an activity to write its current view state into its own launch intent.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

public interface IntentStateSaver {
  void saveStateToIntent();
}
