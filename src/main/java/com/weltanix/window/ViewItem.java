package com.weltanix.window;

/**
 * Holds a title and its FnView; no code shown here reads or writes either field.
 */
final class ViewItem {
    String        title;
    FnView view;
}
