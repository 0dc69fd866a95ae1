package com.obvetix.ilove.cache;

public class Gift {
    // 礼物ID
    public String giftId;
    // 礼物名字
    public String giftName;
    // 礼物描述
    public String giftDescription;
    // 礼物图片URL
    public String giftImage;
    // 礼物单位
    public String giftUnit;
    // 礼物值多少积分
    public int price;
    // 礼物的魅力值
    public int charmValue;
}
