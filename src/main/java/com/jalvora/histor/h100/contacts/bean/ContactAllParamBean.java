package com.jalvora.histor.h100.contacts.bean;

import java.util.List;

/**
 * One phone contact as the contacts sync keeps it, on the phone and in the records on the box.
 */
public class ContactAllParamBean {
    private String contactID;
    private String personIdentifier;
    private String modificationDate;
    private String givenName;
    private String familyName;
    private String organization;
    private String birthday;
    private String note;
    private List<ContactCompareModelBean.PhoneNumberArrayBean> phoneNumberArray;
    private List<EmailArrayBean> emailArray;
    private List<AddressArrayBean> addressArray;
    private ContactCompareModelBean contactCompareModel;

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public String getPersonIdentifier() {
        return personIdentifier;
    }

    public void setPersonIdentifier(String personIdentifier) {
        this.personIdentifier = personIdentifier;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<ContactCompareModelBean.PhoneNumberArrayBean> getPhoneNumberArray() {
        return phoneNumberArray;
    }

    public void setPhoneNumberArray(List<ContactCompareModelBean.PhoneNumberArrayBean> phoneNumberArray) {
        this.phoneNumberArray = phoneNumberArray;
    }

    public List<EmailArrayBean> getEmailArray() {
        return emailArray;
    }

    public void setEmailArray(List<EmailArrayBean> emailArray) {
        this.emailArray = emailArray;
    }

    public void setAddressArray(List<AddressArrayBean> addressArray) {
        this.addressArray = addressArray;
    }

    public void setContactCompareModel(ContactCompareModelBean contactCompareModel) {
        this.contactCompareModel = contactCompareModel;
    }

    public static class ContactCompareModelBean {
        private String givenName;
        private List<PhoneNumberArrayBean> phoneNumberArray;

        public void setGivenName(String givenName) {
            this.givenName = givenName;
        }

        public void setPhoneNumberArray(List<PhoneNumberArrayBean> phoneNumberArray) {
            this.phoneNumberArray = phoneNumberArray;
        }

        public static class PhoneNumberArrayBean {
            private String phoneNumber;
            private String phoneType;

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }

            public String getPhoneType() {
                return phoneType;
            }

            public void setPhoneType(String phoneType) {
                this.phoneType = phoneType;
            }
        }
    }

    public static class EmailArrayBean {
        private String email;
        private String emailType;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEmailType() {
            return emailType;
        }

        public void setEmailType(String emailType) {
            this.emailType = emailType;
        }
    }

    public static class AddressArrayBean {
        private String street;
        private String addressType;

        public void setStreet(String street) {
            this.street = street;
        }

        public void setAddressType(String addressType) {
            this.addressType = addressType;
        }
    }
}
