/*
 * Read-only entry of a join list; id and payType are boxed and stay null when absent, and price is
 * kept as text rather than a number.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

public class JoinActivity {

    private Long id;
    private String price;
    private String groupName;
    private String name;
    private Integer payType;

    public Long getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public Integer getPayType() {
        return payType;
    }
}
