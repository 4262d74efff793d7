package passcard;

public class PasscardPurchaseRecord {
}
