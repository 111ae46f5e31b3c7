package com.weltanix.window;

/**
 * The class name of an activity and the FnView built for it.
 */
final class ViewItem {
    String        className;
    FnView view;
}
