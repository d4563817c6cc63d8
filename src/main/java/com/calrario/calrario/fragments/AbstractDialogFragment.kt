/*
 * Base type for dialog fragments built on the support library DialogFragment.
 */
package com.calrario.calrario.fragments

import android.support.v4.app.DialogFragment

abstract class AbstractDialogFragment : DialogFragment()
