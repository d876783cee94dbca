/*
 * Represents one archive photo that is parsed from JSON, placed on a map as a cluster item at its
 * location, written back to JSON, and flattened into labelled metadata rows for display. The
 * constructor passes the shared fields to MediaItem and then reads each optional archive field,
 * leaving it null when its key is absent. toJson and toRows start from the superclass output and
 * append the archive fields. The thumbnail file name and the three image URLs are all derived from
 * id, and the URLs also use projectId.
 */
package jp.ac.renvarix.dsr.cias.hunting2.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.photo.MetadataItem;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ListUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArchiveItem extends MediaItem implements ClusterItem {
    private final String creator;
    private final DateInfo date;
    public final LatLng location;
    private final FormatInfo format;
    /**
     * Null when the JSON had no "relation" key; an empty JSON array gives a zero-length array
     * instead, which toJson writes back as an empty array.
     */
    private final Relation[] relations;
    private final String publisher;
    private final String[] rights;
    private final String source;
    private final SubjectInfo[] subjects;

    public ArchiveItem(JSONObject json, String defaultProjectId, String thumbsDir) throws JSONException {
        super(json, defaultProjectId);
        // A key that is missing and a key holding JSON null both give null here, so toJson later
        // omits the key entirely.
        creator = json.has("creator") && !json.isNull("creator") ? json.getString("creator") : null;
        date = json.has("date")? new DateInfo(json.getJSONObject("date")) : null;
        if (json.has("location")) {
            JSONArray json_location = json.getJSONArray("location");
            // The JSON array is ordered longitude then latitude, so the indices are swapped for
            // LatLng: [139.7, 35.6] gives LatLng(35.6, 139.7).
            location = new LatLng(json_location.getDouble(1), json_location.getDouble(0));
        } else {
            location = null;
        }
        format = json.has("format")? new FormatInfo(json.getJSONObject("format")) : null;
        if (json.has("relation")) {
            JSONArray relations = json.getJSONArray("relation");
            this.relations = new Relation[relations.length()];
            for (int i = 0; i < this.relations.length; i++) {
                this.relations[i] = new Relation(relations.getJSONObject(i));
            }
        } else {
            relations = null;
        }
        publisher = json.has("publisher") && !json.isNull("publisher") ? json.getString("publisher") : null;
        if (json.has("rights")) {
            JSONArray rightsArray = json.getJSONArray("rights");
            rights = new String[rightsArray.length()];
            for (int i = 0; i < rights.length; i++) {
                rights[i] = rightsArray.getString(i);
            }
        } else {
            rights = null;
        }
        source = json.has("source") && !json.isNull("source") ? json.getString("source") : null;
        if (json.has("subject")) {
            JSONArray subjectArray = json.getJSONArray("subject");
            subjects = new SubjectInfo[subjectArray.length()];
            for (int i = 0; i < subjects.length; i++) {
                subjects[i] = new SubjectInfo(subjectArray.getJSONObject(i));
            }
        } else {
            subjects = null;
        }

        // Replaces any thumbnail name the superclass read from JSON; thumbsDir is joined as is, so
        // "/cache/" with id "42" gives "/cache/42_thumb.jpg".
        localThumbFileName = thumbsDir + id + "_thumb.jpg";
    }

    @Override
    public final LatLng getPosition() {
        return location;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        // Starts from the superclass object, which already holds the file names, mediaURI,
        // projectID, id, title, description and direction.
        JSONObject json = super.toJson();
        if (creator != null) {
            json.put("creator", creator);
        }
        if (date != null) {
            DateInfo d = date;
            // Only non-null timestamps are written, so a DateInfo whose three fields are all null
            // still produces an empty "date" object.
            JSONObject o = new JSONObject();
            if (d.createdAt != null) {
                o.put("created_at", d.createdAt);
            }
            if (d.digitizedAt != null) {
                o.put("digitized_at", d.digitizedAt);
            }
            if (d.annotatedAt != null) {
                o.put("annotated_at", d.annotatedAt);
            }
            json.put("date", o);
        }
        if (location != null) {
            JSONArray json_loc = new JSONArray();
            // Longitude is written before latitude, matching the order the constructor reads, so
            // location survives a round trip.
            json_loc.put(location.longitude).put(location.latitude);
            json.put("location", json_loc);
        }
        if (format != null) {
            FormatInfo f = format;
            JSONObject o = new JSONObject();
            if (f.original != null) {
                o.put("original", f.original);
            }
            if (f.digital != null) {
                o.put("digital", f.digital);
            }
            json.put("format", o);
        }
        if (relations != null) {
            JSONArray r = new JSONArray();
            for (Relation relation : this.relations) {
                r.put(relation.toJson());
            }
            json.put("relation", r);
        }
        if (publisher != null) {
            json.put("publisher", publisher);
        }
        if (rights != null) {
            json.put("rights", toJsonArray(rights));
        }
        if (source != null) {
            json.put("source", source);
        }
        if (subjects != null) {
            JSONArray subjectArray = new JSONArray();
            for (SubjectInfo subject : subjects) {
                subjectArray.put(subject.toJson());
            }
            json.put("subject", subjectArray);
        }
        return json;
    }

    /**
     * The rows come in a fixed order: the base rows from addRows (id, title, description,
     * direction), then the archive fields. A missing group adds a single row under its group name
     * with a null value, for example "date".
     */
    public final List toRows() {
        List rows = new ArrayList();
        addRows(rows);
        rows.add(new MetadataItem("creator", creator));
        rows.add(new MetadataItem("publisher", publisher));
        if (location != null) {
            rows.add(new MetadataItem("location", location.toString()));
        } else {
            rows.add(new MetadataItem("location", null));
        }
        if (date != null) {
            DateInfo d = date;
            String v;
            if (d.createdAt != null) {
                // A value with no '-' is taken as epoch seconds and multiplied by 1000 for Date,
                // so "1500000000" becomes 1500000000000 ms. Such a value must be a decimal
                // integer, otherwise new Long throws NumberFormatException. A dashed value such as
                // "2001-05-03" is shown unchanged.
                if (DateInfo.isInSeconds(d.createdAt)) {
                    v = new Date(new Long(d.createdAt) * 1000).toLocaleString();
                } else {
                    v = d.createdAt;
                }
                rows.add(new MetadataItem("date.created_at", v));
            } else {
                rows.add(new MetadataItem("date.created_at", null));
            }
            if (d.digitizedAt != null) {
                if (DateInfo.isInSeconds(d.digitizedAt)) {
                    v = new Date(new Long(d.digitizedAt) * 1000).toLocaleString();
                } else {
                    v = d.digitizedAt;
                }
                rows.add(new MetadataItem("date.digitized_at", v));
            } else {
                rows.add(new MetadataItem("date.digitized_at", null));
            }
            if (d.annotatedAt != null) {
                if (DateInfo.isInSeconds(d.annotatedAt)) {
                    v = new Date(new Long(d.annotatedAt) * 1000).toLocaleString();
                } else {
                    v = d.annotatedAt;
                }
                rows.add(new MetadataItem("date.annotated_at", v));
            } else {
                rows.add(new MetadataItem("date.annotated_at", null));
            }
        } else {
            rows.add(new MetadataItem("date", null));
        }
        if (rights != null) {
            rows.add(new MetadataItem("rights", ListUtils.joinAll(rights)));
        } else {
            rows.add(new MetadataItem("rights", null));
        }
        rows.add(new MetadataItem("source", source));
        if (subjects != null) {
            // Each subject adds three rows in order (title, type, description), so n subjects give
            // 3n rows. A zero-length array adds no rows at all, not even the null "subject" row.
            for (SubjectInfo subject : subjects) {
                rows.add(new MetadataItem("subject.title", subject.title));
                if (subject.types != null) {
                    rows.add(new MetadataItem("subject.type", ListUtils.joinAll(subject.types)));
                } else {
                    rows.add(new MetadataItem("subject.type", null));
                }
                rows.add(new MetadataItem("subject.description", subject.description));
            }
        } else {
            rows.add(new MetadataItem("subject", null));
        }
        if (relations != null) {
            // Each relation adds a label row followed by a url row. An empty array adds nothing.
            for (Relation relation : relations) {
                rows.add(new MetadataItem("relation.label", relation.label));
                rows.add(new MetadataItem("relation.url", relation.url));
            }
        } else {
            rows.add(new MetadataItem("relation", null));
        }
        if (format != null) {
            FormatInfo f = format;
            rows.add(new MetadataItem("format.original", f.original));
            rows.add(new MetadataItem("format.digital", f.digital));
        } else {
            rows.add(new MetadataItem("format", null));
        }
        return rows;
    }

    /**
     * The three URL methods differ only in the size segment, o, m or l. For example, projectId
     * "p1" and id "42" give a path ending "/p1/ing/o/42.jpg".
     */
    public final String originalUrl() {
        return "https://archive.example/memory-hunting/photo/" + projectId + "/ing/o/" + id + ".jpg";
    }

    public final String mediumUrl() {
        return "https://archive.example/memory-hunting/photo/" + projectId + "/ing/m/" + id + ".jpg";
    }

    public final String largeUrl() {
        return "https://archive.example/memory-hunting/photo/" + projectId + "/ing/l/" + id + ".jpg";
    }
}
