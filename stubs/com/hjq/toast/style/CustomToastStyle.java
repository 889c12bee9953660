/*
 * Stand-in for the Toaster library's CustomToastStyle (com.hjq.toast): a toast drawn from a
 * layout whose TextView has the id android:id/message.
 */
package com.hjq.toast.style;

public class CustomToastStyle {

    private final int layoutId;

    public CustomToastStyle(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
