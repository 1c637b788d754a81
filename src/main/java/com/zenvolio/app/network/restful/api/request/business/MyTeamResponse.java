/*
 * Reply type shared by MyTeamParam and MyTeam1Param. distributor holds a single BusinessUser, and
 * distributors holds a list of them; each is read through its own getter.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class MyTeamResponse extends AbstractResponse {

    BusinessUser distributor;
    /**
     * distributors stays null until setDistributors is called, so getDistributors can return null
     * and should be checked before iterating.
     */
    List<BusinessUser> distributors;





    public List<BusinessUser> getDistributors() {
        return distributors;
    }

    public void setDistributors(List<BusinessUser> distributors) {
        this.distributors = distributors;
    }

    public BusinessUser getDistributor() {
        return distributor;
    }

    public void setDistributor(BusinessUser distributor) {
        this.distributor = distributor;
    }

}
