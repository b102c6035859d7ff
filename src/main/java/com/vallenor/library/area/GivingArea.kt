package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.model.Church
import com.vallenor.library.util.StringUtils
import org.w3c.dom.Element

/**
 * The church's giving page (the "giving" area): its `url` attribute (`{id}` is the church id)
 * is opened in the browser when the area is selected.
 */
class GivingArea(church: Church, id: String) : AbstractArea(church, AREA_TYPE, id) {

    var givingURL: String? = null
        private set

    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        val url = e.getAttribute("url")
        if (StringUtils.isNotBlank(url)) givingURL = url.replace("{id}", church.id)
    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        val url = givingURL ?: return false
        activity.goUrl(url, id, this)
        return true
    }

    companion object {
        const val AREA_TYPE = "giving"
    }
}
