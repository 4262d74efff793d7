package request;

/**
 * Request body of an API_command call that no screen builds with data; it carries no fields.
 */
public class CancelSubscribeBody {
}
