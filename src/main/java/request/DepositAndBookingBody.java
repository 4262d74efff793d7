package request;

/**
 * Request body of an API_command call that no screen makes; it carries no fields.
 */
public class DepositAndBookingBody {
}
