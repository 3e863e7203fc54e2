/*
 * SimpleAdapter subclass that adds no behavior of its own: its constructor and getView hand
 * everything to SimpleAdapter, which binds each map's values to the views listed in "to".
 */
package by.garvavik.minilocator2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class psimpleadapter  extends SimpleAdapter {
    public psimpleadapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        return v;
    }

}
