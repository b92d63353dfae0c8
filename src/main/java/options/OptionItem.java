package options;

/*
 * One tile or row of an option menu (dashboard tiles, sub-option lists,
 * maintenance grid): its title, its icon drawable and the id the click handler switches on
 * (0 where a menu matches on the title or on a server code instead).
 * The same thing was imported as app.menu.OptionItem, app.items.OptionItem, menu.OptionItem and model.OptionItem.
 */
public class OptionItem {

    public final String title;
    public final int icon;
    public final int id;
    /** A server code (tax category or business partner) for items built from server lists; null otherwise. */
    public final String code;

    public OptionItem(String title, int icon, int id) {
        this.title = title;
        this.icon = icon;
        this.id = id;
        this.code = null;
    }

    /** An item for a server list entry: its id is 0 and the click handler looks up the code. */
    public OptionItem(String title, int icon, String code) {
        this.title = title;
        this.icon = icon;
        this.id = 0;
        this.code = code;
    }

    public OptionItem(String title, int icon) {
        this(title, icon, 0);
    }

    @Override
    public String toString() {
        return title;
    }
}
