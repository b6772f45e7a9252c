/*
 * Declares start and stop hooks for an object with a lifecycle.
 */
package app.floating.icon.touch;

public interface IconLifecycle {
    void onStart();
    void onStop();

}
