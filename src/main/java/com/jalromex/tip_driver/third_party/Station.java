package com.jalromex.tip_driver.third_party;

import com.jalromex.tip_driver.model.StationListResponse;

import java.util.ArrayList;
import java.util.List;

public class Station {
    /**
     * Shared by all instances; StationSearch reads it directly.
     */
    public static List<Station> stations = new ArrayList<>();
    private String name;
    private String id;

    public Station(String name, String id) {
        this.name = name;
        this.id = id;
    }

    // Adds every station not flagged "1" to the shared stations list
    public Station(StationListResponse stationListResponse) {
        // Emptied in place first (the search adapter holds this same list), so a reload lists each
        // station once. This object's own name and id stay null.
        stations.clear();
        int i, total = stationListResponse.getStations().size();
        for (i = 0; i < total; i++) {
            if(!stationListResponse.getStations().get(i).getLast().equals("1")) {
                stations.add(new Station(stationListResponse.getStations().get(i).getStationName(), stationListResponse.getStations().get(i).getStationId()));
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
