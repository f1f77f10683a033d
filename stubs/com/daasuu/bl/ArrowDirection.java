// Stand-in for com.daasuu.bl's ArrowDirection: only the sides this app uses.
package com.daasuu.bl;

/**
 * Only LEFT and RIGHT here; the library also has TOP and BOTTOM.
 */
public enum ArrowDirection {
    LEFT,
    RIGHT
}
