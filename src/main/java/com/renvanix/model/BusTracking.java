/*
 * Holds one bus tracking answer as Jackson binds it: the student's transport facility, the route's
 * stops and the vehicle. Each is reached through plain getters and setters, and JSON properties
 * with no matching field are skipped instead of failing the read.
 */
package com.renvanix.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The student's route details for bus tracking: the student's transport, the route's stops in order and the bus.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusTracking {
    private TransportFacility transportFacility;
    /**
     * The list order is the stop order the answer sends; the field stays null when the answer has
     * no such property.
     */
    private List<PickUp> routeStoppages;
    private Vehicle vehicle;

    public TransportFacility getTransportFacility() {
        return transportFacility;
    }

    public void setTransportFacility(TransportFacility transportFacility) {
        this.transportFacility = transportFacility;
    }

    public List<PickUp> getRouteStoppages() {
        return routeStoppages;
    }

    public void setRouteStoppages(List<PickUp> routeStoppages) {
        this.routeStoppages = routeStoppages;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }
}
