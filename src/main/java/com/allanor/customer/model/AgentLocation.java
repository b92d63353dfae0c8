package com.allanor.customer.model;

import java.io.Serializable;

import java.io.Serializable;

/** An agent's position from the master data (agent_location_table), for Locate us. */
public class AgentLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    public AgentLocation() {
    }

    private String agentCode;
    private String agentName;
    private String latitude;
    private String longitude;

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
