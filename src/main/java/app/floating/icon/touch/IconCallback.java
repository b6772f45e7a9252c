/*
 * Receives notice when the icon is shown at an edge or touched.
 */
package app.floating.icon.touch;

public interface IconCallback {
    //显示
    void onIconShow(int edge, IconHost iconHost);
    //触摸
    void onIconTouched();
}
