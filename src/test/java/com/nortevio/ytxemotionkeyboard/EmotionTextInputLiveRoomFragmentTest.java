/*
 * Runs the live room comment fragment inside a Robolectric activity. The builder makes a holder
 * that supplies the fragment. insertEmotion registers the callback. A selected emoji goes into the
 * EditText at the cursor, and the submit view passes the whole text to onSendComment and then
 * empties the input.
 */
package com.nortevio.ytxemotionkeyboard;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.nortevio.ytxemotionkeyboard.callback.EmotionCallback;
import com.nortevio.ytxemotionkeyboard.model.EmotionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live room's comment input: a picked emoji goes in at the cursor, send hands the text over. */
@RunWith(RobolectricTestRunner.class)
public class EmotionTextInputLiveRoomFragmentTest {

    /**
     * This emoji is two Java chars, so inserting it at the cursor has to keep both of them
     * together.
     */
    private static final String GRINNING = "\uD83D\uDE00";

    @Test
    public void emojiIsInsertedAtTheCursorAndSendGivesTheTextToTheCallback() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        EmotionTextInputLiveRoomHolder holder =
                new EmotionTextInputLiveRoomHolder.Builder().withBundle(null).getHolder();
        EmotionTextInputLiveRoomFragment fragment = holder.getLiveRoomFragment();
        // commitNow attaches the fragment at once, so requireView and findViewById work in the
        // lines that follow.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        final List<String> sent = new ArrayList<>();
        holder.insertEmotion(new EmotionCallback() {
            @Override
            public void onSendComment(String text) {
                sent.add(text);
            }

            @Override
            public boolean checkLogin() {
                return true;
            }
        });

        EditText input = fragment.requireView().findViewById(R.id.et_input_comment);
        input.setText("ab");
        // The cursor sits between "a" and "b", so the emoji lands between them and does not go at
        // the end.
        input.setSelection(1);
        fragment.onEmotionSelected(EmotionType.EMOJI, 0x1F600, GRINNING);
        assertEquals("a" + GRINNING + "b", input.getText().toString());

        // One click sends the full text exactly once and leaves the input empty.
        fragment.requireView().findViewById(R.id.tv_submit).performClick();
        assertEquals(Collections.singletonList("a" + GRINNING + "b"), sent);
        assertEquals("", input.getText().toString());
    }
}
