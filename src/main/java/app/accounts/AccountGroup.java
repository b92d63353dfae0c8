package app.accounts;

import java.util.ArrayList;
import java.util.List;

/*
 * One header of the account lists (card list, account tabs, accordion): an id
 * (bank id or account type code), the header title and the accounts under it.
 * The same thing was imported as account.AccountGroup, app.items.AccountGroup and accordion.AccountGroup.
 */
public class AccountGroup {

    public int id;
    public String title;
    public List<AccountItem> children = new ArrayList<>();

    public AccountGroup(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        return "AccountGroup{id=" + id + ", title=" + title + ", children=" + children + "}";
    }
}
