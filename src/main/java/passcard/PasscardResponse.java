package passcard;

public class PasscardResponse {
}
