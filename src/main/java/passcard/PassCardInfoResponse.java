package passcard;

import java.util.List;

public class PassCardInfoResponse {
    private List<PassCard> passCards;
    private MemberStatus memberStatus;
    private CardStyle style;
    public List<PassCard> getCards() { return passCards; }
    public List<PassCard> getPassCards() { return passCards; }
    public MemberStatus getAccess() { return memberStatus; }
    public MemberStatus getBanner() { return memberStatus; }
    public MemberStatus getMemberStatus() { return memberStatus; }
    public CardStyle getStyle() { return style; }
    public CardStyle getCardInfo() { return style; }
    public static class PassCard {}
    public static class MemberStatus {}
    public static class CardStyle {}
}
