/*
 * Turns the content array nested under data.dynamic in a JSON response into a list of typed cards.
 * parseJson walks that path, passes each element to parseCard and keeps only non-null results,
 * while parseCard picks TextCard, PictureCard or WebCard from the element's numeric id. One shared
 * instance is handed out by share().
 */
package com.ixtatec.assistant.josdk.core.feeds.card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardFactory {

    private static final int TEXT_TYPE = 1;
    private static final int PICTURE_TYPE = 2;
    private static final int WEB_TYPE = 8;
    private static CardFactory factory;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static CardFactory share() {
        if (factory == null) {
            factory = new CardFactory();
        }
        return factory;
    }

    /**
     * Never returns null: a missing data, dynamic or content step, or an empty array, yields an
     * empty list. For ids [1, 3, 8] the result holds a TextCard and a WebCard, since 3 matches no
     * case and is dropped.
     */
    public List<ICard> parseJson(JSONObject jsonObject) {
        List<ICard> result = new ArrayList<>();
        JSONObject data = jsonObject.optJSONObject("data");
        JSONObject dynamic = data == null ? null : data.optJSONObject("dynamic");
        JSONArray array = dynamic == null ? null : dynamic.optJSONArray("content");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                ICard card = parseCard(array.optJSONObject(i));
                if (card != null) {
                    result.add(card);
                }
            }
        }
        return result;
    }

    /**
     * A missing id reads as 0 through optInt and, like any id other than 1, 2 or 8, returns null.
     */
    public ICard parseCard(JSONObject jsonObject) {
        int id = jsonObject.optInt("id");
        switch (id) {
            case TEXT_TYPE:
                return new TextCard(jsonObject);
            case PICTURE_TYPE:
                return new PictureCard(jsonObject);
            case WEB_TYPE:
                return new WebCard(jsonObject);
            default:
                return null;
        }
    }
}
