/*
 * Works out which screen edge (numbered as in the class comment) a floating view at (x, y) should
 * attach to. getIconEdge reads the screen size and orientation from the shell's activity on every
 * call. When rect is null, a view touching a border exactly takes that edge, and any other
 * position goes to getEdgeSide. When rect is non-null, the edge is picked from the view's
 * distances to the four borders.
 */
package app.icon.util;

import app.network.DeviceUtils;
import app.screen.ScreenUtils;
import app.storage.Logger2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.shell.framework.ShellContext;

// Edges are numbered 0 left, 1 right, 2 top, 3 bottom.
public class IconViewUtils {
    /**
     * With orientation 1, the top and bottom bands are half the width deep: on 1080x1920 the half
     * is 540, so y=300 gives 2, y=1500 gives 3 (above 1380), and y=900 with x=800 gives 1.
     * Orientation 2 swaps the roles of the axes, using half the height. Any other orientation
     * gives 0.
     */
    private static int getEdgeSide(int orientation, int x, int y, int screenWidth, int screenHeight) {
        if (orientation == 1) {
            int half = screenWidth / 2;
            if (y < half) {
                return 2;
            }
            if (y > screenHeight - half) {
                return 3;
            }
            return x > half ? 1 : 0;
        } else if (orientation != 2) {
            return 0;
        } else {
            int half = screenHeight / 2;
            if (x < half) {
                return 0;
            }
            if (x > screenWidth - half) {
                return 1;
            }
            if (y >= half) {
                return 3;
            }
            return 2;
        }
    }

    public static int getIconEdge(View view, int x, int y, Rect rect) {
        int screenWidth = ScreenUtils.getScreenWidth((Context) ShellContext.getInstance().getActivity());
        int screenHeight = ScreenUtils.getScreenHeight((Context) ShellContext.getInstance().getActivity());
        int orientation = DeviceUtils.getOrientation(ShellContext.getInstance().getActivity());
        int edge = 3;
        if (rect == null) {
            Logger2.logInfo("YSDK.IconViewUtils", "screenRect is null");
            if (x == 0) {
                return 0;
            }
            if (x == screenWidth - view.getMeasuredWidth()) {
                return 1;
            }
            if (y <= 0) {
                return 2;
            }
            if (y == screenHeight - view.getMeasuredHeight()) {
                return 3;
            }
            return getEdgeSide(orientation, x, y, screenWidth, screenHeight);
        }
        // x and y are the gaps to the left and top borders, and these are the gaps from the view's
        // far sides; on 1080x1920 with a 100x100 view, x=20 and y=800 give 960 and 1020, so the
        // left gap wins and 20 <= 540 picks 0.
        int rightGap = Math.abs((screenWidth - x) - view.getMeasuredWidth());
        int bottomGap = Math.abs((screenHeight - y) - view.getMeasuredHeight());
        if ((x <= y && x <= bottomGap) || (rightGap <= y && rightGap <= bottomGap)) {
            if (x > screenWidth / 2) {
                edge = 1;
            } else {
                edge = 0;
            }
        } else if (y <= screenHeight / 2) {
            edge = 2;
        }
        return edge;
    }
}
