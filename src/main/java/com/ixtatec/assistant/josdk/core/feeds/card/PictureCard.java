/*
 * Holds a content element that CardFactory maps from id 2: its id plus an optional value object
 * carrying imageUrl. The constructor copies id and builds ValueBean only when value is a JSON
 * object, leaving value null otherwise.
 */
package com.ixtatec.assistant.josdk.core.feeds.card;

import org.json.JSONObject;

public class PictureCard implements ICard {
    public PictureCard(JSONObject object) {
        this.id = object.optInt("id");
        JSONObject jsonObject = object.optJSONObject("value");
        if (jsonObject != null) {
            this.value = new ValueBean(jsonObject);
        }
    }

    private int id;
    private ValueBean value;

    @Override
    public int getId() {
        return id;
    }

    public ValueBean getValue() {
        return value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean {

        /**
         * A missing imageUrl key gives the empty string, not null.
         */
        public ValueBean(JSONObject object) {
            this.imageUrl = object.optString("imageUrl");
        }

        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
