/*
 * Callback that receives a single string result.
 */
package app.elvoto.utils;

public interface StringResultListener {
    void onResult(String result);
}
