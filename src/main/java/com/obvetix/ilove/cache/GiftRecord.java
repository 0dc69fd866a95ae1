package com.obvetix.ilove.cache;

/**
 * A gift the user has just sent, shown at once among the topic's received gifts.
 */
public class GiftRecord extends ReceivedGift {
    public String account;
}
