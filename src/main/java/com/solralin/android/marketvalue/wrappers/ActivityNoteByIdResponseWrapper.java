/*
 * Holds one activity note as strings: the note's own id, its parent activity id, title, body text,
 * image path and name, creation date, image content in Base64 and a version value. Each field has
 * a getter and setter named after its snake_case key. Ids and the date stay text here, so a caller
 * that needs a number or a time parses it itself.
 */
package com.solralin.android.marketvalue.wrappers;

/**
 * One activity note fetched by id, for editing. Every field is text and starts empty, so a key
 * that the reply leaves null or that was never parsed reads as "" rather than null.
 */
public class ActivityNoteByIdResponseWrapper extends BaseResponseWrapper {

    private String market_value_activity_note_id = "";
    private String market_value_activity_id = "";
    private String title = "";
    private String note = "";
    private String image_path = "";
    private String image_name = "";
    private String date_created = "";
    /**
     * Stays empty until set; nothing here decodes or checks the Base64 text, so a bad value passes
     * through these accessors unchanged.
     */
    private String image_content_as_base_64 = "";
    /**
     * Kept as text beside the note and returned exactly as it was stored.
     */
    private String version = "";

    public ActivityNoteByIdResponseWrapper() {

    }

    public String getMarket_value_activity_note_id() {
        return market_value_activity_note_id;
    }

    /**
     * Like every setter here, a null argument is stored as null, which replaces the empty default.
     */
    public void setMarket_value_activity_note_id(String market_value_activity_note_id) {
        this.market_value_activity_note_id = market_value_activity_note_id;
    }

    public String getMarket_value_activity_id() {
        return market_value_activity_id;
    }

    public void setMarket_value_activity_id(String market_value_activity_id) {
        this.market_value_activity_id = market_value_activity_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getImage_content_as_base_64() {
        return image_content_as_base_64;
    }

    public void setImage_content_as_base_64(String image_content_as_base_64) {
        this.image_content_as_base_64 = image_content_as_base_64;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
