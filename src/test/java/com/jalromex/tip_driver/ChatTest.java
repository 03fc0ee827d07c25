/*
 * Checks the driver's chat screens against the stub server. In ChatBoxActivity the seeded
 * conversation is read back row by row through the adapter's getView. A sent message must both
 * appear in a rebuilt list and be stored on the server, which is confirmed through the chat
 * service. ChatMessageListActivity lists the admin contact, and a tap on it must start
 * ChatBoxActivity with the contact's name.
 */
package com.jalromex.tip_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.tip_driver.activity.ChatBoxActivity;
import com.jalromex.tip_driver.activity.ChatMessageListActivity;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.model.ChatMessage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatTest extends ServerTest {

    /** The text of one view of a row, as the row is drawn, or null when the row has no such view. */
    private static String rowText(ListView list, int row, int id) {
        // A null convertView makes the adapter build a new row each time, so views are never
        // reused between rows.
        View view = list.getAdapter().getView(row, null, list).findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The message rows as the driver reads them ("sender: text", own ones "me: text"), date rows left out. */
    private static List<String> shownMessages(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            // Message rows carry an R.id.date view and day header rows do not, so this test keeps
            // only the messages.
            if (rowText(list, row, R.id.date) != null) {
                String name = rowText(list, row, R.id.name);
                // The driver's own rows have no name view, so a null name becomes "me".
                shown.add((name == null ? "me" : name) + ": " + rowText(list, row, R.id.message_body));
            }
        }
        return shown;
    }

    @Test
    public void conversationWithTheCompanyAdminLoadsAndASentTextIsStoredAndShown() throws Exception {
        // "1" is the sender id the stored message must carry at the end.
        loginPrefs().edit().putString("user_id", "1").commit();
        ChatBoxActivity chat = start(ChatBoxActivity.class, new Intent()
                .putExtra("contactEmail", "C001").putExtra("contactName", "แอดมิน ทิป ทรานสปอร์ต"));
        ListView list = chat.findViewById(R.id.chat_lv);
        // The adapter stays null until the conversation has loaded.
        waitUntil(() -> list.getAdapter() != null);

        // seed: admin 25 h ago, the driver's answer 10 min later, admin 30 min ago; a date row heads each day
        assertNull(rowText(list, 0, R.id.date));
        assertEquals(Arrays.asList("แอดมิน ทิป ทรานสปอร์ต: สวัสดีครับ พรุ่งนี้มีงานรอบเย็นเพิ่มนะครับ", "me: รับทราบครับ",
                "แอดมิน ทิป ทรานสปอร์ต: วันนี้รถติดที่ยศเส ใช้เส้นทางเลี่ยงด้วยครับ"), shownMessages(list));

        ListAdapter loaded = list.getAdapter();
        ((EditText) chat.findViewById(R.id.message_et)).setText("ถึงแล้วครับ");
        chat.findViewById(R.id.send_btn).performClick();
        // Waits for a new adapter object, so the list is expected to be replaced after a send
        // rather than updated in place.
        waitUntil(() -> list.getAdapter() != loaded);
        List<String> shown = shownMessages(list);
        assertEquals(4, shown.size());
        assertEquals("me: ถึงแล้วครับ", shown.get(3));
        assertEquals("", ((EditText) chat.findViewById(R.id.message_et)).getText().toString());

        // the admin's side of the conversation holds it too
        List<ChatMessage> stored = ApiServiceLocator.getInstance().getChatService().getChatMessages("C001", "1")
                .execute().body().getItems();
        assertEquals(4, stored.size());
        assertEquals("1", stored.get(3).getSenderId());
        assertEquals("ถึงแล้วครับ", stored.get(3).getMessage());
    }

    @Test
    public void chatListShowsTheCompanyAdminAndATapOpensTheirChat() {
        loginPrefs().edit().putString("user_id", "1").commit();
        ChatMessageListActivity screen = start(ChatMessageListActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.chat_user_lv);
        // The count stays at zero until the contact list has loaded.
        waitUntil(() -> list.getAdapter().getCount() > 0);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("แอดมิน ทิป ทรานสปอร์ต", rowText(list, 0, R.id.user_name));
        assertEquals("วันนี้รถติดที่ยศเส ใช้เส้นทางเลี่ยงด้วยครับ", rowText(list, 0, R.id.chat_detail));

        // Clicks row 0 with a freshly built view and an id of 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = nextStarted(screen);
        assertEquals(ChatBoxActivity.class.getName(), next.getComponent().getClassName());
        // Starts the chat from the intent the tap produced, so the name shown must have come
        // through its extras.
        ChatBoxActivity chat = start(ChatBoxActivity.class, next);
        assertEquals("แอดมิน ทิป ทรานสปอร์ต", ((TextView) chat.findViewById(R.id.chat_name_tv)).getText().toString());
    }
}
