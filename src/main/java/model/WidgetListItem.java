package model;

/** One widget kind offered in the "add widget" sheet (1 weather, 2 favorites, 3 suggestions, 4 photos, 5 calendar, 7 clock). */
public class WidgetListItem {
    private final int type;

    public WidgetListItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
