/*
 * Shows a list of educations. It fills the list first from the local DAO cache and asks the shared
 * presenter for fresh data when the cache is empty or the country changes. Results come back
 * through onEducationListLoaded, which either refreshes the adapter or wipes the cache and the
 * list. The listener is set only in onResume, so results reach whichever instance was last brought
 * to the front.
 */
package com.calrario.calrario.activities

import android.os.Bundle
import android.widget.ListView
import com.calrario.calrario.CalrarioApplication
import com.calrario.calrario.R
import com.calrario.calrario.adapters.EducationAdapter
import com.calrario.calrario.models.Country
import com.calrario.calrario.models.Education
import com.calrario.calrario.models.EducationDao
import com.calrario.calrario.presenters.EducationListListener
import com.calrario.calrario.presenters.EducationListPresenter
import com.lorvotor.framework.utiles.PLog
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.singleTop

/**
 * The presenter lives in the companion object, so every instance of this activity shares it. It is
 * built once, and each instance becomes its listener when it comes to the front.
 */
open class EducationListActivity : AbstractCalrarioListActivity(), EducationListListener{
	override fun onEducationListLoaded(educations: List<Education>?){
		// This check covers null and empty alike. When it is false, educations is known to be
		// non-null for the call below.
		if(!educations.isNullOrEmpty()){
			refreshWithList(educations)
		}else{
			// A null or empty result wipes the cached educations and empties the list before the alert is
			// shown.
			CalrarioApplication.daoSession.educationDao.deleteAll()
			adapter?.clear()
			adapter?.notifyDataSetChanged()

			showNoDataAlert()
		}
	}

	override fun getMainLayoutID(): Int {
		return R.layout.content_main
	}

	companion object {
		const val TAG = "MainActivity"
		private var educationListPresenter:EducationListPresenter? = null
	}

	private var adapter:EducationAdapter? = null

	private fun refreshWithList(educations:List<Education>){
		// The adapter and click handler are set up only once. Later lists just reload the same
		// adapter, so the handler always reads the current data.
		if(adapter == null) {
			adapter = EducationAdapter(this, educations)
			lsEducations?.adapter = adapter
			lsEducations?.onItemClick { adapterView, view, i, l ->
				val educationId = adapter!!.getItem(i).id
				startActivity(intentFor<EducationDetailActivity>("id" to educationId).singleTop())
			}
		}else{
			adapter!!.reload(educations)
			educations.forEach {
				PLog.d(TAG, "education name is ${it.nom}")
			}
		}
	}

	override fun onCountrySelect(country: Country) {
		super.onCountrySelect(country)
		// The previous country's rows are cleared at once so they are not shown while the new list
		// loads.
		adapter?.clear()
		adapter?.notifyDataSetChanged()
		educationListPresenter?.getEducationList()
	}

	override fun onFailedToLoadEducationList(){

	}

	private var lsEducations: ListView? = null

	override fun onCreate(savedInstanceState:Bundle?) {
		super.onCreate(savedInstanceState)

		lsEducations = findViewById(R.id.lsItems) as ListView

		// Only the first instance builds the presenter, from the application context rather than
		// this activity. Later instances reuse it.
		if(educationListPresenter == null){
			educationListPresenter = EducationListPresenter(applicationContext)
		}
		educationListPresenter?.getEducationList()
	}

	override fun onResume() {
		super.onResume()
		educationListPresenter?.educationListListener = this

		refresh()

		PLog.d(TAG, "onResume()")
	}

	fun refresh() {
		// Cached rows come back with the highest Nb_like first. An empty cache falls through to a
		// presenter request instead of leaving the list blank.
		val educations = CalrarioApplication.daoSession.educationDao.queryBuilder().orderDesc(EducationDao.Properties.Nb_like).list()

		if (educations.isNotEmpty()) {
			refreshWithList(educations)
		} else {
			educationListPresenter?.getEducationList()
		}
	}
}
