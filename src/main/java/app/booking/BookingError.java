/*
 * Booking error reply that adds nothing to the imported ErrorResponse it extends.
 */
package app.booking;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

public class BookingError extends ErrorResponse {

}
