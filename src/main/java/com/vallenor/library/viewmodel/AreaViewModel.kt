package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church

/**
 * The area selected in a screen.
 */
open class AreaViewModel(application: Application) : AndroidViewModel(application) {

    private val _area = MutableLiveData<AbstractArea>()

    fun getArea(): LiveData<AbstractArea> = _area

    /**
     * Selects the church's area with that id (or id alias / deep path). An unknown id leaves the
     * selection unchanged.
     */
    fun selectArea(church: Church, areaId: String) {
        val area: AbstractArea? = church.getAreaById(areaId)
        if (area != null && area !== _area.value) {
            _area.value = area
        }
    }
}
