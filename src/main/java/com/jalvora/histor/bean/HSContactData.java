/*
 * Mirrors the contacts backup JSON so it can be read back: a list of contacts, each with a last
 * name and lists of typed phone numbers and emails. Only getters exist and no field is set here,
 * so any list stays null unless the parser fills it.
 */
package com.jalvora.histor.bean;

import java.util.List;

/**
 * A contacts backup file as HSBackupUtil writes it: {"contacts":[...]}.
 */
public class HSContactData {
    private List<ContactsBean> contacts;

    public List<ContactsBean> getContacts() {
        return contacts;
    }

    /**
     * Static nested, so a parser can build it without an outer HSContactData instance.
     */
    public static class ContactsBean {
        private String contactLastName;
        private List<PhoneNumbersBean> phoneNumbers;
        private List<EmailAddressesBean> emailAddresses;

        public String getContactLastName() {
            return contactLastName;
        }

        public List<PhoneNumbersBean> getPhoneNumbers() {
            return phoneNumbers;
        }

        public List<EmailAddressesBean> getEmailAddresses() {
            return emailAddresses;
        }

        /**
         * One number with its type label, both kept as strings just as stored in the file; nothing
         * ties a type to a value format.
         */
        public static class PhoneNumbersBean {
            private String phoneType;
            private String phoneValue;

            public String getPhoneType() {
                return phoneType;
            }

            public String getPhoneValue() {
                return phoneValue;
            }
        }

        public static class EmailAddressesBean {
            private String emailType;
            private String emailValue;

            public String getEmailType() {
                return emailType;
            }

            public String getEmailValue() {
                return emailValue;
            }
        }
    }
}
