/*
 * Contract for animating a floating icon between icon and bubble forms, plus a callback interface
 * that reports each phase and the changing width.
 */
package app.floating.icon.touch;

public interface BubbleStrategy {
    void setCallback(BubbleCallback callback);

    void collapse(IconHost host);

    void expand(IconHost host, String word);

    boolean isAnimating();

    void resetViewSize(IconHost host);

    interface BubbleCallback {
        void onExpandStart();

        void onExpandEnd();

        void onCollapseEnd();

        void onMoveStart();

        void onShrinkStart();

        void onSizeChanged(int size);
    }
}
