package com.obvetix.ilove.cache;

/**
 * One ad of the feed's carousel, as GetAdTask parses it from the ad list.
 */
public class AdItem {
    public String id;
    public String sectionId;
    public String mid;
    public String title;
    // "webview", "browser" or "forum"
    public String type;
    public String imageUrl;
    public String url;
    public String content;
    // 1 when the web page needs the forum login
    public int loginRequired;
    public int status;
    public String createdAt;
}
