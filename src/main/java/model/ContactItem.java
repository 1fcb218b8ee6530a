package model;

/** A contact found by the search: display name and phone number. */
public class ContactItem {
    public String name;
    public String phone;

    public ContactItem(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
