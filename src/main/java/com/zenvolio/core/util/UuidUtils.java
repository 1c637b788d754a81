/*
 * Gives every caller one device UUID per process, held in a static field that the first
 * constructor fills. A stored id in a private preferences file wins; only when none is stored is
 * one derived from ANDROID_ID, or made at random, and then stored, so later runs get the same id.
 * Construct an instance before calling getDeviceUuid, which only returns the static field.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * A stable id for this device: made once from ANDROID_ID (or at random when that is missing or
 * the well-known broken value) and kept in a preferences file.
 */
public class UuidUtils {

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";
    private static UUID uuid;

    public UuidUtils(Context context) {
        // Double-checked locking on the class: the outer test skips the lock once the id is set,
        // and the inner test stops two threads that both saw null from building it twice.
        if (uuid == null) {
            synchronized (UuidUtils.class) {
                if (uuid == null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            if (androidId != null && !BROKEN_ANDROID_ID.equals(androidId)) {
                                // A name-based UUID, so the same ANDROID_ID always yields the same
                                // UUID.
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                uuid = UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            uuid = UUID.randomUUID();
                        }
                        // apply writes in the background; the static field is already set, so this
                        // process does not wait for the write.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
