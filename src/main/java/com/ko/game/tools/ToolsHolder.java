/*
 * Declares an empty public final class with no members or behaviour.
 */
package com.ko.game.tools;

public final class ToolsHolder {
}
