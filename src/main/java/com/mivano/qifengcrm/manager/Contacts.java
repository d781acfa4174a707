package com.mivano.qifengcrm.manager;

import com.mivano.qifengcrm.util.entity.Contact;

import java.io.Serializable;
import java.util.List;

/**
 * The colleagues picked in ActivityManagerContact, handed back to ActivityNotice as the
 * Serializable extra "choice".
 */
public class Contacts implements Serializable {

    private List<Contact> contact;

    public List<Contact> getContact() {
        return contact;
    }

    public void setContact(List<Contact> contact) {
        this.contact = contact;
    }
}
