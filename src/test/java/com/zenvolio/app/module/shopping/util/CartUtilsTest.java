/*
 * Counts local broadcasts of the cart-number action in a field while CartUtils raises and clears
 * per-role counts. It then idles the main looper so the queued broadcasts are delivered before the
 * count is checked.
 */
package com.zenvolio.app.module.shopping.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cart badge: one count per role, raised per added goods and reset after an order, each
 * change announced to the badge listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class CartUtilsTest {

    /**
     * Incremented by the receiver, and read only after the looper has been idled.
     */
    private int updates;

    @Test
    public void eachRoleKeepsItsOwnCountAndEveryChangeIsAnnounced() {
        // LocalBroadcastManager posts its deliveries to the main looper, so onReceive runs only at
        // the idle below.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        updates++;
                    }
                }, new IntentFilter("action_shopping_cart_number_update"));

        CartUtils.addShoppingCartNumber(11);
        CartUtils.addShoppingCartNumber(11);
        CartUtils.addShoppingCartNumber(12);
        assertEquals(2, CartUtils.getShoppingCartNumber(11));
        assertEquals(1, CartUtils.getShoppingCartNumber(12));

        CartUtils.clearShoppingCartNumber(11);
        // Clearing 11 leaves the count for 12 untouched.
        assertEquals(0, CartUtils.getShoppingCartNumber(11));
        assertEquals(1, CartUtils.getShoppingCartNumber(12));
        shadowOf(Looper.getMainLooper()).idle();
        // Three adds and one clear make four announcements.
        assertEquals(4, updates);
    }
}
