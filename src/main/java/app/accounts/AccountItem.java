package app.accounts;

/*
 * One account row under an AccountGroup: the id it was listed with (bank id or
 * account alias type) and the account alias shown as its title.
 */
public class AccountItem {

    public int id;
    public String title;

    public AccountItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
