package by.garvavik.minilocator2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the saved places: name, description, icon tinted with the place colour, and the mark.
 */
public class adapterlist_a extends ArrayAdapter<String> {
    private String[] names;
    private Integer[] icons;
    private Integer[] marks;
    private String[] descr;
    private int[] colors;

    public adapterlist_a(Context context, String[] names, Integer[] icons, Integer[] marks, String[] descr, int[] colors) {
        super(context, R.layout.listcoords_row, R.id.text1, names);
        this.names = names;
        this.icons = icons;
        this.marks = marks;
        this.descr = descr;
        this.colors = colors;
    }

    public void setCheck(int position, int mark) {
        marks[position] = mark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.listcoords_row, parent, false);
        ((TextView) row.findViewById(R.id.text1)).setText(names[position]);
        ((TextView) row.findViewById(R.id.descr)).setText(descr[position]);
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        icon.setImageResource(icons[position]);
        icon.setColorFilter(colors[position]);
        ((CheckBox) row.findViewById(R.id.mark)).setChecked(marks[position] == 1);
        return row;
    }
}
