/*
 * Callback base in which subclasses must handle a string result, while failure handling is
 * optional and does nothing by default.
 */
package unnamed;

public abstract class StringCallback {
    public abstract void onSuccess(String value);

    public void onFailure() {
    }
}
