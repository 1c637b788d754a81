/*
 * Reads all phone rows from the device contacts provider and keeps, as PhoneContact entries, those
 * whose number looks like a mainland mobile number once dashes and spaces are removed. The cursor
 * is closed in the finally block. Any exception ends the scan early and returns the contacts
 * gathered so far instead of throwing.
 */
package com.zenvolio.core.contacts.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.zenvolio.core.database.bean.PhoneContact;

import java.util.ArrayList;

/**
 * 直接读取本地电话簿通讯录
 */
public class PhoneContactUtils {

    /**
     * The loop reads the name at index 0 and the number at index 1, so reordering this array
     * changes what those reads return.
     */
    private static final String[] PHONES_PROJECTION = new String[] {
            CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.PHOTO_ID,
            CommonDataKinds.Phone.CONTACT_ID };

    public static ArrayList<PhoneContact> getPhoneContacts (Context context) {
        ArrayList<PhoneContact> list = new ArrayList<>();
        Cursor phoneCursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            phoneCursor = resolver.query(CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    PhoneContact contact = new PhoneContact();
                    String name = phoneCursor.getString(0);
                    String number = phoneCursor.getString(1);
                    // A row without a number is skipped alone, rather than ending the whole scan.
                    if (number == null) {
                        continue;
                    }
                    if (name == null || name.equals(number)) {
                        // When the name is missing or only the number, the digits from index 7 onward
                        // become the name, e.g. "138 0000 1234" gives "1234"; fewer than 8 digits keeps the name.
                        String digits = number.replace("-", "").replace(" ", "").trim();
                        name = digits.length() > 7 ? digits.substring(7) : name;
                    }
                    // Dashes and spaces go before the prefix checks, e.g. "138-0000-1234" becomes
                    // "13800001234".
                    number = number.replaceAll("-", "").replace(" ", "").trim();

                    // A number made only of dashes and spaces ends up empty and is skipped.
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    contact.setName(name);

                    // Every "+86" is removed and the rest is kept with no length check, e.g.
                    // "+8613800001234" gives "13800001234".
                    if (number.startsWith("+86")) {
                        number = number.replace("+86", "");
                        contact.setPhoneNum(number);
                        list.add(contact);
                    } else if (number.startsWith("1")) {
                        if (number.length() != 11 && number.length() != 13) {
                            continue;
                        }
                        contact.setPhoneNum(number);
                        list.add(contact);
                    }
                }
            }
        } catch (Exception e) {
            return list;
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return list;
    }
}
