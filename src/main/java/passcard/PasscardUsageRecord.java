package passcard;

public class PasscardUsageRecord {
}
