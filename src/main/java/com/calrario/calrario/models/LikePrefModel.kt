package com.calrario.calrario.models

import com.calrario.calrario.CalrarioApplication
import com.lorvotor.framework.data.AbstractBaseModel

import org.jetbrains.anko.doAsync

class LikePrefModel: AbstractBaseModel() {
    /**
     * Keyed by item id. Only true is ever stored, and a missing key means not liked.
     */
    var likesMap: MutableMap<String, Boolean> = HashMap()
    companion object {
        private var instance: LikePrefModel? = null

        // Loads the saved instance from preferences, or creates a new one
        fun getInstance(): LikePrefModel {
            if (instance == null) {
                // The preference key is the class simple name, the same key save writes under.
                instance = AbstractBaseModel.getInstanceFromPreference(CalrarioApplication.appContext, LikePrefModel::class.java.simpleName, LikePrefModel::class.java) as LikePrefModel?
            }
            if (instance == null){
                instance = LikePrefModel()
            }
            return instance!!
        }
    }
    fun isAlreadyLiked(id: String): Boolean {
        return likesMap.getOrElse(id){false}
    }
    fun setLiked(id: String) {
        synchronized(this) { likesMap.set(id, true) }
        // Every like is persisted at once, off the calling thread via doAsync; the map is not
        // changed while a save writes it.
        save()
    }

    fun save() {
        doAsync {
            synchronized(this@LikePrefModel) {
                save(CalrarioApplication.appContext, LikePrefModel::class.java.simpleName, LikePrefModel::class.java.simpleName)
            }
        }
    }
}
