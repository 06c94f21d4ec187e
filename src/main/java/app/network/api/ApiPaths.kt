/*
 * Collects the relative endpoint paths that callers pass as the URL path to
 * ApiManager.sendHttpRequest, as AdvertisementApi does with indexGetAdvertisement. Paths are
 * grouped into nested objects for common, user and mall endpoints, and the rest are declared
 * directly on ApiPaths. Three declaration styles are mixed, and they differ only in when the
 * string is produced, not in its value.
 */
package app.network.api

/**api path*/
object ApiPaths {

    /**
     * const values are compile-time constants, so their text is inlined at each use site and they
     * can appear in annotations or when branches.
     */
    const val orderManualCheck: String = "order/manual_check"
    const val messageSetReceiveStatus: String = "message/setReceiveStatus"
    /**
     * Each nested object is initialized on first access to it, separately from ApiPaths, and its
     * lazy properties build their string only on first read, using the default synchronized lazy
     * mode.
     */
    object CommonPaths {

        val mainMenu: String by lazy { "common/main_menu" }
        val version: String by lazy { "common/version" }
        val searchTab: String by lazy { "common/search_tab" }
        val errorList: String by lazy { "common/error_list" }
        val imageLocal: String by lazy { "common/image_local" }
        val timeMenu: String by lazy { "common/time_menu" }
        val meMenu: String by lazy { "common/me_menu" }
        val param: String by lazy { "common/get_param" }
        val setting: String by lazy { "common/setting" }
        val checkPlatform: String by lazy { "common/check_platform" }
        val channelFeature: String by lazy { "common/channel_feature" }
        val launch: String by lazy { "common/launch" }
        val launchLog: String by lazy { "common/launchLog" }
    }
    /**
     * User endpoints; phoneLogin is the only const here, so it alone can be used where a
     * compile-time constant is required.
     */
    object UserPaths {
        val userBehaviorIndex: String by lazy { "user_behavior/index" }
        val sendServiceMessage: String by lazy { "user/send_service_message" }
        val freeBuyStatus: String by lazy { "user/getFreeBuyStatus" }
        val bindPushToken: String by lazy { "user/bindPushToken" }
        val weixinLogin: String by lazy { "user/weixinlogin" }
        val logout: String by lazy { "user/logout" }
        val userInfo: String by lazy { "user/info" }
        const val phoneLogin: String = "user/phonelogin"
        val userBindStatus: String by lazy { "user/getUserBindStatus" }
        val userPddBindStatus: String by lazy { "user/getUserPddBindStatus" }
    }
    /**
     * Mall endpoints, resolved lazily like the other nested groups.
     */
    object MallPaths {
        val mallList: String by lazy { "mall/getList" }
        val mallSearch: String by lazy { "mall/search" }
        val mallTips: String by lazy { "mall/get_mall_tips" }
    }
    /**
     * The plain vals from here on are stored fields assigned when ApiPaths itself is first
     * initialized, and they are read through getters rather than inlined.
     */
    val category: String = "category"
    val youhuiTaobaoLike: String = "youhui/taobao_like"
    val youhuiLists: String = "youhui/lists"
    val youhuiShare: String = "youhui/share"
    val youhuiShow: String = "youhui/show"
    val youhuiAddError: String = "youhui/add_error"
    val youhuiFlashSale: String = "youhui/flash_sale_lists"
    val youhuiThreeNine: String = "youhui/three_nine"
    val youhuiNewUserZero: String = "youhui/new_user_zero"
    val questionRecommend: String = "question/recommend"
    val collectAdd: String = "center/collect/add"
    val collectLists: String = "center/collect/lists"
    val collectDelete: String = "center/collect/delete"
    val browseLists: String = "center/browse/lists"
    val browseDelete: String = "center/browse/delete"
    val moneyInfo: String = "money/info"
    val orderByUser: String = "order/by_user"
    val orderCheckOrder: String = "order/check_order"
    val orderPlace: String = "order/place"
    val searchClipSearch: String = "search/clip_search"
    val searchLists: String = "search/lists"
    val searchTermGet: String = "search_term/get"
    val shopShow: String = "shop/show"
    val messageNoReadNum: String = "message/no_read_num"
    val messageSetRead: String = "message/set_read"
    val messageList: String = "message/list"
    val jdPlace: String = "jd/place"
    val pinduoduoPlace: String = "pinduoduo/place"
    val pinduoduoGetCpsUrl: String = "pinduoduo/get_pinduoduo_cps_url"
    val index: String = "index"
    val indexDiscountList: String = "index/discount_list"
    val indexGetAdvertisement: String = "index/get_advertisement"
    val tbBindUrl: String = "tb/bind/url"
    val adspacePlace: String = "adspace/place"
    val orderLastOrder: String = "order/last_order"
}
