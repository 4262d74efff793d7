package passcard;

public class PasscardProgramDetail {
}
