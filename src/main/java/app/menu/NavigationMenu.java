package app.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer's menu: one group per drawer entry, each with its
 * title and icon. NavigationDrawerFragment fills groups, NavigationDrawerAdapter shows them.
 */
public class NavigationMenu {

    public List<NavigationMenuGroup> groups = new ArrayList<>();

    /** One drawer entry: its text and the drawable resource of its icon. */
    public class NavigationMenuGroup {
        public String title;
        public int icon;
    }
}
