/*
 * Declares a final class with no members, so it holds no state and does nothing.
 */
package com.renriria.download;

public final class EmptyHolder {
}
