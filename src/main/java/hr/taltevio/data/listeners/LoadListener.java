/*
 * Callbacks for a container load: before it starts, after it finishes, and on error with its
 * status code.
 */
package hr.taltevio.data.listeners;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.errors.ValidationErrorObject;

public interface LoadListener {

    void onError(ValidationErrorObject e, int statusCode);

    void beforeLoad(DataContainer dc);

    void afterLoad(DataContainer dc);
}
