package com.velnenor.gettoknowit.utils;

/**
 * Abstraction class for a spline curve.
 */
public class Spline {

    /**
     * Held as given, not copied, so later changes to the caller's array change the curve.
     */
    private final float[] points;

    private final float step;

    private final int dimensions;

    private final int segments;

    /**
     * Constructed a spline using the passed points to generate the curve.
     * Alternate coordinates in the passed array based on the dimension variable
     * passed. For a three dimensional spline pass 3 as the dimensions variable.
     *
     * @param dimensions The number of dimensions that the spline should handle.
     * @param points The points of the spline.
     */
    public Spline(int dimensions, float... points) {
        if (dimensions <= 0) {
            throw new IllegalArgumentException("The points for the spline needs " +
                    "at least one dimension");
        }

        if (points.length % dimensions != 0) {
            throw new IllegalArgumentException("Points vector length not evenly divided by the " +
                    "amount of dimensions for this spline");
        }

        int pointsCount = points.length / dimensions;

        if (pointsCount <= 2) {
            throw new IllegalArgumentException(
                    "No point in making a curve with two points. " +
                    "That  would be a simple line.");
        }

        this.points = points;

        this.dimensions = dimensions;

        // Each segment spans three consecutive points. Example: 4 points give 2 segments and a
        // step of 0.5.
        this.segments = pointsCount - 2;
        this.step = 1.0f / segments;
    }

    /**
     * Calculates the interpolated value using the constructed spline.
     *
     * @param t The value between 0 - 1 that the spline will be
     *          calculated at. Negative values are undefined.
     * @param dimension The coordinate index within a point to interpolate.
     * @return The coordinate that the passed t value represents on the spline.
     */
    public float interpolate(float t, int dimension) {
        float internalT = 1.0f;

        // Find the appropriate segment of the curve, always between 0 and max segments
        int pSegment;
        // t of exactly 1 would divide to index segments, past the last segment. Here internalT
        // stays 1, giving the curve's end. t must lie within 0 to 1.
        if (t == 1.0f) {
            pSegment = segments - 1;
        } else {
            // Example: t 0.75 with step 0.5 gives segment 1 and internalT 0.5.
            pSegment = (int) (t / step);

            internalT = (t - pSegment * step) / step;
        }

        // Indexes of the requested coordinate in the three points that shape this segment.
        int pp0 = dimensions * pSegment + dimension;
        int pp1 = (pSegment + 1) * dimensions + dimension;
        int pp2 = (pSegment + 2) * dimensions + dimension;

        // Point on the first half of the segment
        float start;
        // The first segment starts at point 0 itself. Later segments start at the midpoint of
        // their first two points, which is where the previous segment ended.
        if (pSegment == 0) {
            float delta = points[pp1] - points[pp0];
            start = points[pp0] + delta * internalT;
        } else {
            float halfDelta = (points[pp1] - points[pp0]) / 2.0f;
            start = points[pp0] + halfDelta + halfDelta * internalT;
        }

        float endDelta;
        // The last segment ends on the final point. Others end at the midpoint of their last two
        // points.
        if (pSegment == segments - 1) {
            endDelta = points[pp2] - points[pp1];
        } else {
            endDelta = (points[pp2] - points[pp1]) / 2.0f;
        }

        // Expands to a quadratic Bézier from start to end with the middle point as control.
        // Example: points 0, 2, 4 midway give 2.
        return internalT * (endDelta * internalT + points[pp1] - start) + start;
    }
}
