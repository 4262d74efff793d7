/*
 * Adds nothing to ErrorResponse and only gives this package its own named subtype for error
 * payloads.
 */
package app.response;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

public class GenericErrorResponse extends ErrorResponse {
}
