/*
 * Value holder for a saved point: name, position, accuracy, description, colour and icon index,
 * all set once by the constructor and left public for direct access.
 */
package by.garvavik.minilocator2;

public class MiniCoords  {

    public String name;
    public double latitude;
    public double longitude;
    public int accuracy;
    public String descr;
    public int color;
    public int icon;

    public MiniCoords(String name, double latitude, double longitude, int accuracy, String descr, int color, int icon) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.descr = descr;
        this.color = color;
        this.icon = icon;
    }
}
