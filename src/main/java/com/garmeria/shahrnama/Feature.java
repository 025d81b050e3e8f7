package com.garmeria.shahrnama;

import java.util.UUID;

/**
 * A place on the map: its database id, a UUID, its point, a label, a category (the geometry as
 * WKT) and a note. FeatureDatabase stores label, category and note as name, geometry and
 * properties.
 */
public class Feature {
    private long featureId;
    private UUID uuid;
    private double longitude;
    private double latitude;
    private String label;
    private String category;
    private String note;

    public Feature(long featureId, UUID uuid, double longitude, double latitude, String label, String category, String note) {
        this.featureId = featureId;
        this.uuid = uuid;
        this.longitude = longitude;
        this.latitude = latitude;
        this.label = label;
        this.category = category;
        this.note = note;
    }

    /**
     * A new place not stored yet: id 0, a new random UUID and no note.
     */
    public Feature(double longitude, double latitude, String label, String category) {
        this(0, UUID.randomUUID(), longitude, latitude, label, category, null);
    }

    public long getFeatureId() {
        return featureId;
    }

    public UUID getUuid() {
        return uuid;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCategory() {
        return category;
    }

    public String getNote() {
        return note;
    }
}
