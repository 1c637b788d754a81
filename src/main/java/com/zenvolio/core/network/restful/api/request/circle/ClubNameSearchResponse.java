/*
 * Response carrying the matched Club list in clubs, returned as stored, or null when never filled.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class ClubNameSearchResponse extends AbstractResponse {

    private List<Club> clubs;

    public List<Club> getClubs() {
        return clubs;
    }
}
