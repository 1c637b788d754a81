/*
 * ItemTouchHelper driven by a CustomItemTouchHelperCallback, either built from an
 * OnItemTouchCallbackListener or passed in directly, which is also kept in a field.
 */
package com.zenvolio.app.module.trip.util;

import android.support.v7.widget.helper.ItemTouchHelper;

public class CustomItemTouchHelper extends ItemTouchHelper {

    private CustomItemTouchHelperCallback callback;

    public CustomItemTouchHelper(OnItemTouchCallbackListener onItemTouchCallbackListener) {
        this(new CustomItemTouchHelperCallback(onItemTouchCallbackListener));
    }

    public CustomItemTouchHelper(CustomItemTouchHelperCallback callback) {
        super(callback);
        this.callback = callback;
    }

}
