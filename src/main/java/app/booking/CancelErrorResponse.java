/*
 * Distinct ErrorResponse subtype for cancellation responses, adding no fields.
 */
package app.booking;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

public class CancelErrorResponse
        extends ErrorResponse
{
}
