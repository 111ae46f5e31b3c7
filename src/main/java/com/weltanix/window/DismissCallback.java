/*
 * Interface with no methods; FloatPopup keeps a field of this type.
 */
package com.weltanix.window;

public abstract interface DismissCallback {
}
