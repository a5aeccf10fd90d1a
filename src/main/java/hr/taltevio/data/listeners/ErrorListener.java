/*
 * Callback that receives a single validation error object on failure.
 */
package hr.taltevio.data.listeners;

import hr.taltevio.data.errors.ValidationErrorObject;

public interface ErrorListener {

    void onError(ValidationErrorObject error);
}
