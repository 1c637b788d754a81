/*
 * Adds app-level helpers on top of the core BaseUtils: one decides from the current user's role
 * whether the switch type is hidden, the other opens the barcode scanner limited to the QR code
 * formats.
 */
package com.zenvolio.app.util.common;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.barcode.BarcodeCaptureActivity;
import com.zenvolio.core.BaseApplication;

import java.util.Collection;

public class BaseUtils extends com.zenvolio.core.util.BaseUtils {

    /**
     * Returns false when the company interest id is 1000 and the user has more than one role.
     * Otherwise it returns true only when a role exists for currentIid and its interest show type,
     * passed through opinionNullMold, is 0; having no role gives false.
     */
    public static boolean isHiddenSwitchType(long currentIid){
        boolean hidden = false;

        if (getCompanyInterestId(BaseApplication.getContext()) == 1000L
                && AppApplication.getUserRoleList().size() > 1) {
            return hidden;
        }

        if (AppApplication.getCurrentUserRole(currentIid) != null) {
            int switchType = opinionNullMold(AppApplication.getCurrentUserRole(currentIid)
                    .getInterest().getShowType());
            if (switchType == 0) {
                hidden = true;
            } else {
                hidden = false;
            }
        }
        return hidden;
    }

    /**
     * 到扫一扫
     */
    public static void toBarcodeCapture(Activity activity){
        Intent intent = new Intent(activity, BarcodeCaptureActivity.class);
        // The formats are joined with commas, so formats X and Y give "X,Y"; a null collection
        // sends no extra at all.
        Collection<String> desiredBarcode0Formats = BarcodeCaptureActivity.SCAN_FORMAT_QR_CODE;
        if (null != desiredBarcode0Formats) {
            StringBuilder joinedByComma = new StringBuilder();
            for (String format : desiredBarcode0Formats) {
                if (joinedByComma.length() > 0) {
                    joinedByComma.append(',');
                }
                joinedByComma.append(format);
            }
            intent.putExtra("SCAN_FORMATS", joinedByComma.toString());
        }
        activity.startActivity(intent);
    }

}
