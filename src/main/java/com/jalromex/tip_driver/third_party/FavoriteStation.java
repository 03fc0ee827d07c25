package com.jalromex.tip_driver.third_party;

import com.jalromex.tip_driver.model.StationListResponse;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStation {
    /**
     * Shared by all instances; FavoriteStationSearch reads it directly.
     */
    public static List<FavoriteStation> favorites = new ArrayList<>();
    private String name;
    private String id;

    public FavoriteStation(String name, String id) {
        this.name = name;
        this.id = id;
    }

    // Adds every station flagged "1" to the shared favorites list
    public FavoriteStation(StationListResponse stationListResponse) {
        // Emptied in place first (the search adapter holds this same list), so a reload lists each
        // station once. This object's own name and id stay null.
        favorites.clear();
        int i, total = stationListResponse.getStations().size();
        for (i = 0; i < total; i++) {
            if(stationListResponse.getStations().get(i).getLast().equals("1")) {
                favorites.add(new FavoriteStation(stationListResponse.getStations().get(i).getStationName(), stationListResponse.getStations().get(i).getStationId()));
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
