package app.vision;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

/**
 * Grows a box from a starting point until its borders hold no set pixels, then returns
 * the four corners of the found region, each moved by one pixel.
 */
public final class BlackRegionDetector {

    private final BitMatrix image;

    private final int height;
    private final int width;

    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    /**
     * Creates a detector for an image, starting in the middle with a box of 10 pixels.
     *
     * @param image bit matrix of the image
     * @throws NotFoundException if the starting box does not fit into the image
     */
    public BlackRegionDetector(BitMatrix image) throws NotFoundException {
        // The start point is the middle of the image: half of each of the two values the other
        // constructor keeps as width and height.
        this(image, 10,
                image.getWidth() / 2,
                image.getHeight() / 2);
    }

    /**
     * Creates a detector for an image, starting from the given x,y position
     * with a box of the given size.
     *
     * @param image bit matrix of the image
     * @param initialSize size of initial box to expand
     * @param x x-coordinate in image to start at
     * @param y y-coordinate in image to start at
     * @throws NotFoundException if the starting box does not fit into the image
     */
    public BlackRegionDetector(BitMatrix image, int initialSize, int x, int y) throws NotFoundException {
        this.image = image;
        this.height = image.getHeight();
        this.width = image.getWidth();

        // Integer halving: a size of 10 or 11 both give 5, so the box spans x-5 to x+5.
        int halfsize = initialSize / 2;
        left = x - halfsize;
        right = x + halfsize;
        top = y - halfsize;
        bottom = y + halfsize;
        // Right and bottom are inclusive pixel indices, so they must stay below width and height.
        if (top < 0 || left < 0 || bottom >= height || right >= width) {
            throw NotFoundException.getNotFoundInstance();
        }

    }

    /**
     * Moves each found corner by one pixel, the direction depending on which half of the
     * image the first point lies in.
     */
    private ResultPoint[] expandCorners(ResultPoint bottomRight, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint topLeft) {
        // The returned order is top-left, bottom-left, top-right, bottom-right, and each point
        // moves one pixel in x and in y.
        float bCX = bottomRight.getX();
        float bCY = bottomRight.getY();
        float bLX = bottomLeft.getX();
        float bLY = bottomLeft.getY();
        float tRX = topRight.getX();
        float tRY = topRight.getY();
        float tLX = topLeft.getX();
        float tLY = topLeft.getY();

        // The branch depends only on the bottom-right x: for width 100, an x below 50 takes the
        // first set of shifts.
        if (bCX < width / 2.0f)
            return new ResultPoint[] {
                    new ResultPoint(tLX - 1, tLY + 1),
                    new ResultPoint(bLX + 1, bLY + 1),
                    new ResultPoint(tRX - 1, tRY - 1),
                    new ResultPoint(bCX + 1, bCY - 1)
            };
        else
            return new ResultPoint[] {
                    new ResultPoint(tLX + 1, tLY + 1),
                    new ResultPoint(bLX + 1, bLY - 1),
                    new ResultPoint(tRX - 1, tRY + 1),
                    new ResultPoint(bCX - 1, bCY - 1)
            };
    }

    /**
     * @param start start of range, inclusive
     * @param end end of range, inclusive
     * @param fixed value of fixed y or x coordinate
     * @param horizontal set to true if fixed is a y coordinate, false if fixed is an x coordinate
     * @return true iff there is a set pixel between "start" and "end" inclusive at "fixed"
     */
    private boolean hasBlackInRange(int start, int end, int fixed, boolean horizontal) {

        // Both ends are inclusive; when start exceeds end, nothing is tested and the result is
        // false.
        if (horizontal) {
            for (int x = start; x <= end; x++) {
                if (image.get(x, fixed))
                    return true;
            }
        } else {
            for (int y = start; y <= end; y++) {
                if (image.get(fixed, y))
                    return true;
            }
        }
        return false;
    }

    /**
     * Steps along a line segment from its first point and returns the first set pixel.
     *
     * @return if found, a set pixel, otherwise null.
     */
    private ResultPoint findBlackAlongLine(float p1X, float p1Y, float p2X, float p2Y) {

        // Example: (0,4) to (4,0) is 5.66 long, rounded to 6 steps of about 0.67, and the end
        // point itself is never tested. A length that rounds to 0 skips the loop and yields null.
        int distanceInPixels = MathUtils.round(MathUtils.distance(p1X, p1Y, p2X, p2Y));

        float stepX = (p2X - p1X) / distanceInPixels;
        float stepY = (p2Y - p1Y) / distanceInPixels;
        int currentX;
        int currentY;
        for (int i = 0; i < distanceInPixels; i++) {
            currentX = MathUtils.round(p1X + i * stepX);
            currentY = MathUtils.round(p1Y + i * stepY);
            if (image.get(currentX, currentY))
                return new ResultPoint(currentX, currentY);
        }

        return null;
    }

