package by.garvavik.minilocator2;

/**
 * Reply of the coordinates and feedback servers: the code of a shared place, or the place of a
 * code. Gson fills the fields by their names; the place fields stay null in other replies.
 */
public class ApiResult {
    public String code;
    public String name;
    public Double latitude;
    public Double longitude;
    public Integer accuracy;
    public String descr;
    public Integer color;
    public Integer icon;
}
