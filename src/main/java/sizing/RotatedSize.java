/*
 * Holds a raw width and height plus a rotation in degrees and flags, and reports the size as it is
 * displayed. A rotation of 90 or 270 swaps the two dimensions. Equality and hashing use the
 * display size, the flags and the exact rotation value.
 */
package sizing;

import java.util.Objects;

public class RotatedSize {

    private int width;
    private int height;
    private int rotation;
    private int flags;

    public RotatedSize(int width, int height) {

        this( width, height, 0 );
    }

    public RotatedSize(int width, int height, int rotation) {

        // Flags default to -1 when none are given.
        this( width, height, rotation, -1 );
    }

    public RotatedSize(int width, int height, int rotation, int flags) {

        this.width = width;
        this.height = height;
        this.flags = flags;
        this.rotation = rotation;
    }

    public int getDisplayWidth() {

        if( isRotated() ) {
            return height;
        }
        else {
            return width;
        }
    }

    public int getDisplayHeight() {

        if( isRotated() ) {
            return width;
        }
        else {
            return height;
        }
    }

    public boolean isRotated() {

        // Java's % keeps the sign, so 90, 270 and 450 count as rotated, but -90 gives -90 and does
        // not.
        return rotation % 180 == 90;
    }

    public int getRotation() {

        return rotation;
    }

    public int getFlags() {

        return flags;
    }

    @Override
    public boolean equals(Object o) {

        if( o instanceof RotatedSize ) {

            RotatedSize other = (RotatedSize) o;
            return ( other.getDisplayWidth() == getDisplayWidth() ) && ( other.getDisplayHeight() == getDisplayHeight() ) && ( other.getFlags() == getFlags() ) && ( other.getRotation() == getRotation() );
        }

        // Any other type, including null, is unequal here through Object's identity check.
        return super.equals( o );
    }

    @Override
    public int hashCode() {

        return Objects.hash( getDisplayWidth(), getDisplayHeight(), getFlags(), getRotation() );
    }
}