    /**
     * <p>Detects the region and returns its corners.</p>
     *
     * @return points describing the corners of the region
     * @throws NotFoundException if no region can be found
     */
    public ResultPoint[] detect() throws NotFoundException {

        // The fields are final, so the box grows in locals and each call starts again from the
        // constructor's box.
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;

        boolean sizeExceeded = false;
        boolean blackFoundOnRight = false;
        boolean blackFoundOnBottom = false;
        boolean blackFoundOnLeft = false;
        boolean blackFoundOnTop = false;
        boolean blackFoundOnBorder = false;

        // Grows each side while its border line holds a set pixel; loops until no side grew
        boolean patternAddedLastIteration = true;
        while (patternAddedLastIteration) {
            patternAddedLastIteration = false;

            // Check right of possible square
            boolean rightHasBlack = true;
            // Until a set pixel is seen, this side moves outward past empty lines. After that it
            // stops at the first empty line, one past the last line with set pixels.
            while ((rightHasBlack || !blackFoundOnRight) && right < width) {
                rightHasBlack = hasBlackInRange(top, bottom, right, false);
                if (rightHasBlack) {
                    right++;
                    blackFoundOnRight = true;
                    patternAddedLastIteration = true;
                } else if (!blackFoundOnRight) {
                    right++;
                }
            }
            // Touching any image edge ends the search, and detect then fails.
            if (right >= width) {
                sizeExceeded = true;
                break;
            }

            // Check bottom of possible square
            boolean bottomHasBlack = true;
            while ((bottomHasBlack || !blackFoundOnBottom) && bottom < height) {
                bottomHasBlack = hasBlackInRange(left, right, bottom, true);
                if (bottomHasBlack) {
                    bottom++;
                    blackFoundOnBottom = true;
                    patternAddedLastIteration = true;
                } else if (!blackFoundOnBottom) {
                    bottom++;
                }
            }
            if (bottom >= height) {
                sizeExceeded = true;
                break;
            }

            // Check left of possible square
            boolean leftHasBlack = true;
            // Left and top grow toward lower indices, so their bound is 0 rather than the image
            // size.
            while ((leftHasBlack || !blackFoundOnLeft) && left >= 0) {
                leftHasBlack = hasBlackInRange(top, bottom, left, false);
                if (leftHasBlack) {
                    left--;
                    blackFoundOnLeft = true;
                    patternAddedLastIteration = true;
                } else if (!blackFoundOnLeft) {
                    left--;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            // Check top of possible square
            boolean topHasBlack = true;
            while ((topHasBlack || !blackFoundOnTop) && top >= 0) {
                topHasBlack = hasBlackInRange(left, right, top, true);
                if (topHasBlack) {
                    top--;
                    patternAddedLastIteration = true;
                    blackFoundOnTop = true;
                } else if (!blackFoundOnTop) {
                    top--;
                }
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            }

            // Another pass runs whenever any side grew, because a wider side can reveal set pixels
            // on the other sides.
            if (patternAddedLastIteration) {
                blackFoundOnBorder = true;
            }
        }

        if (sizeExceeded || !blackFoundOnBorder) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Width bounds all four corner scans; for left 20 and right 60, i runs from 1 to 39.
        int maxSize = right - left;

        ResultPoint z = null;
        // move the diagonal inwards from the corner until it hits a set pixel
        for (int i = 1; z == null && i < maxSize; i++) {
            // Each diagonal starts i pixels from the corner along both edges, so the first hit is
            // the one nearest the corner.
            z = findBlackAlongLine(left, bottom - i, left + i, bottom);
        }

        if (z == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint t = null;
        for (int i = 1; t == null && i < maxSize; i++) {
            t = findBlackAlongLine(left, top + i, left + i, top);
        }

        if (t == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint x = null;
        for (int i = 1; x == null && i < maxSize; i++) {
            x = findBlackAlongLine(right, top + i, right - i, top);
        }

        if (x == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint y = null;
        for (int i = 1; y == null && i < maxSize; i++) {
            y = findBlackAlongLine(right, bottom - i, right - i, bottom);
        }

        if (y == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The arguments follow the parameter order: bottom-right, bottom-left, top-right,
        // top-left.
        return expandCorners(y, z, x, t);

    }

}
