/*
 * Response holding the list of customer service entries, each a nested UserRole with rid, uid,
 * nickname, img_path and label.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class CustomerServiceResponse extends AbstractResponse {

    private List<UserRole> customerServices;

    public List<UserRole> getCustomerServices() {
        return customerServices;
    }

    /**
     * Its own nested type, separate from the core account UserRole that the other responses
     * import, so the two are not interchangeable even though they share a simple name.
     */
    public static class UserRole {

        private long rid;
        private long uid;
        private String nickname;
        private String img_path;
        private String label;

        public long getRid() {
            return rid;
        }

        public long getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImg_path() {
            return img_path;
        }

        public String getLabel() {
            return label;
        }
    }
}
