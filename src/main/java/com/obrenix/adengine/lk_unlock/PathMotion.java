/*
 * Moves a point along a polyline read from XML and applies a fixed offset. parse collects the
 * Position points and the offset expressions. It then picks the main axis from the first and last
 * points. Each update moves a coordinate along that axis by a progress amount measured from the
 * first point. The other coordinate is found by linear interpolation on the segment that contains
 * it, and the results are read back with getX and getY. Without reverse, the position clamps at
 * the path ends; with reverse, it extends the end segment.
 */
package com.obrenix.adengine.lk_unlock;

import com.obrenix.adengine.lk_expression.ExpressionValue;
import com.obrenix.adengine.lk_sdk.AdConfig2;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PathMotion   {

    /**
     * Both coordinates stay expressions and are read through getValue each time update runs.
     */
    private static class PathPoint {
        ExpressionValue x;
        ExpressionValue y;

        public PathPoint(ExpressionValue x, ExpressionValue y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Last computed position, offsets included; both stay 0 until update first runs.
     */
    private float x;
    private float y;
    /**
     * Taken from the path tag's own x and y attributes and added to every computed position.
     */
    private ExpressionValue xExpr;
    private ExpressionValue yExpr;
    private boolean vertical;
    private ArrayList<PathPoint> points;
    private AdConfig2 context;

    public PathMotion(AdConfig2 context) {
        this.context = context;
        this.points = new ArrayList<>();
    }

    /**
     * Same as computeHorizontal with the axes swapped: progress moves along y, and x is
     * interpolated.
     */
    private void computeVertical(float progress, boolean reverse) {
        // Progress is measured from the first listed point, not from the smaller end, so when the
        // first point has the larger y a positive progress pushes past it.
        float realY = points.get(0).y.getValue() + progress;
        PathPoint p0 = points.get(0);
        float y0 = p0.y.getValue();
        PathPoint p1 = points.get(points.size() - 1);
        float y1 = p1.y.getValue();
        // order the end points so that p0 has the smaller y
        if(y0 > y1) {
            PathPoint p = p1;
            p1 = p0;
            p0 = p;
            float t = y1;
            y1 = y0;
            y0 = t;
        }

        if (realY <= y0 && !reverse) {
            x = p0.x.getValue() + xExpr.getValue();
            y = p0.y.getValue() + yExpr.getValue();
        } else if (realY >= y1 && !reverse) {
            x = p1.x.getValue() + xExpr.getValue();
            y = p1.y.getValue() + yExpr.getValue();
        } else {
            PathPoint pt0 = null;
            PathPoint pt1 = null;
            if (realY <= y0 && reverse) {
                int s = p0 == points.get(0) ? 0 : points.size() - 2;
                pt0 = points.get(s);
                pt1 = points.get(s + 1);
            } else if(realY >= y1 && reverse) {
                int s = p1 == points.get(0) ? 0 : points.size() - 2;
                pt0 = points.get(s);
                pt1 = points.get(s + 1);
            } else {
                for (int i = 0; i < points.size() - 1; i++) {
                    pt0 = points.get(i);
                    pt1 = points.get(i + 1);
                    float v0 = realY - pt0.y.getValue();
                    float v1 = realY - pt1.y.getValue();
                    float pass = v0*v1;

                    if (pass <= 0) {
                        break;
                    }
                }
            }

            float distanceFactor = (realY - pt0.y.getValue()) / (pt1.y.getValue() - pt0.y.getValue());

            float path_x = pt0.x.getValue() + (pt1.x.getValue()-pt0.x.getValue()) * distanceFactor;

            x = path_x + xExpr.getValue();
            y = realY + yExpr.getValue();
        }
    }

    private void computeHorizontal(float progress, boolean reverse) {
        float realX = points.get(0).x.getValue() + progress;
        PathPoint p0 = points.get(0);
        float x0 = p0.x.getValue();
        PathPoint p1 = points.get(points.size() - 1);
        float x1 = p1.x.getValue();
        // order the end points so that p0 has the smaller x
        if(x0 > x1) {
            PathPoint p = p1;
            p1 = p0;
            p0 = p;
            float t = x1;
            x1 = x0;
            x0 = t;
        }
        // Without reverse, a position outside the span between the end points clamps to the nearer
        // end.
        if (realX <= x0 && !reverse) {
            x = p0.x.getValue() + xExpr.getValue();
            y = p0.y.getValue() + yExpr.getValue();
        } else if (realX >= x1 && !reverse) {
            x = p1.x.getValue() + xExpr.getValue();
            y = p1.y.getValue() + yExpr.getValue();
        } else {
            PathPoint pt0 = null;
            PathPoint pt1 = null;
            // With reverse, s picks the segment at the crossed end: 0 when that end is the first
            // listed point, size - 2 when it is the last. For points (0,0),(100,50),(200,50) and
            // progress -20, realX is -20, segment 0 is used, the factor is -0.2 and path_y is -10.
            if (realX <= x0 && reverse) {
                int s = p0 == points.get(0) ? 0 : points.size() - 2;
                pt0 = points.get(s);
                pt1 = points.get(s + 1);
            } else if(realX >= x1 && reverse) {
                int s = p1 == points.get(0) ? 0 : points.size() - 2;
                pt0 = points.get(s);
                pt1 = points.get(s + 1);
            } else {
                // Here realX lies strictly between the end x values, so some segment has it
                // between its ends. The product of the two differences is zero or negative for
                // such a segment, and the first one found is used.
                for (int i = 0; i < points.size() - 1; i++) {
                    pt0 = points.get(i);
                    pt1 = points.get(i + 1);
                    float v0 = realX - pt0.x.getValue();
                    float v1 = realX - pt1.x.getValue();
                    float pass = v0*v1;

                    if (pass <= 0) {
                        break;
                    }
                }
            }

            // With the same points and progress 50, segment 0 gives v0 50 and v1 -50. The factor
            // is then 50 / 100 = 0.5 and path_y is 0 + 50 * 0.5 = 25, before the offsets are
            // added.
            float distanceFactor = (realX - pt0.x.getValue()) / (pt1.x.getValue() - pt0.x.getValue());
            float path_y = pt0.y.getValue() + (pt1.y.getValue()-pt0.y.getValue()) * distanceFactor;
            x = realX + xExpr.getValue();
            y = path_y + yExpr.getValue();
        }
    }

    public float getX() {
        return x;
    }

    /**
     * Only the delta for the chosen axis is used. parse must have returned true first, because the
     * computations index points without checking for an empty list.
     */
    public void update(float deltaX, float deltaY, boolean reverse) {
        if(!vertical) computeHorizontal(deltaX, reverse);
        else computeVertical(deltaY, reverse);
    }

    /**
     * Reads the offset attributes, then gathers Position tags in document order until the END_TAG
     * named parentTag; other tags are ignored. Returns false if there are no points, if the
     * document ends first, or on a parser or IO exception.
     */
    public boolean parse(XmlPullParser i, String parentTag) {
        try {
            String xStr = i.getAttributeValue(null, "x");
            String yStr = i.getAttributeValue(null, "y");

            xExpr = new ExpressionValue(context, null,xStr,
                    0.0f, null, true);
            yExpr = new ExpressionValue(context, null,yStr,
                    0.0f, null, true);
            int event;
            while ((event = i.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if(i.getName().equals("Position")) {
                        xStr = i.getAttributeValue(null, "x");
                        yStr = i.getAttributeValue(null, "y");

                        PathPoint p = new PathPoint(new ExpressionValue(context, null, xStr,
                                0.0f, null, true),
                                new ExpressionValue(context, null, yStr,
                                        0.0f, null, true));
                        points.add(p);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String endTagName = i.getName();
                    if (endTagName.equals(parentTag)) {
                        if (points.isEmpty()) {
                            return false;
                        }
                        PathPoint start = points.get(0);
                        PathPoint end = points.get(points.size() - 1);
                        // the path runs vertically when its end points differ more in y than in x
                        if (Math.abs(start.x.getValue() - end.x.getValue()) < Math.abs(start.y.getValue() - end.y.getValue())) {
                            vertical = true;
                        }
                        return true;
                    }
                }
            }



        } catch (XmlPullParserException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public float getY() {
        return y;
    }
}
