/*
 * Collects the JSON field names and numeric response codes shared by request and response code.
 * Values are exact and case-sensitive, and several names map to the same string, so either name
 * sends the same field. For example, AMOUNT and AMOUNT_KEY both hold "amount", and APP_ID_KEY and
 * APPID both hold "appId". Others differ only by case and are not interchangeable, such as
 * TRANSID_KEY ("transid") and TRANS_ID ("transId").
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

public class NetConstantsKey {


    public static final String AMOUNT = "amount";
    public static final String TOKEN_KEY = "token";
    public static final String IS_CHILD_ACCOUNT_KEY = "isChildAccount";
    public static final String PKGNAME_KEY = "pkgName";
    public static final String APP_ID_KEY = "appId";
    public static final String ACCOUNT_NUM_KEY = "accountNum";
    public static final String CP_ORDER_ID_KEY = "cpOrderId";
    public static final String NOTIFYI_URL_KEY = "notifyUrl";
    public static final String PRICE_KEY = "price";
    public static final String GAME_TOKEN_KEY = "gameToken";
    public static final String SOURCE_KEY = "source";
    public static final String ISESSENCE_KEY = "isEssence";
    public static final String VER_CODE_KEY = "verCode";
    public static final String CNT_KEY = "cnt";
    public static final String LAST_TS_KEY = "lastTs";
    public static final String PRESIN_KEY = "raw";
    public static final String SDK_VER_CODE_KEY = "sdkVersion";
    /**
     * EventManager uses this as the game ID field in every event body.
     */
    public static final String GAME_ID_KEY = "gameId";
    public static final String GAME_PKG_NAME_KEY = "gamePkgName";
    public static final String MESSAGE_KEY = "message";
    public static final String PAGE_KEY = "page";
    public static final String OFFSET_KEY = "offset";
    public static final String TYPE_KEY = "type";
    public static final String DYNAMICID_KEY = "dynamicId";
    public static final String ITEM_KEY = "item";
    public static final String TRANSID_KEY = "transid";
    public static final String COUPON_CODE_KEY = "couponCode";
    public static final String COUPON_ID_KEY = "couponId";
    public static final String ROOMID_KEY = "roomId";
    public static final String AMOUNT_KEY = "amount";
    public static final String DEBUG_KEY = "debug";
    public static final String ORDER_DETAIL_KEY = "order_detail";

    /**
     * These are integer codes, not keys; the success value is 0.
     */
    public static final int RESPONSE_CODE_SUCCEED = 0;

    public static final int HTTP_ERROR_GIMEID_OUT = 90011;

    public static final int HTTP_ERROR_TOKEN_OUT = 13;


    public static final String PLATFORM = "platform";
    public static final String TRANS_ID = "transId";
    public static final String SIG = "sig";
    public static final String ORIENTATION = "Orientation";



    public static final String CAHARGE_TIME = "chargeTime";

    /**
     * The snake_case "game_id" is a separate key from GAME_ID_KEY's "gameId".
     */
    public static final String GAME_ID_SECOND = "game_id";



    public static final String UID = "uid";
    public static final String USER_NAME = "userName";
    public static final String ORDER_ID_KEY = "orderId";
    /**
     * PREPAYID, TIMESTAMP, NONCESTR and SIGN equal keys that WechatOrderInfo.OrderInfoBean reads
     * from "order_info", though that constructor uses its own literals rather than these
     * constants.
     */
    public static final String PREPAYID = "prepayid";
    public static final String AREA = "area";
    public static final String APPID = "appId";
    public static final String BARGAINORID = "bargainorId";
    public static final String RESERVED = "reserved";
    public static final String TIMESTAMP = "timestamp";
    public static final String NONCESTR = "noncestr";
    public static final String TRADE_TYPE = "tradeType";
    public static final String SIGN = "sign";
    public static final String DEDUCTED_COIN = "deducted_coin";
    public static final String NONCE = "nonce";
    public static final String PUBACC = "pubAcc";
    public static final String PHONE = "phone";
    public static final String LYID = "lyId";
    public static final String TELEPHONE_KEY = "telephone";
    public static final String REMARK = "remark";
    public static final String TOKENID = "tokenId";





    public static final String GGTOKEN_KEY = "ggtoken";
    /**
     * PACKAGE_VALUE, APP_PACKAGE and PARTNERID likewise equal keys read by OrderInfoBean. A change
     * here does not reach that parser.
     */
    public static final String PACKAGE_VALUE = "package_value";
    public static final String GP_ID = "gp_id";
    public static final String ID_TYPE = "IDType";
    public static final String ID_USER_NAME = "IDUserName";
    public static final String ID_NUM = "IDNum";
    public static final String APP_PACKAGE = "appPackage";
    /**
     * mchId and orderInfo use lowercase constant names but are ordinary key strings like the rest.
     */
    public static final String mchId = "mchId";
    public static final String orderInfo = "orderInfo";
    public static final String PARTNERID = "partnerid";
    public static final String REBATE_ID = "rebateId";
    public static final String GAME_NAME = "gameName";


}
