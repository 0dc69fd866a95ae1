package com.brisatix.forum.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    private static final String TOPIC_LIST_REPLY = "{\"success\":true,\"msg\":\"\",\"datas\":{"
            + "\"not top\":[{\"mid\":\"42\",\"section_id\":\"3\",\"content\":\"你好\",\"c_time\":\"1450000000000\","
            + "\"is_anonymous\":0,\"praise\":true,\"praise_count\":5,\"reply_count\":2,\"favorite\":false,\"tag\":3,"
            + "\"href\":\"\",\"cover_info\":\"{\\\"url\\\":\\\"http://127.0.0.1/c.jpg\\\",\\\"width\\\":10,\\\"height\\\":20}\","
            + "\"images_src\":\"[\\\"http://127.0.0.1/a.jpg\\\",\\\"http://127.0.0.1/b.jpg\\\"]\","
            + "\"author\":{\"uid\":\"7\",\"nickname\":\"小红\",\"sex\":\"F\",\"touxiang\":\"http://127.0.0.1/t.jpg\","
            + "\"email\":\"red@chat.example\",\"is_vip\":1,\"device\":\"biu;mona\"}}],"
            + "\"top\":[]}}";

    private static ArrayList<Topic> parseTopics() throws Exception {
        String notTop = new JSONObject(TOPIC_LIST_REPLY).getJSONObject("datas").getString("not top");
        ArrayList<Topic> topics = new Gson().fromJson(notTop, new TypeToken<ArrayList<Topic>>() {
        }.getType());
        for (Topic topic : topics) {
            topic.initImagesArray();
        }
        return topics;
    }

    @Test
    public void topicListReplyParsesIntoTopicsWithAuthorAndImages() throws Exception {
        Topic topic = parseTopics().get(0);
        assertEquals("42", topic.mid);
        assertEquals(1450000000000L, Long.parseLong(topic.c_time));
        assertTrue(topic.praise);
        assertEquals(5, topic.praise_count);
        assertEquals(3, topic.tag);
        assertEquals("http://127.0.0.1/c.jpg", new JSONObject(topic.cover_info).getString("url"));
        assertArrayEquals(new String[] {"http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg"}, topic.images);
        assertEquals("小红", topic.author.nickname);
        assertEquals("red@chat.example", topic.author.email);
        assertEquals(1, topic.author.is_vip);
    }

    @Test
    public void topicKeepsEveryFieldThroughAParcel() throws Exception {
        Topic sent = parseTopics().get(0);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(sent, 0);
        parcel.setDataPosition(0);
        Topic got = parcel.readParcelable(Topic.class.getClassLoader());
        parcel.recycle();

        assertEquals(new Gson().toJson(sent), new Gson().toJson(got));
    }

    @Test
    public void topicPageCacheSurvivesSerialization() throws Exception {
        ArrayList<Topic> topics = parseTopics();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new TopicListCache(topics, new ArrayList<Topic>(), null));
        out.close();

        TopicListCache cache = (TopicListCache) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new Gson().toJson(topics), new Gson().toJson(cache.getTopicNews()));
    }
}
