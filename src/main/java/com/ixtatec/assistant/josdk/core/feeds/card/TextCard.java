/*
 * Holds a content element that CardFactory maps from id 1: its id plus an optional value object
 * carrying text. The constructor copies id and builds ValueBean only when value is a JSON object,
 * otherwise value stays null.
 */
package com.ixtatec.assistant.josdk.core.feeds.card;

import org.json.JSONObject;

public class TextCard implements ICard {
    public TextCard(JSONObject object) {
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
         * A missing text key gives the empty string, not null.
         */
        public ValueBean(JSONObject object) {
            this.text = object.optString("text");
        }

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
