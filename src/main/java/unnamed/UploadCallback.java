/*
 * Only fixes the url at null; ResponseCallback does all the work.
 */
package unnamed;

class UploadCallback extends ResponseCallback {
    UploadCallback(RequestCallback callback) {
        super(callback, null);
    }
}
