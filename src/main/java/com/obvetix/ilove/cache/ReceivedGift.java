package com.obvetix.ilove.cache;

/**
 * One gift that a user received, with its sender, as ReceivedGiftTask parses it.
 */
public class ReceivedGift {
    public long id;
    public long time;
    public int price;
    public String giftId;
    public String name;
    public String image;
    public String unit;
    // the sender
    public String jid;
    public String nickname;
    public String sex;
    public String avatarUrl;
    public String tuhaoMedal;
    public String meiliMedal;
    public String tuhaoRank;
    public String meiliRank;
}
