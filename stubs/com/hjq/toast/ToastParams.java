/*
 * Stand-in for the Toaster library's ToastParams (com.hjq.toast): the text of one toast and its
 * style.
 */
package com.hjq.toast;

public class ToastParams {
    public CharSequence text;
    public Object style;
}
