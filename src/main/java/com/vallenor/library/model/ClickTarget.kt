package com.vallenor.library.model

/**
 * Something the user can tap: it says where the tap goes (an area, an area item, a URL...).
 */
interface ClickTarget {

    enum class GOTOITEMTYPE {
        None, DEFER_TYPE, Area, AreaItem, WebUrl, Email, PhoneNumber, SMSNumber, Video, ExternalApp
    }

    val areaType: String
    val areaId: String?
    val gotoItemId: String
    val gotoItemType: GOTOITEMTYPE
    val gotoUrl: String?
    val title: String?
    val isUseExternalBrowser: Boolean
}
