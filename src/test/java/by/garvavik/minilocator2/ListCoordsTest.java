package by.garvavik.minilocator2;

import static by.garvavik.minilocator2.TestSupport.LAT;
import static by.garvavik.minilocator2.TestSupport.LON;
import static by.garvavik.minilocator2.TestSupport.insertPlace;
import static by.garvavik.minilocator2.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListCoordsTest {

    /** The context menu's item id on the given row, as the list hands it over. */
    static MenuItem contextItem(int id, final ListView list, final int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, position);
            }
        };
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean marked(ListView list, int position) {
        return ((CheckBox) list.getChildAt(position).findViewById(R.id.mark)).isChecked();
    }

    @Test
    public void listShowsPlacesNewestFirstAndATapFlipsTheMark() {
        listcoords empty = Robolectric.buildActivity(listcoords.class).setup().get();
        assertNull(((ListView) empty.findViewById(R.id.listView1)).getAdapter());

        insertPlace("Old", LAT, LON, true);
        insertPlace("New", LAT, LON, false);
        ListView list = (ListView) Robolectric.buildActivity(listcoords.class).setup().get().findViewById(R.id.listView1);
        assertEquals("New", text(list.getChildAt(0), R.id.text1));
        assertEquals("New descr", text(list.getChildAt(0), R.id.descr));
        assertEquals("Old", text(list.getChildAt(1), R.id.text1));
        assertFalse(marked(list, 0));
        assertTrue(marked(list, 1));

        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1"), rows("select mark from coordinates where name=?", "New"));
        assertTrue(marked(list, 0));
    }

    @Test
    public void modifyOpensTheEditorWithTheRowAndSavesOnlyAFreeName() {
        insertPlace("Camp", LAT, LON, true);
        insertPlace("Lake", LAT, LON, true);
        listcoords activity = Robolectric.buildActivity(listcoords.class).setup().get();
        activity.onContextItemSelected(contextItem(3, (ListView) activity.findViewById(R.id.listView1), 1));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavePosition.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("mode", false));
        assertEquals("Camp descr", edit.getStringExtra("descr"));
        assertEquals(3, edit.getIntExtra("color", 0));
        assertEquals(1, edit.getIntExtra("icon", 0));
        String id = edit.getStringExtra("id");

        SavePosition save = Robolectric.buildActivity(SavePosition.class, edit).setup().get();
        EditText name = (EditText) save.findViewById(R.id.editName);
        assertEquals("Camp", name.getText().toString());
        assertEquals(String.valueOf(LAT), ((EditText) save.findViewById(R.id.editLatitude)).getText().toString());
        name.setText("  ");
        save.findViewById(R.id.buttonSave).performClick();
        assertEquals(save.getString(R.string.t_empty_name), ShadowToast.getTextOfLatestToast());
        name.setText("Lake");
        save.findViewById(R.id.buttonSave).performClick();
        assertEquals(save.getString(R.string.t_name_taken), ShadowToast.getTextOfLatestToast());
        assertFalse(save.isFinishing());
        assertEquals(Arrays.asList("Camp|53.9"), rows("select name, latitude from coordinates where id=?", id));

        name.setText("Camp 2");
        ((EditText) save.findViewById(R.id.editLatitude)).setText("54.0");
        save.findViewById(R.id.buttonSave).performClick();
        assertTrue(save.isFinishing());
        assertEquals(Arrays.asList("Camp 2|54.0|27.56|Camp descr"),
                rows("select name, latitude, longitude, descr from coordinates where id=?", id));
    }

    @Test
    public void deleteRemovesTheRowAndClosesTheList() {
        insertPlace("Camp", LAT, LON, true);
        insertPlace("Lake", LAT, LON, true);
        listcoords activity = Robolectric.buildActivity(listcoords.class).setup().get();
        activity.onContextItemSelected(contextItem(1, (ListView) activity.findViewById(R.id.listView1), 0));
        assertEquals("Lake deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Camp"), rows("select name from coordinates"));
        assertTrue(activity.isFinishing());
    }
}
