/*
 * Single-method callback handed a ConfigEvent through onResponse.
 */
package unnamed;

public interface ResponseListener {

    void onResponse(ConfigEvent event);
}
