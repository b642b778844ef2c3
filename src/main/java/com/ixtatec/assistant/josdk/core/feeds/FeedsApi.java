/*
 * Holds the endpoint strings for feed and gift requests and gathers all nine into the shared list
 * GG_API when the class loads. Six are built by prefixing NetApi.HOST_GG_API, while the three gift
 * entries are bare paths with no host, so the list mixes full addresses and paths.
 */
package com.ixtatec.assistant.josdk.core.feeds;

import com.ixtatec.assistant.josdk.core.plugin.utils.NetApi;

import java.util.ArrayList;
import java.util.List;

public class FeedsApi {
    public static String ROOM_DYNAMIC_LIST_API = NetApi.HOST_GG_API + "/ggdawanjia/dynamic/room_dynamic_list";
    public static String DYNAMIC_DETAIL_API = NetApi.HOST_GG_API + "/ggdawanjia/dynamic/detail";
    public static String DYNAMIC_REPLY = NetApi.HOST_GG_API + "/ggdawanjia/dynamic/comment/reply";
    public static String COMMENT_API = NetApi.HOST_GG_API + "/ggdawanjia/dynamic/comment/list";
    public static String DYNAMIC_LIKE_API = NetApi.HOST_GG_API + "/ggdawanjia/dynamic/comment/like";
    public static String DYNAMIC_UNLIKE_API = NetApi.HOST_GG_API + "/ggdawanjia/dynamic/comment/unlike";
    /**
     * Declared above the static block because static initializers run in text order, so the block
     * finds the list already built rather than null.
     */
    public static List<String> GG_API = new ArrayList<>();

    public static final String GET_GIFT_LIST_API = "/api/v3/gift_package/game_gift_package";
    public static final String GET_GIFT_COPY_API = "/api/v3/gift_package/occupy";
    public static final String GIFT_PACKAGE_OCCUPYED_CODE = "/api/v3/gift_package/occupyed_code";

    static {
        // The list takes the values current at class load; later reassigning one of these public
        // fields leaves its old entry here.
        GG_API.add(ROOM_DYNAMIC_LIST_API);
        GG_API.add(DYNAMIC_DETAIL_API);
        GG_API.add(DYNAMIC_REPLY);
        GG_API.add(COMMENT_API);
        GG_API.add(DYNAMIC_LIKE_API);
        GG_API.add(DYNAMIC_UNLIKE_API);
        GG_API.add(GET_GIFT_LIST_API);
        GG_API.add(GET_GIFT_COPY_API);
        GG_API.add(GIFT_PACKAGE_OCCUPYED_CODE);
    }

}
