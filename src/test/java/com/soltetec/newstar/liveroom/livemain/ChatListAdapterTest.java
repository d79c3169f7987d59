/*
 * Hosts ChatListAdapter in a RecyclerView built on a themed activity, feeds it three comments and
 * checks what each row shows. The comments are a room entry, a plain message and a reply that
 * carries its parent. The test forces a measure and layout so that row view holders exist, then
 * reads each row's views by adapter position.
 */
package com.soltetec.newstar.liveroom.livemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mt.trader.app.R;
import com.sina.ggt.httpprovider.data.NewLiveComment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live room's chat: who came in, and each message with its sender, a reply under its parent. */
@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {

    /**
     * Sets only type, sender and content; every other field of the comment keeps its default.
     */
    private static NewLiveComment comment(String type, String user, String content) {
        NewLiveComment c = new NewLiveComment();
        c.setMessageType(type);
        c.setUserName(user);
        c.setContent(content);
        return c;
    }

    @Test
    public void chatRowsShowEntriesMessagesAndReplies() {
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set before setup() creates the activity, so views inflated with this
        // context resolve AppTheme's attributes.
        controller.get().setTheme(R.style.AppTheme);
        Activity activity = controller.setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ChatListAdapter adapter = new ChatListAdapter();
        list.setAdapter(adapter);

        NewLiveComment reply = comment(NewLiveComment.Companion.getTYPE_TEXT(), "Ann", "agreed");
        // The parent comment is attached to the reply; its content is what the reply row shows in
        // tv_parent_content.
        reply.setParentInfo(comment(NewLiveComment.Companion.getTYPE_TEXT(), "Bob", "buy 00700?"));
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before being handed to
        // the adapter.
        adapter.setNewData(new ArrayList<>(Arrays.asList(
                comment(NewLiveComment.Companion.getTYPE_ENTER(), "Tom", ""),
                comment(NewLiveComment.Companion.getTYPE_TEXT(), "Amy", "hello"),
                reply)));
        // The list is never attached to a window, so without this explicit measure and layout no
        // rows are bound and findViewHolderForAdapterPosition returns null. The 4000 px height
        // lets all three rows be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        View enter = list.findViewHolderForAdapterPosition(0).itemView;
        TextView enterText = enter.findViewById(R.id.tv_enter);
        assertEquals(View.VISIBLE, enterText.getVisibility());
        // An entry row shows the user name followed by a fixed suffix.
        assertEquals("Tom 进入直播间", enterText.getText().toString());

        View message = list.findViewHolderForAdapterPosition(1).itemView;
        // A message row hides tv_enter, which the entry row shows.
        assertEquals(View.GONE, message.findViewById(R.id.tv_enter).getVisibility());
        TextView content = message.findViewById(R.id.tv_content);
        // Sender and content are joined with a full-width colon "：".
        assertEquals("Amy：hello", content.getText().toString());
        // the message reads on its row: the two differ in lightness
        int text = ((Spanned) content.getText()).getSpans(8, 9, ForegroundColorSpan.class)[0].getForegroundColor();
        // The cast needs rl_text_image's background to be a GradientDrawable with a colour state
        // list; its default colour stands for the row.
        int row = ((GradientDrawable) message.findViewById(R.id.rl_text_image).getBackground()).getColor().getDefaultColor();
        assertTrue(Math.abs(Color.luminance(text) - Color.luminance(row)) > 0.4);

        View replied = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Ann：agreed", ((TextView) replied.findViewById(R.id.tv_content)).getText().toString());
        TextView parent = replied.findViewById(R.id.tv_parent_content);
        assertEquals(View.VISIBLE, parent.getVisibility());
        // The parent line shows only the parent's content, "buy 00700?", without Bob's name or the
        // colon.
        assertEquals("buy 00700?", parent.getText().toString());
    }
}
