package ha;

/**
 * One card of the widget page. type: 1 weather, 2 favorites, 3 suggestions, 4 gallery,
 * 5 calendar, 6 clock (the ids of the widget settings screen), 62 and 63 the sponsored cards.
 */
public class WidgetItem {
    public int type;

    public WidgetItem(int type) {
        this.type = type;
    }
}
