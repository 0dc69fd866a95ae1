package com.obvetix.ilove.cache;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskParsingTest {
    @Test
    public void adsKeepTheFieldsTheirClickUses() throws Exception {
        List<AdItem> ads = GetAdTask.parseAds("[{\"id\":\"1\",\"section_id\":\"7\",\"mid\":\"42\",\"title\":\"Spring\","
                + "\"type\":\"webview\",\"pic_url\":\"http://127.0.0.1/a.png\",\"href\":\"http://127.0.0.1/spring\","
                + "\"content\":\"\",\"check_login\":1,\"status\":1,\"created_at\":\"1700000000\"}]");
        AdItem ad = ads.get(0);
        assertEquals("http://127.0.0.1/spring", ad.url);
        assertEquals("http://127.0.0.1/a.png", ad.imageUrl);
        assertEquals(1, ad.loginRequired);
        assertEquals("42", ad.mid);
        assertEquals("7", ad.sectionId);
        assertEquals(0, GetAdTask.parseAds("[]").size());
    }

    @Test(expected = Exception.class)
    public void adWithoutAFieldFailsTheList() throws Exception {
        GetAdTask.parseAds("[{\"id\":\"1\"}]");
    }

    @SuppressWarnings("unchecked")
    @Test
    public void receivedGiftsKeepTotalAndOptionalRanks() throws Exception {
        Object[] result = ReceivedGiftTask.parseGifts("{\"total\":12,\"gift\":[{\"id\":5,\"time\":1700000000,\"price\":30,"
                + "\"gift_id\":\"3\",\"name\":\"Rose\",\"image\":\"http://127.0.0.1/rose.png\",\"unit\":\"bunch\","
                + "\"sender\":{\"jid\":\"bob@chat.example\",\"nickname\":\"Bob\",\"sex\":\"M\",\"avatar_url\":\"\","
                + "\"tuhao_medal\":\"1\",\"meili_medal\":\"0\",\"meili_rank\":\"4\"}}]}");
        assertEquals(12, result[0]);
        ReceivedGift gift = ((List<ReceivedGift>) result[1]).get(0);
        assertEquals("Rose", gift.name);
        assertEquals("Bob", gift.nickname);
        assertEquals("http://127.0.0.1/rose.png", gift.image);
        assertEquals(30, gift.price);
        assertEquals("4", gift.meiliRank);
        assertEquals(null, gift.tuhaoRank);
    }

    @Test
    public void availableGiftsSortByPriceThenId() throws Exception {
        List<Gift> gifts = AvailableGiftTask.parseGifts("["
                + "{\"id\":\"10\",\"name\":\"Car\",\"description\":\"\",\"image\":\"\",\"price\":100,\"unit\":\"\",\"meili\":50},"
                + "{\"id\":\"9\",\"name\":\"Kiss\",\"description\":\"\",\"image\":\"\",\"price\":1,\"unit\":\"\",\"meili\":1},"
                + "{\"id\":\"2\",\"name\":\"Rose\",\"description\":\"\",\"image\":\"\",\"price\":1,\"unit\":\"\",\"meili\":1}]");
        assertEquals("Rose", gifts.get(0).giftName);
        assertEquals("Kiss", gifts.get(1).giftName);
        assertEquals("Car", gifts.get(2).giftName);
    }
}
