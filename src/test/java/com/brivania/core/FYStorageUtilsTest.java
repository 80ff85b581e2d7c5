/*
 * Checks FYStorageUtils' key-value storage. Strings, lists and maps are kept as text under their
 * key, so a new instance reads what another instance wrote, and getString sees a list's stored
 * text. Lists keep duplicates and remove one occurrence per call. Map items sit inside a map
 * stored under one key. An encrypted map reads back only through getDecryptMap with the same
 * password.
 */
package com.brivania.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYStorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FYStorageUtilsTest {

    private final FYStorageUtils storage = new FYStorageUtils();

    @Test
    public void stringsAndListsRoundTripAsJsonTextUnderTheirKey() {
        storage.setString("name", "玩家一");
        assertEquals("玩家一", new FYStorageUtils().getString("name"));
        // A list key that was never set gives an empty list, not null.
        assertTrue(storage.getList("LOCAL_DOWN_INFO").isEmpty());

        storage.setList("LOCAL_DOWN_INFO", Arrays.asList("a", "b"));
        // setListItem appends the value even when it is already in the list.
        storage.setListItem("LOCAL_DOWN_INFO", "a");
        assertEquals(Arrays.asList("a", "b", "a"), storage.getList("LOCAL_DOWN_INFO"));
        assertFalse(storage.getString("LOCAL_DOWN_INFO").isEmpty());

        // Only the first "a" is removed, so a, b, a becomes b, a.
        storage.removeListItem("LOCAL_DOWN_INFO", "a");
        assertEquals(Arrays.asList("b", "a"), storage.getList("LOCAL_DOWN_INFO"));
        storage.removeValue("LOCAL_DOWN_INFO");
        // After removeValue the key reads as an empty string.
        assertTrue(storage.getString("LOCAL_DOWN_INFO").isEmpty());
    }

    @Test
    public void mapsComeBackWithNestedHashMapsAndItems() {
        // A map key that was never set gives null, unlike a list key.
        assertNull(storage.getMap("queue_task"));
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "42");
        FYRequestQueueTask task = new FYRequestQueueTask("t1", "http://127.0.0.1/x", params);
        storage.setMap("queue_task", task.getMap());

        // The task's map turns back into a task with the same id and parameters.
        FYRequestQueueTask back = FYRequestQueueTask.getTask(storage.getMap("queue_task"));
        assertEquals("t1", back.getTaskId());
        assertEquals("42", back.getParams().get("user_id"));

        storage.setMapItem("FYAN_PLAY_TIME_FLAG", "open1", "120");
        storage.setMapItem("FYAN_PLAY_TIME_FLAG", "open2", "30");
        assertEquals("120", storage.getMapItem("FYAN_PLAY_TIME_FLAG", "open1"));
        assertEquals("30", storage.getMapItem("FYAN_PLAY_TIME_FLAG", "open2"));
        // An item missing from an existing map gives null.
        assertNull(storage.getMapItem("FYAN_PLAY_TIME_FLAG", "open3"));
    }

    @Test
    public void encryptedMapNeedsItsPassword() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", "secret-token");
        storage.setEncryptMap("enc", map, "pw1");

        // The stored text does not contain the plain token; getMap cannot read it, and the wrong
        // password gives null.
        assertFalse(storage.getString("enc").contains("secret-token"));
        assertNull(storage.getMap("enc"));
        assertNull(storage.getDecryptMap("enc", "pw2"));
        assertEquals("secret-token", storage.getDecryptMap("enc", "pw1").get("token"));
    }
}
