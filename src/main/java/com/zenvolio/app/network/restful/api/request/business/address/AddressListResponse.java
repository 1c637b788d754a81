/*
 * Holds a list of saved addresses read from a reply; each Address is read-only apart from
 * isDefault and checked, whose setters let those two values change after parsing.
 */
package com.zenvolio.app.network.restful.api.request.business.address;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class AddressListResponse extends AbstractResponse {

    /**
     * Null when the reply has no list key, so callers must check it before iterating.
     */
    private java.util.List<Address> list;

    public java.util.List<Address> getList() {
        return list;
    }


    public static class Address {

        private long id;
        private int type;
        private String name;
        private String mobile;
        private String address;
        /**
         * Kept as an int, not a boolean, so it is compared against a number rather than true or
         * false.
         */
        private int isDefault;
        private boolean checked;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
