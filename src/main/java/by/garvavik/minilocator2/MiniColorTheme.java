/*
 * Holds one arrow colour; the empty constructor leaves it zero.
 */
package by.garvavik.minilocator2;

public class MiniColorTheme
{
    public int ArrowColor;

    public MiniColorTheme()
    {

    }

    public MiniColorTheme(int ArrowColor1)
    {
        ArrowColor = ArrowColor1;

    }
}
