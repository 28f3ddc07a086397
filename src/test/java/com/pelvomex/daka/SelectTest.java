/*
 * Tests the contact picker SelectActivity, which is opened with a list of names and the type
 * "user". It groups the names under letter headers and hands the tapped name back as its result,
 * along with the type. texts flattens the list's views into their shown strings, so that the
 * headers and names can be compared in order.
 */
package com.pelvomex.daka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvomex.daka.activity.SelectActivity;
import com.pelvomex.daka.adapter.ContactAdapter;
import com.pelvomex.daka.host.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {
    /**
     * Passes the names as an ArrayList extra under "names". The "type" extra is expected back
     * unchanged in the result.
     */
    private static Activity openPicker(String... names) {
        return Device.launch(new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class)
                .putStringArrayListExtra("names", new ArrayList<>(Arrays.asList(names))).putExtra("type", "user"));
    }

    /** The texts the list shows, top to bottom. */
    static List<String> texts(View view) {
        // Walks the tree depth-first, taking the children in index order. A view that is neither a
        // TextView nor a ViewGroup adds nothing.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void tappedNameIsHandedBack() {
        Activity picker = openPicker("王五", "李四");
        RecyclerView list = picker.findViewById(R.id.rv_contact);
        // 李四 comes before 王五 by pinyin (li before wang), even though the names were given in the
        // other order.
        assertEquals(Arrays.asList("L", "李四", "W", "王五"), texts(list));

        // Child 3 is the 王五 row: index 0 is L, 1 is 李四, 2 is W and 3 is 王五.
        list.getChildAt(3).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("王五", shadowOf(picker).getResultIntent().getStringExtra("name"));
        assertEquals("user", shadowOf(picker).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void namesGoUnderTheirPinyinLetterAndOthersUnderHashLast() {
        Activity picker = openPicker("1号", "章三", "bob", "阿宝", "张三", "@家");
        RecyclerView list = picker.findViewById(R.id.rv_contact);
        // 章三 and 张三 share the pinyin zhangsan: both stay, in the given order
        assertEquals(Arrays.asList("A", "阿宝", "B", "bob", "Z", "章三", "张三", "#", "1号", "@家"), texts(list));

        ContactAdapter adapter = (ContactAdapter) list.getAdapter();
        // getScrollPosition gives the adapter position of a letter header. Z is at 4 (A 0, 阿宝 1, B
        // 2, bob 3), # is at 7 (章三 5, 张三 6), and Q has no header, so the result is -1.
        assertEquals(4, adapter.getScrollPosition("Z"));
        assertEquals(7, adapter.getScrollPosition("#"));
        assertEquals(-1, adapter.getScrollPosition("Q"));
    }
}
