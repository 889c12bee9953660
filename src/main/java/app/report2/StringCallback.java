/*
 * Callback type that passes one String result to onResult.
 */
package app.report2;

public interface StringCallback {
    void onResult(String text);
}
