/*
 * Geometry helpers for finding a grid in an image. isValid bounds-checks a point against the image
 * extents, and countTransitions counts changes of the boolean pixel value along a pixel line
 * between two points. sampleGrid pairs four points with the corners of a target grid before
 * sampling. Transition records one counted line, and TransitionCountComparator orders such records
 * with the fewest changes first. increment tallies how often a point is seen in a map. A point's a
 * and b fields are used as x and y throughout.
 */
package decode.grid;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

import v4.h_2;
import v4.n;

import z4.f_2;

public final class GridSampler {
    public final a5.a_2 detector;
    public final z4.b_2 matrix;

    public GridSampler(z4.b_2 image) throws h_2 {
        this.matrix = image;
        // c and d are the extents that isValid checks x and y against, so the last two arguments
        // are half of each extent.
        this.detector = new a5.a_2(image, 10, image.c / 2, image.d / 2);
    }

    public static int distance(n resultPoint, n resultPoint2) {
        return n2.a_2.i0(n2.a_2.A(resultPoint.a, resultPoint.b, resultPoint2.a, resultPoint2.b));
    }

    public static z4.b_2 sampleGrid(z4.b_2 image, n resultPoint, n resultPoint2, n resultPoint3, n resultPoint4, int dimensionX, int dimensionY) throws h_2 {
        // The target corners sit at pixel centres, so for dimensionX 10 the right edge is 9.5, not
        // 10. The points are paired in the order first, fourth, third, second with the corners
        // (0.5, 0.5), (dimX-0.5, 0.5), (dimX-0.5, dimY-0.5) and (0.5, dimY-0.5), so callers must
        // pass them in that arrangement.
        return p2.b_2.q.e(image, dimensionX, dimensionY, f_2.a(0.5f, 0.5f, (float)dimensionX - 0.5f, 0.5f, (float)dimensionX - 0.5f, (float)dimensionY - 0.5f, 0.5f, (float)dimensionY - 0.5f, resultPoint.a, resultPoint.b, resultPoint4.a, resultPoint4.b, resultPoint3.a, resultPoint3.b, resultPoint2.a, resultPoint2.b));
    }

    public final boolean isValid(n resultPoint) {
        float x = resultPoint.a;
        if (x >= 0.0f && !(x >= (float)this.matrix.c)) {
            float y = resultPoint.b;
            // x may be 0, but y must be strictly positive; both must stay below c and d.
            if (y > 0.0f && !(y >= (float)this.matrix.d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Steps one pixel at a time along the longer axis with an integer error term. From (0,0) to
     * (4,1), error starts at -2 and becomes -1, then 0, then 1 at x=2; there y moves to 1 and
     * error drops to -3. Pixels x=0 to 3 are read, and the end pixel is never sampled. The start
     * pixel is read twice, which cannot add a transition.
     */
    public final Transition countTransitions(n from, n to) {
        int x = (int)from.a;
        int y = (int)from.b;
        int toX = (int)to.a;
        int toY = (int)to.b;
        // walk along the dominant axis so that every step advances by one pixel
        boolean steep = Math.abs(toY - y) > Math.abs(toX - x);
        // A steep line has its coordinates swapped so the loop still walks the longer axis; each
        // pixel read swaps them back.
        if (steep) {
            int temp = y;
            y = x;
            x = temp;
            temp = toY;
            toY = toX;
            toX = temp;
        }
        int dx = Math.abs(toX - x);
        int dy = Math.abs(toY - y);
        int error = -dx / 2;
        int yStep = y < toY ? 1 : -1;
        int xStep = x < toX ? 1 : -1;
        boolean inBlack = this.matrix.b(steep ? y : x, steep ? x : y);
        int transitions = 0;
        for (; x != toX; x += xStep) {
            boolean isBlack = this.matrix.b(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                ++transitions;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                // Stops early rather than moving y past the target row.
                if (y == toY) {
                    break;
                }
                y += yStep;
                error -= dx;
            }
        }
        return new Transition(from, to, transitions);
    }

    /**
     * A point not yet in the map is stored with a count of 1.
     */
    public static void increment(Map<n, Integer> map, n point) {
        Integer count = map.get(point);
        map.put(point, count != null ? count + 1 : 1);
    }

    public static final class Transition {
        public final n from;
        public final n to;
        public final int transitions;

        public Transition(n resultPoint, n resultPoint2, int transitions) {
            this.from = resultPoint;
            this.to = resultPoint2;
            this.transitions = transitions;
        }

        @Override
        public String toString() {
            return this.from + "/" + this.to + "/" + this.transitions;
        }
    }

    public static final class TransitionCountComparator
    implements Comparator<Transition>,
    Serializable {
        @Override
        public int compare(Transition transition, Transition transition2) {
            // Subtracting the counts sorts lines with fewer transitions first.
            return transition.transitions - transition2.transitions;
        }
    }
}
