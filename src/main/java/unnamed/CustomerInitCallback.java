/*
 * Only fixes the url at null; ResponseCallback does all the work.
 */
package unnamed;

class CustomerInitCallback extends ResponseCallback {
    CustomerInitCallback(RequestCallback callback) {
        super(callback, null);
    }
}
